/*
 * Gathers the names and byte codes a client uses to talk to a Z-Wave gateway, together with a few
 * small static helpers. String constants give the function names, callback names and JSON keys of
 * the JSON messages. Byte constants give serial-API function IDs, frame bytes, command classes,
 * device types and the command values of each class. The helpers turn bytes into hex text or
 * integers and back, compute an XOR checksum over part of a buffer, map class and device-type
 * codes to readable labels, and build JSON objects for commands and conditions. Every member is
 * static and no helper keeps state between calls, but several fields are not final and so form
 * writable, program-wide shared state.
 */
package com.ralvalia.yfq.IntelligentPension.client.globle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves only as a holder of static members; nothing here reads instance fields, so callers use
 * the class name directly and never need an instance. Many byte constants deliberately share a
 * value, so code that switches on a received byte must choose one name per value.
 */
public class ZWave {

	/**
	 * The two Address constants hold host and port only, with no scheme, while the two cloud URL
	 * constants below start with a scheme. Code that builds a request from an Address must
	 * therefore add the scheme itself.
	 */
	public static final String IPCAM_Address = "203.0.113.10:88";
	public static final String MICASA_Address = "192.168.81.1:3480";
	/**
	 * These cloud base strings already carry their scheme, so they can be used as the start of a
	 * URL as they stand.
	 */
	public static final String TAG_CN_Cloud_URL	= "http://203.0.113.10:99";
	public static final String TAG_UK_Cloud_URL	= "http://cloud.example/api";
	public static final String ZW_Network	= "Demo_Net";
	/**
	 * Three-way comparison codes whose values follow the sign of a comparison: 0 for equal, 1 for
	 * greater, -1 for less. They are the values this class defines for the exp argument of
	 * conditions2obj, which stores it under the "Express" key.
	 */
	public static final int EXP_EQUAL = 0;
	public static final int EXP_GREATER = 1;
	public static final int EXP_LESS = -1;
	
    /**
     * Function Names
     */
	//Network
	public static final String FUNC_GetZWaveSystemInformation = "GetZWaveSystemInformation";
	/**
	 * Function names sent as the value of the "Func" key (TAG_Func); Zcmd2obj and conditions2obj
	 * write their func argument under that key. A receiver matches the exact text, including case
	 * and any whitespace inside the quotes, so a value changed on one side only stops the message
	 * from matching.
	 */
	public static final String FUNC_InitializeService = "InitializeService";	
	public static final String FUNC_InitializeCloud = "InitializeCloud";
	public static final String FUNC_MicasaCommand = "MicasaCommand";
	public static final String FUNC_PollNodesStatus = "PollNodesStatus";
	
	//Device
	public static final String FUNC_setClientUrl		= "setClientUrl";
	/**
	 * Setter and getter function names for gateway, network and account settings, plus scene,
	 * timer, trigger and device-list requests. They travel under the same "Func" key as the
	 * network names above, and each value here differs from the others, so a receiver can tell
	 * them apart by string comparison alone.
	 */
	public static final String FUNC_setMyGateway 		= "setMyGateway";
	public static final String FUNC_setMyGatewayName	= "setMyGatewayName";
	public static final String FUNC_setNetworkName		= "setNetworkName";
	public static final String FUNC_setUsername			= "setUsername";
	public static final String FUNC_setPassword			= "setPassword";
	public static final String FUNC_setServerUrl		= "setServerUrl";
	public static final String FUNC_getClientUrl 		= "getClientUrl";
	public static final String FUNC_getMyGateway 		= "getMyGateway";
	public static final String FUNC_getMyGatewayName	= "getMyGatewayName";
	public static final String FUNC_getNetworkName		= "getNetworkName ";
	public static final String FUNC_getUsername			= "getUsername";
	public static final String FUNC_getPassword			= "getPassword";
	public static final String FUNC_getServerUrl		= "getServerUrl";
	public static final String FUNC_getDevices			= "getDevices";
	public static final String FUNC_getALIST			= "getALIST";
	public static final String FUNC_getNetworkDevices	= "getNetworkDevices";
	public static final String FUNC_loadAListfromCloud	= "loadAListfromCloud";
	public static final String FUNC_saveAListToCloud	= "saveAListToCloud";
	public static final String FUNC_startNetworksRequest= "startNetworksRequest";
	public static final String FUNC_setScheduleTimer	= "setScheduleTimer";
	public static final String FUNC_startScheduleTimer	= "startScheduleTimer";
	public static final String FUNC_setEventTrigger		= "setEventTrigger";
	public static final String FUNC_startScene			= "startScene";
	public static final String FUNC_stopScene			= "stopScene";
	public static final String FUNC_addScene			= "addScene";
	public static final String FUNC_setDeviceName		= "setDeviceName";
	public static final String FUNC_setRemoteGatewayID	= "setRemoteGatewayID";
	public static final String FUNC_getRemoteGatewayID	= "getRemoteGatewayID";
	public static final String FUNC_delScene			= "delScene";
	public static final String FUNC_getMeterValue		= "getMeterValue";
	
	//Noti
	public static final String CALLBACK_onReceviceNotification 	= "onReceviceNotification";
	/**
	 * Callback names share the string space of the FUNC_ names, and none of them repeats a FUNC_
	 * value, so a handler that dispatches on the "Func" text cannot confuse a callback with a
	 * request.
	 */
	public static final String CALLBACK_setDeviceData 			= "setDeviceData";
	public static final String CALLBACK_UnknowCommand 			= "UnknowCommand";
	public static final String CALLBACK_AListReady 				= "AListReady ";
	public static final String CALLBACK_InclusionStatus 		= "InclusionStatus";
	
	//Cmd
	public static final String FUNC_ZW_SendData		 	  = "ZW_SendData";
	public static final String FUNC_ZW_GetData		 	  = "ZW_GetData";
	public static final String FUNC_ZW_Reset		 	  = "ZW_Reset";
	public static final String FUNC_ZW_Inclusion		  = "ZW_Inclusion";
	public static final String FUNC_ZW_CancelInclusion	  = "ZW_CancelInclusion";
	public static final String FUNC_ZW_Exclusion		  = "ZW_Exclusion";	
	public static final String FUNC_ZW_CancelExclusion	  = "ZW_CancelExclusion";
	public static final String FUNC_ZW_setConfiguration	  = "ZW_setConfiguration";
	public static final String FUNC_ZW_getConfiguration	  = "ZW_getConfiguration";
	public static final String FUNC_ZW_getAssociation  	  = "ZW_getAssociation";
	public static final String FUNC_ZW_setLearnMode		  = "ZW_SetLearnMode";
	public static final String FUNC_ZW_OnOff			  = "ZW_OnOff";
	public static final String FUNC_ZW_Multi_OnOff	  	  = "ZW_Multi_OnOff";
	public static final String FUNC_ZW_setDimmer		  = "ZW_setDimmer";
	public static final String FUNC_ZW_setAssociation	  = "ZW_setAssociation";
	public static final String FUNC_ZW_delAssociation	  = "ZW_delAssociation";
	public static final String FUNC_ZW_getBattery		  = "ZW_getBattery";
	public static final String FUNC_ZW_setColorControlState   = "ZW_setColorControlState";
	
	/**
	 * JSON tags
	 */
	public static final String TAG_AUTHUUID = "AUTHUUID";
	/**
	 * JSON keys. Zcmd2obj and conditions2obj write the literals "Func", "nodeID", "Index",
	 * "Value", "Tagname" and "Express", which equal TAG_Func, TAG_nodeID, TAG_Index, TAG_Value,
	 * TAG_Tagname and TAG_Express. Changing one of these constants therefore does not change what
	 * those two methods produce, and the two would fall out of step.
	 */
	public static final String TAG_Actions = "Actions";
	public static final String TAG_Alarmevent = "Alarmevent";
	public static final String TAG_Alarmtype = "Alarmtype";
	public static final String TAG_Amperes = "Amperes";
	public static final String TAG_Auth = "Auth";
	public static final String TAG_Base64 = "Base64";
	public static final String TAG_BeginMins = "BeginMins";
	public static final String TAG_COMMAND = "COMMAND";
	public static final String TAG_COMMAND_CLASS = "COMMAND_CLASS";
	public static final String TAG_Capability = "Capability";
	public static final String TAG_Checked = "Checked";
	public static final String TAG_ClientURL = "ClientURL";
	public static final String TAG_Cmds = "Cmds";
	public static final String TAG_Conditions = "Conditions";
	public static final String TAG_Count = "Count";
	public static final String TAG_Downcount = "Downcount";
	public static final String TAG_DuringMins = "DuringMins";
	public static final String TAG_Express = "Express";
	public static final String TAG_FirePeriodMins = "FirePeriodMins";
	public static final String TAG_Fired = "Fired";
	public static final String TAG_Func = "Func";
	public static final String TAG_HTTP = "HTTP";
	public static final String TAG_Index = "Index";
	public static final String TAG_KW = "KW";
	public static final String TAG_KWh = "KWh";
	public static final String TAG_LastFireTime = "LastFireTime";
	public static final String TAG_ManufacturerID = "ManufacturerID";
	public static final String TAG_Name = "Name";
	public static final String TAG_Network = "Network";
	public static final String TAG_Precision = "Precision";
	public static final String TAG_ProductID = "ProductID";
	public static final String TAG_ProducttypeID = "ProducttypeID";
	public static final String TAG_Scene = "Scene";
	public static final String TAG_Security = "Security";
	public static final String TAG_Sensortype = "Sensortype";
	public static final String TAG_Status = "Status";
	public static final String TAG_TXstatus = "TXstatus";
	public static final String TAG_Tagname = "Tagname";
	public static final String TAG_Timer = "Timer";
	public static final String TAG_Triggers = "Triggers";
	public static final String TAG_Triggertime = "Triggertime";
	public static final String TAG_Type = "Type";
	public static final String TAG_URL = "URL";
	public static final String TAG_UUID = "UUID";
	public static final String TAG_Value = "Value";
	public static final String TAG_Valuetype = "Valuetype";
	public static final String TAG_Voltage = "Voltage";
	public static final String TAG_WeekDays = "WeekDays";
	public static final String TAG_X = "X";
	public static final String TAG_Y = "Y";
	public static final String TAG_nodeID = "nodeID";
	public static final String TAG_tyBASIC = "tyBASIC";
	public static final String TAG_tyDEFINE = "tyDEFINE";
	public static final String TAG_tyGENERIC = "tyGENERIC";
	public static final String TAG_tySPECIFIC = "tySPECIFIC";
	
	/**
	* USB FUNC_ID
	*/
	//receives	
 	public static final byte FUNC_ID_SERIAL_API_SET_TIMEOUTS = 0x06;
	/**
	 * Serial-API function IDs for frames the controller receives. Values up to 0x7F fit a Java
	 * byte without a cast, and the list is not in numeric order, so look a value up by searching
	 * rather than by position.
	 */
	public static final byte FUNC_ID_ZW_GET_CONTROLLER_CAPABILITIES = 0x05;
	public static final byte FUNC_ID_SERIAL_API_GET_CAPABILITIES = 0x07;
	public static final byte FUNC_ID_SERIAL_API_APPL_NODE_INFORMATION = 0x03;
	public static final byte FUNC_ID_ZW_GET_VERSION = 0x15;

	/**
	 * Network-management function IDs; like every byte constant here, they are compared against
	 * single received bytes, so each must stay a byte and not widen to int.
	 */
	public static final byte FUNC_ID_ZW_ADD_NODE_TO_NETWORK = 0x4a;
	public static final byte FUNC_ID_ZW_APPLICATION_CONTROLLER_UPDATE = 0x49;

	public static final byte FUNC_ID_ZW_ASSIGN_RETURN_ROUTE = 0x46;
	public static final byte FUNC_ID_ZW_ASSIGN_SUC_RETURN_ROUTE = 0x51;
	public static final byte FUNC_ID_ZW_CONTROLLER_CHANGE = 0x4d;
	public static final byte FUNC_ID_ZW_CREATE_NEW_PRIMARY = 0x4c;
	public static final byte FUNC_ID_ZW_DELETE_RETURN_ROUTE = 0x47;
	public static final byte FUNC_ID_ZW_DELETE_SUC_RETURN_ROUTE = 0x55;
	public static final byte FUNC_ID_ZW_ENABLE_SUC = 0x52;
	public static final byte FUNC_ID_ZW_GET_NODE_PROTOCOL_INFO = 0x41;
	public static final byte FUNC_ID_ZW_GET_RANDOM = 0x1c;
	public static final byte FUNC_ID_ZW_GET_SUC_NODE_ID = 0x56;
	public static final byte FUNC_ID_ZW_REMOVE_NODE_FROM_NETWORK = 0x4b;
	public static final byte FUNC_ID_ZW_REQUEST_NETWORK_UPDATE = 0x53;
	public static final byte FUNC_ID_ZW_REQUEST_NODE_NEIGHBOR_UPDATE = 0x48;
	public static final byte FUNC_ID_ZW_SEND_DATA = 0x13;
	
	public static final byte FUNC_ID_ZW_SET_DEFAULT = 0x42;
	public static final byte FUNC_ID_ZW_SET_LEARN_MODE = 0x50;
	public static final byte FUNC_ID_ZW_SET_SUC_NODE_ID = 0x54;
	public static final byte FUNC_ID_USB_READY = 0x01;
	/**
	 * FUNC_ID_TCP_CONNECTION_CLOSE is 0x00, the same value as REQUEST and TRANSMIT_COMPLETE_OK, so
	 * a zero byte only has meaning from its position in a frame.
	 */
	public static final byte FUNC_ID_TCP_CONNECTION_CLOSE = 0x00;
	public static final byte FUNC_ID_SERIAL_API_GET_INIT_DATA = 0x02;
	public static final byte FUNC_ID_MEMORY_GET_ID = 0x20;
	public static final byte FUNC_ID_MEMORY_GET_BYTE = 0x21;
	public static final byte FUNC_ID_MEMORY_PUT_BYTE = 0x22;
	public static final byte FUNC_ID_MEMORY_GET_BUFFER = 0x23;
	public static final byte FUNC_ID_MEMORY_PUT_BUFFER = 0x24;
	/**
	 * Values above 0x7F need the (byte) cast because a Java byte spans -128 to 127; 0x84 is stored
	 * as -124. A byte read from a stream compares equal to this constant as a byte, but if either
	 * side is widened with & 0xFF the other side must be masked too, or 132 will not equal -124.
	 */
	public static final byte FUNC_ID_STORE_HOMEID = (byte)0x84;
	public static final byte FUNC_ID_GET_ROUTING_TABLE_LINE = (byte)0x80;
	public static final byte FUNC_ID_STORE_NODEINFO = (byte)0x83;
	public static final byte FUNC_ID_GET_TX_COUNTER = (byte)0x81;
	public static final byte FUNC_ID_RESET_TX_COUNTER = (byte)0x82;

	//send
	public static final byte FUNC_ID_APPLICATION_COMMAND_HANDLER = 0x04;	
	public static final byte FUNC_TCPIP_READY = 0x0c;

	/**
	* Frames
	*/
	public static final byte SOF = 0x01;
	/**
	 * Single-byte frame markers. SOF 0x01 has the same value as FUNC_ID_USB_READY and RESPONSE, so
	 * which meaning applies depends on where the byte sits in the stream.
	 */
	public static final byte ACK = 0x06;
	public static final byte NAK = 0x15;
	public static final byte CAN = 0x18;

	/**
	* Request/Response Flags
	*/
	public static final byte REQUEST = 0x00;
	/**
	 * Type byte that tells a request from a response: 0 for request, 1 for response.
	 */
	public static final byte RESPONSE = 0x01;

	/**
	 * Transmit-complete status codes, where 0x00 means success and any other value a failure kind.
	 */
	public static final byte TRANSMIT_COMPLETE_OK = 0x00;
	public static final byte TRANSMIT_COMPLETE_NO_ACK = 0x01;
	public static final byte TRANSMIT_COMPLETE_FAIL = 0x02;
	public static final byte TRANSMIT_COMPLETE_NOROUTE = 0x04;
	public static final byte TRANSMIT_COMPLETE_TIMEOUT = 0x05;
	
	/**
	* Command Classes
	*/

	public static final byte COMMAND_APPLICATION_STATUS = 0x22;
	/**
	 * Command class bytes. Several versioned names share the value of the base name (ALARM and
	 * ALARM_V2 are both 0x71, the SCHEDULE_ENTRY_LOCK names are all 0x4e), so a received class
	 * byte cannot show the version by itself, and CommandClass2string always returns the base
	 * name.
	 */
	public static final byte COMMAND_CLASS_ALARM = 0x71;
	public static final byte COMMAND_CLASS_ALARM_V2 = 0x71;
	/**
	 * Classes at 0x80 and above are negative as Java bytes, for example 0x85 is -123.
	 * CommandClass2string uses matching (byte) casts in its case labels, so the same values
	 * compare equal there.
	 */
	public static final byte COMMAND_CLASS_ASSOCIATION = (byte)0x85;
	public static final byte COMMAND_CLASS_BASIC = 0x20;
	public static final byte COMMAND_CLASS_BATTERY = (byte)0x80;
	public static final byte COMMAND_CLASS_COLOR_CONTROL = 0x33;
	public static final byte COMMAND_CLASS_CONFIGURATION = 0x70;
	public static final byte COMMAND_CLASS_CONFIGURATION_V2 = 0x70;
	public static final byte COMMAND_CLASS_DOOR_LOCK = 0x62;
	public static final byte COMMAND_CLASS_DOOR_LOCK_LOGGING = 0x4C;
	public static final byte COMMAND_CLASS_LOCK = 0x76;
	public static final byte COMMAND_CLASS_MANUFACTURER_SPECIFIC = 0x72;
	public static final byte COMMAND_CLASS_METER_V3 = 0x32;
	public static final byte COMMAND_CLASS_MULTI_CHANNEL = 0x60;
	public static final byte COMMAND_CLASS_MULTI_CHANNEL_ASSOCIATION = (byte)0x8e;
	public static final byte COMMAND_CLASS_MULTI_CHANNEL_V3 = 0x60;
	public static final byte COMMAND_CLASS_NODE_NAMING = 0x77;
	public static final byte COMMAND_CLASS_PROPRIETARY = (byte)0x88;
	public static final byte COMMAND_CLASS_SCHEDULE_ENTRY_LOCK = 0x4e;
	public static final byte COMMAND_CLASS_SCHEDULE_ENTRY_LOCK_V2 = 0x4e;
	public static final byte COMMAND_CLASS_SCHEDULE_ENTRY_LOCK_V3 = 0x4e;
	public static final byte COMMAND_CLASS_SECURITY = (byte)0x98;
	public static final byte COMMAND_CLASS_SENSOR_ALARM = (byte)0x9c;
	public static final byte COMMAND_CLASS_SENSOR_BINARY = 0x30;
	public static final byte COMMAND_CLASS_SENSOR_CONFIGURATION = (byte)0x9e;
	public static final byte COMMAND_CLASS_SENSOR_MULTILEVEL = 0x31;
	public static final byte COMMAND_CLASS_SWITCH_ALL = 0x27;
	public static final byte COMMAND_CLASS_SWITCH_BINARY = 0x25;
	public static final byte COMMAND_CLASS_SWITCH_MULTILEVEL = 0x26;
	public static final byte COMMAND_CLASS_THERMOSTAT_SETPOINT = 0x43;
	public static final byte COMMAND_CLASS_THERMOSTAT_SETPOINT_V2 = 0x43;
	public static final byte COMMAND_CLASS_USER_CODE = 0x63;
	public static final byte COMMAND_CLASS_VERSION = (byte)0x86;
	public static final byte COMMAND_CLASS_WAKE_UP = (byte)0x84;

	/**
	* Controller Capabilities
	* Payload byte bit mask
	*/
	public static final byte CONTROLLER_IS_SECONDARY = 0x01;
	/**
	 * Controller capability bits, one bit each, so several can be set together and each is tested
	 * with (caps & mask) != 0. Example: a capabilities byte of 0x09 has CONTROLLER_IS_SECONDARY
	 * (0x01) and CONTROLLER_IS_REAL_PRIMARY (0x08) set, and (0x09 & 0x10) == 0 shows it is not
	 * CONTROLLER_IS_SUC.
	 */
	public static final byte CONTROLLER_ON_OTHER_NETWORK = 0x02;
	public static final byte CONTROLLER_NODEID_SERVER_PRESENT = 0x04;
	public static final byte CONTROLLER_IS_REAL_PRIMARY = 0x08;
	public static final byte CONTROLLER_IS_SUC = 0x10;

	/**
	 * Not final, so it is writable shared state that starts at 0x00 (no capability bit set) and
	 * keeps whatever value any code last stored; it is not a compile-time constant and cannot be a
	 * case label.
	 */
	public static byte ControllerType = 0x00;
	
	/**
	* Config version byte
	*/
	public static final byte CONFIGURATION_VERSION = 0x01;

	/**
	* Config commands
	*/
	public static final byte CONFIGURATION_SET = 0x04;
	/**
	 * Configuration command bytes, read after the configuration class byte 0x70.
	 */
	public static final byte CONFIGURATION_GET = 0x05;
	public static final byte CONFIGURATION_REPORT = 0x06;

	/**
	* Config report bit masks
	*/
	public static final byte CONFIGURATION_SIZE_MASK = 0x07;
 
	/**
	* Node Info
	* Listen Byte
	*/
	public static final byte APPLICATION_NODEINFO_LISTENING = 0x01;
	/**
	 * Listening flags are separate bits. APPLICATION_NODEINFO_NOT_LISTENING is 0, so it can only
	 * be tested as "the listening bit is clear", because (b & 0x00) is always 0.
	 */
	public static final byte APPLICATION_NODEINFO_NOT_LISTENING = 0x00;
	public static final byte APPLICATION_NODEINFO_OPTIONAL_FUNCTIONALITY = 0x02;

	/**
	* Generic device types
	*/
	public static final byte GENERIC_TYPE_GENERIC_CONTROLLER = 0x01;
	/**
	 * Generic device type codes. The same values are the outer switch keys of SpecificType2String
	 * and the keys of GenericType2String, so a type added here needs a case there to show as
	 * anything other than "UnKnown Type".
	 */
	public static final byte GENERIC_TYPE_STATIC_CONTROLLER = 0x02;
	public static final byte GENERIC_TYPE_AV_CONTROL_POINT = 0x03;
	public static final byte GENERIC_TYPE_DISPLAY = 0x06;
	public static final byte GENERIC_TYPE_GARAGE_DOOR = 0x07;
	public static final byte GENERIC_TYPE_THERMOSTAT = 0x08;
	public static final byte GENERIC_TYPE_WINDOW_COVERING = 0x09;
	public static final byte GENERIC_TYPE_REPEATER_SLAVE = 0x0f;
	public static final byte GENERIC_TYPE_SWITCH_BINARY = 0x10;
	public static final byte GENERIC_TYPE_SWITCH_MULTILEVEL = 0x11;
	public static final byte GENERIC_TYPE_SWITCH_REMOTE = 0x12;
	public static final byte GENERIC_TYPE_SWITCH_TOGGLE = 0x13;
	public static final byte GENERIC_TYPE_SENSOR_BINARY = 0x20;
	public static final byte GENERIC_TYPE_SENSOR_MULTILEVEL = 0x21;
	public static final byte GENERIC_TYPE_WATER_CONTROL = 0x22;
	public static final byte GENERIC_TYPE_METER_PULSE = 0x30;
	public static final byte GENERIC_TYPE_METER = 0x31;
	public static final byte GENERIC_TYPE_ENTRY_CONTROL = 0x40;
	public static final byte GENERIC_TYPE_SEMI_INTEROPERABLE = 0x50;
	/**
	 * 0xa1 and 0xff need the cast; 0xff is stored as -1, so code that reads a generic type as an
	 * unsigned int must mask it with 0xFF before comparing to 255.
	 */
	public static final byte GENERIC_TYPE_SENSOR_ALARM = (byte)0xa1;
	public static final byte GENERIC_TYPE_NON_INTEROPERABLE = (byte)0xff;

	/**
	* Specific device types
	*/
	public static final byte SPECIFIC_TYPE_NOT_USED = 0x00;
	/**
	 * Specific type codes are reused across generic types: 0x01 is a portable remote controller, a
	 * PC controller, a networked AV device, a door lock and more. A specific code only has meaning
	 * together with its generic type, which is why SpecificType2String takes both.
	 */
	public static final byte SPECIFIC_TYPE_PORTABLE_REMOTE_CONTROLLER = 0x01;
	public static final byte SPECIFIC_TYPE_PORTABLE_SCENE_CONTROLLER = 0x02;
	public static final byte SPECIFIC_TYPE_PC_CONTROLLER = 0x01;
	public static final byte SPECIFIC_TYPE_SCENE_CONTROLLER = 0x02;
	public static final byte SPECIFIC_TYPE_NETWORKED = 0x01;
	public static final byte SPECIFIC_TYPE_UPNP = 0x02;
	public static final byte SPECIFIC_TYPE_TV = 0x03;
	public static final byte SPECIFIC_TYPE_SATELLITE_RECEIVER = 0x04;
	public static final byte SPECIFIC_TYPE_CABLE_CONVERTER = 0x05;
	public static final byte SPECIFIC_TYPE_VCR = 0x06;
	public static final byte SPECIFIC_TYPE_DIGITAL_VIDEO_DISCS = 0x07;
	public static final byte SPECIFIC_TYPE_LASER_DISK_PLAYER = 0x08;
	public static final byte SPECIFIC_TYPE_VIDEO_ACCESSORIES = 0x09;
	public static final byte SPECIFIC_TYPE_AUDIO_AMP = 0x0a;
	public static final byte SPECIFIC_TYPE_AUDIO_AMP_TUNER = 0x0b;
	public static final byte SPECIFIC_TYPE_CD_PLAYERS = 0x0c;
	public static final byte SPECIFIC_TYPE_AUDIO_CASETTE_DECK = 0x0d;
	public static final byte SPECIFIC_TYPE_DIGITAL_AUDIO_TAPE = 0x0e;
	public static final byte SPECIFIC_TYPE_MISC_AUDIO = 0x0f;
	public static final byte SPECIFIC_TYPE_PHONOGRAPH = 0x10;
	public static final byte SPECIFIC_TYPE_SIMPLE_DISPLAY = 0x01;
	public static final byte SPECIFIC_TYPE_SIMPLE_GARAGE_DOOR = 0x01;
	public static final byte SPECIFIC_TYPE_THERMOSTAT_HEATING = 0x01;
	public static final byte SPECIFIC_TYPE_THERMOSTAT_GENERAL = 0x02;
	public static final byte SPECIFIC_TYPE_SETBACK_SCHEDULE_THERMOSTAT = 0x03;
	public static final byte SPECIFIC_TYPE_SETPOINT_THERMOSTAT = 0x04;
	public static final byte SPECIFIC_TYPE_SETBACK_THERMOSTAT = 0x05;
	public static final byte SPECIFIC_TYPE_THERMOSTAT_GENERAL_V2 = 0x06;
	public static final byte SPECIFIC_TYPE_SIMPLE_WINDOW_COVERING = 0x01;
	public static final byte SPECIFIC_TYPE_REPEATER_SLAVE = 0x01;
	public static final byte SPECIFIC_TYPE_POWER_SWITCH_BINARY = 0x01;
	public static final byte SPECIFIC_TYPE_SCENE_SWITCH_BINARY_DIS = 0x02;
	public static final byte SPECIFIC_TYPE_SCENE_SWITCH_BINARY = 0x03;
	public static final byte SPECIFIC_TYPE_POWER_SWITCH_MULTILEVEL = 0x01;
	public static final byte SPECIFIC_TYPE_SCENE_SWITCH_MULTILEVEL_DIS = 0x02;
	public static final byte SPECIFIC_TYPE_MOTOR_MULTIPOSITION = 0x03;
	public static final byte SPECIFIC_TYPE_SCENE_SWITCH_MULTILEVEL = 0x04;
	public static final byte SPECIFIC_TYPE_SWITCH_REMOTE_BINARY = 0x01;
	public static final byte SPECIFIC_TYPE_SWITCH_REMOTE_MULTILEVEL = 0x02;
	public static final byte SPECIFIC_TYPE_SWITCH_REMOTE_TOGGLE_BINARY = 0x03;
	public static final byte SPECIFIC_TYPE_SWITCH_REMOTE_TOGGLE_MULTILEVEL = 0x04;
	public static final byte SPECIFIC_TYPE_SWITCH_TOGGLE_BINARY = 0x01;
	public static final byte SPECIFIC_TYPE_SWITCH_TOGGLE_MULTILEVEL = 0x02;
	public static final byte SPECIFIC_TYPE_ROUTING_SENSOR_BINARY = 0x01;
	public static final byte SPECIFIC_TYPE_ROUTING_SENSOR_MULTILEVEL = 0x01;
	public static final byte SPECIFIC_TYPE_CHIMNEY_FAN_SENSOR_MULTILEVEL = 0x02;
	public static final byte SPECIFIC_TYPE_POWER_SHOWER = 0x01;
	public static final byte SPECIFIC_TYPE_SIMPLE_METER = 0x01;
	public static final byte SPECIFIC_TYPE_DOOR_LOCK = 0x01;
	public static final byte SPECIFIC_TYPE_ADVANCED_DOOR_LOCK = 0x02;
	public static final byte SPECIFIC_TYPE_SECURE_KEYPAD_DOOR_LOCK = 0x03;
	public static final byte SPECIFIC_TYPE_SECURE_KEYPAD_DOOR_LOCK_DEADBOLT = 0x04;
	public static final byte SPECIFIC_TYPE_ENERGY_PRODUCTION = 0x01;
	public static final byte SPECIFIC_TYPE_BASIC_ROUTING_ALARM_SENSOR = 0x01;
	public static final byte SPECIFIC_TYPE_ROUTING_ALARM_SENSOR = 0x02;
	public static final byte SPECIFIC_TYPE_BASIC_ZENSOR_NET_ALARM_SENSOR = 0x03;
	public static final byte SPECIFIC_TYPE_ZENSOR_NET_ALARM_SENSOR = 0x04;
	public static final byte SPECIFIC_TYPE_ADV_ZENSOR_NET_ALARM_SENSOR = 0x05;
	public static final byte SPECIFIC_TYPE_BASIC_ROUTING_SMOKE_SENSOR = 0x06;
	public static final byte SPECIFIC_TYPE_ROUTING_SMOKE_SENSOR = 0x07;
	public static final byte SPECIFIC_TYPE_BASIC_ZENSOR_NET_SMOKE_SENSOR = 0x08;
	public static final byte SPECIFIC_TYPE_ZENSOR_NET_SMOKE_SENSOR = 0x09;
	public static final byte SPECIFIC_TYPE_ADV_ZENSOR_NET_SMOKE_SENSOR = 0x0a;
	public static final byte SPECIFIC_TYPE_ALARM_SENSOR = 0x0b;

	/**
	* Manufacturer IDs
	*/
	public static final int MFG_ID_SIGMA_DESIGNS = 0x0000;
	/**
	 * Manufacturer IDs are int, not byte, because some need two bytes, such as 0x011D or 0x5254.
	 * Two received bytes can be combined with byteArrayToInt(b, 2): bytes 0x01 and 0x1D give
	 * 0x011D, which is 285. The list is not sorted, so find a value by searching.
	 */
	public static final int MFG_ID_ACT_ADVANCED_CONTROL_TECHNOLOGIES = 0x0001;
	public static final int MFG_ID_DANFOSS = 0x0002;
	public static final int MFG_ID_WRAP = 0x0003;
	public static final int MFG_ID_EXHAUSTO = 0x0004;
	public static final int MFG_ID_INTERMATIC = 0x0005;
	public static final int MFG_ID_INTEL = 0x0006;
	public static final int MFG_ID_VIMAR_CRS = 0x0007;
	public static final int MFG_ID_WAYNE_DALTON = 0x0008;
	public static final int MFG_ID_SYLVANIA = 0x0009;
	public static final int MFG_ID_TECHNIKU = 0x000a;
	public static final int MFG_ID_CASAWORKS = 0x000b;
	public static final int MFG_ID_HOME_AUTOMATED_LIVING = 0x000d;
	public static final int MFG_ID_HOMESEER_TECHNOLOGIES = 0x000c;
	public static final int MFG_ID_RESIDENTIAL_CONTROL_SYSTEMS_INC_RCS = 0x0010;
	public static final int MFG_ID_CONVERGEX_LTD = 0x000f;
	public static final int MFG_ID_ICOM_TECHNOLOGY_BV = 0x0011;
	public static final int MFG_ID_INTERNET_DOM = 0x0013;
	public static final int MFG_ID_TELL_IT_ONLINE = 0x0012;
	public static final int MFG_ID_CYBERHOUSE = 0x0014;
	public static final int MFG_ID_POWERLYNX = 0x0016;
	public static final int MFG_ID_BALBOA_INSTRUMENTS = 0x0018;
	public static final int MFG_ID_HITECH_AUTOMATION = 0x0017;
	public static final int MFG_ID_COOPER_WIRING_DEVICES = 0x001a;
	public static final int MFG_ID_CONTROLTHINK_LC = 0x0019;
	public static final int MFG_ID_ELK_PRODUCTS_INC = 0x001b;
	public static final int MFG_ID_LEVITON = 0x001d;
	public static final int MFG_ID_INTELLICON = 0x001c;
	public static final int MFG_ID_SCIENTIA_TECHNOLOGIES_INC = 0x001f;
	public static final int MFG_ID_RYHERD_VENTURES = 0x001e;
	public static final int MFG_ID_ATECH = 0x002B;
	public static final int MFG_ID_BESAFER = 0x002C;
	public static final int MFG_ID_3E_TECHNOLOGIES = 0x002A;
	public static final int MFG_ID_ASIA_HEADING = 0x0029;
	public static final int MFG_ID_2B_ELECTRONICS = 0x0028;
	public static final int MFG_ID_MOTOROLA = 0x003f;
	public static final int MFG_ID_MARTEC_ACCESS_PRODUCTS = 0x003e;
	public static final int MFG_ID_MARMITEK_BV = 0x003d;
	public static final int MFG_ID_LIFESTYLE_NETWORKS = 0x003c;
	public static final int MFG_ID_IR_SEC_SAFETY = 0x003b;
	public static final int MFG_ID_INLON_SRL = 0x003a;
	public static final int MFG_ID_HOME_DIRECTOR = 0x0038;
	public static final int MFG_ID_FOARD_SYSTEMS = 0x0037;
	public static final int MFG_ID_EXCEPTIONAL_INNOVATIONS = 0x0036;
	public static final int MFG_ID_EMBEDIT_A_S = 0x0035;
	public static final int MFG_ID_ELGEV_ELECTRONICS_LTD = 0x0034;
	public static final int MFG_ID_ELECTRONIC_SOLUTIONS = 0x0033;
	public static final int MFG_ID_DIGITAL_5_INC = 0x0032;
	public static final int MFG_ID_DESTINY_NETWORKS = 0x0031;
	public static final int MFG_ID_CYTECH_TECHNOLOGY_PRE_LTD = 0x0030;
	public static final int MFG_ID_COLOR_KINETICS_INCORPORATED = 0x002F;
	public static final int MFG_ID_CARRIER = 0x002E;
	public static final int MFG_ID_BROADBAND_ENERGY_NETWORKS_INC = 0x002D;
	public static final int MFG_ID_BULOGICS = 0x0026;
	public static final int MFG_ID_BOCA_DEVICES = 0x0023;
	public static final int MFG_ID_A1_COMPONENTS = 0x0022;
	public static final int MFG_ID_ZYKRONIX = 0x0021;
	public static final int MFG_ID_UNIVERSAL_ELECTRONICS_INC = 0x0020;
	public static final int MFG_ID_SMART_PRODUCTS_INC = 0x0046;
	public static final int MFG_ID_SINE_WIRELESS = 0x0045;
	public static final int MFG_ID_SEQUOIA_TECHNOLOGY_LTD = 0x0044;
	public static final int MFG_ID_SENMATIC_A_S = 0x0043;
	public static final int MFG_ID_PRAGMATIC_CONSULTING_INC = 0x0042;
	public static final int MFG_ID_OPENPEAK_INC = 0x0041;
	public static final int MFG_ID_NOVAR_ELECTRICAL_DEVICES_AND_SYSTEMS_EDS = 0x0040;
	public static final int MFG_ID_ALARMCOM = 0x0094;
	public static final int MFG_ID_CYBERTAN_TECHNOLOGY_INC = 0x0067;
	public static final int MFG_ID_GOOD_WAY_TECHNOLOGY_CO_LTD = 0x0068;
	public static final int MFG_ID_REITZGROUPDE = 0x0064;
	public static final int MFG_ID_RS_SCENE_AUTOMATION = 0x0065;
	public static final int MFG_ID_TRICKLESTAR = 0x0066;
	public static final int MFG_ID_FOXCONN = 0x011D;
	public static final int MFG_ID_HONEYWELL = 0x0039;
	public static final int MFG_ID_JASCO_PRODUCTS = 0x0063;
	public static final int MFG_ID_LOUDWATER_TECHNOLOGIES_LLC = 0x0025;
	public static final int MFG_ID_PULSE_TECHNOLOGIES_ASPALIS = 0x005d;
	public static final int MFG_ID_HOME_AUTOMATED_INC = 0x005b;
	public static final int MFG_ID_VIEWSONIC_CORPORATION = 0x005e;
	public static final int MFG_ID_NORTHQ = 0x0096;
	public static final int MFG_ID_GREENWAVE_REALITY_INC = 0x0099;
	public static final int MFG_ID_CONNECTED_OBJECT = 0x011B;
	public static final int MFG_ID_ZWAVEME = 0x0115;
	public static final int MFG_ID_AEON_LABS = 0x0086;
	public static final int MFG_ID_HORSTMANN_CONTROLS_LIMITED = 0x0059;
	public static final int MFG_ID_LAGOTEK_CORPORATION = 0x0051;
	public static final int MFG_ID_MB_TURN_KEY_DESIGN = 0x008F;
	public static final int MFG_ID_RARITAN = 0x008E;
	public static final int MFG_ID_TRIDIUM = 0x0055;
	public static final int MFG_ID_TWISTHINK = 0x0049;
	public static final int MFG_ID_RADIO_THERMOSTAT_COMPANY_OF_AMERICA_RTC = 0x0098;
	public static final int MFG_ID_HOME_AUTOMATION_EUROPE = 0x009A;
	public static final int MFG_ID_2GIG_TECHNOLOGIES_INC = 0x009B;
	public static final int MFG_ID_CAMEO_COMMUNICATIONS_INC  = 0x009C;
	public static final int MFG_ID_COVENTIVE_TECHNOLOGIES_INC = 0x009D;
	public static final int MFG_ID_EXIGENT_SENSORS = 0x009F;
	public static final int MFG_ID_INNOVUS = 0x0077;
	public static final int MFG_ID_COOPER_LIGHTING = 0x0079;
	public static final int MFG_ID_MERTEN = 0x007A;
	public static final int MFG_ID_HOMEMANAGEABLES_INC = 0x0070;
	public static final int MFG_ID_LS_CONTROL = 0x0071;
	public static final int MFG_ID_TKB_HOME = 0x0118;
	public static final int MFG_ID_ZDATA_LLC = 0x004E;
	public static final int MFG_ID_XANBOO = 0x004D;
	public static final int MFG_ID_WOODWARD_LABS = 0x004C;
	public static final int MFG_ID_WATT_STOPPER = 0x004B;
	public static final int MFG_ID_VISUALIZE = 0x004A;
	public static final int MFG_ID_TELSEY = 0x0048;
	public static final int MFG_ID_SOMFY = 0x0047;
	public static final int MFG_ID_SMK_MANUFACTURING_INC = 0x0102;
	public static final int MFG_ID_DIEHL_AKO = 0x0103;
	public static final int MFG_ID_HOMEPRO = 0x0050;
	public static final int MFG_ID_FIBARGROUP = 0x010F;
	public static final int MFG_ID_THERE_CORPORATION = 0x010C;
	public static final int MFG_ID_ABILIA = 0x0117;
	public static final int MFG_ID_WENZHOU_MTLC_ELECTRIC_APPLIANCES_COLTD = 0x011A;
	public static final int MFG_ID_ECOLINK = 0x011F;
	public static final int MFG_ID_SECURE_WIRELESS = 0x011E;
	public static final int MFG_ID_NAPCO_SECURITY_TECHNOLOGIES_INC = 0x0121;
	public static final int MFG_ID_GUANRONG = 0x0152;
	public static final int MFG_ID_VISION_SECURITY = 0x0109;
	public static final int MFG_ID_CHROMAGIC_TECHNOLOGIES_CORPORATION = 0x1116;
	public static final int MFG_ID_HOMESCENARIO=0x0162;
	public static final int MFG_ID_VDA=0x010a;
	public static final int MFG_ID_REMOTEC_TECHNOLOGY_LTD = 0x5254;
	public static final int MFG_ID_AIRLINE_MECHANICAL_CO_LTD = 0x0111;
	public static final int MFG_ID_BENEXT = 0x008A;
	public static final int MFG_ID_EKA_SYSTEMS = 0x0087;
	public static final int MFG_ID_EVERSPRING = 0x0060;
	public static final int MFG_ID_EVOLVE = 0x0113;
	public static final int MFG_ID_FAKRO = 0x0085;
	public static final int MFG_ID_FORTREZZ_LLC = 0x0084;
	public static final int MFG_ID_FROSTDALE = 0x0110;
	public static final int MFG_ID_INGERSOLL_RAND_SCHLAGE = 0x006C;
	public static final int MFG_ID_KAMSTRUP_A_S = 0x0091;
	public static final int MFG_ID_LOGITECH = 0x007F;
	public static final int MFG_ID_MITSUMI = 0x0112;
	public static final int MFG_ID_MONSTER_CABLE = 0x007E;
	public static final int MFG_ID_MTC_MAINTRONIC_GERMANY = 0x0083;
	public static final int MFG_ID_OMNIMA_LIMITED = 0x0119;
	public static final int MFG_ID_POLYCONTROL = 0x010E;
	public static final int MFG_ID_QEES = 0x0095;
	public static final int MFG_ID_SAN_SHIH_ELECTRICAL_ENTERPRISE_CO_LTD = 0x0093;
	public static final int MFG_ID_SELUXIT = 0x0069;
	public static final int MFG_ID_TEAM_PRECISION_PCL = 0x0089;
	public static final int MFG_ID_TKH_GROUP_EMINENT = 0x011C;
	public static final int MFG_ID_TRANE_CORPORATION = 0x008B;
	public static final int MFG_ID_TRICKLESTAR_LTD_FORMER_EMPOWER_CONTROLS_LTD = 0x006B;
	public static final int MFG_ID_VERO_DUCO = 0x0080;
	public static final int MFG_ID_WINTOP = 0x0097;
	public static final int MFG_ID_ZONOFF = 0x0120;
	public static final int MFG_ID_ZWAVE_TECHNOLOGIA = 0x004F;
		
	/**
	 * Association command class
	 */
	public static final byte ASSOCIATION_VERSION = 0x01;
	/**
	 * Command bytes are only unique within one class: 0x01 is SET for association, basic,
	 * proprietary, lock and thermostat setpoint alike. A command byte must therefore be read
	 * together with the class byte before it.
	 */
	public static final byte ASSOCIATION_SET = 0x01;
	public static final byte ASSOCIATION_GET = 0x02;
	public static final byte ASSOCIATION_REPORT = 0x03;
	public static final byte ASSOCIATION_REMOVE = 0x04;
	public static final byte ASSOCIATION_GROUPINGS_GET = 0x05;
	public static final byte ASSOCIATION_GROUPINGS_REPORT = 0x06;

	/**
	 * Association command class V2
	 */
	public static final byte ASSOCIATION_VERSION_V2 = 0x02;
	/**
	 * The V2 association commands repeat the V1 values 0x01 to 0x06 and add the specific-group
	 * pair 0x0b and 0x0c, so code handling V2 can also handle V1 frames with the same constants.
	 */
	public static final byte ASSOCIATION_SET_V2 = 0x01;
	public static final byte ASSOCIATION_GET_V2 = 0x02;
	public static final byte ASSOCIATION_REPORT_V2 = 0x03;
	public static final byte ASSOCIATION_REMOVE_V2 = 0x04;
	public static final byte ASSOCIATION_GROUPINGS_GET_V2 = 0x05;
	public static final byte ASSOCIATION_GROUPINGS_REPORT_V2 = 0x06;
	public static final byte ASSOCIATION_SPECIFIC_GROUP_GET_V2 = 0x0b;
	public static final byte ASSOCIATION_SPECIFIC_GROUP_REPORT_V2 = 0x0c;

	/**
	 * Basic commands
	 */
	public static final byte BASIC_VERSION = 0x01;
	/**
	 * Basic class commands: set, get and report use 0x01 to 0x03, while BASIC_COMMAND is 0x0d.
	 */
	public static final byte BASIC_SET = 0x01;
	public static final byte BASIC_GET = 0x02;
	public static final byte BASIC_REPORT = 0x03;
	public static final byte BASIC_COMMAND = 0x0d;

	/**
	 * Manufacturer Specific Class
	 */
	public static final byte MANUFACTURER_SPECIFIC_VERSION = 0x01;
	/**
	 * Manufacturer-specific get and report start at 0x04, not 0x01, unlike the basic and
	 * association classes.
	 */
	public static final byte MANUFACTURER_SPECIFIC_GET = 0x04;
	public static final byte MANUFACTURER_SPECIFIC_REPORT = 0x05;

	/**
	 * Node Naming Class
	 */
	public static final byte NODE_NAMING_VERSION = 0x01;
	/**
	 * Node naming has separate set, get and report commands for name (0x01 to 0x03) and location
	 * (0x04 to 0x06).
	 */
	public static final byte NODE_NAMING_NODE_NAME_SET = 0x01;
	public static final byte NODE_NAMING_NODE_NAME_GET = 0x02;
	public static final byte NODE_NAMING_NODE_NAME_REPORT = 0x03;
	public static final byte NODE_NAMING_NODE_LOCATION_SET = 0x04;
	public static final byte NODE_NAMING_NODE_LOCATION_GET = 0x05;
	public static final byte NODE_NAMING_NODE_LOCATION_REPORT = 0x06;

	/**
	 * Wake Up Class & bit masks.
	 */
	public static final byte WAKE_UP_VERSION = 0x01;
	/**
	 * Wake-up commands; interval set, get and report come first, then notification (0x07) and
	 * no-more-information (0x08).
	 */
	public static final byte WAKE_UP_INTERVAL_SET = 0x04;
	public static final byte WAKE_UP_INTERVAL_GET = 0x05;
	public static final byte WAKE_UP_INTERVAL_REPORT = 0x06;
	public static final byte WAKE_UP_NOTIFICATION = 0x07;
	public static final byte WAKE_UP_NO_MORE_INFORMATION = 0x08;

	/**
	 * Battery Class & bit masks.
	 */
	public static final byte BATTERY_VERSION = 0x01;
	/**
	 * Battery has only get and report; no set command is defined.
	 */
	public static final byte BATTERY_GET = 0x02;
	public static final byte BATTERY_REPORT = 0x03;

	/**
	 * Proprietary Class & bit masks.
	 */
	public static final byte PROPRIETARY_VERSION = 0x01;
	/**
	 * Proprietary class commands, with the same set, get and report values as the basic class.
	 */
	public static final byte PROPRIETARY_SET = 0x01;
	public static final byte PROPRIETARY_GET = 0x02;
	public static final byte PROPRIETARY_REPORT = 0x03;
	public static final byte PROPRIETARY_COMMAND = 0x0e;

	/**
	 * Multi Level Switch Class & bit masks.
	 */
	public static final byte SWITCH_MULTILEVEL_VERSION = 0x01;
	/**
	 * Two version values, 0x01 and 0x02, for the multilevel switch class; the set, get and report
	 * bytes are the same for both.
	 */
	public static final byte SWITCH_MULTILEVEL_VERSION_V2 = 0x02;
	public static final byte SWITCH_MULTILEVEL_SET = 0x01;
	public static final byte SWITCH_MULTILEVEL_GET = 0x02;
	public static final byte SWITCH_MULTILEVEL_REPORT = 0x03;

	/**
	 * Basic Sensor Class & bit masks.
	 */
	public static final byte SENSOR_BINARY_VERSION = 0x01;
	/**
	 * Binary sensor get and report; a binary sensor offers no set command here.
	 */
	public static final byte SENSOR_BINARY_GET = 0x02;
	public static final byte SENSOR_BINARY_REPORT = 0x03;

	/**
	 * Multi level sensor placeholders.
	 */
	public static final byte SENSOR_MULTILEVEL_VERSION = 0x01;
	/**
	 * Multilevel sensor get and report are 0x04 and 0x05, not 0x02 and 0x03 as in the binary
	 * sensor class.
	 */
	public static final byte SENSOR_MULTILEVEL_GET = 0x04;
	public static final byte SENSOR_MULTILEVEL_REPORT = 0x05;

	/**
	 * Multi level sensor types.
	 */
	public static final byte SENSOR_Air_temperature = 0x01;
	/**
	 * Multilevel sensor types run without gaps from 0x01 to 0x1f, with 0x00 reserved below; a
	 * received type can be range-checked against those ends.
	 */
	public static final byte SENSOR_General = 0x02;
	public static final byte SENSOR_Luminance = 0x03;
	public static final byte SENSOR_Power = 0x04;
	public static final byte SENSOR_Humidity = 0x05;
	public static final byte SENSOR_Velocity = 0x06;
	public static final byte SENSOR_Direction = 0x07;
	public static final byte SENSOR_Atom_pressure = 0x08;
	public static final byte SENSOR_Baro_pressure = 0x09;
	public static final byte SENSOR_Solar_radiation = 0x0a;
	public static final byte SENSOR_Dew_point = 0x0b;
	public static final byte SENSOR_Rain_rate = 0x0c;
	public static final byte SENSOR_Tide_level = 0x0d;
	public static final byte SENSOR_Weight = 0x0e;
	public static final byte SENSOR_Voltage = 0x0f;
	public static final byte SENSOR_Current = 0x10;
	public static final byte SENSOR_CO2 = 0x11;
	public static final byte SENSOR_Air_flow = 0x12;
	public static final byte SENSOR_Tank_capacity = 0x13;
	public static final byte SENSOR_Distance = 0x14;
	public static final byte SENSOR_Angle_position = 0x15;
	public static final byte SENSOR_Rotation = 0x16;
	public static final byte SENSOR_Water_temperature = 0x17;
	public static final byte SENSOR_Soil_temperature = 0x18;
	public static final byte SENSOR_Seismic_intensity = 0x19;
	public static final byte SENSOR_Seismic_imagnitude = 0x1a;
	public static final byte SENSOR_Ultraviolet = 0x1b;
	public static final byte SENSOR_Electrical_resistivity = 0x1c;
	public static final byte SENSOR_Electrical_conductivity = 0x1d;
	public static final byte SENSOR_Loudness = 0x1e;
	public static final byte SENSOR_Moisture = 0x1f;

	public static final byte SENSOR_Reserved = 0x00;

	/**
	 * Various on-off type function classes.
	 */
	public static final byte SWITCH_BINARY_VERSION = 0x01;

	/**
	 * Binary switch and switch-all commands share 0x01 to 0x03 for set, get and report; switch-all
	 * adds on (0x04) and off (0x05).
	 */
	public static final byte SWITCH_BINARY_SET = 0x01;
	public static final byte SWITCH_BINARY_GET = 0x02;
	public static final byte SWITCH_BINARY_REPORT = 0x03;
	public static final byte SWITCH_ALL_VERSION = 0x01;
	public static final byte SWITCH_ALL_SET = 0x01;
	public static final byte SWITCH_ALL_GET = 0x02;
	public static final byte SWITCH_ALL_REPORT = 0x03;
	public static final byte SWITCH_ALL_ON = 0x04;
	public static final byte SWITCH_ALL_OFF = 0x05;

	/**
	 * Multi-channel class.
	 */
	public static final byte MULTI_CHANNEL_VERSION = 0x02;
	/**
	 * Multi-channel commands for version 2; the V3 block below uses the same command values and
	 * differs only in its version number.
	 */
	public static final byte MULTI_CHANNEL_END_POINT_GET = 0x07;
	public static final byte MULTI_CHANNEL_END_POINT_REPORT = 0x08;
	public static final byte MULTI_CHANNEL_CAPABILITY_GET = 0x09;
	public static final byte MULTI_CHANNEL_CAPABILITY_REPORT = 0x0a;
	public static final byte MULTI_CHANNEL_END_POINT_FIND = 0x0b;
	public static final byte MULTI_CHANNEL_END_POINT_FIND_REPORT = 0x0c;
	public static final byte MULTI_CHANNEL_CMD_ENCAP = 0x0d;

	/**
	 * Multi-channel class.
	 */
	public static final byte MULTI_CHANNEL_VERSION_V3 = 0x03;
	/**
	 * Same command values as the block above, so one handler can serve both versions if it does
	 * not need the version byte.
	 */
	public static final byte MULTI_CHANNEL_END_POINT_GET_V3 = 0x07;
	public static final byte MULTI_CHANNEL_END_POINT_REPORT_V3 = 0x08;
	public static final byte MULTI_CHANNEL_CAPABILITY_GET_V3 = 0x09;
	public static final byte MULTI_CHANNEL_CAPABILITY_REPORT_V3 = 0x0a;
	public static final byte MULTI_CHANNEL_END_POINT_FIND_V3 = 0x0b;
	public static final byte MULTI_CHANNEL_END_POINT_FIND_REPORT_V3 = 0x0c;
	public static final byte MULTI_CHANNEL_CMD_ENCAP_V3 = 0x0d;

	/**
	 * Multi-instance class.
	 */
	public static final byte MULTI_INSTANCE_GET = 0x04;
	/**
	 * Multi-instance get, report and encapsulation sit at 0x04 to 0x06, below the multi-channel
	 * range 0x07 to 0x0d, so the two command sets do not overlap.
	 */
	public static final byte MULTI_INSTANCE_REPORT = 0x05;
	public static final byte MULTI_INSTANCE_CMD_ENCAP = 0x06;

	/**
	 * Multi-instance class.
	 */
	public static final byte MULTI_INSTANCE_GET_V3 = 0x04;
	public static final byte MULTI_INSTANCE_REPORT_V3 = 0x05;
	public static final byte MULTI_INSTANCE_CMD_ENCAP_V3 = 0x06;

	/**
	 * Door lock class.
	 */
	public static final byte LOCK_VERSION = 0x01;
	/**
	 * Lock class set, get and report, used with class byte 0x76.
	 */
	public static final byte LOCK_SET = 0x01;
	public static final byte LOCK_GET = 0x02;
	public static final byte LOCK_REPORT = 0x03;

	/**
	 * Meter class V3.
	 */
	public static final byte METER_VERSION_V2 = 0x02;
	/**
	 * Meter version values followed by V3 commands; meter get is 0x01 and report 0x02, not 0x02
	 * and 0x03 as in most classes here.
	 */
	public static final byte METER_VERSION_V3 = 0x03;
	public static final byte METER_GET_V3 = 0x01;
	public static final byte METER_REPORT_V3 = 0x02;
	public static final byte METER_SUPPORTED_GET_V3 = 0x03;
	public static final byte METER_SUPPORTED_REPORT_V3 = 0x04;
	public static final byte METER_RESET_V3 = 0x05;

	/**
	 * Electric meter scales.
	 */
	public static final byte SCALE_ELECTRIC_METER_KWHA = 0x00;
	/**
	 * Electric meter scale codes 0x00 to 0x07, where 0x07 is marked reserved.
	 */
	public static final byte SCALE_ELECTRIC_METER_KVAH = 0x01;
	public static final byte SCALE_ELECTRIC_METER_W = 0x02;
	public static final byte SCALE_ELECTRIC_METER_PLUSE = 0x03;
	public static final byte SCALE_ELECTRIC_METER_V = 0x04;
	public static final byte SCALE_ELECTRIC_METER_A = 0x05;
	public static final byte SCALE_ELECTRIC_METER_PF = 0x06;
	public static final byte SCALE_ELECTRIC_METER_RESERVED = 0x07;

	/**
	 * Thermostat setpoint class.
	 */
	public static final byte THERMOSTAT_SETPOINT_VERSION = 0x01;
	/**
	 * Thermostat setpoint commands, followed by setpoint type codes; the type codes have gaps
	 * between 0x02 and 0x07.
	 */
	public static final byte THERMOSTAT_SETPOINT_SET = 0x01;
	public static final byte THERMOSTAT_SETPOINT_GET = 0x02;
	public static final byte THERMOSTAT_SETPOINT_REPORT = 0x03;
	public static final byte THERMOSTAT_SETPOINT_SUPPORTED_GET = 0x04;
	public static final byte THERMOSTAT_SETPOINT_SUPPORTED_REPORT = 0x05;
	public static final byte THERMOSTAT_SETPOINT_TYPE_HEATING_1 = 0x01;
	public static final byte THERMOSTAT_SETPOINT_TYPE_COOLING_1 = 0x02;
	public static final byte THERMOSTAT_SETPOINT_TYPE_FURNACE = 0x07;
	public static final byte THERMOSTAT_SETPOINT_TYPE_DRY_AIR = 0x08;
	public static final byte THERMOSTAT_SETPOINT_TYPE_MOIST_AIR = 0x09;

	/**
	 * Color control class.
	 */
	public static final byte COLOR_CONTROL_VERSION = 0x01;
	/**
	 * Color control commands; their names carry no class prefix, so CAPABILITY_GET and STATE_SET
	 * must be read together with class byte 0x33.
	 */
	public static final byte CAPABILITY_GET = 0x01;
	public static final byte CAPABILITY_REPORT = 0x02;
	public static final byte STATE_GET = 0x03;
	public static final byte STATE_REPORT = 0x04;
	public static final byte STATE_SET = 0x05;

	public static final byte MULTI_CHANNEL_ASSOCIATION_VERSION = 0x02;
	/**
	 * Status byte values for node reports and node changes.
	 */
	public static final byte NO_NODES_INCUDED = 0x20;
	/**
	 * Node status values.
	 */
	public static final byte REMOVED = 0x05;

	/**
	 * Node, value and status reports placeholders.
	 */
	public static final byte NODE_VAL_REPORT = 0x0a;
	/**
	 * NODE_STA_REPORT and NODE_STATUS_REPORT hold the same value 0x0b, so only one of them can be
	 * a case label in a single switch, since Java rejects duplicate labels.
	 */
	public static final byte NODE_STA_REPORT = 0x0b;

	public static final byte NODE_STATUS_REPORT = 0x0b;
	public static final byte MOVING = 0x0d;

	/**
	 * CANCLE_REMOVE (0x0c) sits between the report codes 0x0b and MOVING (0x0d).
	 */
	public static final byte CANCLE_REMOVE = 0x0c;

	/**
	 * Level-change commands: start 0x06 and stop 0x07.
	 */
	public static final byte START_CAPABILITY_LEVEL_CHANGE = 0x06;
	public static final byte STOP_STATE_CHANGE = 0x07;

	/**
	 * Transmit options
	 */
	public static final byte TRANSMIT_OPTION_ACK = 0x01;
	/**
	 * Transmit options are bit flags combined with |. Example: TRANSMIT_OPTION_ACK |
	 * TRANSMIT_OPTION_AUTO_ROUTE gives 0x05, and adding TRANSMIT_OPTION_EXPLORE gives 0x25; the
	 * EXPLORE_OPTION names repeat the ACK and LOW_POWER bits.
	 */
	public static final byte TRANSMIT_OPTION_LOW_POWER = 0x02;
	public static final byte TRANSMIT_OPTION_NO_ROUTE = 0x10;
	public static final byte TRANSMIT_OPTION_AUTO_ROUTE = 0x04;
	public static final byte TRANSMIT_EXPLORE_OPTION_ACK = 0x01;
	public static final byte TRANSMIT_EXPLORE_OPTION_LOW_POWER = 0x02;
	public static final byte TRANSMIT_OPTION_EXPLORE = 0x20;

	/**
	 * Add/remove mode options
	 */
	public static final byte ADD_NODE_ANY = 0x01;
	/**
	 * Add and remove modes use the low values 0x01 to 0x04, which leaves the high bits free for
	 * the option flags below.
	 */
	public static final byte ADD_NODE_CONTROLLER = 0x02;
	public static final byte ADD_NODE_SLAVE = 0x03;
	public static final byte ADD_NODE_EXISTING = 0x04;
	public static final byte REMOVE_NODE_ANY = 0x01;
	public static final byte REMOVE_NODE_CONTROLLER = 0x02;
	public static final byte REMOVE_NODE_SLAVE = 0x03;

	/**
	 * Add/remove mode status options
	 */
	
	public static final byte ADD_SUCCESS = (byte)0x0;

	/**
	 * Add and remove status codes share their numbering, so 0x06 means done and 0x07 failed for
	 * both; remove has no 0x05 status.
	 */
	public static final byte ADD_NODE_STATUS_LEARN_READY = 0x01;
	public static final byte ADD_NODE_STATUS_NODE_FOUND = 0x02;
	public static final byte ADD_NODE_STATUS_ADDING_SLAVE = 0x03;
	public static final byte ADD_NODE_STATUS_ADDING_CONTROLLER = 0x04;
	public static final byte ADD_NODE_STATUS_PROTOCOL_DONE = 0x05;
	public static final byte ADD_NODE_STATUS_DONE = 0x06;
	public static final byte ADD_NODE_STATUS_FAILED = 0x07;
	public static final byte REMOVE_NODE_STATUS_LEARN_READY = 0x01;
	public static final byte REMOVE_NODE_STATUS_NODE_FOUND = 0x02;
	public static final byte REMOVE_NODE_STATUS_REMOVING_SLAVE = 0x03;
	public static final byte REMOVE_NODE_STATUS_REMOVING_CONTROLLER = 0x04;
	public static final byte REMOVE_NODE_STATUS_DONE = 0x06;
	public static final byte REMOVE_NODE_STATUS_FAILED = 0x07;

	/**
	 * Option bits OR'd onto an add mode: high power is 0x80 (stored as -128) and network-wide is
	 * 0x40.
	 */
	public static final byte ADD_NODE_OPTION_HIGH_POWER = (byte)0x80;

	public static final byte ADD_NODE_OPTION_NETWORK_WIDE = 0x40;
	public static final byte ADD_NODE_STOP = 0x05;
	public static final byte ADD_NODE_STOP_FAILED = 0x06;
	public static final byte REMOVE_NODE_STOP = 0x05;

	/**
	 * Recovers the mode from a byte that carries option bits. Example: (byte)0xC1 is ADD_NODE_ANY
	 * with high power and network-wide set, and 0xC1 & 0x0f gives 0x01, which is ADD_NODE_ANY
	 * again.
	 */
	public static final byte ADD_NODE_MODE_MASK = 0x0f;
	
	/**
	 * Routing-info flags are separate bits (0x40 and 0x80) and can be combined with |.
	 */
	public static final byte GET_ROUTING_INFO_REMOVE_NON_REPS = 0x40;
	public static final byte GET_ROUTING_INFO_REMOVE_BAD = (byte)0x80;
	
	/**
	 * Learn mode status return codes
	 */
	public static final byte LEARN_MODE_STARTED = 0x01;
	/**
	 * Learn mode status codes; 0x80 needs a cast and is stored as -128.
	 */
	public static final byte LEARN_MODE_DONE = 0x06;
	public static final byte LEARN_MODE_FAILED = 0x07;
	public static final byte LEARN_MODE_DELETED = (byte)0x80;
	
	/**
	 * Scene Capabilities
	 */
	public static final byte TRIGGER_TYPE_TIMER = 0x01;
	/**
	 * Trigger type codes for scenes: 0x01 for timer and 0x02 for event.
	 */
	public static final byte TRIGGER_TYPE_EVENT = 0x02;
	
	/**
	 * Sensor alarm class.
	 */
	public static final byte SENSOR_ALARM_VERSION = 0x01;
	/**
	 * Sensor alarm commands run from 0x01, with supported-get and supported-report following at
	 * 0x03 and 0x04.
	 */
	public static final byte SENSOR_ALARM_GET = 0x01;
	public static final byte SENSOR_ALARM_REPORT = 0x02;
	public static final byte SENSOR_ALARM_SUPPORTED_GET = 0x03;
	public static final byte SENSOR_ALARM_SUPPORTED_REPORT = 0x04;
	
	/**
	 * Alarm class.
	 */
	public static final byte ALARM_VERSION = 0x01;
	/**
	 * Alarm commands; V1 and V2 share get (0x04) and report (0x05), and V2 adds set (0x06) and
	 * supported-type queries. ALARM_REPORT_FIRST_V2 is 0xFF, stored as -1.
	 */
	public static final byte ALARM_VERSION_V2 = 0x02;
	public static final byte ALARM_GET = 0x04;
	public static final byte ALARM_REPORT = 0x05;
	public static final byte ALARM_SET_V2 = 0x06;
	public static final byte ALARM_REPORT_V2 = 0x05;
	public static final byte ALARM_GET_V2 = 0x04;
	public static final byte ALARM_TYPE_SUPPORTED_GET_V2 = 0x07;
	public static final byte ALARM_TYPE_SUPPORTED_REPORT_V2 = 0x08;
	public static final byte ALARM_REPORT_FIRST_V2 = (byte)0xFF;
	public static final byte ALARM_REPORT_RESERVED_V2 = 0x00;
	public static final byte ALARM_REPORT_SMOKE_V2	= 0x01;
	public static final byte ALARM_REPORT_CO_V2 = 0x02;
	public static final byte ALARM_REPORT_CO2_V2 = 0x03;
	public static final byte ALARM_REPORT_HEAT_V2 = 0x04;
	public static final byte ALARM_REPORT_WATER_V2 = 0x05 ;
	public static final byte ALARM_REPORT_ACCESS_CONTROL_V2 = 0x06;
	public static final byte ALARM_REPORT_BURGLAR_V2 = 0x07;
	public static final byte ALARM_REPORT_POWER_MANAGEMENT_V2 = 0x08;
	public static final byte ALARM_REPORT_SYSTEM_V2 = 0x09;
	public static final byte ALARM_REPORT_EMERGENCY_V2 = 0x0A;
	public static final byte ALARM_REPORT_CLOCK_V2 = 0x0B;
	
	/**
	 * Alarm types.
	 */
	public static final byte ALARM_Reserved = 0x00;
	/**
	 * These alarm type values repeat the ALARM_REPORT_*_V2 values 0x00 to 0x0B one for one, so
	 * either set of names decodes the same byte.
	 */
	public static final byte ALARM_Smoke = 0x01;
	public static final byte ALARM_CO = 0x02;
	public static final byte ALARM_CO2 = 0x03;
	public static final byte ALARM_Heat = 0x04;
	public static final byte ALARM_Water = 0x05;
	public static final byte ALARM_Access = 0x06;
	public static final byte ALARM_Burglar = 0x07;
	public static final byte ALARM_PowerMgr = 0x08;
	public static final byte ALARM_System = 0x09;
	public static final byte ALARM_Emergency = 0x0A;
	public static final byte ALARM_Clock = 0x0B;
	
	/**
	 * Application status class.
	 */
	public static final byte APPLICATION_REJECTED_REQUEST = 0x02;
	/**
	 * Application status codes: busy 0x01 and rejected 0x02.
	 */
	public static final byte APPLICATION_BUSY = 0x01;
	public static final byte APPLICATION_STATUS_VERSION = 0x01;
	
	/**
	 * Not final, unlike most fields here: these hold their values only until some code assigns
	 * them, are not compile-time constants, and cannot be used as case labels.
	 */
	public static byte DOOR_LOCK_LOGGING_VERSION = 0x01;
	public static byte DOOR_LOCK_LOGGING_RECORDS_SUPPORTED_GET = 0x01;
	public static byte DOOR_LOCK_LOGGING_RECORDS_SUPPORTED_REPORT = 0x02;
	public static byte RECORD_GET = 0x03;
	public static byte RECORD_REPORT = 0x04;
	
	/**
	 * Schedule entry lock commands, also non-final and writable; the type-supported pair sits at
	 * 0x09 and 0x0A.
	 */
	public static byte SCHEDULE_ENTRY_LOCK_VERSION = 0x01;
	public static byte SCHEDULE_ENTRY_LOCK_ENABLE_SET = 0x01;
	public static byte SCHEDULE_ENTRY_LOCK_ENABLE_ALL_SET = 0x02;
	public static byte SCHEDULE_ENTRY_LOCK_WEEK_DAY_SET = 0x03;
	public static byte SCHEDULE_ENTRY_LOCK_WEEK_DAY_GET = 0x04;
	public static byte SCHEDULE_ENTRY_LOCK_WEEK_DAY_REPORT = 0x05;
	public static byte SCHEDULE_ENTRY_LOCK_YEAR_DAY_SET = 0x06;
	public static byte SCHEDULE_ENTRY_LOCK_YEAR_DAY_GET = 0x07;
	public static byte SCHEDULE_ENTRY_LOCK_YEAR_DAY_REPORT = 0x08;
	public static byte SCHEDULE_ENTRY_TYPE_SUPPORTED_GET = 0x09;
	public static byte SCHEDULE_ENTRY_TYPE_SUPPORTED_REPORT = 0x0A;
	
	/**
	 * Door lock operation and configuration commands, also non-final.
	 */
	public static byte DOOR_LOCK_VERSION = 0x01;
	public static byte DOOR_LOCK_OPERATION_SET = 0x01;
	public static byte DOOR_LOCK_OPERATION_GET = 0x02;
	public static byte DOOR_LOCK_OPERATION_REPORT = 0x03;
	public static byte DOOR_LOCK_CONFIGURATION_SET = 0x04;
	public static byte DOOR_LOCK_CONFIGURATION_GET = 0x05;
	public static byte DOOR_LOCK_CONFIGURATION_REPORT = 0x06;
	
	/**
	 * Security commands; the nonce and encapsulation values at 0x80 and above need casts and are
	 * negative as Java bytes.
	 */
	public static final byte SECURITY_VERSION = 0x01;
	public static final byte SECURITY_COMMANDS_SUPPORTED_GET = 0x02;
	public static final byte SECURITY_COMMANDS_SUPPORTED_REPORT = 0x03;
	public static final byte SECURITY_SCHEME_GET = 0x04;
	public static final byte SECURITY_SCHEME_REPORT = 0x05;
	public static final byte NETWORK_KEY_SET = 0x06;
	public static final byte NETWORK_KEY_VERIFY = 0x07;
	public static final byte SECURITY_NONCE_GET = 0x40;
	public static final byte SECURITY_NONCE_REPORT = (byte)0x80;
	public static final byte SECURITY_MESSAGE_ENCAPSULATION = (byte)0x81;
	public static final byte SECURITY_MESSAGE_ENCAPSULATION_NONCE_GET = (byte)0xc1;
	public static final byte SECURITY_SCHEME_INHERIT = 0x08;

    /**
     * SUC update and SUC set status codes, running from 0x00 to 0x06 without gaps.
     */
    public static final byte ZW_SUC_UPDATE_DONE = 0x00;
    public static final byte ZW_SUC_UPDATE_ABORT = 0x01;
    public static final byte ZW_SUC_UPDATE_WAIT = 0x02;
    public static final byte ZW_SUC_UPDATE_DISABLED = 0x03;
    public static final byte ZW_SUC_UPDATE_OVERFLOW = 0x04;
    public static final byte ZW_SUC_SET_SUCCESSED = 0x05;
    public static final byte ZW_SUC_SET_FAILED = 0x06;
	
    
    /**
     * Values: ZW_SetLearnMode
     */
    public static final byte ZW_SET_LEARN_MODE_DISABLE = 0x00;
    /**
     * Learn mode values: 0x00 turns learn mode off, and classic and NWI use 0x01 and 0x02.
     */
    public static final byte ZW_SET_LEARN_MODE_CLASSIC = 0x01;
    public static final byte ZW_SET_LEARN_MODE_NWI = 0x02;
    
    
    /**
     * Formats the first len bytes as comma-separated toHex values with no trailing comma. Example:
     * {0x01, (byte)0x13} with len 2 gives "0x01,0x13". len 0 gives an empty string, and len larger
     * than the array throws ArrayIndexOutOfBoundsException.
     */
    public static String toHexString( byte[] ba, int len)
	{    	
		String s = "";
		for ( int i = 0 ; i < len ; i++)
		{                                       
			// Only the last element is written without a following comma, which is what keeps a
			// trailing separator out of the result.
			if(i ==len  - 1) 
				s += toHex(ba[i]);
			else
				s += toHex(ba[i])+',';
		}
				
		return s;
	}
	
	/**
	 * Same loop as toHexString, but both branches add the bare toHex value, so the parts run
	 * together: {0x01, 0x13} with len 2 gives "0x010x13". Each byte still takes exactly four
	 * characters, so the result has length 4 * len.
	 */
	public static String toHexString0( byte[] ba, int len)
	{    	
		String s = "";
		for ( int i = 0 ; i < len ; i++)
		{                                       
			if(i ==len  - 1) 
				s += toHex(ba[i]);
			else
				s += toHex(ba[i]);
		}
				
		return s;
	}
	
	/**
	 * Reads the first len bytes as one unsigned big-endian number, first byte highest. Example:
	 * {0x01, 0x02} with len 2 gives 0x0102 = 258. Only len up to 4 keeps each byte in its own
	 * position, since Java reduces int shift counts modulo 32; len 0 returns 0.
	 */
	public static int byteArrayToInt(byte[] b, int len)   
	{
	    int value= 0;
	    for (int i = 0; i < len; i++) 
	    {
	        // Shift for byte i counts down from the top: with len 3, i = 0 shifts by 16, i = 1 by
	        // 8 and i = 2 by 0.
	        int shift= (len - 1 - i) * 8;
	        // The mask stops sign extension: (byte)0xFF adds 255 rather than -1. With len 4 and a
	        // first byte of 0x80 or more the sum reaches bit 31, so the int comes out negative.
	        value +=(b[i] & 0x000000FF) << shift;
	    }
	    return value;
	}
	
	/**
	 * Splits value into four bytes, most significant first, the inverse of byteArrayToInt(b, 4).
	 * Example: 258 gives {0x00, 0x00, 0x01, 0x02}, and -1 gives four bytes of 0xFF.
	 */
	public static byte[] intToByteArray(int value)
    {
	    byte[] ret = new byte[4];
	    // Each shifted value is masked to 8 bits before the cast, so the arithmetic right shift of
	    // a negative value cannot leak sign bits into a byte.
	    ret[3] = (byte) (value & 0xFF);   
	    ret[2] = (byte) ((value >> 8) & 0xFF);   
	    ret[1] = (byte) ((value >> 16) & 0xFF);   
	    ret[0] = (byte) ((value >> 24) & 0xFF);
	    return ret;
    }

	/**
	 * XORs nLength bytes starting at startidx and then inverts every bit. Example: bytes 0x03,
	 * 0x00, 0x02 XOR to 0x01, and 0x01 ^ 0xFF gives 0xFE. nLength 0 returns 0xFF (stored as -1),
	 * and a range past the array end throws ArrayIndexOutOfBoundsException.
	 */
	public static byte CalcuateChecksum( byte[] pData, int startidx, int nLength) {
		byte byChecksum = 0;
		for ( int i = 0; i < nLength; ++i ) {
			byChecksum ^= pData[startidx+i];
		}
		// XOR with 0xFF flips all eight bits, which gives the same result as starting the running
		// XOR at 0xFF instead of 0.
		return (byte)(byChecksum ^ 0xff);
	}
	
    /**
     * Gives "0x" plus two uppercase hex digits for any byte, including negative ones. Example:
     * (byte)0xA5 gives "0xA5".
     */
    public static String toHex( byte b )
	{
		// The byte is widened to a sign-extended int, but masking with 0xF0 or 0x0F keeps only the
		// wanted four bits, so each index stays within 0 to 15 of the digit string.
		return "0x"+"0123456789ABCDEF".charAt(( b & 0xF0) >> 4 ) + "0123456789ABCDEF".charAt( (b & 0x0F) );
	}
    /**
     * Parses a string of bare hex digit pairs into bytes, two characters per byte. Example: "01FF"
     * gives {0x01, -1}. The "0x" and comma text that toHexString produces cannot be parsed back,
     * because Integer.parseInt rejects "0x" and "," and throws NumberFormatException.
     */
    public static byte[] StringtoBytearray(String str)
    {
		// Integer division drops a final odd character: "0A7" gives one byte, 0x0A, and the "7" is
		// ignored. An empty string gives an empty array.
		int len = (int)(str.length() / 2);
		byte[] bytedata = new byte[len ];
		for(int i = 0; i < len ;i++) 
		 { 
					// The loop always takes the first two characters and then cuts them off, so it
					// works through str from the left in steps of two.
					String strhex = str.substring(0, 2);
					str = str.substring(2);
					int ihex = Integer.parseInt(strhex,16);
					// The adjustment maps 129 to 255 onto -127 to -1; the (byte) cast below would
					// wrap these the same way anyway, and 128 passes through unchanged and casts
					// to -128. Example: "FF" parses to 255, becomes -1, and is stored as 0xFF.
					if(ihex > 128) ihex -= 256;
					bytedata[i] = (byte)ihex;
		 } 
		return bytedata;
		
    }
    
    /**
     * Maps a command class byte to its constant name by an exact switch match; any unmatched byte
     * returns "Unknow Command". Classes sharing a value, such as ALARM and ALARM_V2, always get
     * the name without a version.
     */
    public static String CommandClass2string(byte cmdclass)
    {
    	String s = "Unknow Command";
    	switch(cmdclass)
    	{
       		// Each label is cast to byte because a switch on a byte needs labels that fit a byte;
       		// without the cast, labels at 0x80 and above such as 0x85 would not compile, since 133
       		// is outside the byte range.
       		case (byte)0x20:
       			s = "COMMAND_CLASS_BASIC";
       			break;
       			
       		case (byte)0x22:
       			s = "COMMAND_APPLICATION_STATUS";
       			break;
       		
       		case (byte)0x25:
       			s = "COMMAND_CLASS_SWITCH_BINARY";
       			break;
       			
       		case (byte)0x26:
       			s = "COMMAND_CLASS_SWITCH_MULTILEVEL";
       			break;
       			
       		case (byte)0x27:
       			s = "COMMAND_CLASS_SWITCH_ALL";
       			break;     		
       		case (byte)0x30:
       			s = "COMMAND_CLASS_SENSOR_BINARY";
       			break;
       			
       		case (byte)0x31:
       			s = "COMMAND_CLASS_SENSOR_MULTILEVEL";
       			break;
       			
       		case (byte)0x32:
       			s = "COMMAND_CLASS_METER_V3";
       			break;
       		case (byte)0x43:
       			s = "COMMAND_CLASS_THERMOSTAT_SETPOINT";
       			break;
    
       		case (byte)0x60:
       			s = "COMMAND_CLASS_MULTI_CHANNEL";
       			break;
       		case (byte)0x62:
       			s = "COMMAND_CLASS_DOOR_LOCK";
       			break;
       		case (byte)0x63:
       			s = "COMMAND_CLASS_USER_CODE";
       			break;
       		case (byte)0x70:
       			s = "COMMAND_CLASS_CONFIGURATION";
       			break;
       			
       		case (byte)0x76:
       			s = "COMMAND_CLASS_LOCK";
       			break;
       			
    		case (byte)0x77:
    			s = "COMMAND_CLASS_NODE_NAMING";
    			break;        		
       		// Labels need not follow numeric order; the switch matches by value, so 0x71 placed
       		// after 0x77 makes no difference.
       		case (byte)0x71:
       			s = "COMMAND_CLASS_ALARM";
       			break;
       		case (byte)0x72:
       			s = "COMMAND_CLASS_MANUFACTURER_SPECIFI";
       			break;
  
			case (byte)0x85:
				s = "COMMAND_CLASS_ASSOCIATION";
				break;
  
			case (byte)0x8e:
				s = "COMMAND_CLASS_MULTI_CHANNEL_ASSOCIATION";
				break;
			case (byte)0x84:
				s = "COMMAND_CLASS_WAKE_UP";
				break;
			case (byte)0x80:
				s = "COMMAND_CLASS_BATTERY";
				break;
			
			case (byte)0x86:
       			s = "COMMAND_CLASS_VERSION";
       			break;
			case (byte)0x88:
				s = "COMMAND_CLASS_PROPRIETARY";
				break;
			case (byte)0x98:
       			s = "COMMAND_CLASS_SECURITY";
       			break;
    		case (byte)0x9e:
    			s = "COMMAND_CLASS_SENSOR_CONFIGURATION";
    			break;
    		case (byte)0x9c:
    			s = "COMMAND_CLASS_SENSOR_ALARM";
    			break;
    		case (byte)0x4c:
       			s = "COMMAND_CLASS_DOOR_LOCK_LOGGING";
       			break;
    		case (byte)0x4e:
    			s = "COMMAND_CLASS_SCHEDULE_ENTRY_LOCK";
    			break;
    		
    		default:
    			break;
    	}	 	
    	return s; 	
    }
    
    /**
     * Returns a readable name for a generic and specific type pair by switching on gt and then on
     * st. Specific codes mean different things under different generic types, so both are needed.
     * Any pair without a case, including a known gt with an unknown st, returns "UnKnown Type".
     */
    public static String SpecificType2String(byte gt,byte st )
    {
    	String s = "UnKnown Type";
    	switch(gt)
    	{
    		// 0xff here matches GENERIC_TYPE_NON_INTEROPERABLE, and 0x00 under it matches
    		// SPECIFIC_TYPE_NOT_USED.
    		case (byte)0xff:
    			switch(st)
    			{
    				// Inner switches with no default simply leave s as set before the outer
    				// switch, giving the same "UnKnown Type" result as an explicit default.
    				case (byte)0x00:
    					s = "Not Used";
    					break;
    			}
    			break;
    		case (byte)0x01:
    			switch(st)
    			{
    				case (byte)0x01:
    					s = "Portable Remote Controller";
    					break;
    				case (byte)0x02:
    					s = "Portable Scene Controller";
    					break;
    			}
    			break;    			
    		case (byte)0x02:
    			switch(st)
    			{
    				case (byte)0x01:
    					s = "PC Controller";
    					break;
    				case (byte)0x02:
    					s = "Scene Controller";
    					break;
    			}
    			break;
    			
    		case (byte)0x03:
    			switch(st)
    			{
    				case (byte)0x01:
    					s = "Networked";
    					break;
    				case (byte)0x02:
    					s = "UPNP";
    					break;
                   	// The AV control point group has the most specific types, 0x01 to 0x10,
                   	// matching SPECIFIC_TYPE_NETWORKED through SPECIFIC_TYPE_PHONOGRAPH.
                   	case (byte)0x03:
                   		s = "TV";
    					break;
                  	case (byte)0x04:
                   		s = "Satellite Receiver";
    					break;
                  	case (byte)0x05:
                   		s = "Cable Converter";
    					break;
                  	case (byte)0x06:
                   		s = "VCR";
    					break;
                  	case (byte)0x07:
                   		s = "Digital Video Discs";
    					break;
                  	case (byte)0x08:
                   		s = "Laser Disk Player";
    					break;
                  	case (byte)0x09:
                   		s = "Video Accessories";
    					break;
                  	case (byte)0x0a:
                   		s = "Audio AMP";
    					break;
                  	case (byte)0x0b:
                   		s = "Audio AMP Tuner";
    					break;
                  	case (byte)0x0c:
                   		s = "CD Players";
    					break;
                  	case (byte)0x0d:
                   		s = "Audio Casette Deck";
    					break;
                  	case (byte)0x0e:
                   		s = "Digital Audio Tape";
    					break;
                  	case (byte)0x0f:
                   		s = "MIsc Audio";
    					break;
                  	case (byte)0x10:
                   		s = "Phonograph";
    					break;                  	    					
    				default:
    					break;
    			}
    			break;
    			
    		case (byte)0x06:
    			switch(st)
    			{
    				case (byte)0x01:
    					s = "Simple Display";
    					break;
    			}
    			break;
    			
    		case (byte)0x07:
    			switch(st)
    			{
    				case (byte)0x01:
    					s = "Simple Garage Door";
    					break;
    			}
    			break;
    			
    		case (byte)0x08:
    			switch(st)
    			{
    				// Cases inside one inner switch may come in any order, such as 0x03 before
    				// 0x02 here, because each value is matched exactly.
    				case (byte)0x01:
    					s = "Thermostat Heating";
    					break;
    				case (byte)0x03:
    					s = "Setback Schedule Thermostat";
    					break;
    				case (byte)0x02:
    					s = "Thermostat General";
    					break;
    				case (byte)0x05:
    					s = "Setback Thermostat";
    					break;
    				case (byte)0x06:
    					s = "Thermostat General V2";
    					break;    					
    				default:
    					break;
    			}
    			break;
    			
    		case (byte)0x09:
    			switch(st)
    			{
    				case (byte)0x01:
    					s = "Simple Window Covering";
    					break;
    			}
    			break;
    			
    		case (byte)0x0f:
    			switch(st)
    			{
    				case (byte)0x01:
    					s = "Repeater Slave";
    					break;
    			}
    			break;

    		case (byte)0x10:
    			switch(st)
    			{
    				case (byte)0x01:
    					s = "Power Switch Binary";
    					break;
    				case (byte)0x02:
    					s = "Scene Switch Binaty Dis";
    					break;
    				case (byte)0x03:
    					s = "Scene Switch Binary";
    					break;    					
    			}
    			break;    		

    		case (byte)0x11:
    			switch(st)	
    			{
    				case (byte)0x04:
    					s = "Scene Switch MultiLevel";
    					break;
    				case (byte)0x01:
    					s = "Power Switch MultiLevel";
    					break;
    				case (byte)0x02:
    					s = "Scene Switch MultiLevel Dis";
    					break;
    				case (byte)0x03:
    					s = "Motor MultiPosition";
    					break;    					
    			}
    			break;
    		
    		case (byte)0x12:
    			switch(st)
    			{
    				case (byte)0x01:
    					s = "Switch Remote Binary";
    					break;
    				case (byte)0x02:
    					s = "Switch Remote MultiLevel";
    					break;
    				case (byte)0x03:
    					s = "Switch Remote Toggle Binary";
    					break;
    				case (byte)0x04:
    					s = "Switch Remote Toggle MultiLevel";
    					break;    					
    			}                    	                    		
    			break;    			

    		case (byte)0x13:
    			switch(st)
    			{
    				case (byte)0x01:
    					s = "Switch Toggle Binary";
    					break;
    				case (byte)0x02:
    					s = "Switch Toggle MultiLevel";
    					break;
    			}                    	                    		
    			break;
    			
    		case (byte)0x20:
    			switch(st)
    			{
    				case (byte)0x01:
    					s = "Routing Sensor Binary";
    					break;
    			}
    			break;
    			
    		case (byte)0x21:
    			switch(st)
    			{
    				case (byte)0x01:
    					s = "Routing Sensor MultiLevel";
    					break;
    				case (byte)0x02:
    					s = "Chimney Fan Sensor MultiLevel";
    					break;
    				default:
    					break;
    			}
    			break;
    			
    		// The sensor alarm generic type, 0xa1, lists eleven specific types from 0x01 to 0x0b
    		// and also names 0x00.
    		case (byte)0xa1:
    			switch(st)
    			{
    				case (byte)0x00:
    					s = "Not Used";
    					break;
					case (byte)0x01:
						s = "Basic Routing Alarm Sensor";
						break;
					case (byte)0x02:
						s = "Routing Alarm Sensor";
						break;
					case (byte)0x03:
						s = "Basic Zensor Net Alarm Sensor";
						break;
					case (byte)0x04:
						s = "Zensor Net Alarm Sensor";
						break;				
					case (byte)0x05:
						s = "Adv Zensor Net Alarm Sensor";
						break;
					case (byte)0x06:
						s = "Basic Routing Smoke Sensor";
						break;
					case (byte)0x07:
						s = "Routing Smoke Sensor";
						break;
					case (byte)0x08:
						s = "Basic Zensor Net Smoke Sensor";
						break;				
					case (byte)0x09:
						s = "Zensor Net Smoke Sensor";
						break;
					case (byte)0x0a:
						s = "Adv Zensor Net Smoke Sensor";
						break;
					case (byte)0x0b:
						s = "Alarm Sensor";
						break;
    				default:
    					break;
    			}
    			break;

    		// The meter generic type, 0x31, names 0x00 as well as the simple meter 0x01.
    		case (byte)0x31:
    			switch(st)
    			{
    				case (byte)0x00:
    					s = "Not Used";
    					break;
					case (byte)0x01:
						s = "Simple Meter";
						break;  				
    				default:
    					break;
    			}
    			break; 
    			
    		case (byte)0x22:
    			switch(st)
    			{
    				case (byte)0x01:
    					s = "Power Shower";
    					break;
    			} 
    			break;
    			
    		case (byte)0x40:
    			switch(st)
    			{
    				case (byte)0x01:
    					s = "Door Lock";
    					break;		
    				case (byte)0x02:
    					s = "Advanced Door Lock";
    					break;
    				case (byte)0x03:
    					s = "Secure Keypad Door Lock";
    					break;
    				case (byte)0x04:
    					s = "Secure Keypad Door Lock Deadbolt";
    					break;					
    			} 
    			break;
    			
    		case (byte)0x50:
    			switch(st)
    			{
    				case (byte)0x01:
    					s = "Energy Production";
    					break;
    			}
    			break;    			
    	}
    	return s;
    }
    
    /**
     * Returns a readable label for a generic type byte alone, or "UnKnown Type" when no case
     * matches; the keys are the GENERIC_TYPE_ values, with casts for 0xa1 and 0xff.
     */
    public static String GenericType2String(byte gt)
    {
    	String s = "UnKnown Type";
    	switch(gt)
    	{
    		case (byte)0xa1:
    			s = "Sensor Alarm";
    			break;
    		case (byte)0xff:
    			s = "Non InterOperable";
    			break;
    		case (byte)0x01:
    			s = "Generic Controller";
    			break;
    			
    		case (byte)0x02:
    			s = "public static Controller";
    			break;
    			
    		case (byte)0x03:
    			s = "AV Control Point";
    			break;
    			
    		case (byte)0x06:
    			s = "Display";
    			break;
    			
    		case (byte)0x07:
    			s = "Garage Door";
    			break;
    			
    		case (byte)0x08:
    			s = "Thermostat";
    			break;
    			
    		case (byte)0x09:
    			s = "Window Covering";
    			break;
    			
    		case (byte)0x0f:
    			s = "Repeater Slave";
    			break;
    			
    		case (byte)0x10:
    			s = "Switch Binary";
    			break;
    			
    		case (byte)0x11:
    			s = "Switch MultiLevel";
    			break;
    			
    		case (byte)0x12:
    			s = "Switch Remote";
    			break;
    			
    		case (byte)0x13:
    			s = "Switch Toggle";
    			break;
    			
    		case (byte)0x20:
    			s = "Sensor Binary";
    			break;
    			
    		case (byte)0x21:
    			s = "Sensor MultiLevel";
    			break;
    			
    		case (byte)0x22:
    			s = "Water Control";
    			break;
    			
    		case (byte)0x30:
    			s = "Meter Pulse";
    			break;
    			
    		case (byte)0x31:
    			s = "Meter";
    			break;
    			
    		case (byte)0x40:
    			s = "Entry Control";
    			break;
    			
    		case (byte)0x50:
    			s = "Semi InterOperable";
    			break;
    	}
    	return s;
    }
    
	/**
	 * Builds a four-key command object: func under "Func", sid under "nodeID", idx under "Index"
	 * and val under "Value". The keys equal TAG_Func, TAG_nodeID, TAG_Index and TAG_Value. It
	 * always returns a new object, never null.
	 */
	public static JSONObject Zcmd2obj(String func, int sid, int idx,   String val)
	{
		  JSONObject jobj = new JSONObject();
		  // JSONObject.put is declared to throw the checked JSONException, so the puts must be
		  // wrapped or the exception declared.
		  try {
			jobj.put("Func", func);
		    jobj.put("nodeID", sid);
		    jobj.put("Index", idx);
		    jobj.put("Value", val);
		} catch (JSONException e) {
			// A JSONException is printed and not rethrown, so the caller gets an object holding
			// only the keys put before the failure and receives no error.
			e.printStackTrace();
		}   
		return jobj;
	}
	
	/**
	 * Builds a condition object: func, sid and idx as in Zcmd2obj, plus tag under "Tagname", exp
	 * under "Express" and an int val under "Value". The EXP_ constants above (0, 1, -1) are the
	 * comparison codes this class defines for exp.
	 */
	public static JSONObject conditions2obj(String func,String tag, int sid, int idx, int exp, int val)
	{
		  JSONObject jobj = new JSONObject();
		  try {
			jobj.put("Func", func);
		    jobj.put("nodeID", sid);
		    jobj.put("Index", idx);
             // "Index" is put again two lines below with the same idx; put replaces an existing
             // key, so the object still holds one "Index" entry.
             jobj.put("Tagname", tag);
		    jobj.put("Index", idx);
		     // exp is stored as a plain int, so a reader gets back 0, 1 or -1 when the EXP_
		     // constants were used.
		     jobj.put("Express", exp);
		    jobj.put("Value", val);
		} catch (JSONException e) {
			e.printStackTrace();
		}   
		// As in Zcmd2obj, the object is returned even after a caught exception, holding whatever
		// keys were put before it.
		return jobj;		 
	}
}

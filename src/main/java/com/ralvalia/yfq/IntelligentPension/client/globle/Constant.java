/*
 * Holds the client's global settings: server addresses and ports, error and handler message codes,
 * and preference keys with their default values. Most members are fixed constants, but the chosen
 * server address and port and the user role are plain static fields that other code can change at
 * run time. Message codes are only meaningful inside their own group, so equal numbers in
 * different groups do not clash.
 */
package com.ralvalia.yfq.IntelligentPension.client.globle;

public class Constant {
	
	public static final String APP_NAME = "YFQSmartPensionClient";
	
	public static final String[] SERVER_IPS = {"192.168.5.52", "www.pension-server.example"};
	public static final int[] SERVER_PORTS = {7001, 7005};
	/**
	 * The TCP and HTTP server both default to the second address and port, pairing the two arrays
	 * by index.
	 */
	public static String TCP_SERVER_IP = SERVER_IPS[1];
	public static int TCP_SERVER_PORT = SERVER_PORTS[1];
	public static String HTTP_SERVER_IP = SERVER_IPS[1];
	public static int HTTP_SERVER_PORT = SERVER_PORTS[1];
	
	
	
	public static final String APP_SLOGAN = "安康居的愿景: 把养老院搬回家,让父母有尊严地独立生活,让子女安心地在外工作。";
	
	public static final boolean isTest = true;
	
	/**
	 * Built once when the class loads, from the HTTP address at that moment, so changing
	 * HTTP_SERVER_IP later does not change this link.
	 */
	public static final String APP_WEB_LINK = "http://" + HTTP_SERVER_IP + "/Aged/download/download.html";

	public static final String BASEURL = "http://www.amsoft.cn/";
	
	public static final short ERROR_CODE_LOGIN_NP_NOT_MATCH = 15;
	public static final short ERROR_CODE_LOGIN_USERNAME_NOT_EXIST = 18;
	public static final short ERROR_CODE_LOGIN_HOST_NOT_LOGIN = 15;
	
	public static final short SEND_HOST_ERROR_NAME = 0x12;
	public static final short SEND_HOST_ERROR_UNNAME = 0x3;
	
	public static final short HOST_ERROR_NO = 0x35;
	public static final short SEND_HOST_ERROR_HOST_ID = 0x20;
	public static final int USER_OLDER = 0;
	public static final int USER_YOUNG = 1;
	/**
	 * Mutable role that AbLoadData.startLoad reads to decide which requests to send; it starts as
	 * USER_YOUNG until something changes it.
	 */
	public static int USER_ROLE = USER_YOUNG;
	
	public static boolean LoadDAYMSG = false;

	public static final int TAKE_PIC = 0x378;

	public static final int BT_HANDLER_FAT_VALUE = 8;
	public static final short BT_HANDLER_TMP_VALUE = 9;

	public static final short BT_HANDLER_SEARCH = 13;
	public static final short BT_HANDLER_SEARCH_RATE = 14;

	/**
	 * Login screen handler codes, numbered from 0; they reuse the same numbers as the mattress
	 * codes below, so each set must only be read by its own handler.
	 */
	public static final short LOGIN_ACTIVITY_HANDLER_GET_CONN_FAILED 			= 0;	// 无法获取连接
	public static final short LOGIN_ACTIVITY_HANDLER_GET_USER_NOT_EXIST 		= 1;	// 用户名不存在
	public static final short LOGIN_ACTIVITY_HANDLER_GET_PW_NOT_RIGHT 			= 2;	// 密码不正确
	public static final short LOGIN_ACTIVITY_HANDLER_GET_HOST_NOT_LOGIN 		= 3;	// 主机未登录
	public static final short LOGIN_ACTIVITY_HANDLER_LOGIN_FAILED 				= 4;	// 登陆服务器失败
	
	
	//Matt Activity 
	public static final short MATTRESS_ACTIVITY_HANDLER_GET_SERVER_INFO			= 0;	// 连接服务器信息返回
	public static final short MATTRESS_ACTIVITY_HANDLER_GET_CURRENT 			= 1;	// 当前数据包
	public static final short MATTRESS_ACTIVITY_HANDLER_GET_FILE_LENGTH 		= 2;	// 发送文件列表过程
	public static final short MATTRESS_ACTIVITY_HANDLER_GET_MONTH_FILE_LENGTH 	= 3;	// 发送文件列表完毕
	public static final short MATTRESS_ACTIVITY_HANDLER_GET_FILE 				= 4;	// 文件内容返回
	public static final short MATTRESS_ACTIVITY_HANDLER_SET_LANGUAGE 			= 5;	// 设置语言包
	public static final short MATTRESS_ACTIVITY_HANDLER_UPDATE 					= 6;	// 设备更新 DeviceInfo
	public static final short MATTRESS_ACTIVITY_HANDLER_HEARTBEAT 				= 7;	// 心跳包
	/**
	 * The numbering skips from 7 to 14 here and then runs on to 25.
	 */
	public static final short MATTRESS_ACTIVITY_HANDLER_SEARCH_RATE				= 14;	// 搜索到床垫模块
	public static final short MATTRESS_ACTIVITY_HANDLER_MOVE_BED_VISIBLE		= 15;
	public static final short MATTRESS_ACTIVITY_HANDLER_MOVE_BED_GONE			= 16;
	public static final short MATTRESS_ACTIVITY_HANDLER_ACTION_BODY_VISIBLE		= 17;
	public static final short MATTRESS_ACTIVITY_HANDLER_ACTION_BODY_GONE		= 18;
	public static final short MATTRESS_ACTIVITY_MATTRESS_STATE					= 19;
	public static final short MATTRESS_ACTIVITY_HANDLER_HSKL_WAVE_FORM_DATA		= 20;
	public static final short MATTRESS_ACTIVITY_HANDLER_MATT_TYPE				= 21;
	public static final short MATTRESS_ACTIVITY_HANDLER_DRXK_HISTORY			= 22;
	public static final short MATTRESS_ACTIVITY_HANDLER_DRXK_IMMEDIATE			= 23;
	public static final short QUALITY_ACTIVITY_HANDLER_LIFT_MESSAGE				= 24;
	public static final short MATTRESS_ACTIVITY_HANDLER_HSKL_MESSAGE			= 25;
	
	/**
	 * Each preference key below is paired with the default value to use when nothing has been
	 * stored yet.
	 */
	public static final String PREFERENCE_SAVE_USER_KEY = "SAVE_USER";
	public static final boolean PREFERENCE_SAVE_USER_VALUE = false;

	
	public static final String PREFERENCE_KEY_DEVICE_IS_ACTIVE = "device_is_active";
	public static final boolean PREFERENCE_VALUE_DEVICE_IS_ACTIVE = false;
	
	public static final String PREFERENCE_KEY_HOUSE_TYPE = "PREFERENCE_KEY_HOUSE_TYPE";
	/**
	 * The default house type is 2, stored as a byte; loadRoom reads this key back as an int and
	 * casts it to a byte.
	 */
	public static final byte PREFERENCE_VALUE_HOUSE_TYPE = 2;
	
	public static final String PREFERENCE_KEY_HOST_SEQUENCE = "HOST_SEQUENCE";
	/**
	 * Null defaults mean no host sequence or host key has been saved yet.
	 */
	public static final String PREFERENCE_VALUE_HOST_SEQUENCE = null;
	
	public static final String PREFERENCE_KEY_HOST_KEY = "HOST_KEY";
	public static final String PREFERENCE_VALUE_HOST_KEY = null;
	
	//紧急拨号界面
	public static final String PREFERENCE_KEY_EMERGENCY_PHONE_NUM = "emergency_edit_phone";
	/**
	 * The default phone text is an input prompt rather than a real number.
	 */
	public static final String PREFERENCE_VALUE_EMERGENCY_PHONE_NUM = "请输入号码";
	
	public static final String PREFERENCE_KEY_EMERGENCY_MAX_TIME_NUM = "emergency_edit_time";
	public static final int PREFERENCE_VALUE_EMERGENCY_MAX_TIME_NUM = 5;
}

/*
 * Defines Bluetooth device type codes, search and pairing state codes, and a table of display
 * names. It maps advertised device names to a type code or a display name. Both name lookups match
 * case-insensitively against the same fixed list of names. A new device model therefore has to be
 * added to both chains, and a new type also needs an entry in BT_TYPE_NAMES.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

public class BTDeviceType {
	public static final int BT_TYPE_INVALID = 0x00000000;

	/**
	 * Each valid type code sets bit 0x40000000 and keeps its BT_TYPE_NAMES index in the low bits;
	 * getTypeNameByTypeNo relies on this.
	 */
	public static final int BT_TYPE_MATTRESS = 0x40000001;
	public static final int BT_TYPE_THERMOMETER = 0x40000002;
	public static final int BT_TYPE_FAT_SCALES = 0x40000003;
	public static final int BT_TYPE_SPHYGMOMANOMETER = 0x40000004;
	public static final int BT_TYPE_ISLEEP = 0x40000005;

	/**
	 * Search and pairing states form a separate small range and are not device type codes.
	 */
	public static final int SEARCH_ING = 0;// 搜索蓝牙中
	public static final int SEARCH_NONE = 1;// 没有搜索到蓝牙设备
	public static final int MAKE_PAIR = 2;// 配对
	public static final int MAKE_PAIR_FAIL = 3;// 配对失败
	public static final int MAKE_PAIR_SUCCEED = 4;// 配对成功

	/**
	 * Index 0 is the invalid entry, and indexes 1 to 5 must stay in the same order as the low bits
	 * of the type codes.
	 */
	private static final String[] BT_TYPE_NAMES = { "无效的设备", "床垫", "体温计", "脂肪秤",
			"血压计", "睡眠仪" };

	/**
	 * dName must be non-null. Unrecognized names keep index 0 and return the invalid-device entry.
	 */
	public static String getTypeNameByDeviceName(String dName) {
		int index = 0;
		if (dName.equalsIgnoreCase("无效的设备名称")) {
			index = 0;
		} else if (dName.equalsIgnoreCase("Medicatech")) {
			index = 1;
		} else if (dName.equalsIgnoreCase("MH-70N")) {
			index = 2;
		} else if (dName.equalsIgnoreCase("BT-Fat_Scale")
				|| dName.equalsIgnoreCase("Belter")) {
			index = 3;
		} else if (dName.equalsIgnoreCase("Bluetooth BP")) {
			index = 4;
		} else if (dName.equalsIgnoreCase("iSleep")) {
			index = 5;
		}
		return BT_TYPE_NAMES[index];
	}

	/**
	 * 根据设备名称得到设备类型
	 * 
	 * @param dName
	 *            设备名称
	 * @return 设备类型
	 */
	public static int getDeviceTypeByDeviceName(String dName) {
		// Any name outside the list, including the explicit invalid name, returns BT_TYPE_INVALID;
		// the outer check only skips the comparisons.
		int type = BT_TYPE_INVALID;
		if (!dName.equalsIgnoreCase("无效的设备名称")) {
			if (dName.equalsIgnoreCase("Medicatech")) {
				type = BT_TYPE_MATTRESS;
			} else if (dName.equalsIgnoreCase("MH-70N")) {
				type = BT_TYPE_THERMOMETER;
			} else if (dName.equalsIgnoreCase("BT-Fat_Scale")
					|| dName.equalsIgnoreCase("Belter")) {
				type = BT_TYPE_FAT_SCALES;
			} else if (dName.equalsIgnoreCase("Bluetooth BP")) {
				type = BT_TYPE_SPHYGMOMANOMETER;
			} else if (dName.equalsIgnoreCase("iSleep")) {
				type = BT_TYPE_ISLEEP;
			}
		}
		return type;
	}

	public static String getTypeNameByTypeNo(int type) {
		String name = "";
		// Clearing the marker bit recovers the table index, so 0x40000003 becomes 3. Codes with
		// other high bits set, including negative ones, and indexes of 6 or more return the empty
		// string.
		type = type & ~0x40000000;
		if (type < 0 || type >= BT_TYPE_NAMES.length) {
			return name;
		} else
			return BT_TYPE_NAMES[type];
	}
}

/*
 * Holds one Bluetooth device: its MAC address, a type code from BTDeviceType, an optional name and
 * a match flag. The static lookups take a MAC address, find the device stored under it in the
 * class-wide mBTDevices map and return that device's type or name.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import java.util.HashMap;
import java.util.Map;

/** 蓝牙设备类
 * 
 */
public class BTDevice {
	private String mMacAddress;
	/**
	 * One of the BTDeviceType codes; BT_TYPE_INVALID when the type is unknown.
	 */
	private int mType;
	private String mName;
	private boolean isMatch;
	/**
	 * Keyed by MAC address and read by getDeviceTypeByMac and getDeviceNameByMac.
	 */
	private static Map<String, BTDevice> mBTDevices = null;
	public static Map<Integer, Boolean> isMatchMap = new HashMap<Integer, Boolean>();

	public BTDevice(String macAddress, int type, String name, boolean isMatch) {
		mMacAddress = macAddress;
		mType = type;
		mName = name;
		this.isMatch = isMatch;
	}

	/**
	 * 构造一个蓝牙设备
	 * 
	 * @param macAddress
	 *            蓝牙设备的MAC地址
	 * @param type
	 *            蓝牙设备的类型，参考BTDeviceType类定义
	 */
	public BTDevice(String macAddress, int type, boolean isMatch) {
		mMacAddress = macAddress;
		mType = type;
		mName = null;
		this.isMatch = isMatch;
	}

	/**
	 * Empty device with no address, invalid type and no match.
	 */
	public BTDevice() {
		mMacAddress = null;
		mType = BTDeviceType.BT_TYPE_INVALID;
		mName = null;
		isMatch = false;
	}

	/**
	 * Address-only device; the type stays BT_TYPE_INVALID until setType is called.
	 */
	public BTDevice(String macAddress) {
		mMacAddress = macAddress;
		mType = BTDeviceType.BT_TYPE_INVALID;
		mName = null;
		isMatch = false;
	}

	/**
	 * 得到蓝牙的MAC地址
	 * 
	 * @return 蓝牙的MAC地址
	 */
	public String getMacAddress() {
		return mMacAddress;
	}

	/**
	 * 设置蓝牙的MAC地址
	 * 
	 * @param macAddress
	 *            蓝牙的MAC地址
	 */
	public void setMacAddress(String macAddress) {
		mMacAddress = macAddress;
	}

	/**
	 * 得到蓝牙的设备类型
	 * 
	 * @return 设备的类型，参考BTDeviceType的说明
	 */
	public int getType() {
		return mType;
	}

	/**
	 * 设置蓝牙的设备类型
	 * 
	 * @param btType
	 *            设备的类型，参考BTDeviceType的说明
	 */
	public void setType(int btType) {
		mType = btType;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}
	public boolean getIsMatch(){
		return isMatch;
	}
	public void setIsMatch(boolean isMatch){
		this.isMatch = isMatch;
	}
	
	/**
	 * Returns BT_TYPE_INVALID for a null address or an address with no stored device.
	 */
	public static int getDeviceTypeByMac(String macAddress) {
		int type = BTDeviceType.BT_TYPE_INVALID;
		if (macAddress != null) {
			BTDevice device = mBTDevices.get(macAddress);
			if (device != null)
				type = device.getType();
		}
		return type;
	}

	/**
	 * Returns null for a null address, an unknown address, or a device built without a name.
	 */
	public static String getDeviceNameByMac(String macAddress) {
		String deviceName = null;
		if (macAddress != null) {
			BTDevice device = mBTDevices.get(macAddress);
			if (device != null)
				deviceName = device.getName();
		}
		return deviceName;
	}
}

package com.ralvalia.yfq.IntelligentPension.client.utils;

import java.io.UnsupportedEncodingException;

/*******************************************************************************
 * [Summary] BinaryUtil provide the method about binary convert.
 * 
 ******************************************************************************/
public class BinaryUtil {

	private static final String TAG = "BinaryUtil";
	/************ 二进制转换 *************/

	/**
	 * 从byte数组指定位置读取小端序int, buff为null时返回0x55AA55AA
	 */
	public static int ConvertBytesToInt(byte[] buff, int offset) {
		if (buff == null) {
			return 0x55AA55AA;
		}
		int retval = 0;
		// Offsets too close to the end, or negative offsets that still pass this check, leave the
		// result 0 for short buffers; a negative offset that fits throws instead.
		if (offset + 4 <= buff.length) { // the buff must hold at least 4 bytes
			int tmp = 0;
			for (int i = 0; i < 4; i++) {
				// The reason to add 0xff is the byte type of Java is signed
				tmp = buff[i + offset] & 0xff;
				// Little-endian: byte i lands in bits 8*i..8*i+7, so {0x01,0x02,0x03,0x04} gives
				// 0x04030201.
				tmp <<= (i * 8);
				retval |= tmp;
			}
		}

		return retval;
	}

	/**
	 * 将int数据按小端序放入一个byte数组指定的位置上
	 */
	public static void copyIntToBuf(byte[] buffer, int pos, int val) {
		// Out-of-range positions are silently ignored, so the caller cannot tell whether anything
		// was written.
		if (buffer == null || pos < 0 || pos + 4 > buffer.length)
			return;

		for (int i = 0; i < 4; i++) {
			buffer[i + pos] = (byte) (val >> (i * 8));
		}
	}

	/**
	 * 将short数据按小端序放入一个byte数组指定的位置上
	 */
	public static void copyShortToBuf(byte[] buffer, int pos, short val) {
		if (buffer == null || pos < 0 || pos + 2 > buffer.length)
			return;

		for (int i = 0; i < 2; i++) {
			buffer[i + pos] = (byte) (val >> (i * 8));
		}
	}

	/**
	 * 从byte数组指定位置读取小端序short, buff为null时返回0x55AA
	 * 
	 * @param buff
	 * @param offset
	 * @return
	 */
	public static short ConvertBytesToShort(byte[] buff, int offset) {
		if (buff == null) {
			short nullValue = 0x55AA;
			return nullValue;
		}
		short retval = 0;
		if (offset + 2 <= buff.length) { // the buff must hold at least 2 bytes
			int tmp = 0;
			for (int i = 0; i < 2; i++) {
				// The reason to add 0xff is the byte type of Java is signed
				tmp = buff[i + offset] & 0xff;
				tmp <<= (i * 8);
				// The compound assignment narrows back to short, so the high byte may make the
				// result negative, e.g. {0x00,0x80} gives -32768.
				retval |= tmp;
			}
		}

		return retval;
	}

	/**
	 * 将单个字节按无符号数读取为short, buff为null时返回0xA8
	 */
	public static short ConvertNsBytesToShort(byte[] buff, int offset) {
		short retval = 0xA8;
		if (buff == null) {
			return retval;
		}
		else {
			byte[] buf = new byte[1];
			buf[0] = buff[offset];
			retval = buf[0];
			// Masking turns a signed byte into 0..255, so 0xFF reads as 255 rather than -1.
			retval = (short) (retval & 0xff);
		}
		return retval;
	}

	/*
	 * float转byte[] float 转Bit
	 */
	public static byte[] ConvertFloatToByteArr(float value) {
		int fbit = Float.floatToIntBits(value);
		byte[] bytes = new byte[4];

		for (int i = 0; i < 4; i++) {
			// This builds the bytes big-endian, and the reversal below makes the returned array
			// little-endian, matching ConvertByteArrToFloat.
			bytes[i] = (byte) (fbit >> (24 - i * 8));
		}

		int len = bytes.length;
		byte[] dest = new byte[len];
		System.arraycopy(bytes, 0, dest, 0, len);
		byte temp;
		for (int i = 0; i < len / 2; ++i) {
			temp = dest[i];

			dest[i] = dest[len - i - 1];
			dest[len - i - 1] = temp;
		}
		return dest;
	}

	/**
	 * 位文件转换float定点数的值，若数据不完整返回-8.8888885e10
	 * 
	 * @param buf
	 * @param index
	 * @return 位文件转换float定点数的值
	 */
	public static float ConvertByteArrToFloat(byte[] buf, int index) {

		float result = 0X00000000;
		if (null != buf && index >= 0 && index + 4 <= buf.length) {
			int intBits = buf[0 + index] & 0XFF | (buf[1 + index] & 0XFF) << 8 | (buf[2 + index] & 0XFF) << 16 | (buf[3 + index] & 0XFF) << 24;

			result = Float.intBitsToFloat(intBits);

		}
		else {
			// This sentinel is returned for null, negative or too-short input, so a real value
			// equal to it cannot be told apart.
			result = -8.8888885E10F;
		}

		return result;
	}

	/**
	 * 位文件转换字符串
	 */
	public static String ConvertBytesToString(byte[] buff, int offset, int byteCount) {
		if (buff == null || offset < 0 || (offset + byteCount) > buff.length)
			return null;

		int i = 0;
		for (i = 0; i < byteCount; i++) {
			if (buff[offset + i] == 0) // terminate, find 0 character
				break;
		}

		// With no zero byte in range, the last byte of the caller's buffer is overwritten with 0
		// and dropped from the string, so a full field of n bytes yields n-1 characters.
		if (i >= byteCount && (offset + byteCount) > 0) {
			buff[offset + byteCount - 1] = 0; // force set last character 0
			i--;
		}

		String strVal;

		try {
			if (i <= 0)
				strVal = "";
			else
				strVal = new String(buff, offset, i, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			TLog.e(TAG, "ConvertBytesToString(), failed to convert bytes to UTF-8 String");
			// Falls back to the platform charset with the same length.
			strVal = new String(buff, offset, i);
		}

		return strVal;
	}
}

/*
 * Both methods feed the platform MessageDigest and turn its 16-byte result into text through
 * toHex; any failure is printed and answered with null.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as 32 lower-case hex characters: of a text's UTF-8 bytes (the passwords sent to the server)
 * and of a file's content (the log upload).
 */
public class MD5Util {

	private MD5Util() {
	}

	public static String MD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Encoding explicitly as UTF-8 keeps the hash of non-ASCII text independent of the
			// device's default charset.
			return toHex(md.digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Returns null when the file can't be read. */
	public static String getFileMD5(File file) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// The file passes through the digest in 8 KB chunks, so a large file is never held in
			// memory whole.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				md.update(buffer, 0, len);
			}
			return toHex(md.digest());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// b & 0xff gives 0 to 255 and %02x pads to two digits, so 0x0a becomes "0a" and 16
			// bytes always give 32 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}

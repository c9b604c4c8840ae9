/*
 * Small file helpers: UTF-8 text written to a stream that the caller opens and closes, flushed on
 * every call, and an existence test for a path.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	private FileUtil() {
	}

	/** Appends the text (UTF-8) to the open stream. */
	public static void write(FileOutputStream fos, String text) {
		try {
			fos.write(text.getBytes("UTF-8"));
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}
}

/*
 * Wraps java.io access to external storage: the root path and mount state, folder creation,
 * reading and writing whole files as UTF-8 text, and recursive size and deletion. Errors are
 * printed and swallowed, so callers get a null text or a file left as it was.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Folders and text files on the external storage (the app keeps ip_port.txt, Log/, Crash/ and
 * pic/ under <sd>/YFQSmartPensionClient).
 */
public class DirectoryUtli {

	private DirectoryUtli() {
	}

	public static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Creates the folder with its parents; true if it exists afterwards. */
	public static boolean createDirectory(String path) {
		File dir = new File(path);
		// mkdirs returns false for a folder that already exists, so isDirectory is tested first to
		// count that case as success.
		return dir.isDirectory() || dir.mkdirs();
	}

	/** Replaces the file's content with the text (UTF-8). */
	public static void writeFileSdcard(String fileName, String message) {
		FileOutputStream out = null;
		try {
			// Without the append flag the stream truncates on opening, so the old content is lost
			// even if the write then fails; the parent folder must already exist.
			out = new FileOutputStream(fileName);
			out.write(message.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/** The file's text (UTF-8), or null when it can't be read. */
	public static String readFileSdcard(String fileName) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(fileName);
			// All bytes are collected before decoding, so a multi-byte character split across two
			// 1024-byte reads still decodes whole.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/** Size in bytes of a file, or of everything in a folder; 0 when absent. */
	public static long getFileLength(String path) {
		return length(new File(path));
	}

	private static long length(File file) {
		if (!file.isDirectory()) {
			// File.length gives 0 for a missing file, which is how an absent path sums to 0.
			return file.length();
		}
		long size = 0;
		// listFiles gives null for a folder that can't be listed, and that folder then counts as
		// 0.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += length(f);
			}
		}
		return size;
	}

	/** Deletes a file, or a folder with all it holds. */
	public static void DeleteFile(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		// For a plain file listFiles is null; a folder's contents are deleted first because
		// File.delete fails on a non-empty folder.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		file.delete();
	}

	/** Deletes the file if there is one. */
	public static void DeleteNullFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	/**
	 * Close errors are only printed, so they never replace the result of the read or the write.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

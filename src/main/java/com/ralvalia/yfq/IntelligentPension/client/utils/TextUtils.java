/*
 * Wraps a word in an HTML font tag chosen by type. Types 1 and 2 give the same color, type 3 adds
 * bold, and any other type returns null.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

public class TextUtils {
	
	public static String getWordStyle(int type, String word) {
		String source = null;
		switch (type) {
		case 0:
			source = "<font color='#f00000'>" + word + "</font>";
			break;
		case 1:
			source =  "<font color='#117E13'>" + word + "</font>";
			break;
		case 2:
			source = "<font color='#117E13'>" + word + "</font>";
			break;
		case 3:
			source = "<font color='#f00000'><b>" + word + "</b></font>";
			break;
		default:
			break;
		}
		return source;
	}
}

/*
 * Makes a single left-to-right pass, replacing each '&name;' run that entity recognises and
 * copying every other character unchanged; decoded text is never scanned again.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

/**
 * Decodes the HTML entities in the web service answers (&amp;lt; &amp;gt; &amp;amp; &amp;quot;
 * &amp;apos; &amp;nbsp; and numeric ones), so the XML or JSON they carry can be parsed.
 */
public class HttpUtility {

	private HttpUtility() {
	}

	public static String HtmlDecode(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			// A '&' with no later ';', or with a name entity doesn't know, is copied as a plain
			// character, and scanning resumes just after it.
			int end = c == '&' ? str.indexOf(';', i) : -1;
			String decoded = end > i ? entity(str.substring(i + 1, end)) : null;
			if (decoded == null) {
				sb.append(c);
				i++;
			} else {
				sb.append(decoded);
				// Jumping past the ';' keeps the decoded text from being read again: '&amp;lt;'
				// becomes '&lt;', not '<'.
				i = end + 1;
			}
		}
		return sb.toString();
	}

	/** The text of one entity name (without '&' and ';'), or null if it isn't one. */
	private static String entity(String name) {
		if (name.equals("lt")) {
			return "<";
		} else if (name.equals("gt")) {
			return ">";
		} else if (name.equals("amp")) {
			return "&";
		} else if (name.equals("quot")) {
			return "\"";
		} else if (name.equals("apos")) {
			return "'";
		} else if (name.equals("nbsp")) {
			return " ";
		}
		int code = -1;
		// Seven decimal or six hex digits keep parseInt within int range; a value above U+10FFFF,
		// or the -1 left when neither pattern matches, fails isValidCodePoint and gives null.
		if (name.matches("#\\d{1,7}")) {
			code = Integer.parseInt(name.substring(1));
		} else if (name.matches("#[xX][0-9a-fA-F]{1,6}")) {
			code = Integer.parseInt(name.substring(2), 16);
		}
		return Character.isValidCodePoint(code) ? new String(Character.toChars(code)) : null;
	}
}

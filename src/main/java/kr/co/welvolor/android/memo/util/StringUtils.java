package kr.co.welvolor.android.memo.util;

import java.nio.charset.Charset;

/**
 * String checks and conversions shared by the memo screens and readers.
 */
public class StringUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * True for null, "" and strings of blanks only.
	 */
	public static boolean isWhitespace(String str) {
		// trim also strips tabs, newlines and other control characters, so a string of only those
		// counts as blank too.
		return isEmpty(str) || str.trim().length() == 0;
	}

	public static String replaceRegex(String str, String regex, String replacement) {
		return str.replaceAll(regex, replacement);
	}

	public static String toUtf8String(byte[] bytes) {
		// Malformed bytes become replacement characters; nothing is thrown.
		return new String(bytes, Charset.forName("UTF-8"));
	}
}

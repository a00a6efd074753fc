// Stand-in for javabase64 (it.sauronsoftware.base64.Base64), with the signatures this tree calls
// (some differ from the published 1.3). The work is handed on to java.util.Base64; decoding skips
// line breaks. A charset names the encoding of the text side (the Base64 string or the plain string).
package it.sauronsoftware.base64;

import java.io.UnsupportedEncodingException;

public class Base64 {

	/** bytes → Base64 text */
	public static String encode(byte[] bytes, String charset) {
		try {
			return new String(java.util.Base64.getEncoder().encode(bytes), charset);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** string (its bytes in charset) → Base64 text */
	public static String encode(String string, String charset) {
		try {
			return encode(string.getBytes(charset), charset);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** string (UTF-8) → Base64 text */
	public static String encode(String string) {
		return encode(string, "UTF-8");
	}

	/** Base64 text → bytes */
	public static byte[] decode(String string, String charset) {
		try {
			return java.util.Base64.getMimeDecoder().decode(string.getBytes(charset));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** Base64 text → string (UTF-8) */
	public static String decode(String string) {
		try {
			return new String(decode(string, "UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}

/*
 * Hashes a string's UTF-8 bytes with MD5 and returns lowercase hex.
 */
package com.lanviza.lib.tools;

import java.security.MessageDigest;

/**
 * MD5 摘要，32 位或 16 位小写十六进制
 */
public class MD5Util {

	public static String MD5(String str, int length) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			// Length 16 keeps the middle 16 hex digits, indexes 8 to 24; any other value gives all
			// 32.
			return length == 16 ? sb.substring(8, 24) : sb.toString();
		} catch (Exception e) {
			MyLog.printlnException(e);
			// Failure, including a null input, yields an empty string.
			return "";
		}
	}
}

/*
 * Tests a string for being empty once surrounding whitespace is trimmed.
 */
package com.lanviza.lib.tools;

/**
 * 推送消息工具类
 */
public class ExampleUtil {

	public static boolean isEmpty(String s) {
		// Null, "" and "  " all give true.
		return s == null || s.trim().length() == 0;
	}
}

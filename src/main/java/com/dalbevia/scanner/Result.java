/*
 * Holds one recognition result; both fields start as empty strings rather than null.
 */
package com.dalbevia.scanner;

/**
 * 一次识别的结果：序列号和卡密
 */
public class Result {

	public String serialNumber = "";
	public String password = "";

	/**
	 * 卡密每 6 位一组，以空格分开，便于阅读
	 */
	public String format(String password) {
		StringBuilder sb = new StringBuilder();
		// "12345678" becomes "123456 78"; the last group may be shorter than six.
		for (int i = 0; i < password.length(); i += 6) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(password, i, Math.min(i + 6, password.length()));
		}
		return sb.toString();
	}
}

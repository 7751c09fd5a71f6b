/*
 * Checks phone, password and SMS code input. Each failed check shows one text alert and returns
 * false; a passing check returns true.
 */
package com.lanviza.lib.tools;

import android.content.Context;
import android.text.TextUtils;

/**
 * 输入校验，不通过时提示原因
 */
public class CheckUtils {

	public static boolean verifiedPhone(Context context, String phone) {
		if (TextUtils.isEmpty(phone)) {
			return alert(context, "请输入手机号码");
		}
		// matches needs the whole string to fit: exactly 11 digits with a leading 1. For example,
		// 13800000000 passes and +8613800000000 fails.
		if (!phone.matches("1[0-9]{10}")) {
			return alert(context, "请输入正确的手机号码");
		}
		return true;
	}

	public static boolean verifiedPassword(Context context, String password) {
		if (TextUtils.isEmpty(password)) {
			return alert(context, "请输入密码");
		}
		// 6 to 16 characters inclusive, counted as UTF-16 chars, with no rule on content.
		if (password.length() < 6 || password.length() > 16) {
			return alert(context, "请输入6-16位密码");
		}
		return true;
	}

	public static boolean verifiedCode(Context context, String code) {
		if (TextUtils.isEmpty(code)) {
			// The message text comes from the shared message table under key MSG0001.
			return alert(context, DefaultData.getDetailMessage().get("MSG0001"));
		}
		return true;
	}

	/**
	 * 服务端下发了验证码时，输入的验证码须与之一致；未下发时由服务端校验
	 */
	public static boolean checkSmsCode(Context context, String authCode, String code) {
		if (!TextUtils.isEmpty(authCode) && !authCode.equals(code)) {
			return alert(context, DefaultData.getDetailMessage().get("MSG0002"));
		}
		return true;
	}

	/**
	 * Always returns false, so a check can end with return alert(...).
	 */
	private static boolean alert(Context context, String msg) {
		AlertUtil.getInstance().showWeekAlert(context, AlertUtil.ONLY_TEXT_ALERT, msg);
		return false;
	}
}

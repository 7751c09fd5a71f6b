/*
 * Static access to one private SharedPreferences file for strings, booleans and ints. init must
 * run before getInstance, which returns null until then.
 */
package com.lanviza.lib.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值存储（SharedPreferences），在 GlobalApplication 中初始化
 */
public class SharedDbUitls {

	private static SharedDbUitls instance;
	private SharedPreferences preferences;

	private SharedDbUitls(Context context) {
		preferences = context.getSharedPreferences("lanviza_shared_db", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		// Each call replaces the instance, and it uses the application context so no activity is
		// retained.
		instance = new SharedDbUitls(context.getApplicationContext());
	}

	public static SharedDbUitls getInstance() {
		return instance;
	}

	/**
	 * 未保存过的键返回空字符串
	 */
	public String getPreString(String key) {
		return getPreString(key, "");
	}

	public String getPreString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void setPreString(String key, String value) {
		// commit writes synchronously and blocks the calling thread until the change is saved.
		preferences.edit().putString(key, value).commit();
	}

	public boolean getPreBoolean(String key) {
		return getPreBoolean(key, false);
	}

	public boolean getPreBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void setPreBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public int getPreInt(String key) {
		// Keys that were never saved read as 0.
		return preferences.getInt(key, 0);
	}

	public void setPreInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}
}

/*
 * Thin wrapper over SharedPreferences that stores every value as a string. The file name and mode
 * go straight to getSharedPreferences, and both read and save convert through String.valueOf.
 */
package com.torrolio.shenghuoyijia.until;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置（SharedPreferences）
 */
public class AppsLocalConfig {

	public static Object readConfig(Context context, String file, String key, Object defaultValue, int mode) {
		SharedPreferences sp = context.getSharedPreferences(file, mode);
		// The default is converted with String.valueOf, so a null default comes back as "null";
		// callers casting the result to String always get a String.
		return sp.getString(key, String.valueOf(defaultValue));
	}

	public static void saveConfig(Context context, String file, String key, Object value, int mode, boolean commit) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, mode).edit();
		// Example: saving the number 5 stores "5", and reading returns it as a String.
		editor.putString(key, String.valueOf(value));
		// commit writes synchronously before returning; apply writes in the background.
		if (commit) {
			editor.commit();
		} else {
			editor.apply();
		}
	}
}

// Stand-in for Umeng's social Log (social share service): debug logging through android.util.Log.
package com.umeng.socialize.utils;

public class Log {
	private static final String TAG = "umengsocial";

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void d(String msg) {
		android.util.Log.d(TAG, msg);
	}
}

/*
 * Returns the telephony device ID, or, when it is null or blank, a random long from a time-seeded
 * generator, so that fallback differs between calls.
 */
package com.torrolio.shenghuoyijia.until;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Random;

public class Tools {
	// 获取手机唯一标识符
	public static String getDeviceId(Context context) {
		String deviceId;
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		if (deviceId == null || deviceId.trim().length() <= 0) {
			deviceId = "" + new Random(System.currentTimeMillis()).nextLong();
		}
		return deviceId;
	}
}

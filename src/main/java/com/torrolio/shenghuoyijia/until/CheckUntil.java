/*
 * Static helpers for input checks, toasts, screen width and storage state; picture reading is
 * passed on to PhotoUntil.
 */
package com.torrolio.shenghuoyijia.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

/**
 * 输入检查与提示
 */
public class CheckUntil {

	/**
	 * 非空返回 true
	 */
	public static boolean checkNull(Context context, String str) {
		// Only the empty string counts as empty; whitespace-only text passes.
		return !str.equals("");
	}

	public static void allToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void allToast2(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 两次密码相同返回 true
	 */
	public static boolean checkPassSame(Context context, String pass, String passAgain) {
		// Exact, case-sensitive comparison.
		return pass.equals(passAgain);
	}

	public static int getScreenWith(Context context) {
		// Width in pixels from the current display metrics, so it changes with orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean isHasSdcard() {
		// True only when external storage is mounted with read and write access.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isMobileNO(String mobiles) {
		// Example: "15000000000" passes (11 characters, starts with 1, second character not 1 or
		// 2); "12000000000" fails.
		return mobiles.length() == 11 && mobiles.startsWith("1") && !mobiles.startsWith("11")
				&& !mobiles.startsWith("12");
	}

	public static Bitmap readPictureFroSDK(String path, int size) {
		return PhotoUntil.readPictureFroSDK(path, size);
	}
}

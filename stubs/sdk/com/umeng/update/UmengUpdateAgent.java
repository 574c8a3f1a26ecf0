// Stand-in for Umeng's UmengUpdateAgent (update server client): answers from the latest version a test publishes (until then the app's own) against the installed versionCode.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static final int UPDATE = 0, NO_UPDATE = 1;
	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;
	private static int latestCode;
	private static UpdateResponse latest;

	/** A test's own call: the version the update server now has as its latest. */
	public static void publish(int versionCode, String version, String updateLog) {
		latestCode = versionCode;
		latest = new UpdateResponse();
		latest.version = version;
		latest.updateLog = updateLog;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void update(Context context) {
		answer(context);
	}

	public static void forceUpdate(Context context) {
		answer(context);
	}

	/**
	 * Offers only a close button, whereas Umeng's dialog offers to download the update.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		if (response != null) {
			new AlertDialog.Builder(context).setTitle("发现新版本 " + response.version).setMessage(response.updateLog)
					.setPositiveButton("关闭", null).show();
		}
	}

	/**
	 * Never contacts Umeng's server; before any publish, latest is null, so the answer is always
	 * "no update".
	 */
	private static void answer(final Context context) {
		int installed;
		try {
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		final UpdateResponse response = latestCode > installed ? latest : null;
		final UmengUpdateListener listener = updateListener;
		final boolean popup = updateAutoPopup;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onUpdateReturned(response != null ? UPDATE : NO_UPDATE, response);
			}
			if (response != null && popup) {
				showUpdateDialog(context, response);
			}
		});
	}
}

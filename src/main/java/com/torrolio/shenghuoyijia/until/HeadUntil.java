/*
 * Static helpers for the shared page header of an Activity: they hide the system title bar, set
 * the title, show or hide the back arrow and the right-hand slot, and show a location label. Every
 * method except setnoSystemHead looks views up with findViewById, so the Activity's content view
 * with the header ids must already be set. setnoSystemHead must run before setContentView, because
 * requestWindowFeature is only accepted then. setLocation keeps the label in a static field, so
 * setLocationStr can change it later without an Activity.
 */
package com.torrolio.shenghuoyijia.until;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.R;

/**
 * 页面头部（view_head）
 */
public class HeadUntil {

	/**
	 * Label of the Activity last passed to setLocation. Nothing clears it, so setLocationStr
	 * writes to that label even after its screen has finished.
	 */
	private static TextView locationText;

	public static void setnoSystemHead(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * rightKind 0 显示文字 rightText，1 显示图片 rightImage
	 */
	public static void initHead(Activity activity, String title, boolean showBack, boolean showRight,
			int rightKind, int rightImage, String rightText) {
		((TextView) activity.findViewById(R.id.head_title)).setText(title);
		// Back and right-hand visibility are chosen independently, so any mix of the two is
		// allowed.
		activity.findViewById(R.id.back_image).setVisibility(showBack ? View.VISIBLE : View.GONE);
		View head_right = activity.findViewById(R.id.head_right);
		TextView head_right_text = (TextView) activity.findViewById(R.id.head_right_text);
		ImageView head_right_image = (ImageView) activity.findViewById(R.id.head_right_image);
		head_right.setVisibility(showRight ? View.VISIBLE : View.GONE);
		// Only 1 takes the image branch; 0 and any other value show rightText. The unused view is
		// hidden even when showRight has already hidden the whole slot.
		if (rightKind == 1) {
			head_right_text.setVisibility(View.GONE);
			head_right_image.setVisibility(View.VISIBLE);
			head_right_image.setImageResource(rightImage);
		} else {
			head_right_image.setVisibility(View.GONE);
			head_right_text.setVisibility(View.VISIBLE);
			head_right_text.setText(rightText);
		}
	}

	public static void Onback(Activity activity) {
		activity.finish();
	}

	public static void setLocation(Activity activity, boolean show, String city) {
		locationText = (TextView) activity.findViewById(R.id.head_location);
		locationText.setVisibility(show ? View.VISIBLE : View.GONE);
		locationText.setText(city);
	}

	public static void setLocationStr(String city) {
		// Does nothing until setLocation has run at least once.
		if (locationText != null) {
			locationText.setText(city);
		}
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Pixel width of the default display, read fresh on every call.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}

// Stand-in for Umeng's UMImage (social share service): an image to share by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	/**
	 * The URL is ignored.
	 */
	public UMImage(Context context, String url) {
	}

	public void setTargetUrl(String targetUrl) {
	}
}

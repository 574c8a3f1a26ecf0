/*
 * Sends form-encoded POSTs on a new thread for each call and delivers the outcome on the main
 * thread: the body on success, or a fixed Chinese message on failure. doPost does the blocking
 * work, and post maps its exceptions to the two messages.
 */
package com.torrolio.shenghuoyijia.until;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求：以表单方式 POST，结果在主线程回调
 */
public class AppsHttpRequest {

	private Handler handler = new Handler(Looper.getMainLooper());

	public AppsHttpRequest(Context context) {
	}

	public void post(final AppsHttpRequestListener listener, final String url, final Map<String, String> params) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String body = null;
				String error = null;
				try {
					// Blocking call, which is why it runs on this thread.
					body = doPost(url, params);
				} catch (HttpStatusException e) {
					error = "服务器繁忙，请稍后重试";
				} catch (Exception e) {
					e.printStackTrace();
					error = "网络连接失败，请稍后重试";
				}
				// Copied into finals for the posted Runnable.
				final String result = body;
				final String fail = error;
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Exactly one callback fires per request; a success may still carry an
						// empty body.
						if (fail == null) {
							listener.httpRequestDidFinish(result);
						} else {
							listener.httpRequestDidFail(fail);
						}
					}
				});
			}
		}).start();
	}

	private String doPost(String url, Map<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// A separator goes only between pairs. Example: {a=1, b="x y"} gives a=1&b=x+y, in
				// the map's iteration order.
				if (form.length() > 0) {
					form.append('&');
				}
				// Null values are sent as empty values rather than skipped.
				String value = entry.getValue() == null ? "" : entry.getValue();
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		// Encoded up front so the exact length can be declared below.
		byte[] data = form.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			// Connecting and reading may each take up to 15 seconds before a timeout exception,
			// which post reports as a network failure.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// A fixed length sends Content-Length and streams the body without buffering it.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// Only 200 counts as success; other 2xx codes also raise HttpStatusException.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new HttpStatusException();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return bytes.toString("UTF-8");
		} finally {
			// Runs on success and after every exception.
			conn.disconnect();
		}
	}

	private static class HttpStatusException extends Exception {
	}

	public interface AppsHttpRequestListener {
		void httpRequestDidFinish(String response);

		void httpRequestDidFail(String error);
	}
}

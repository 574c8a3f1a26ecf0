// Stand-in for Alipay's PayTask (Alipay billing client): answers unpaid unless a test calls setAnswerPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static volatile boolean answerPaid;

	public PayTask(Activity activity) {
	}

	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		// Unlike Alipay's SDK, no payment screen opens; the cancel status comes back unless
		// setAnswerPaid(true) was called.
		if (!answerPaid) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		Map<String, String> order = new HashMap<String, String>();
		for (String pair : orderInfo.split("&")) {
			int eq = pair.indexOf('=');
			order.put(pair.substring(0, eq), pair.substring(eq + 1).replaceAll("^\"|\"$", ""));
		}
		// The stub posts the success notice to notify_url from the device itself, where in the
		// real service Alipay's servers send it.
		notifyServer(order.get("notify_url"), order.get("out_trade_no"), order.get("total_fee"));
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}

	private static void notifyServer(String notifyUrl, String outTradeNo, String totalFee) {
		try {
			String form = "out_trade_no=" + URLEncoder.encode(outTradeNo, "UTF-8")
					+ "&trade_status=TRADE_SUCCESS&total_fee=" + URLEncoder.encode(totalFee, "UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
			conn.getResponseCode();
			conn.disconnect();
		} catch (IOException e) {
			Log.w("PayTask", "pay notify failed: " + notifyUrl, e);
		}
	}
}

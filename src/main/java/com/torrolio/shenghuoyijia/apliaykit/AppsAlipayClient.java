/*
 * Builds an Alipay order string from an order map and runs PayTask on a background thread, then
 * reports success or failure on the main thread. defaultClient returns one shared instance and
 * rebinds it to the latest context on each call. The listener must be set before payOrder, which
 * captures it at call time.
 */
package com.torrolio.shenghuoyijia.apliaykit;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付
 */
public class AppsAlipayClient {
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";
	/**
	 * Shared instance; its context and listener belong to the most recent caller.
	 */
	private static AppsAlipayClient client;
	private Context context;
	private AppsAlipayClientListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public static AppsAlipayClient defaultClient(Context context) {
		if (client == null) {
			client = new AppsAlipayClient();
		}
		// The context is replaced on every call. payOrder casts it to Activity, so it must be an
		// Activity.
		client.context = context;
		return client;
	}

	public void setAlipayClientListener(AppsAlipayClientListener listener) {
		this.listener = listener;
	}

	public void payOrder(Map<String, String> order) {
		final String orderNo = order.get("orderNo");
		// Each value is wrapped in quotes. The map must supply orderNo, orderTitle, orderDesc,
		// orderPrice and notifyURL.
		final String orderInfo = "partner=\"" + PARTNER + "\""
				+ "&seller_id=\"" + SELLER + "\""
				+ "&out_trade_no=\"" + orderNo + "\""
				+ "&subject=\"" + order.get("orderTitle") + "\""
				+ "&body=\"" + order.get("orderDesc") + "\""
				+ "&total_fee=\"" + order.get("orderPrice") + "\""
				+ "&notify_url=\"" + order.get("notifyURL") + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"";
		final PayTask payTask = new PayTask((Activity) context);
		// Captured now so a later setAlipayClientListener doesn't change who receives this
		// payment's result.
		final AppsAlipayClientListener payListener = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks, hence the thread. Only a result containing
				// resultStatus={9000} counts as paid; anything else is reported as failure.
				final boolean paid = payTask.pay(orderInfo, true).contains("resultStatus={9000}");
				// Callbacks are posted to the main looper so listeners can update views.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (paid) {
							payListener.alipayClientDidPaySuccess(AppsAlipayClient.this, orderNo);
						} else {
							payListener.alipayClientDidPayFail(AppsAlipayClient.this, orderNo);
						}
					}
				});
			}
		}).start();
	}

	public interface AppsAlipayClientListener {
		void alipayClientDidPaySuccess(AppsAlipayClient client, String orderNo);

		void alipayClientDidPayFail(AppsAlipayClient client, String orderNo);
	}
}

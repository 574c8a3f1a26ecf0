/*
 * Builds a PayReq from a prepay id and sends it through the WeChat API. The constructor records
 * the calling activity's class in the static payer, which WXPayEntryActivity reads to route the
 * answer. Each paying screen must therefore build its own controller right before pay, or the
 * answer goes to the screen that built one last.
 */
package com.torrolio.shenghuoyijia.wxpay;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */
public class WXPayController {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;

	/** The screen whose payment the next WeChat answer belongs to. */
	public static Class<?> payer;

	public WXPayController(Activity activity) {
		api = WXAPIFactory.createWXAPI(activity, APP_ID);
		payer = activity.getClass();
	}

	public PayReq createPayReq(String prepayid) {
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.prepayId = prepayid;
		req.packageValue = "Sign=WXPay";
		return req;
	}

	public void pay(PayReq req) {
		// Registers the app id on every send, so pay works without a separate setup call.
		api.registerApp(APP_ID);
		api.sendReq(req);
	}
}

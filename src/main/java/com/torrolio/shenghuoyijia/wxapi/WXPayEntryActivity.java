/*
 * Receives WeChat's answer to a payment, hands its errCode to the screen recorded in
 * WXPayController.payer, and then closes itself. onCreate passes the launching intent to the SDK,
 * which calls onResp on this activity with the answer. Which screen gets the result depends
 * entirely on the last WXPayController built before this answer arrived.
 */
package com.torrolio.shenghuoyijia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrolio.shenghuoyijia.MemberMyOrderActivity;
import com.torrolio.shenghuoyijia.MyMoneyBegDetailActivity;
import com.torrolio.shenghuoyijia.OrderDetailActivity;
import com.torrolio.shenghuoyijia.OrderSureActivity;
import com.torrolio.shenghuoyijia.R;
import com.torrolio.shenghuoyijia.UpdateMemberDetailActivity;
import com.torrolio.shenghuoyijia.wxpay.WXPayController;

/**
 * 微信支付结果回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// payer is the class of the activity that built the last WXPayController. These three
		// screens get errCode in a static field of their own class, and nothing here notifies
		// them.
		if (WXPayController.payer == UpdateMemberDetailActivity.class) {
			UpdateMemberDetailActivity.WECHAT_PAY_RESULT = resp.errCode;
		} else if (WXPayController.payer == MyMoneyBegDetailActivity.class) {
			MyMoneyBegDetailActivity.WECHAT_PAY_RESULT = resp.errCode;
		} else if (WXPayController.payer == OrderSureActivity.class) {
			OrderSureActivity.WECHAT_PAY_RESULT = resp.errCode;
		} else if (WXPayController.payer == MemberMyOrderActivity.class || WXPayController.payer == OrderDetailActivity.class) {
			// The order list and order detail screens get a toast instead. They get the
			// ORDERSTATUS broadcast only when errCode is ERR_OK.
			Toast.makeText(this, resp.errCode == BaseResp.ErrCode.ERR_OK ? R.string.pay_success : R.string.pay_fail, Toast.LENGTH_SHORT).show();
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				sendBroadcast(new Intent("ORDERSTATUS"));
			}
		}
		// Runs for every answer, including one whose payer matches none of the branches, so this
		// screen never stays open.
		finish();
	}
}

/*
 * Lets a member pay to upgrade to a VIP tier whose length and price arrive as intent extras,
 * paying by wallet, Alipay or WeChat. Tapping quit_pay posts an upgrade order, and the order
 * number and id in the reply then drive the chosen payment path: a password dialog leading to a
 * wallet charge, an Alipay order, or a WeChat prepay request passed to WXPayController. Each
 * outcome is stored in payThing and written into mSuccessOrFailDialog, whose confirm callback
 * opens PaySuccessActivity only on success. WeChat results come back through the static
 * WECHAT_PAY_RESULT, which onResume reads and then resets to 1, and a "GO_CLASSIFICATION"
 * broadcast closes the page.
 */
package com.torrolio.shenghuoyijia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrolio.shenghuoyijia.apliaykit.AppsAlipayClient;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.view.PayDialog;
import com.torrolio.shenghuoyijia.view.SuccessOrFailDialog;
import com.torrolio.shenghuoyijia.wxpay.WXPayController;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/*
 * 升级页面
 */
public class UpdateMemberDetailActivity extends BaseActivity implements
		View.OnClickListener, AppsHttpRequest.AppsHttpRequestListener,
		LoadingProgress.AppsLoadingDialogListener,
		SuccessOrFailDialog.AppsPayDialogListener, PayDialog.PayDialogListener {
	private AppsHttpRequest request;
	private ImageView member_image;
	private TextView member_name;
	private TextView member_date;
	private TextView member_price;
	private String vipUseDate;
	private String vipMemberPrice;
	private TextView quit_pay;
	private LinearLayout pay_baby_line;
	private LinearLayout weixin_line;
	private TextView pay_baby_text;
	private TextView wei_text;
	private LinearLayout back_line;
	private PayDialog mPayDialog;
	private TextView money_beg_text;
	private LinearLayout money_beg_line;
	private LoadingProgress loadDialog;
	/**
	 * Holds "1" after a successful payment and "0" or "2" after a failure; paySuccessSure only
	 * checks for "1", so both failure codes behave the same.
	 */
	private String payThing = "";// 支付结果
	private SuccessOrFailDialog mSuccessOrFailDialog;
	/**
	 * Set from the upgrade reply; the wallet charge and the WeChat prepay request both send it.
	 */
	private String orderId;
	/**
	 * Starts as Alipay and is read only when the upgrade reply arrives, so the row selected at
	 * that moment decides the payment path.
	 */
	private String info = "1"; // 支付方式:0-钱包，1-支付宝，2-微信
	/**
	 * Set from the upgrade reply and sent with a "1_" prefix to both Alipay and WeChat; it is also
	 * passed to PaySuccessActivity.
	 */
	private String orderNo;
	/**
	 * These seven fields are filled from the WeChat prepay reply; of them, only prepayid is handed
	 * to createPayReq here.
	 */
	protected String appid;
	protected String nonceStr;
	protected String packaget;
	protected String partnerid;
	protected String prepayid;
	protected String sign;
	protected String timeStamp;
	private IntentFilter filter;
	private String payAllPrice = "";
	private QuitBackReceiver receiver;
	/**
	 * Public and static so the result can be written without a reference to this activity; 1 means
	 * nothing is pending, and onResume handles only 0, -1 and -2.
	 */
	public static int WECHAT_PAY_RESULT = 1; // 微信支付结果 0成功，-1失败，-2放弃支付
	/**
	 * Created and registered again each time a WeChat prepay reply succeeds.
	 */
	public static IWXAPI api; // 微信类
	private String action;
	private String style;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(UpdateMemberDetailActivity.this);
		this.setContentView(R.layout.activity_update_member_detail_layout);
		HeadUntil.initHead(UpdateMemberDetailActivity.this, getResources()
				.getString(R.string.order_detail), true, false, 0, 0, "");
		// Read before initView because initView writes both into labels; a missing extra shows as
		// "null", e.g. "期限为null年".
		vipUseDate = getIntent().getStringExtra("vipUseDate");
		vipMemberPrice = getIntent().getStringExtra("vipMemberPrice");
		initView();
		initLitener();
	}

	private void initView() {
		// Passing this activity as listener to post sends the upgrade reply to
		// httpRequestDidFinish below.
		request = new AppsHttpRequest(UpdateMemberDetailActivity.this);
		loadDialog = new LoadingProgress(UpdateMemberDetailActivity.this, R.style.DialogTheme, UpdateMemberDetailActivity.this);
		mPayDialog = new PayDialog(UpdateMemberDetailActivity.this, R.style.DialogTheme, UpdateMemberDetailActivity.this);
		mSuccessOrFailDialog = new SuccessOrFailDialog(UpdateMemberDetailActivity.this, R.style.DialogTheme,
				UpdateMemberDetailActivity.this);
		pay_baby_line = (LinearLayout) findViewById(R.id.pay_baby_line);
		weixin_line = (LinearLayout) findViewById(R.id.weixin_line);
		money_beg_line = (LinearLayout) findViewById(R.id.money_beg_line);
		money_beg_text = (TextView) findViewById(R.id.money_beg_text);
		pay_baby_text = (TextView) findViewById(R.id.pay_baby_text);
		wei_text = (TextView) findViewById(R.id.wei_text);
		quit_pay = (TextView) findViewById(R.id.quit_pay);
		member_image = (ImageView) findViewById(R.id.member_image);
		member_name = (TextView) findViewById(R.id.member_name);
		member_date = (TextView) findViewById(R.id.member_date);
		member_price = (TextView) findViewById(R.id.member_price);
		back_line = (LinearLayout) findViewById(R.id.back_line);
		// For vipUseDate "2" and vipMemberPrice "99" the labels read "期限为2年" and "￥99".
		member_date.setText("期限为" + vipUseDate + "年");
		member_price.setText("￥" + vipMemberPrice);
		filter = new IntentFilter("GO_CLASSIFICATION");
		receiver = new QuitBackReceiver();
		// This registration is paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);
	}

	private void initLitener() {
		pay_baby_line.setOnClickListener(UpdateMemberDetailActivity.this);
		weixin_line.setOnClickListener(UpdateMemberDetailActivity.this);
		quit_pay.setOnClickListener(UpdateMemberDetailActivity.this);
		back_line.setOnClickListener(UpdateMemberDetailActivity.this);
		money_beg_line.setOnClickListener(UpdateMemberDetailActivity.this);
	}

	// activity回到前台时
	protected void onResume() {
		// 微信结果
		if (WECHAT_PAY_RESULT == 0 || WECHAT_PAY_RESULT == -1
				|| WECHAT_PAY_RESULT == -2) {
			// Reset after handling so a later resume does not show the same result again.
			wechatBack(WECHAT_PAY_RESULT);
			WECHAT_PAY_RESULT = 1;
		}
		super.onResume();
	};

	/**
	 * 微信支付结果处理
	 * 
	 * @param wechat_pay_result
	 */
	private void wechatBack(int wechat_pay_result) {
		// Cancel (-2) and failure (-1) both set payThing to "2" with the failure text; only
		// success (0) sets "1" and broadcasts "ReFreshPage". Any other value does nothing.
		switch (wechat_pay_result) {
		case -2:// 取消支付
			payThing = "2";
			mSuccessOrFailDialog.setContent(getResources().getString(
					R.string.pay_fail));
			break;
		case -1:// 支付失败
			payThing = "2";
			mSuccessOrFailDialog.setContent(getResources().getString(
					R.string.pay_fail));
			break;
		case 0:// 支付成功
			payThing = "1";
			mSuccessOrFailDialog.setContent(getResources().getString(
					R.string.pay_success));
			Intent intent1 = new Intent("ReFreshPage");
			sendBroadcast(intent1);
			break;
		}
	}

	protected void onDestroy() {
		unregisterReceiver(receiver);
		// Clears the shared static so a stale result is not picked up by a later instance of this
		// page.
		WECHAT_PAY_RESULT = 1;
		super.onDestroy();
	};

	@Override
	public void onClick(View v) {
		// The three payment rows act as one choice: each sets info and gives only its own text the
		// orange drawable. quit_pay starts the order with whichever choice is current.
		switch (v.getId()) {
		case R.id.weixin_line:
			this.info = "2";
			money_beg_text.setBackgroundResource(R.drawable.choose_shop_car);
			pay_baby_text.setBackgroundResource(R.drawable.choose_shop_car);
			wei_text.setBackgroundResource(R.drawable.choose_shop_car_orange);
			break;
		case R.id.pay_baby_line:
			this.info = "1";
			money_beg_text.setBackgroundResource(R.drawable.choose_shop_car);
			pay_baby_text
					.setBackgroundResource(R.drawable.choose_shop_car_orange);
			wei_text.setBackgroundResource(R.drawable.choose_shop_car);
			break;
		case R.id.quit_pay:
			postData();
			break;
		case R.id.back_line:
			HeadUntil.Onback(UpdateMemberDetailActivity.this);
			break;
		case R.id.money_beg_line:
			this.info = "0";
			money_beg_text
					.setBackgroundResource(R.drawable.choose_shop_car_orange);
			pay_baby_text.setBackgroundResource(R.drawable.choose_shop_car);
			wei_text.setBackgroundResource(R.drawable.choose_shop_car);
			break;
		default:
			break;
		}
	}

	/**
	 * Creates the upgrade order with amount and upgradeType fixed at "1", and userId read from
	 * local config with "" as its default. The loading dialog shown here is dismissed in
	 * httpRequestDidFinish or httpRequestDidFail.
	 */
	private void postData() {
		String updateMemberUrl = "https://www.shop.example/shop/mmoneyHistory!upgradeMember.action";
		Map<String, String> params = new HashMap<String, String>();
		String userId = (String) AppsLocalConfig.readConfig(
				UpdateMemberDetailActivity.this, "id", "id", "",
				5);
		params.put("amount", "1");
		params.put("upgradeType", "1");
		params.put("price", vipMemberPrice);
		params.put("upgradeDate", vipUseDate);
		params.put("userId", userId);
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(UpdateMemberDetailActivity.this, updateMemberUrl, params);
	}

	@Override
	public void onCancelLoadingDialog() {
		loadDialog.dismiss();
	}

	@Override
	public void httpRequestDidFinish(String response) {
		onCancelLoadingDialog();
		JSONObject obj = JSON.parseObject(response);
		// Only status "1" goes on to payment; any other status just dismisses the loading dialog.
		if (obj.getString("status").equals("1")) {
			String objStr = obj.getString("obj");
			// The "obj" field is itself a JSON string, so it is parsed a second time to reach
			// orderNo and id.
			JSONObject obj1 = JSON.parseObject(objStr);
			orderNo = obj1.getString("orderNo");
			orderId = obj1.getString("id");
			if (info.equals("0")) {
				// The wallet path asks for the password first; PayDialog's pay callback then calls
				// moneybegPay.
				mPayDialog.payshow(String.valueOf(vipMemberPrice));
			} else if (info.equals("1")) {
				zhifubao();
			} else if (info.equals("2")) {
				weixinPay();
			}
		}
	}

	/**
	 * 钱包支付
	 * 
	 * @param walletPwd
	 */
	private void moneybegPay(String walletPwd) {
		// Charges the wallet for orderId with type "2" and payType "3". It uses its own listener
		// so that the reply is not taken for an upgrade reply by the activity's
		// httpRequestDidFinish.
		String orderPayUrl = "https://www.shop.example/shop/mmoneyHistory!create.action";
		Map<String, String> params = new HashMap<String, String>();
		String userId = (String) AppsLocalConfig.readConfig(
				UpdateMemberDetailActivity.this, "id", "id", "",
				5);
		params.put("userId", userId);
		params.put("price", vipMemberPrice);
		params.put("type", "2");
		params.put("walletPwd", walletPwd);
		params.put("orderId", orderId);
		params.put("payType", "3");
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(new AppsHttpRequest.AppsHttpRequestListener() {
			@Override
			public void httpRequestDidFinish(String response) {
				onCancelLoadingDialog();
				JSONObject obj = JSON.parseObject(response);
				if (obj.getString("status").equals("1")) {
					payThing = "1";
					mSuccessOrFailDialog.setContent(getResources().getString(
							R.string.pay_success));
				} else {
					payThing = "0";
					mSuccessOrFailDialog.setContent(getResources().getString(
							R.string.pay_fail));
				}
			}

			@Override
			public void httpRequestDidFail(String response) {
				onCancelLoadingDialog();
				Toast.makeText(UpdateMemberDetailActivity.this, response,
						Toast.LENGTH_SHORT).show();
			}
		}, orderPayUrl, params);
	}

	// 微信支付
	private void weixinPay() {
		// The attach value uses the same "1_" + orderNo form as the Alipay order number.
		String WeixinParamsUrl = "https://www.shop.example/SpService";
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", orderId);
		params.put("trade_type", "APP");
		params.put("type", "2");
		params.put("attach", "1_" + orderNo);
		request.post(new AppsHttpRequest.AppsHttpRequestListener() {
			@Override
			public void httpRequestDidFinish(String response) {
				onCancelLoadingDialog();
				// An empty reply skips parsing, and nothing further happens.
				if (!response.equals("")) {
					JSONObject obj = JSON.parseObject(response);
					if (obj.getString("status").equals("1")) {
						String objStr = obj.getString("obj");
						JSONObject WinXinObj = JSON.parseObject(objStr);
						timeStamp = WinXinObj.getString("timeStamp");
						packaget = WinXinObj.getString("package");
						appid = WinXinObj.getString("appid");
						sign = WinXinObj.getString("sign");
						prepayid = WinXinObj.getString("prepayid");
						partnerid = WinXinObj.getString("partnerid");
						nonceStr = WinXinObj.getString("nonceStr");
						api = WXAPIFactory.createWXAPI(
								UpdateMemberDetailActivity.this,
								"YOUR_WECHAT_APP_ID");// 微信支付
						api.registerApp("YOUR_WECHAT_APP_ID");
						WXPayController wxPayController = new WXPayController(
								UpdateMemberDetailActivity.this);
						// Only prepayid is passed; WXPayController builds the pay request from it,
						// and the result comes back through WECHAT_PAY_RESULT on resume.
						wxPayController.pay(wxPayController.createPayReq(prepayid));
					}
				}
			}

			@Override
			public void httpRequestDidFail(String response) {
			}
		}, WeixinParamsUrl, params);
	}

	/**
	 * Shared by the upgrade request and the wallet charge's own listener pattern: it closes the
	 * loader and toasts the response text.
	 */
	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		Toast.makeText(UpdateMemberDetailActivity.this, response,
				Toast.LENGTH_SHORT).show();
	}

	// 支付宝支付
	private void zhifubao() {
		// Title and description use the same string; notifyURL is sent with the order for the
		// payment notice.
		Map<String, String> orderInfo = new HashMap<String, String>();
		orderInfo.put("orderNo", "1_" + orderNo);
		orderInfo.put("orderTitle",
				this.getResources().getString(R.string.update_vip_member));
		orderInfo.put("orderDesc",
				this.getResources().getString(R.string.update_vip_member));
		orderInfo.put("orderPrice", vipMemberPrice);
		orderInfo.put("notifyURL", "https://www.shop.example/shop/morder!pay.action");
		// The listener is set before payOrder so that the result of this order reaches these
		// callbacks.
		AppsAlipayClient.defaultClient(UpdateMemberDetailActivity.this)
				.setAlipayClientListener(new AppsAlipayClient.AppsAlipayClientListener() {
					@Override
					public void alipayClientDidPaySuccess(
							AppsAlipayClient alipayClient, String info) {
						payThing = "1";
						mSuccessOrFailDialog.setContent(getResources()
								.getString(R.string.pay_success));
						Intent intent1 = new Intent("ReFreshPage");
						sendBroadcast(intent1);
					}

					@Override
					public void alipayClientDidPayFail(
							AppsAlipayClient alipayClient, String info) {
						payThing = "0";
						mSuccessOrFailDialog.setContent(getResources()
								.getString(R.string.pay_fail));
					}
				});
		AppsAlipayClient.defaultClient(UpdateMemberDetailActivity.this)
				.payOrder(orderInfo);
	}

	@Override
	public void paySuccessSure() {
		// The dialog closes either way; only success opens PaySuccessActivity with orderNo and
		// pay_or_update "0".
		if (payThing.equals("1")) {
			mSuccessOrFailDialog.dismiss();
			Intent intent = new Intent();
			intent.putExtra("orderNo", orderNo);
			intent.putExtra("pay_or_update", "0");
			intent.setClass(UpdateMemberDetailActivity.this,
					PaySuccessActivity.class);
			startActivity(intent);
		} else {
			mSuccessOrFailDialog.dismiss();
		}
	}

	@Override
	public void pay(String password) {
		// The password goes to the wallet charge first, then the password dialog closes.
		moneybegPay(password);
		mPayDialog.dismiss();
	}

	@Override
	public void oncance() {
		mPayDialog.dismiss();
	}

	/**
	 * 收到GO_CLASSIFICATION广播后关闭本页面
	 * 
	 */
	class QuitBackReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			HeadUntil.Onback(UpdateMemberDetailActivity.this);
		}
	}

}

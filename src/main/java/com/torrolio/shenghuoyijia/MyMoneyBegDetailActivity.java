/*
 * Takes a top-up amount for the user's small-change balance and pays it by Alipay or WeChat,
 * chosen by the "payType" extra ("0" Alipay, "1" WeChat). Next validates the amount, and postData
 * creates a record on the server. The server's reply in httpRequestDidFinish supplies orderNo and
 * id, which start the chosen payment. Alipay reports back through a listener, while WeChat's
 * outcome arrives through the static WECHAT_PAY_RESULT, read in onResume. Both paths set payThing
 * and the dialog text, and paySuccessSure then decides whether to broadcast and leave.
 */
package com.torrolio.shenghuoyijia;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.torrolio.shenghuoyijia.view.SuccessOrFailDialog;
import com.torrolio.shenghuoyijia.wxpay.WXPayController;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class MyMoneyBegDetailActivity extends BaseActivity implements View.OnClickListener,LoadingProgress.AppsLoadingDialogListener, AppsHttpRequest.AppsHttpRequestListener,SuccessOrFailDialog.AppsPayDialogListener{
	
	private LinearLayout back_line;//返回
	private EditText money_value_edit;//金额
	private TextView pay_image;//支付图标
	private TextView pay_text;//支付文字
	private TextView next;//下一步
	
	private AppsHttpRequest request;
	private LoadingProgress loadDialog;
	private SuccessOrFailDialog mSuccessOrFailDialog;
	
	/**
	 * Raw extra from the launching intent: "0" selects Alipay and "1" WeChat; any other value
	 * leaves the pay icon unset and sends no payType to the server.
	 */
	private String payType;//支付方式
	private String orderNo;
	/**
	 * "1" after a successful payment, "0" or "2" after a failed one; paySuccessSure only checks
	 * for "1".
	 */
	private String payThing;
	
	/**
	 * Filled from the WeChat prepay reply in weixinPay; only prepayid is handed on to
	 * createPayReq.
	 */
	protected String timeStamp;
	protected String packaget;
	protected String appid;
	protected String sign;
	protected String prepayid;
	protected String partnerid;
	protected String nonceStr;
	private String orderId;
	private String payWay;
	
	public static IWXAPI api;
	/**
	 * Public and static, so it can be written without a reference to this activity; onResume
	 * consumes any value other than 1 and resets it.
	 */
	public static int WECHAT_PAY_RESULT = 1;//1代表是初始状态，0代表支付成功，-1支付失败,-2取消支付
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_my_money_beg_layout);
		HeadUntil.initHead(MyMoneyBegDetailActivity.this, getResources().getString(R.string.add_money), true,
				false, 0, 0, "");
		payType = getIntent().getStringExtra("payType");
	    initView();
	    initListener();
	}
	
	private void initView() {
		request = new AppsHttpRequest(this);
		mSuccessOrFailDialog = new SuccessOrFailDialog(MyMoneyBegDetailActivity.this, R.style.DialogTheme,this);
		loadDialog = new LoadingProgress(MyMoneyBegDetailActivity.this, R.style.DialogTheme,this);
		api = WXAPIFactory.createWXAPI(MyMoneyBegDetailActivity.this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		money_value_edit = (EditText)findViewById(R.id.money_value_edit);
		pay_image = (TextView)findViewById(R.id.pay_image);
		pay_text = (TextView)findViewById(R.id.pay_text);
		next = (TextView)findViewById(R.id.next);
		back_line = (LinearLayout)findViewById(R.id.back_line);
		// Pick the icon and label shown for the chosen payment method.
		if (payType.equals("0")) {
			pay_image.setBackgroundResource(R.drawable.pay_baby_icon);
			pay_text.setText(getResources().getString(R.string.pay_baby));
		}else if (payType.equals("1")) {//微信
			pay_image.setBackgroundResource(R.drawable.weixin_pay_icon);
			pay_text.setText(getResources().getString(R.string.weixin_pay));
		}
	}
	
	private void initListener() {
		back_line.setOnClickListener(this);
		next.setOnClickListener(this);
		// Normalises the amount as it is typed: at most two decimals, a leading "." becomes "0.",
		// and a leading zero may only be followed by ".".
		money_value_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				if (s.toString().contains(".")) {
                    // Example: "12.345" has its dot at index 2, so 6 - 1 - 2 = 3 > 2 and the text
                    // is cut to substring(0, 5) = "12.34", with the cursor moved to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        money_value_edit.setText(s);
                        money_value_edit.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    money_value_edit.setText(s);
                    money_value_edit.setSelection(2);
                }
                // Example: "05" starts with "0", is longer than one character and its second
                // character is not ".", so it is reduced to "0" with the cursor at 1; "0.5" is
                // left alone.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        money_value_edit.setText(s.subSequence(0, 1));
                        money_value_edit.setSelection(1);
                        return;
                    }
                }
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Handle a WeChat result only once: it is turned into dialog text, then reset to 1 so the
		// next resume does not repeat it.
		if(WECHAT_PAY_RESULT == 0 || WECHAT_PAY_RESULT == -1||WECHAT_PAY_RESULT == -2){
			wechatBack(WECHAT_PAY_RESULT);
			WECHAT_PAY_RESULT = 1;
		}
		super.onResume();
	}
	
	/**
	 * Maps the WeChat code to payThing and dialog text: 0 counts as success, and both -1 and -2
	 * count as failure; any other code changes nothing.
	 */
	private void wechatBack(int respCode) {
		switch (respCode) {
			case -2:
				payThing="2";
				mSuccessOrFailDialog.setContent(getResources().getString(R.string.pay_fail));
				break;
			case -1:
				payThing="2";
				mSuccessOrFailDialog.setContent(getResources().getString(R.string.pay_fail));
				break;
			case 0:
				payThing="1";
				mSuccessOrFailDialog.setContent(getResources().getString(R.string.pay_success));
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Reset so that a result left from this screen does not carry into the next instance.
		WECHAT_PAY_RESULT = 1;
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.next://下一步
				// The blank check has to come first, because Double.valueOf would throw on an
				// empty string; "0" or "0.00" then fail the positive check.
				if (money_value_edit.getText().toString().trim().equals("")) {
					Toast.makeText(MyMoneyBegDetailActivity.this,
							getResources().getString(R.string.money_no_null),
							Toast.LENGTH_SHORT).show();
				}else if (Double.valueOf(money_value_edit.getText().toString().trim()) <= 0) {
					Toast.makeText(MyMoneyBegDetailActivity.this,
							getResources().getString(R.string.pls_sure_money),
							Toast.LENGTH_SHORT).show();
				}else{
					double price = Double.valueOf(money_value_edit.getText().toString().trim());
					postData(price);
				}
				break;
			case R.id.back_line:
				HeadUntil.Onback(MyMoneyBegDetailActivity.this);
				break;
		}
	}
	
	//增加到零钱明细
	private void postData(double price) {
		String addMoneyUrl = "https://www.shop-server.example/shop/mmoneyHistory!create.action";
		Map<String, String> params = new HashMap<String, String>();
		String userId = (String) AppsLocalConfig.readConfig(MyMoneyBegDetailActivity.this, "id", "id", "", 5);
		params.put("userId", userId);
		params.put("price", String.valueOf(price));
		params.put("type", "1");
		if (payType.equals("0")) {
			params.put("payType", "1");
		}else if (payType.equals("1")) {
			params.put("payType", "2");
		}
		request.post(MyMoneyBegDetailActivity.this, addMoneyUrl, params);
	}

	@Override
	public void onCancelLoadingDialog() {
		loadDialog.dismiss();
	}

	@Override
	public void httpRequestDidFinish(String response) {
		onCancelLoadingDialog();
		// Payment starts only when status is "1" and the nested "obj" holds a non-empty orderNo;
		// any other reply just closes the loading dialog.
		if (!response.equals("")) {
			JSONObject obj = JSON.parseObject(response);
			if (obj.getString("status").equals("1")) {
				String objStr = obj.getString("obj");
				JSONObject object = JSON.parseObject(objStr);
				orderNo = object.getString("orderNo");
				orderId = object.getString("id");
				if (orderNo != null && !orderNo.equals("")) {
					if (payType.equals("0")) {//支付宝
						zhifubao();
					}else if (payType.equals("1")) {//微信
						if (!api.isWXAppInstalled()) {
							Toast.makeText(MyMoneyBegDetailActivity.this,
								"未安装微信", Toast.LENGTH_SHORT)
								.show();
						}else {
							weixinPay();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Asks the server for WeChat prepay data for orderId, tagging attach with the same "1_" prefix
	 * that the Alipay order number uses. This call has its own listener, so its reply does not go
	 * through the activity's httpRequestDidFinish.
	 */
	private void weixinPay() {
		String WeixinParamsUrl = "https://www.shop-server.example/SpService";
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", orderId);
		params.put("trade_type", "APP");
		params.put("type","2");
		params.put("attach","1_"+orderNo);
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(new AppsHttpRequest.AppsHttpRequestListener() {
					@Override
					public void httpRequestDidFinish(String response) {
						onCancelLoadingDialog();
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
								WXPayController wxPayController = new WXPayController(MyMoneyBegDetailActivity.this);
								wxPayController.pay(wxPayController
										.createPayReq(prepayid));
							}
						}
					}

					@Override
					public void httpRequestDidFail(String response) {
						onCancelLoadingDialog();
						Toast.makeText(MyMoneyBegDetailActivity.this, response,
								Toast.LENGTH_SHORT).show();
					}
		}, WeixinParamsUrl, params);
	}
	
	
	private void zhifubao() {
		payWay = "zhifubao";
		Map<String, String> orderInfo = new HashMap<String, String>();
		orderInfo.put("orderNo", "1_"+orderNo);
		orderInfo.put("orderTitle", "钱包充值");//订单标题  
		orderInfo.put("orderDesc", "钱包充值");//订单描述
		// The price is the trimmed field text, not the parsed double that was sent to postData.
		orderInfo.put("orderPrice", money_value_edit.getText().toString().trim());//订单价格
		orderInfo.put("notifyURL", "https://www.shop-server.example/shop/morder!pay.action");//回调的地址
		AppsAlipayClient.defaultClient(MyMoneyBegDetailActivity.this).setAlipayClientListener(new AppsAlipayClient.AppsAlipayClientListener() {
			
			// Success and failure set only payThing and the dialog text; paySuccessSure acts on
			// them later.
			@Override
			public void alipayClientDidPaySuccess(AppsAlipayClient client,
					String result) {
				payThing="1";
				mSuccessOrFailDialog.setContent(getResources().getString(R.string.pay_success));
			}
			
			@Override
			public void alipayClientDidPayFail(AppsAlipayClient client,
					String result) {
				payThing="0";
				mSuccessOrFailDialog.setContent(getResources().getString(R.string.pay_fail));
			}
		});
		AppsAlipayClient.defaultClient(MyMoneyBegDetailActivity.this).payOrder(orderInfo);
	}
	
	
	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		Toast.makeText(MyMoneyBegDetailActivity.this, response, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void paySuccessSure() {
		// Only a successful payment broadcasts "MyBegAction" and leaves the screen; otherwise the
		// dialog just closes so the user can try again.
		if (payThing.equals("1")) {
			mSuccessOrFailDialog.dismiss();
			Intent intent = new Intent("MyBegAction");
			sendBroadcast(intent);
			HeadUntil.Onback(MyMoneyBegDetailActivity.this);
		}else {
			mSuccessOrFailDialog.dismiss();
		}
	}

}

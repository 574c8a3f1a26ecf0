/*
 * Confirms an order and takes payment. It parses the products passed as JSON, totals them (adding
 * server freight when an item uses it), loads the user's default address, creates the order on
 * commit, then offers payment by wallet password, Alipay or WeChat. Most server calls go through
 * AppsHttpRequest with an Answer subclass that closes the loading dialog and passes on the status.
 * WeChat results come back through the static WECHAT_PAY_RESULT, which onResume reads. Every
 * payment path ends in payResult.
 */
package com.torrolio.shenghuoyijia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrolio.shenghuoyijia.adapter.OrderSureAdapter;
import com.torrolio.shenghuoyijia.apliaykit.AppsAlipayClient;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.view.PayDialog;
import com.torrolio.shenghuoyijia.view.PayWayDialog;
import com.torrolio.shenghuoyijia.view.SuccessOrFailDialog;
import com.torrolio.shenghuoyijia.vo.Address;
import com.torrolio.shenghuoyijia.vo.AddressVo;
import com.torrolio.shenghuoyijia.vo.ShopListVo;
import com.torrolio.shenghuoyijia.wxpay.WXPayController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 确认订单
 */
public class OrderSureActivity extends BaseActivity implements View.OnClickListener,
		LoadingProgress.AppsLoadingDialogListener, PayWayDialog.AppsPayWayListener,
		PayDialog.PayDialogListener, SuccessOrFailDialog.AppsPayDialogListener {
	/**
	 * It is public static so it can be set from outside this activity. onCreate resets it to 1,
	 * and onResume consumes any other value once.
	 */
	public static int WECHAT_PAY_RESULT = 1;//1初始状态，0支付成功，-1支付失败，-2取消支付

	private TextView name, phone, address, no_address, total_money;
	private EditText remark;
	private ArrayList<ShopListVo> list;
	private boolean fromCar;//购物车下单（带购物车ID）

	private AppsHttpRequest request;
	private LoadingProgress loadDialog;
	private PayWayDialog mPayWayDialog;
	private PayDialog mPayDialog;
	private SuccessOrFailDialog mSuccessOrFailDialog;
	private BroadcastReceiver addressReceiver, refreshReceiver;

	/**
	 * Delivery address parts, all set together by setAddress; a null userName means no address has
	 * been chosen, which blocks commit.
	 */
	private String userName, userPhone, proName, cityName, areaName, detailAddress;
	/**
	 * Set from the create-order reply; a non-null orderId means the order exists, so later commits
	 * only reopen the payment choice.
	 */
	private String orderId, orderNo, payAllPrice;
	/**
	 * "1" after a successful payment and "0" after a failed one; paySuccessSure navigates only on
	 * "1".
	 */
	private String payThing = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_order_sure_layout);
		HeadUntil.initHead(this, "确认订单", true, false, 0, 0, "");
		// The json extra must hold a non-empty array of products, because list.get(0) is read
		// right after.
		list = (ArrayList<ShopListVo>) JSON.parseArray(getIntent().getStringExtra("json"), ShopListVo.class);
		// When the first item carries a userId, the items are treated as cart rows, and their ids
		// are sent as shopcartIds when the order is created.
		fromCar = list.get(0).getUserId() != null;
		// Clears any WeChat result left in the static field by an earlier order.
		WECHAT_PAY_RESULT = 1;
		initView();
		postAddressData();
	}

	private void initView() {
		// Each dialog gets this activity as its listener, which is how begPay, pay, paySuccessSure
		// and the other callbacks are reached.
		request = new AppsHttpRequest(this);
		loadDialog = new LoadingProgress(this, R.style.DialogTheme, this);
		mPayWayDialog = new PayWayDialog(this, R.style.DialogTheme, this);
		mPayDialog = new PayDialog(this, R.style.DialogTheme, this);
		mSuccessOrFailDialog = new SuccessOrFailDialog(this, R.style.DialogTheme, this);
		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		address = (TextView) findViewById(R.id.address);
		no_address = (TextView) findViewById(R.id.no_address);
		total_money = (TextView) findViewById(R.id.total_money);
		remark = (EditText) findViewById(R.id.remark);
		((ListView) findViewById(R.id.listview)).setAdapter(new OrderSureAdapter(this, list));
		double total = 0;
		boolean freight = false;
		for (int i = 0; i < list.size(); i++) {
			// Each line adds unit price × amount: price "12.50" with amount 2 adds 25.00. The
			// price string must parse as a double.
			total += Double.valueOf(list.get(i).getPnprice()) * list.get(i).getAmount();
			// One item that uses transport cost is enough to fetch the freight.
			freight |= "1".equals(list.get(i).getIsUsetranposrtCost());
		}
		// Shown at once without freight; postFreight replaces it when its reply arrives. Example:
		// 25.0 shows "￥25.00".
		total_money.setText("￥" + String.format("%.2f", total));
		if (freight) {
			// Freight is only fetched when at least one item needs it.
			postFreight(total);
		}
		findViewById(R.id.back_line).setOnClickListener(this);
		findViewById(R.id.address_line).setOnClickListener(this);
		findViewById(R.id.commit).setOnClickListener(this);

		// An address picked on another screen arrives in the broadcast extras and is shown without
		// a server call.
		addressReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				setAddress(intent.getStringExtra("userName"), intent.getStringExtra("phone"),
						intent.getStringExtra("proName"), intent.getStringExtra("cityName"),
						intent.getStringExtra("areaName"), intent.getStringExtra("address"));
			}
		};
		// Reloads the address list from the server on a REFRESHADDRESS broadcast.
		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				postAddressData();
			}
		};
		// Both receivers are registered here and unregistered in onDestroy; the two must stay
		// paired.
		registerReceiver(addressReceiver, new IntentFilter("Address"));
		registerReceiver(refreshReceiver, new IntentFilter("REFRESHADDRESS"));
	}

	//运费：商品使用运费时，合计加上后台设置的运费
	private void postFreight(final double total) {
		String systemUrl = "https://www.shop-server.example/shop/msystem!get.action";
		request.post(new AppsHttpRequest.AppsHttpRequestListener() {
			@Override
			public void httpRequestDidFinish(String response) {
				// This call uses a plain listener rather than Answer, so no loading dialog is
				// involved.
				JSONObject obj = JSON.parseObject(response);
				if ("1".equals(obj.getString("status"))) {
					// Example: total 25.00 with freight 8 shows ￥33.00. A status other than "1"
					// leaves the freight-free total on screen.
					total_money.setText("￥" + String.format("%.2f", total + obj.getJSONObject("obj").getDoubleValue("freight")));
				}
			}

			@Override
			public void httpRequestDidFail(String response) {
				Toast.makeText(OrderSureActivity.this, response, Toast.LENGTH_SHORT).show();
			}
		}, systemUrl, new HashMap<String, String>());
	}

	//默认收货地址
	private void postAddressData() {
		String receiverAddressUrl = "https://www.store.example/shop/maddress!list.action";
		Map<String, String> params = new HashMap<String, String>();
		// The user id saved in local config under "id"; only the first page of addresses is
		// requested.
		params.put("userId", (String) AppsLocalConfig.readConfig(this, "id", "id", "", 5));
		params.put("pageNum", "1");
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(new Answer() {
			@Override
			void answer(String status, JSONObject obj) {
				// This endpoint reports success as "0", while the other calls here use "1".
				if (status.equals("0")) {
					// The list field is a JSON string of its own, parsed into Address to get the
					// page of entries.
					ArrayList<AddressVo> addressList = JSON.parseObject(obj.getString("list"), Address.class).getPageList();
					if (addressList.size() > 0) {
						// Falls back to the first address when none is marked default.
						AddressVo vo = addressList.get(0);
						for (AddressVo item : addressList) {
							if ("1".equals(item.getIsDefault())) {
								vo = item;
								break;
							}
						}
						setAddress(vo.getUserName(), vo.getPhone(), vo.getProvinceName(), vo.getCityName(),
								vo.getDistrictName(), vo.getAddress());
					}
				}
			}
		}, receiverAddressUrl, params);
	}

	/**
	 * Stores the parts for order creation and shows them joined without separators; hiding
	 * no_address marks an address as present.
	 */
	private void setAddress(String userName, String userPhone, String proName, String cityName,
			String areaName, String detailAddress) {
		this.userName = userName;
		this.userPhone = userPhone;
		this.proName = proName;
		this.cityName = cityName;
		this.areaName = areaName;
		this.detailAddress = detailAddress;
		name.setText(userName);
		phone.setText(userPhone);
		address.setText(proName + cityName + areaName + detailAddress);
		no_address.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any value other than 1 means a WeChat result arrived while the screen was away. It is
		// shown once and reset, so a later resume doesn't show it again.
		if (WECHAT_PAY_RESULT != 1) {
			payResult(WECHAT_PAY_RESULT == 0);
			WECHAT_PAY_RESULT = 1;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(addressReceiver);
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_line:
			HeadUntil.Onback(this);
			break;
		case R.id.address_line:
			Intent intent = new Intent();
			// With no address yet, the add-address screen opens; otherwise the address list screen
			// opens.
			if (userName == null) {
				intent.putExtra("alive", "1");
				intent.setClass(this, MemberAddReceiverAddressActivity.class);
			} else {
				intent.putExtra("info", "1");
				intent.setClass(this, MemberReceiverAdressActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.commit:
			if (userName == null) {
				Toast.makeText(this, "请添加收货地址", Toast.LENGTH_SHORT).show();
			} else if (orderId != null) {
				mPayWayDialog.show();
			} else {
				postCreateData();
			}
			break;
		}
	}

	//生成订单
	private void postCreateData() {
		String createOrderUrl = "https://www.shop-server.example/shop/morder!create.action";
		StringBuffer productIds = new StringBuffer();
		StringBuffer productNormsIds = new StringBuffer();
		StringBuffer amounts = new StringBuffer();
		StringBuffer shopcartIds = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			// Builds comma-joined lists in item order. Two items give, for example, productIds
			// "a,b" and amounts "2,1".
			String split = i == 0 ? "" : ",";
			productIds.append(split).append(list.get(i).getProductId());
			productNormsIds.append(split).append(list.get(i).getProductNormsId());
			amounts.append(split).append(list.get(i).getAmount());
			// Only cart orders add ids; otherwise shopcartIds is sent with no ids.
			if (fromCar) {
				shopcartIds.append(split).append(list.get(i).getId());
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", (String) AppsLocalConfig.readConfig(this, "id", "id", "", 5));
		params.put("recipient", userName);
		params.put("phone", userPhone);
		params.put("provinceName", proName);
		params.put("cityName", cityName);
		params.put("areaName", areaName);
		params.put("address", detailAddress);
		params.put("descs", remark.getText().toString().trim());
		params.put("productIds", productIds.toString());
		params.put("productNormsIds", productNormsIds.toString());
		params.put("amounts", amounts.toString());
		params.put("shopcartIds", shopcartIds.toString());
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(new Answer() {
			@Override
			void answer(String status, JSONObject obj) {
				if (status.equals("1")) {
					// These three values drive every payment path: orderId and orderNo identify
					// the order, and payAllPrice is the amount charged.
					JSONObject order = obj.getJSONObject("obj");
					orderId = order.getString("id");
					orderNo = order.getString("orderNo");
					payAllPrice = order.getString("payAllPrice");
					// Broadcasts continu_shop once the order exists, before the payment choice is
					// shown.
					sendBroadcast(new Intent("continu_shop"));
					mPayWayDialog.show();
				} else if (status.equals("2")) {
					Toast.makeText(OrderSureActivity.this, getResources().getString(R.string.product_down), Toast.LENGTH_SHORT).show();
				} else if (status.equals("3")) {
					Toast.makeText(OrderSureActivity.this, getResources().getString(R.string.many_more), Toast.LENGTH_SHORT).show();
				} else if (status.equals("4")) {
					Toast.makeText(OrderSureActivity.this, getResources().getString(R.string.many_more_buy), Toast.LENGTH_SHORT).show();
				}
			}
		}, createOrderUrl, params);
	}

	@Override
	public void begPay(int position) {
		// Wallet payment shows the password dialog with the order total, and the entered password
		// comes back through pay().
		mPayWayDialog.dismiss();
		mPayDialog.payshow(payAllPrice);
	}

	@Override
	public void zhifubaoPay(int position) {
		mPayWayDialog.dismiss();
		Map<String, String> orderInfo = new HashMap<String, String>();
		// The same "0_" prefix is sent as the WeChat attach value.
		orderInfo.put("orderNo", "0_" + orderNo);
		orderInfo.put("orderTitle", list.get(0).getProductName());
		orderInfo.put("orderDesc", list.get(0).getProductName());
		orderInfo.put("orderPrice", payAllPrice);
		orderInfo.put("notifyURL", "https://www.shop-server.example/shop/morder!pay.action");
		// The client is a shared singleton, so this listener replaces any earlier one.
		// defaultClient also rebinds the client to this activity, which PayTask needs as an
		// Activity.
		AppsAlipayClient.defaultClient(this).setAlipayClientListener(new AppsAlipayClient.AppsAlipayClientListener() {
			@Override
			public void alipayClientDidPaySuccess(AppsAlipayClient client, String orderNo) {
				payResult(true);
			}

			@Override
			public void alipayClientDidPayFail(AppsAlipayClient client, String orderNo) {
				payResult(false);
			}
		});
		AppsAlipayClient.defaultClient(this).payOrder(orderInfo);
	}

	@Override
	public void weixinPay(int position) {
		mPayWayDialog.dismiss();
		String WeixinParamsUrl = "https://www.shop-server.example/SpService";
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", orderId);
		params.put("trade_type", "APP");
		params.put("type", "1");
		params.put("attach", "0_" + orderNo);
		loadDialog.show(getResources().getString(R.string.loading_data));
		// No result callback is registered here; onResume picks up the outcome from
		// WECHAT_PAY_RESULT.
		request.post(new Answer() {
			@Override
			void answer(String status, JSONObject obj) {
				// Only the prepay id from the reply is used; WXPayController builds the request
				// from it and sends it.
				if (status.equals("1")) {
					WXPayController wxPayController = new WXPayController(OrderSureActivity.this);
					wxPayController.pay(wxPayController.createPayReq(obj.getJSONObject("obj").getString("prepayid")));
				}
			}
		}, WeixinParamsUrl, params);
	}

	@Override
	public void cancel_pay() {
		mPayWayDialog.dismiss();
	}

	//钱包支付
	@Override
	public void pay(String password) {
		String orderPayUrl = "https://www.shop-server.example/shop/mmoneyHistory!create.action";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", (String) AppsLocalConfig.readConfig(this, "id", "id", "", 5));
		params.put("price", payAllPrice);
		params.put("type", "2");
		params.put("walletPwd", password);
		params.put("orderId", orderId);
		params.put("payType", "3");
		loadDialog.show(getResources().getString(R.string.paying));
		request.post(new Answer() {
			@Override
			void answer(String status, JSONObject obj) {
				// Status 1 means paid. Status 2 closes the password dialog and shows the
				// low-balance message. Status 3 keeps the dialog open for another try. Status 4
				// sends the user to set a wallet password.
				if (status.equals("1")) {
					mPayDialog.dismiss();
					payResult(true);
				} else if (status.equals("2")) {
					mPayDialog.dismiss();
					mSuccessOrFailDialog.setContent(getResources().getString(R.string.money_no_ennow));
				} else if (status.equals("3")) {
					mPayDialog.setEdit();
					mSuccessOrFailDialog.setContent(getResources().getString(R.string.pass_is_no_sure));
				} else if (status.equals("4")) {
					mPayDialog.dismiss();
					mPayDialog.setEdit();
					Toast.makeText(OrderSureActivity.this, getResources().getString(R.string.pls_set_beg_pass), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("info", "1");
					intent.setClass(OrderSureActivity.this, MemberChangeMoneyBegPassActivity.class);
					startActivity(intent);
				}
			}
		}, orderPayUrl, params);
	}

	@Override
	public void oncance() {
		mPayDialog.dismiss();
	}

	/**
	 * Records the outcome for paySuccessSure. ORDERSTATUS is broadcast only on success, and the
	 * result dialog shows the matching message.
	 */
	private void payResult(boolean paid) {
		payThing = paid ? "1" : "0";
		if (paid) {
			sendBroadcast(new Intent("ORDERSTATUS"));
		}
		mSuccessOrFailDialog.setContent(getResources().getString(paid ? R.string.pay_success : R.string.pay_fail));
	}

	@Override
	public void paySuccessSure() {
		mSuccessOrFailDialog.dismiss();
		if (payThing.equals("1")) {
			Intent intent = new Intent();
			intent.putExtra("orderNo", orderNo);
			intent.putExtra("pay_or_update", "1");
			intent.setClass(this, PaySuccessActivity.class);
			startActivity(intent);
			HeadUntil.Onback(this);
		}
	}

	@Override
	public void onCancelLoadingDialog() {
		loadDialog.dismiss();
	}

	/**
	 * Shared reply handler. Every reply closes the loading dialog first. A null or empty body
	 * skips answer entirely. Otherwise the body is parsed as a JSON object, and its status string
	 * is passed on together with the whole object.
	 */
	abstract class Answer implements AppsHttpRequest.AppsHttpRequestListener {
		abstract void answer(String status, JSONObject obj);

		@Override
		public void httpRequestDidFinish(String response) {
			onCancelLoadingDialog();
			if (response != null && !response.equals("")) {
				JSONObject obj = JSON.parseObject(response);
				answer(obj.getString("status"), obj);
			}
		}

		@Override
		public void httpRequestDidFail(String response) {
			onCancelLoadingDialog();
			// The failure text comes from AppsHttpRequest, either the server-busy or the network
			// message.
			Toast.makeText(OrderSureActivity.this, response, Toast.LENGTH_SHORT).show();
		}
	}
}

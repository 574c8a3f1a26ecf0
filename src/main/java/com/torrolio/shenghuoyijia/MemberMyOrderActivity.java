/*
 * Shows the member's orders filtered by a status tab, pages them with pull-to-refresh, and runs
 * order actions (cancel, confirm receipt, delete, comment, and payment by wallet, Alipay or
 * WeChat) from adapter callbacks and dialogs. List, delete and status-update requests share one
 * AppsHttpRequest and this activity as listener, so each sets action before posting and
 * httpRequestDidFinish dispatches on it; delete and update then reload page one. The positions
 * saved when a dialog opens (index, postion_) are read again when it is confirmed, all indexing
 * into list, the adapter's backing list. Wallet and WeChat payments use their own anonymous
 * listeners. An "ORDERSTATUS" broadcast, registered in onCreate and removed in onDestroy, reloads
 * page one.
 */
package com.torrolio.shenghuoyijia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.shenghuoyijia.adapter.MemberMyOrderAdapter;
import com.torrolio.shenghuoyijia.apliaykit.AppsAlipayClient;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.view.CommonDialog;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.view.OrderDealDialog;
import com.torrolio.shenghuoyijia.view.PayDialog;
import com.torrolio.shenghuoyijia.view.PayWayDialog;
import com.torrolio.shenghuoyijia.view.SuccessOrFailDialog;
import com.torrolio.shenghuoyijia.vo.OrderListVo;
import com.torrolio.shenghuoyijia.vo.OrderVo;
import com.torrolio.shenghuoyijia.vo.productNormsListVo;
import com.torrolio.shenghuoyijia.wxpay.WXPayController;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *
 *@class:MemberMyOrderActivity.java
 *@comment:会员--我的订单
 *</pre>
 */
public class MemberMyOrderActivity extends BaseActivity implements View.OnClickListener,
		AppsHttpRequest.AppsHttpRequestListener,LoadingProgress.AppsLoadingDialogListener,CommonDialog.CommonDialogListener,
		MemberMyOrderAdapter.AppsOrderListener,OrderDealDialog.OrderDialogListener,PayWayDialog.AppsPayWayListener,
		PayDialog.PayDialogListener,SuccessOrFailDialog.AppsPayDialogListener{
	/**
	 * Kind of the last request sent through the shared listener; each post overwrites it, so a
	 * response is handled as the most recently posted kind.
	 */
	private String action;
	private LinearLayout back_line;
	private LinearLayout member_wait_pay_line;
	private LinearLayout member_wait_send_thing_line;
	private LinearLayout member_wait_receiver_thing_line;
	private LinearLayout member_bean_finish_line;
	private LinearLayout member_back_thing_or_after_service_line;
	/**
	 * Tab indicators; onClick makes exactly one of the five visible.
	 */
	private TextView one_line;
	private TextView two_line;
	private TextView three_line;
	private TextView four_line;
	private TextView five_line;
	private TextView no_data;
	
	private PullToRefreshListView pullToRefreshListView;
	private LoadingProgress loadDialog;
	private OrderVo mOrderVo;
	private CommonDialog mCommonDialog;
	/**
	 * The first dialog confirms cancelling and the second confirms deleting; both answer through
	 * orderSure and orderCancel, which pick the action from the order's payStatus.
	 */
	private OrderDealDialog mOrderDealDialog,mOrderDealDialog1;
	private PayWayDialog mPayWayDialog;
	private PayDialog mPayDialog;
	private SuccessOrFailDialog mSuccessOrFailDialog;
	private AppsHttpRequest request;
	MemberMyOrderAdapter mMember_MyOrderAdapter;
	/**
	 * Backing list handed to the adapter; every position from the adapter or a dialog indexes into
	 * it.
	 */
	private ArrayList<OrderListVo> list = new ArrayList<OrderListVo>();
	/**
	 * Orders of the page just received, before being merged into list.
	 */
	private ArrayList<OrderListVo> simplelist = new ArrayList<OrderListVo>();
	private int position=0;
	/**
	 * Position saved by sureGetThingByPaystatus and read by commonSure.
	 */
	private int index;
	/**
	 * Page of the latest list request; a response with pageNum 1 replaces list, any other appends.
	 */
	private int pageNum=1;
	/**
	 * Status filter of the selected tab, starting at "1" to match the first request in onCreate;
	 * the fifth tab sends "5,6,7,8" as one value.
	 */
	private String payStatus="1";
	/**
	 * Position saved by quitPay and read later by the wallet payment, zhifubao and paySuccessSure.
	 */
	private int postion_;
	/**
	 * Which payment was started last, "beg" for wallet or "zhifubao", read by paySuccessSure to
	 * decide what the result dialog's confirm does.
	 */
	private String payWay="";
	/**
	 * "1" after an Alipay success and "0" after a failure; paySuccessSure only opens the success
	 * screen on "1".
	 */
	protected String payThing;
	/**
	 * Filled from the WeChat parameter response; of these only prepayid is passed on in the code
	 * here.
	 */
	protected String appid;
	protected String packaget;
	protected String partnerid;
	protected String timeStamp;
	protected String sign;
	protected String prepayid;
	protected String nonceStr;
	public static IWXAPI api;
	private OrderReFreshReceiver mOrderReFreshReceiver;  
	private IntentFilter filter; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_member_my_order_layout);
		HeadUntil.initHead(this, getResources().getString(R.string.my_order), true, false, 0, 0, "");
		// initView must come first because initListener attaches to the views and adapter it
		// creates, and postData needs its request and loading dialog.
		initView();
		initListener();
		postData(1,"1");
		
		// Any sender of "ORDERSTATUS", including this activity's wallet payment, makes the
		// receiver reload the current tab.
		filter = new IntentFilter("ORDERSTATUS");
		mOrderReFreshReceiver = new OrderReFreshReceiver();
		registerReceiver(mOrderReFreshReceiver, filter);
	}
	/**
	 * Posts the order list request for one page and status filter; the response arrives in
	 * httpRequestDidFinish.
	 */
	private void postData(int pageNum,String payStatus) {
		String orderListUrl = "https://www.mall.example/shop/morder!list.action";
		// User id from local config, "" if none is stored.
		String userId = (String) AppsLocalConfig.readConfig(this, "id", "id","", 5);
        Map<String,String> params = new HashMap<String,String>();
        params.put("payType", "0");
        params.put("userId", userId);
        params.put("payStatus", payStatus);
        params.put("pageNum", String.valueOf(pageNum));

        // Set before posting so the shared callback routes the response to the list handling.
        action="orderListUrl";
       	loadDialog.show(getResources().getString(R.string.loading_data));
        request.post(this, orderListUrl, params);
	}
	private void initView() {
		request = new AppsHttpRequest(this);
		mCommonDialog = new CommonDialog(this, R.style.DialogTheme,this);
		loadDialog = new LoadingProgress(this, R.style.DialogTheme,this);
		mOrderDealDialog =  new OrderDealDialog(this, R.style.DialogTheme,this);
		mOrderDealDialog1 =  new OrderDealDialog(this, R.style.DialogTheme,this);
		mPayWayDialog =  new PayWayDialog(this, R.style.DialogTheme,this);
		mPayDialog = new PayDialog(this, R.style.DialogTheme,this);
		mSuccessOrFailDialog = new SuccessOrFailDialog(this, R.style.DialogTheme,this);
		
		back_line = (LinearLayout) findViewById(R.id.back_line);
		member_wait_pay_line = (LinearLayout) findViewById(R.id.member_wait_pay_line);
		member_wait_send_thing_line = (LinearLayout) findViewById(R.id.member_wait_send_thing_line);
		member_wait_receiver_thing_line = (LinearLayout) findViewById(R.id.member_wait_receiver_thing_line);
		member_bean_finish_line = (LinearLayout) findViewById(R.id.member_bean_finish_line);
		member_back_thing_or_after_service_line = (LinearLayout) findViewById(R.id.member_back_thing_or_after_service_line);
		
		one_line = (TextView) findViewById(R.id.one_line);
		two_line = (TextView) findViewById(R.id.two_line);
		three_line = (TextView) findViewById(R.id.three_line);
		four_line = (TextView) findViewById(R.id.four_line);
		five_line = (TextView) findViewById(R.id.five_line);
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		no_data = (TextView) findViewById(R.id.no_data);
		
		
		// The adapter keeps this same list, so later changes to list plus setCount refresh the
		// rows.
		mMember_MyOrderAdapter = new MemberMyOrderAdapter(list, this);
		pullToRefreshListView.setAdapter(mMember_MyOrderAdapter);
	}
	private void initListener() {
		back_line.setOnClickListener(this);
		member_wait_pay_line.setOnClickListener(this);
		member_wait_send_thing_line.setOnClickListener(this);
		member_wait_receiver_thing_line.setOnClickListener(this);
		member_bean_finish_line.setOnClickListener(this);
		member_back_thing_or_after_service_line.setOnClickListener(this);
		mMember_MyOrderAdapter.setAppsOrderListener(MemberMyOrderActivity.this);
		
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3) {
				// list positions are offset by one for the pull-to-refresh header
				String orderId = list.get(postion-1).getId();
				Intent intent = new Intent();
				intent.putExtra("orderId", orderId);
				intent.putExtra("orderNo", list.get(postion-1).getOrderNo());
				intent.putExtra("isCommented", list.get(postion-1).getIsCommented());
				intent.setClass(MemberMyOrderActivity.this, OrderDetailActivity.class);
				startActivity(intent);
				
			}

		});
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				// Resets to the first page so the response clears the list instead of appending.
				pageNum=1;
				postData(pageNum,payStatus);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				// Advances the page before the request; the response is appended to what is
				// already shown.
				pageNum++;
				postData(pageNum,payStatus);
			}

		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(mOrderReFreshReceiver);
		super.onDestroy();
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each tab shows its own indicator, hides the rest, resets to page 1 and reloads with its
		// status code.
		switch (id) {
		case R.id.member_wait_pay_line:
			one_line.setVisibility(View.VISIBLE);
			two_line.setVisibility(View.GONE);
			three_line.setVisibility(View.GONE);
			four_line.setVisibility(View.GONE);
			five_line.setVisibility(View.GONE);
			pageNum=1;
			payStatus="1";
			postData(pageNum,payStatus);
			break;
		case R.id.member_wait_send_thing_line:
			one_line.setVisibility(View.GONE);
			two_line.setVisibility(View.VISIBLE);
			three_line.setVisibility(View.GONE);
			four_line.setVisibility(View.GONE);
			five_line.setVisibility(View.GONE);
			pageNum=1;
			payStatus="2";
			postData(pageNum,payStatus);
			break;
		case R.id.member_wait_receiver_thing_line:
			one_line.setVisibility(View.GONE);
			two_line.setVisibility(View.GONE);
			three_line.setVisibility(View.VISIBLE);
			four_line.setVisibility(View.GONE);
			five_line.setVisibility(View.GONE);
			pageNum=1;
			payStatus="3";
			postData(pageNum,payStatus);
			break;
		case R.id.member_bean_finish_line:
			one_line.setVisibility(View.GONE);
			two_line.setVisibility(View.GONE);
			three_line.setVisibility(View.GONE);
			four_line.setVisibility(View.VISIBLE);
			five_line.setVisibility(View.GONE);
			pageNum=1;
			payStatus="4";
			postData(pageNum,payStatus);
			break;
		case R.id.member_back_thing_or_after_service_line:
			one_line.setVisibility(View.GONE);
			two_line.setVisibility(View.GONE);
			three_line.setVisibility(View.GONE);
			four_line.setVisibility(View.GONE);
			five_line.setVisibility(View.VISIBLE);
			pageNum=1;
			payStatus="5,6,7,8";
			postData(pageNum,payStatus);
			break;
		case R.id.back_line:
			// Back leaves through the shared header helper.
			HeadUntil.Onback(MemberMyOrderActivity.this);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCancelLoadingDialog() {
		loadDialog.dismiss();
	}
	@Override
	public void httpRequestDidFinish(String response) {
		// Refresh state and loading dialog are cleared first so they stop even when the response
		// is empty or not handled.
		pullToRefreshListView.onRefreshComplete();
		onCancelLoadingDialog();
		if (response != null) {
			if (!response.equals("")) {
				JSONObject obj = JSON.parseObject(response);
				String status = obj.getString("status");
				// Example: pageNum 1 with no orders toasts, clears list and shows no_data; pageNum
				// 3 with no orders toasts the last-page message and leaves list as it was.
				if(action.equals("orderListUrl")){
					if (status.equals("1")) {
						String list1 = obj.getString("list");
						mOrderVo = JSON.parseObject(list1, OrderVo.class);
						simplelist = mOrderVo.getPageList();
						if(pageNum==1){
							if(simplelist.size()==0){
								Toast.makeText(this, "暂无商品", Toast.LENGTH_SHORT).show();
							}
							list.clear();
						}else{
							if(simplelist.size()==0){
								Toast.makeText(this, "已经是最后一页", Toast.LENGTH_SHORT).show();
							}
						}
						if(simplelist.size()>0){
							list.addAll(simplelist);
						}
						if (list.size() == 0) {
							pullToRefreshListView.setVisibility(View.GONE);
							no_data.setVisibility(View.VISIBLE);
						} else {
							pullToRefreshListView.setVisibility(View.VISIBLE);
							no_data.setVisibility(View.GONE);
						}
						// Runs for every successful list response, so the adapter always shows the
						// merged list.
						mMember_MyOrderAdapter.setCount(list,this);
					}
				}
				
				// After a delete the current tab is reloaded from page 1; a status other than "1"
				// does nothing.
				if(action.equals("deleteOrderUrl")){
					if (status.equals("1")) {
						pageNum=1;
						Toast.makeText(this, getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
						postData(pageNum,payStatus);
					}
				}
				
				// Status updates (confirm receipt, cancel) reload page 1 the same way, without a
				// toast.
				if(action.equals("updateOrderStatusUrl")){
					if (status.equals("1")) {
						pageNum=1;
						postData(pageNum,payStatus);
					}
				}
			}
		}
	}
	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		pullToRefreshListView.onRefreshComplete();
		// The failure text from the request is shown as is.
		Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void commonSure() {
		// Uses the position saved by sureGetThingByPaystatus and sends status "4", the same code
		// the finished tab filters by.
		postUpdateOrderData(index,"4");
		mCommonDialog.dismiss();
	}
	@Override
	public void commonCancel() {
		mCommonDialog.dismiss();
		
	}
	
	@Override
	public void cancelOrder(int position) {
		// The position travels inside the dialog and comes back through orderSure.
		mOrderDealDialog.SetContent(getResources().getString(R.string.sure_cancel_order), position);
	}
	
	@Override
	public void quitPay(int position) {
		// Saved here because the payment chosen next reads the order from postion_.
		postion_=position;
		mPayWayDialog.showDialog(position);
	}
	@Override
	public void sureGetThingByPaystatus(int position) {
		index=position;
		mCommonDialog.SetContent(getResources().getString(R.string.sure_get_thinge_));
	}
	@Override
	public void deleteOrder(int position) {
		mOrderDealDialog1.SetContent(getResources().getString(R.string.sure_delete_order), position);
	}
	@Override
	public void commentOrder(int position) {
		// Only uncommented orders open the comment screen; "1" and other values do nothing.
		if(list.get(position).getIsCommented().equals("0")){
			// The first product's id is passed separately, while the whole product list goes along
			// as JSON made with Gson.
			String productId = list.get(position).getProductList().get(0).getProductId();
			List<productNormsListVo> productList = list.get(position).getProductList();
	    	Gson gson = new Gson();
	    	String json = gson.toJson(productList);
			Intent intent = new Intent();
			intent.putExtra("json", json);
			intent.putExtra("productId", productId);
			intent.putExtra("orderNo", list.get(position).getOrderNo());
			intent.putExtra("orderId", list.get(position).getId());
			intent.putExtra("isCommented", list.get(position).getIsCommented());
			intent.setClass(MemberMyOrderActivity.this, CommentActivity.class);
			startActivity(intent);
		}else if(list.get(position).getIsCommented().equals("1")){
			
		}
	}
	/**
	 * Posts a status change for the order at position; the shared callback then reloads page 1.
	 */
	private void postUpdateOrderData(int position, String status) {
		String updateOrderStatusUrl = "https://www.mall.example/shop/morder!updateOrderStatus.action";
		String id = list.get(position).getId();
        Map<String,String> params = new HashMap<String,String>();
        params.put("status", status);
        params.put("id", id);
        action="updateOrderStatusUrl";
       	loadDialog.show(getResources().getString(R.string.loading_data));
        request.post(this, updateOrderStatusUrl, params);
	}
	@Override
	public void orderSure(int postion) {
		// Chooses by the order's own payStatus: "1" sends status "6"; "4", "5" or "6" deletes.
		// Example: an order with payStatus "5" goes to deleteOrderData. Any other value leaves the
		// dialog open and sends nothing.
		if(list.get(postion).getPayStatus().equals("1")){
			postUpdateOrderData(postion,"6");
			mOrderDealDialog.dismiss();
		}else if(list.get(postion).getPayStatus().equals("4")){
			deleteOrderData(postion);
			mOrderDealDialog1.dismiss();
		}else if(list.get(postion).getPayStatus().equals("5") || list.get(postion).getPayStatus().equals("6")){
			deleteOrderData(postion);
			mOrderDealDialog1.dismiss();
		}
	}
	@Override
	public void orderCancel(int postion) {
		// Both dialogs share this callback, so both are dismissed without knowing which one was
		// shown.
		mOrderDealDialog.dismiss();
		mOrderDealDialog1.dismiss();
	}
	
	/**
	 * Posts a delete for the order at position; the shared callback toasts and reloads page 1 on
	 * status "1".
	 */
	public void deleteOrderData(int position) {
		String deleteOrderUrl = "https://www.mall.example/shop/morder!delete.action";
		Map<String,String> params = new HashMap<String,String>();
		params.put("id", list.get(position).getId());
		action="deleteOrderUrl";
       	loadDialog.show(getResources().getString(R.string.loading_data));
        request.post(this, deleteOrderUrl, params);
        mCommonDialog.dismiss();
	}
	@Override
	public void begPay(int position) {
		// Opens the password dialog with the order total; the password comes back through pay,
		// which posts with postion_.
		mPayDialog.payshow(list.get(position).getPayAllPrice());
		mPayWayDialog.dismiss();
	}
	@Override
	public void zhifubaoPay(int position) {
		// Hands the total to zhifubao, which reads the rest of the order from postion_.
		zhifubao(list.get(position).getPayAllPrice());
		mPayWayDialog.dismiss();
	}
	@Override
	public void weixinPay(int position) {
		// Uses its own listener, so action is left unchanged and the shared callback is not run
		// for this request.
		String WeixinParamsUrl = "https://www.mall.example/SpService";
		Map<String,String> params = new HashMap<String,String>();
        params.put("id", list.get(position).getId());
        params.put("trade_type", "APP");
        params.put("type", "1");
        // The attach value carries the order number with the "0_" prefix, the same form zhifubao
        // sends to Alipay.
        params.put("attach", "0_"+list.get(position).getOrderNo());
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
						
						// The WeChat API object is kept in a static field after registering the
						// app id.
						api = WXAPIFactory.createWXAPI(MemberMyOrderActivity.this, "YOUR_WECHAT_APP_ID");
						api.registerApp("YOUR_WECHAT_APP_ID");

						WXPayController wxPayController = new WXPayController(MemberMyOrderActivity.this);
						// The pay request is built from prepayid alone.
						wxPayController.pay(wxPayController.createPayReq(prepayid));
					}
				}
			}
			@Override
			public void httpRequestDidFail(String response) {
				onCancelLoadingDialog();
				Toast.makeText(MemberMyOrderActivity.this, response, Toast.LENGTH_SHORT).show();
			}
		}, WeixinParamsUrl, params);
		mPayWayDialog.dismiss();
	}
	
	@Override
	public void pay(String password) {
		// Passwords that are not exactly six characters are ignored and the dialog stays open.
		if(password.length()==6){
			begPay(password);
			mPayDialog.dismiss();
		}
	}
	@Override
	public void oncance() {
		mPayDialog.dismiss();
	}
	@Override
	public void cancel_pay() {
		mPayWayDialog.dismiss();
	}
	/**
	 * Wallet payment for the order at postion_, with type "2" and payType "3" as sent.
	 */
	private void begPay(String password) {
		payWay="beg";
		String orderPayUrl = "https://www.mall.example/shop/mmoneyHistory!create.action";
		Map<String,String> params = new HashMap<String,String>();
		String userId = (String) AppsLocalConfig.readConfig(this, "id", "id","", 5);//登录ID
		String totalmoney = list.get(postion_).getPayAllPrice();//支付金额
		String type = "2";
		String walletPwd = password;//钱包支付密码
		String orderId = list.get(postion_).getId();//订单ID
		
		params.put("userId", userId);
		params.put("price", totalmoney);
		params.put("type", type);
		params.put("walletPwd", walletPwd);
		params.put("orderId", orderId);
		params.put("payType", "3");

		// A new loading dialog replaces the field, so later onCancelLoadingDialog calls dismiss
		// this one.
		loadDialog = new LoadingProgress(this, R.style.DialogTheme,this);
		loadDialog.show(getResources().getString(R.string.paying));
		request.post(new AppsHttpRequest.AppsHttpRequestListener() {

			@Override
			public void httpRequestDidFinish(String response) {
				onCancelLoadingDialog();
				if (response != null) {
					if (!response.equals("")) {
						JSONObject obj = JSON.parseObject(response);
						String status = obj.getString("status");
						// "1" broadcasts "ORDERSTATUS", which this activity's receiver also gets,
						// and reloads page 1; "2" and "3" show the result dialog with a message;
						// "4" opens the password setup screen with info "1" and calls setEdit on
						// the pay dialog.
						if(status.equals("1")){
							Intent intent = new Intent("ORDERSTATUS");
							sendBroadcast(intent);//发送广播
							pageNum=1;
							postData(pageNum,payStatus);
						}else if(status.equals("2")){
							mSuccessOrFailDialog.setContent(getResources().getString(R.string.money_no_ennow));
						}else if(status.equals("3")){
							mSuccessOrFailDialog.setContent(getResources().getString(R.string.pass_is_no_sure));
						}else if(status.equals("4")){
							mPayDialog.dismiss();
							Toast.makeText(MemberMyOrderActivity.this, getResources().getString(R.string.pls_set_beg_pass), Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.putExtra("info", "1");
							intent.setClass(MemberMyOrderActivity.this, MemberChangeMoneyBegPassActivity.class);
							startActivity(intent);
							mPayDialog.setEdit();
						}
					}
				}

			}

			@Override
			public void httpRequestDidFail(String response) {
				onCancelLoadingDialog();
				Toast.makeText(MemberMyOrderActivity.this, response, Toast.LENGTH_SHORT).show();
			}

		}, orderPayUrl, params);
	}
	/**
	 * Starts an Alipay payment for the order at postion_; the result comes back through the
	 * listener set below.
	 */
	private void zhifubao(String payAllPrice) {
		payWay="zhifubao";
		Map<String, String> orderInfo = new HashMap<String, String>();
		// Order number gets the "0_" prefix; title and description both use the first product's
		// name.
		orderInfo.put("orderNo", "0_"+list.get(postion_).getOrderNo());//订单编号 
		orderInfo.put("orderTitle", list.get(postion_).getProductList().get(0).getProductName());//商品标题
		orderInfo.put("orderDesc", list.get(postion_).getProductList().get(0).getProductName());//订单描述
		orderInfo.put("orderPrice", payAllPrice);//订单价格
		orderInfo.put("notifyURL", "https://www.mall.example/shop/morder!pay.action");//订单回调
		// The listener is set on the shared default client before payOrder so this activity
		// receives the result.
		AppsAlipayClient.defaultClient(this).setAlipayClientListener(
				new AppsAlipayClient.AppsAlipayClientListener() {
					@Override
					public void alipayClientDidPaySuccess(
							AppsAlipayClient alipayClient, String result) {
						payThing="1";
						mSuccessOrFailDialog.setContent(getResources().getString(R.string.pay_success));
					}
					@Override
					public void alipayClientDidPayFail(
							AppsAlipayClient alipayClient, String result) {
						payThing="0";
						mSuccessOrFailDialog.setContent(getResources().getString(R.string.pay_fail));
					}
				});
		AppsAlipayClient.defaultClient(this).payOrder(orderInfo);
	}
	
	@Override
	public void paySuccessSure() {
		// Wallet results only call setEdit on the pay dialog; an Alipay success opens
		// PaySuccessActivity and reloads page 1; an Alipay failure just closes the dialog.
		if(payWay.equals("beg")){
			mPayDialog.setEdit();
		}else if(payWay.equals("zhifubao")&&payThing.equals("1")){
			Intent intent = new Intent();
			intent.putExtra("orderNo", list.get(postion_).getOrderNo());
			intent.putExtra("pay_or_update", "1");
			intent.setClass(MemberMyOrderActivity.this, PaySuccessActivity.class);
			startActivity(intent);
			pageNum=1;
			postData(pageNum,payStatus);
		}
		mSuccessOrFailDialog.dismiss();
	}
	
	/**
	 * Any "ORDERSTATUS" broadcast reloads page 1 of the tab currently selected.
	 */
	class OrderReFreshReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			pageNum=1;
			postData(pageNum,payStatus);
		}
	} 
}

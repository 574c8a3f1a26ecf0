/*
 * Shows the user's balance and a choice between two pay types for topping up. The balance first
 * comes from the launching intent's money extra; postData then fetches the user record and
 * replaces it with the server's money value. A receiver for the "MyBegAction" broadcast,
 * registered in initView and unregistered in onDestroy, reruns postData so the balance refreshes
 * while the screen is alive. add_money opens MyMoneyBegDetailActivity with the selected payType,
 * and the header's right button opens Member_MyCountActivity.
 */
package com.torrolio.shenghuoyijia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.view.PayDialog;

import java.util.HashMap;
import java.util.Map;

public class MyMoneyBegActivity extends BaseActivity implements
		View.OnClickListener, PayDialog.PayDialogListener,
		AppsHttpRequest.AppsHttpRequestListener,
		LoadingProgress.AppsLoadingDialogListener {

	private LoadingProgress loadDialog;
	private IntentFilter filter;
	private MyMoneyBegReceiver receiver;
	PayDialog mPayDialog;
	private AppsHttpRequest request;
	private TextView moneyText, add_money, zhifubao_text, weixin_text;
	private String money;
	private LinearLayout zhifubao_line, weixin_line, head_right, back_line;
	private InputMethodManager imm;
	/**
	 * Pay type sent to the detail screen: "0" when zhifubao_line was last tapped and "1" for
	 * weixin_line. It starts as "0".
	 */
	private String payType = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(MyMoneyBegActivity.this);
		setContentView(R.layout.activity_member_my_money_beg_layout);
		HeadUntil.initHead(MyMoneyBegActivity.this,
				getResources().getString(R.string.my_money_beg), true, true, 0,
				0, getResources().getString(R.string.account_list));
		money = getIntent().getStringExtra("money");
		initView();
		initlistener();
		// Runs after initView, which creates the request and loadDialog that postData uses.
		postData();
	}

	private void postData() {

		String myBegUrl = "https://www.shop-server.example/shop/muser!get.action";
		Map<String, String> params = new HashMap<String, String>();
		String userId = (String) AppsLocalConfig.readConfig(
				MyMoneyBegActivity.this, "id", "id", "", 5);

		// The stored user id goes out under the key "id", with "" as readConfig's fallback.
		params.put("id", userId);
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(MyMoneyBegActivity.this, myBegUrl, params);

	}

	private void initView() {
		request = new AppsHttpRequest(MyMoneyBegActivity.this);
		loadDialog = new LoadingProgress(MyMoneyBegActivity.this,
				R.style.DialogTheme, this);
		mPayDialog = new PayDialog(this, R.style.DialogTheme, this);
		back_line = (LinearLayout) findViewById(R.id.back_line);
		moneyText = (TextView) findViewById(R.id.money);
		add_money = (TextView) findViewById(R.id.add_money);
		zhifubao_line = (LinearLayout) findViewById(R.id.zhifubao_line);
		weixin_line = (LinearLayout) findViewById(R.id.weixin_line);
		zhifubao_text = (TextView) findViewById(R.id.zhifubao_text);
		weixin_text = (TextView) findViewById(R.id.weixin_text);
		head_right = (LinearLayout) findViewById(R.id.head_right);
		moneyText.setText("￥" + money);
		receiver = new MyMoneyBegReceiver();
		// Any broadcast with this action reloads the balance through MyMoneyBegReceiver.
		filter = new IntentFilter("MyBegAction");
		// This registration pairs with the unregister in onDestroy. Unregistering a receiver that
		// was never registered throws, so the two must stay together.
		this.registerReceiver(receiver, filter);
	}

	private void initlistener() {
		back_line.setOnClickListener(this);
		add_money.setOnClickListener(this);
		zhifubao_line.setOnClickListener(this);
		weixin_line.setOnClickListener(this);
		head_right.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		MyMoneyBegActivity.this.unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent;
		switch (id) {
		case R.id.add_money:
			intent = new Intent();
			intent.putExtra("payType", payType);
			intent.setClass(MyMoneyBegActivity.this,
					MyMoneyBegDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.zhifubao_line:
			payType = "0";
			// The selection is shown by swapping the orange background between the two markers.
			zhifubao_text.setBackgroundResource(R.drawable.choose_shop_car_orange);
			weixin_text.setBackgroundResource(R.drawable.choose_shop_car);
			break;
		case R.id.weixin_line:
			payType = "1";
			zhifubao_text.setBackgroundResource(R.drawable.choose_shop_car);
			weixin_text.setBackgroundResource(R.drawable.choose_shop_car_orange);
			break;
		case R.id.back_line:
			HeadUntil.Onback(MyMoneyBegActivity.this);
			break;
		case R.id.head_right:
			Intent countIntent = new Intent();
			countIntent
					.setClass(MyMoneyBegActivity.this, Member_MyCountActivity.class);
			startActivity(countIntent);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Both PayDialog callbacks close the dialog and do nothing else.
	 */
	@Override
	public void pay(String password) {
		mPayDialog.dismiss();
	}

	@Override
	public void oncance() {
		mPayDialog.dismiss();
	}

	class MyMoneyBegReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast starts a new request and shows the loading dialog again.
			postData();
		}

	}

	@Override
	public void onCancelLoadingDialog() {
		loadDialog.dismiss();
	}

	@Override
	public void httpRequestDidFinish(String response) {
		onCancelLoadingDialog();
		// The balance sits at obj.money, with obj parsed a second time. For example,
		// {"obj":{"money":"12.50"}} sets the label to ￥12.50. A body without obj leaves the label
		// as it was.
		if (response != null && !response.equals("")) {
			String objStr = JSON.parseObject(response).getString("obj");
			if (objStr != null) {
				String money = JSON.parseObject(objStr).getString("money");
				moneyText.setText("￥" + money);
			}
		}
	}

	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		// The failure text goes to a toast, and the label keeps its previous amount.
		Toast.makeText(MyMoneyBegActivity.this, response, Toast.LENGTH_SHORT)
				.show();
	}
}

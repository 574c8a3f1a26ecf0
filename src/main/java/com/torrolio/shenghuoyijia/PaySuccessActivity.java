/*
 * Shows the result screen after either an update or a payment, chosen by the "pay_or_update"
 * intent extra, where "0" means update and any other value means payment. The extras are read in
 * onCreate before initView, because initView and onClick both branch on that flag, so the extra
 * must be present. In update mode the order number is hidden, and in payment mode it is shown. The
 * main button sends one of two broadcasts and closes the screen, and the back row only closes it.
 */
package com.torrolio.shenghuoyijia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.until.HeadUntil;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

	private TextView continu_shop;
	private LinearLayout back_line;
	private TextView pay_success;
	private String orderNo;
	private TextView orderNoText;
	private String pay_or_update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(PaySuccessActivity.this);
		setContentView(R.layout.activity_pay_success_layout);
		HeadUntil.initHead(PaySuccessActivity.this, getResources().getString(R.string.pay_success), true, false, 0, 0, "");
		// orderNo is only displayed, in payment mode; a missing extra would be concatenated as the
		// text "null".
		orderNo = getIntent().getStringExtra("orderNo");
		pay_or_update = getIntent().getStringExtra("pay_or_update");
		initView();
		initListener();
	}

	private void initView() {
		continu_shop = (TextView) findViewById(R.id.continu_shop);
		back_line = (LinearLayout) findViewById(R.id.back_line);
		orderNoText = (TextView) findViewById(R.id.orderNo);
		pay_success = (TextView) findViewById(R.id.pay_success);
		if(pay_or_update.equals("0")){
			orderNoText.setVisibility(View.GONE);
			pay_success.setText(getResources().getString(R.string.update_success));
			continu_shop.setText(getResources().getString(R.string.go_buy));
		}else{
			pay_success.setText(getResources().getString(R.string.pay_success_));
			orderNoText.setVisibility(View.VISIBLE);
			orderNoText.setText(getResources().getString(R.string.orderNo)+orderNo);
			continu_shop.setText(getResources().getString(R.string.continue_shop));
		}
		
	}

	private void initListener() {
		continu_shop.setOnClickListener(this);
		back_line.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.continu_shop:
			//判断是否是修改
			if(pay_or_update.equals("0")){
				// The broadcast carries no extras and the screen closes right after, so any
				// reaction to it is left to whatever receiver is registered for the action.
				Intent intent = new Intent("GO_CLASSIFICATION");
				sendBroadcast(intent);
				HeadUntil.Onback(PaySuccessActivity.this);
			}else{
				Intent intent = new Intent("CONTINUSHOP");
				sendBroadcast(intent);
				HeadUntil.Onback(PaySuccessActivity.this);
			}
			break;
		case R.id.back_line:
			HeadUntil.Onback(PaySuccessActivity.this);
			break;
		default:
			break;
		}
	}

}

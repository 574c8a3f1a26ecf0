/*
 * Shows a contact phone number, received as the "phone" extra, in an editable field and keeps it
 * current while the screen lives. initView registers a receiver for "PHONENUM" broadcasts, and
 * that broadcast's "phone" extra replaces the field's text. onDestroy unregisters the receiver.
 * The header's right button opens EditPhoneActivity without passing the current number.
 */
package com.torrolio.shenghuoyijia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torrolio.shenghuoyijia.until.HeadUntil;

public class PhoneActivity extends BaseActivity {

	private LinearLayout back_line;// 返回
	private LinearLayout head_right;// 修改
	private EditText phone_edit;
	private String phone;// 电话号码
	private PhoneNumReFreshReceiver receiver;
	private IntentFilter filter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(PhoneActivity.this);
		setContentView(R.layout.activity_phone_layout);
		HeadUntil.initHead(
				PhoneActivity.this,
				getResources().getString(
						R.string.connect_way), true, true, 0,
				0, getResources().getString(R.string.edit));
		phone = getIntent().getStringExtra("phone");// 得到联系电话
		initView();
		initListener();
	}

	private void initView() {
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		back_line = (LinearLayout) findViewById(R.id.back_line);
		head_right = (LinearLayout) findViewById(R.id.head_right);
		phone_edit.setText(phone);
		// Registered here and unregistered only in onDestroy, so the receiver stays live for the
		// whole lifetime of the screen, not just while it is visible.
		receiver = new PhoneNumReFreshReceiver();// 实例化广播接收器对象
		filter = new IntentFilter("PHONENUM");// 实例化意图过滤器
		registerReceiver(receiver, filter);// 注册广播接收器
	}

	private void initListener() {
		back_line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HeadUntil.Onback(PhoneActivity.this);
			}
		});
		head_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PhoneActivity.this, EditPhoneActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the single registerReceiver call in initView.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	class PhoneNumReFreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// This local shadows the field phone, which keeps the number from the launching
			// intent.
			String phone = intent.getStringExtra("phone");
			phone_edit.setText(phone);
		}
	}
}

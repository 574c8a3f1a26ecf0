/*
 * Changes the signed-in user's phone number through SMS code verification. Tapping get_code checks
 * the number, asks the server to send a code and starts a one-second TimeHand countdown that keeps
 * the button disabled. Tapping commit checks both fields and posts the number, the code and the
 * stored user id. Both requests use this activity as listener, so the action field records which
 * one was last sent and httpRequestDidFinish branches on it. A successful change clears the form,
 * cancels the countdown and broadcasts PHONENUM with the new number.
 */
package com.torrolio.shenghuoyijia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.CheckUntil;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;

import java.util.HashMap;
import java.util.Map;

/***
 * 修改手机号页面
 */
public class EditPhoneActivity extends BaseActivity implements View.OnClickListener,AppsHttpRequest.AppsHttpRequestListener,LoadingProgress.AppsLoadingDialogListener {
	private TextView get_code;//获取验证码的
	private TextView commit;
	private LinearLayout back_line;
	private EditText phone_edit, code_edit;
	private AppsHttpRequest request;
	private LoadingProgress loadDialog;
	/**
	 * Message code used for every countdown tick.
	 */
	private static final int TIME_INT=1;
	private TimeHand mTmeHand;
	/**
	 * Remaining countdown in milliseconds. It is shared by TimeHand and the success handler, and
	 * both can set it back to 60000.
	 */
	private int TIME=60000;
	/**
	 * Set just before each post to "getCodeUrl" or "UpdatePersonalUrl". If a second request starts
	 * before the first reply arrives, that reply is handled as the later kind.
	 */
	private String action;
	/**
	 * Holds the number from the last get_code or commit click; the success broadcast sends this
	 * value rather than re-reading the field.
	 */
	private String phoneStr;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_edit_phone_layout);
		HeadUntil.initHead(this, getResources().getString(R.string.connect_way), true,
				false, 0, 0, "");
		initView();
		initListener();
	}
	
	@SuppressLint("HandlerLeak")
	class TimeHand extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME_INT:
				get_code.setText(TIME / 1000 - 1+getResources().getString(R.string.num_down));
				if (TIME > 1) {
					mTmeHand.sendEmptyMessageDelayed(TIME_INT, 1000);
					get_code.setEnabled(false);
				} else {
					get_code.setText(getString(R.string.get_code_again));
					TIME = 60000;
					get_code.setEnabled(true);
				} 
				TIME = TIME - 1000;
				break;
			}
			super.handleMessage(msg);
		}
	}
	/**
	 * 修改手机号
	 * @param phone
	 * @param code 验证码，由服务器校验
	 */
	private void postCommitData(String phone, String code) {
		// The stored user id picks the account to update; the typed number and code go with it,
		// and the reply is handled under the "UpdatePersonalUrl" branch.
		String UpdatePersonalUrl="https://www.shop-backend.example/shop/muser!update.action";
		String id = (String) AppsLocalConfig.readConfig(this, "id", "id",
				"", 5);
		Map<String, String> params=new HashMap<String, String>();
		params.put("phone", phone);
		params.put("vaildCode", code);
		params.put("id", id);
		action="UpdatePersonalUrl";
		request.post(this, UpdatePersonalUrl, params);
	}
	
	
	
	
	private void initView() {
		request = new AppsHttpRequest(this);
		loadDialog = new LoadingProgress(this, R.style.DialogTheme, this);
		back_line = (LinearLayout) findViewById(R.id.back_line);
		phone_edit=(EditText) findViewById(R.id.phone_edit);
		code_edit=(EditText) findViewById(R.id.code_edit);
		commit=(TextView) findViewById(R.id.commit);
		get_code=(TextView) findViewById(R.id.get_code);
		// Created with no Looper argument on the UI thread, so its ticks run there and can update
		// get_code directly.
		mTmeHand=new TimeHand();
	}
	
	private void initListener() {
		back_line.setOnClickListener(this);
		commit.setOnClickListener(this);
		get_code.setOnClickListener(this);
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
		case R.id.get_code://获取验证码
			phoneStr=phone_edit.getText().toString().trim();
			// The empty check comes before the format check, so each case shows its own message
			// and no request is sent.
			if(TextUtils.isEmpty(phoneStr)){
				Toast.makeText(this, getResources().getString(R.string.phone_num_no_null), Toast.LENGTH_SHORT).show();
				return;
			}
			if(!CheckUntil.isMobileNO(phoneStr)){
				Toast.makeText(this, getResources().getString(R.string.phone_format_no), Toast.LENGTH_SHORT).show();
				return;
			}
			String  getCodeUrl="https://www.shop-backend.example/shop/muser!sendVailCodeByClient.action";
			action="getCodeUrl";
			Map<String, String> params=new HashMap<String, String>();
			params.put("phone", phoneStr);
			request.post(this, getCodeUrl, params);
			// The countdown starts as soon as the request is sent, without waiting for the
			// server's reply.
			mTmeHand.sendEmptyMessage(TIME_INT);//验证码倒计时
			break;
		case R.id.commit:
			phoneStr=phone_edit.getText().toString().trim();
			String codeStr=code_edit.getText().toString().trim();
			// Checks run in order (phone present, code present, phone format) and stop at the
			// first failure.
			if(TextUtils.isEmpty(phoneStr)){
				Toast.makeText(this, getResources().getString(R.string.phone_num_no_null), Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(codeStr)){
				Toast.makeText(this, getResources().getString(R.string.code_no_null), Toast.LENGTH_SHORT).show();
				return;
			}
			if(!CheckUntil.isMobileNO(phoneStr)){
				Toast.makeText(this, getResources().getString(R.string.phone_format_no), Toast.LENGTH_SHORT).show();
				return;
			}
			postCommitData(phoneStr, codeStr);
			break;
		case R.id.back_line:
			HeadUntil.Onback(this);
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
		onCancelLoadingDialog();
		// Empty replies are ignored. For the code request only the status is parsed; no branch
		// acts on it.
		if(!TextUtils.isEmpty(response)){
			if(action.equals("getCodeUrl")){
				if(JSON.parseObject(response).getString("status").equals("1")){
				}
			}
			
			if(action.equals("UpdatePersonalUrl")){
				if(JSON.parseObject(response).getString("status").equals("1")){//修改成功
					Toast.makeText(this, getResources().getString(R.string.commit_success), Toast.LENGTH_SHORT).show();
					phone_edit.setText("");
					code_edit.setText("");
					//重置获取验证码
					get_code.setEnabled(true);
					// Removing pending ticks stops the countdown at once. TIME and the label are
					// reset so the next get_code click starts a full count from 59.
					mTmeHand.removeMessages(TIME_INT);
					TIME = 60000;
					get_code.setText(getResources().getString(R.string.get_code));
					
					//发广播，把修改的手机号传进去
					Intent intent=new Intent("PHONENUM");
					intent.putExtra("phone", phoneStr);
					sendBroadcast(intent);
				}else{
					// Any status other than "1" shows the server's msg text, and the form keeps
					// its contents.
					Toast.makeText(this, JSON.parseObject(response).getString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
	}

}

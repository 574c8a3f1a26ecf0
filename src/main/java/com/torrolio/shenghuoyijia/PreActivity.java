/*
 * Splash screen that waits 2000 ms through a Handler message, then reads the "start" config value.
 * It opens StartActivity when that value is empty and MainActivity otherwise, then closes itself.
 * It also forwards resume and pause to JPush.
 */
package com.torrolio.shenghuoyijia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.HeadUntil;

public class PreActivity extends  BaseActivity{
	private MyHandler handle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(PreActivity.this);
		setContentView(R.layout.activity_pre_layout);
		handle = new MyHandler();
		// A message with what 0 fires handleMessage after 2000 ms; handleMessage does not check
		// the what value.
		handle.sendEmptyMessageDelayed(0, 2000);
	}
	
	@Override
	protected void onResume() {
		JPushInterface.onResume(PreActivity.this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		JPushInterface.onPause(PreActivity.this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending message, so leaving during the delay does not launch the next screen
		// from a destroyed activity.
		handle.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	class MyHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			//判断是不是第一次进入
			String value = (String) AppsLocalConfig.readConfig(PreActivity.this, "start", "start", "", 5);
			if((value.equals(""))){
				Intent intent = new Intent();
				intent.setClass(PreActivity.this, StartActivity.class);
				startActivity(intent);
				HeadUntil.Onback(PreActivity.this);
			}else{
				Intent intent = new Intent();
				intent.setClass(PreActivity.this, MainActivity.class);
				startActivity(intent);
				HeadUntil.Onback(PreActivity.this);
			}
			super.handleMessage(msg);
		}
	}
}

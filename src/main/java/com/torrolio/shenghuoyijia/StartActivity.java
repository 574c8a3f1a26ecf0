/*
 * Intro screen shown before the main screen. Pressing start saves the start flag, opens
 * MainActivity, then calls HeadUntil.Onback on this screen.
 */
package com.torrolio.shenghuoyijia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.HeadUntil;

/**
 * 第一次进入的介绍页
 */
public class StartActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(StartActivity.this);
		setContentView(R.layout.activity_start_layout);
		findViewById(R.id.start_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_btn:
			// Saved with commit, which writes synchronously, so the flag is stored before
			// MainActivity starts.
			AppsLocalConfig.saveConfig(StartActivity.this, "start", "start", "1", 5, true);
			Intent intent = new Intent();
			intent.setClass(StartActivity.this, MainActivity.class);
			startActivity(intent);
			HeadUntil.Onback(StartActivity.this);
			break;
		default:
			break;
		}
	}
}

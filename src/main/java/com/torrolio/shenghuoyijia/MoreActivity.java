/*
 * Builds the More screen, whose rows open the help, about-us and advice screens or an update
 * dialog. onCreate sets the header, finds the views, wires their clicks to this activity and posts
 * one request; the response fills the content strings that the help and about screens receive.
 * Each onResume asks the Umeng update agent for a check with auto-popup off, so the result lands
 * in MUmengUpdateListener, which sets the version label and keeps the response for the update row.
 * Rows tapped before the response arrives pass null content.
 */
package com.torrolio.shenghuoyijia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;
import java.util.Map;

public class MoreActivity extends BaseActivity implements View.OnClickListener,
		AppsHttpRequest.AppsHttpRequestListener {

	private LinearLayout back_line;
	private RelativeLayout help_center, about_us, advice, update;
	private AppsHttpRequest request;
	/**
	 * Filled only by httpRequestDidFinish when status is "1", and null until then.
	 */
	private String companyContent, memberContent, helpContent,
			customerContent, companyHistory;
	private TextView version;
	/**
	 * Set only when the update check returns status 0; the update row shows it in a dialog.
	 */
	UpdateResponse updateInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(MoreActivity.this);
		setContentView(R.layout.activity_member_about_us_layout);
		HeadUntil.initHead(MoreActivity.this,
				getResources().getString(R.string.more), true, false, 0, 0, "");
		// initView must run first because it creates request, which postData uses, and finds the
		// views that initListener wires.
		initView();
		initListener();
		postData();
	}

	private void postData() {
		String companyMessageUrl = "https://www.shop-server.example/shop/msystem!get.action";
		// The request carries no parameters.
		Map<String, String> params = new HashMap<String, String>();
		request.post(MoreActivity.this, companyMessageUrl, params);
	}

	private void initView() {
		request = new AppsHttpRequest(this);
		back_line = (LinearLayout) findViewById(R.id.back_line);
		help_center = (RelativeLayout) findViewById(R.id.help_center);
		about_us = (RelativeLayout) findViewById(R.id.about_us);
		advice = (RelativeLayout) findViewById(R.id.advice);
		update = (RelativeLayout) findViewById(R.id.update);
		version = (TextView) findViewById(R.id.version);
	}

	private void initListener() {
		back_line.setOnClickListener(this);
		help_center.setOnClickListener(this);
		about_us.setOnClickListener(this);
		advice.setOnClickListener(this);
		update.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// With auto-popup off, the check result goes only to the listener set next, so that
		// listener is in place before forceUpdate starts the check.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new MUmengUpdateListener());
		UmengUpdateAgent.forceUpdate(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent1;
		Intent intent2;
		Intent intent3;
		switch (id) {
		case R.id.back_line:
			HeadUntil.Onback(MoreActivity.this);
			break;
		case R.id.help_center:
			intent2 = new Intent();
			intent2.putExtra("title",
					getResources().getString(R.string.help_center));


			intent2.putExtra("customerContent", customerContent);
			intent2.putExtra("content", helpContent);

			intent2.setClass(MoreActivity.this, HelpCenterActivity.class);
			startActivity(intent2);
			break;
		case R.id.about_us:
			intent1 = new Intent();
			intent1.putExtra("title",
					getResources().getString(R.string.about_us));
			intent1.putExtra("content", companyContent);
			intent1.setClass(MoreActivity.this, AboutUsActivity.class);
			startActivity(intent1);
			break;
		case R.id.advice:
			intent3 = new Intent();
			intent3.setClass(MoreActivity.this, AdviceActivity.class);
			startActivity(intent3);
			break;
		case R.id.update:
			// Passes whatever the last check stored; updateInfo stays null unless a check returned
			// status 0.
			UmengUpdateAgent.showUpdateDialog(MoreActivity.this, updateInfo);

			break;
		default:
			break;
		}
	}

	class MUmengUpdateListener implements UmengUpdateListener {

		@Override
		public void onUpdateReturned(int updateStatus,
				UpdateResponse updateInfo) {
			// Status 0 shows one label and stores the response for the update row. Status 1 shows
			// the other label. Any other status leaves the label as it was.
			switch (updateStatus) {
			case 0:
				version.setText("发现新版本");
				MoreActivity.this.updateInfo = updateInfo;
				break;
			case 1:
				version.setText("最新");
				break;
			default:
				break;
			}

		}

	}

	@Override
	public void httpRequestDidFinish(String response) {
		// The body nests JSON: the top level holds status and obj, and obj is parsed again for the
		// content fields. For example, {"status":"1","obj":{"helpContent":"…"}} sets helpContent.
		if (!response.equals("")) {
			JSONObject obj = JSON.parseObject(response);
			if (obj.getString("status").equals("1")) {
				String objStr = obj.getString("obj");
				JSONObject obj1 = JSON.parseObject(objStr);
				companyContent = obj1.getString("companyContent");

				memberContent = obj1.getString("memberContent");
				helpContent = obj1.getString("helpContent");
				customerContent = obj1.getString("customerContent");

				companyHistory = obj1.getString("companyHistory");
			}
		}

	}

	@Override
	public void httpRequestDidFail(String response) {

	}

}

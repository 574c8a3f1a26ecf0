/*
 * Shows a help screen that posts a request for help entries on creation, fills a ListView through
 * HelpAdapter, and opens NormalProblemActivity with the id and title of a tapped entry. A
 * successful list answer (status "1") starts a second request, and that answer fills the work-time
 * and phone fields, replacing the number first taken from the "customerContent" extra. Both
 * requests share one AppsHttpRequest and one LoadingProgress. The list answer comes back through
 * this activity's own listener methods, and the second answer through an anonymous listener.
 * initView must run before initListener and postHelpCenter because they use the views, request and
 * dialog it creates.
 */
package com.torrolio.shenghuoyijia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrolio.shenghuoyijia.adapter.HelpAdapter;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.vo.HelpListVo;
import com.torrolio.shenghuoyijia.vo.HelpVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HelpCenterActivity extends BaseActivity implements
		View.OnClickListener, AppsHttpRequest.AppsHttpRequestListener,
		LoadingProgress.AppsLoadingDialogListener {

	private AppsHttpRequest request;
	private LoadingProgress loadDialog;

	private ListView help_listview;

	private HelpAdapter mHelpAdapter;

	private HelpVo mHelpVo;
	/**
	 * Starts empty and goes to the adapter in initView; a successful answer replaces it with the
	 * parsed page list, and item clicks read whichever list is current.
	 */
	private ArrayList<HelpListVo> helpList = new ArrayList<>();
	private LinearLayout back_line;
	private String title;
	private RelativeLayout how_back;
	private LinearLayout call_phone;
	private TextView phone_number;
	private RelativeLayout change_pass;
	private RelativeLayout change_receiver_address;
	private String contentStr;
	private TextView time;
	private TextView content;
	private String customerContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_help_center_layout);

		// Any of these extras may be absent and read as null; the title goes to the header and
		// customerContent to the phone field.
		title = getIntent().getStringExtra("title");
		contentStr = getIntent().getStringExtra("content");
		customerContent = getIntent().getStringExtra("customerContent");
		HeadUntil.initHead(this, title, true, false, 0, 0, "");
		// Order matters: initView builds the request and dialog that postHelpCenter uses.
		initView();
		initListener();
		postHelpCenter();
	}

	private void postHelpCenter() {
		String HelpCenterUrl = "https://www.shop.example/shop/minform!list.action";
		Map<String, String> params = new HashMap<String, String>();
		// The server picks the list by this type value; the answer arrives in
		// httpRequestDidFinish.
		params.put("type", "3");
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(this, HelpCenterUrl, params);

	}

	private void initView() {
		request = new AppsHttpRequest(this);
		loadDialog = new LoadingProgress(this, R.style.DialogTheme, this);
		back_line = (LinearLayout) findViewById(R.id.back_line);
		phone_number = (TextView) findViewById(R.id.phone_number);
		call_phone = (LinearLayout) findViewById(R.id.call_phone);
		help_listview = (ListView) findViewById(R.id.help_listview);
		mHelpAdapter = new HelpAdapter(this, helpList);
		help_listview.setAdapter(mHelpAdapter);
		// Shows the number passed in until the answer to postData replaces it.
		phone_number.setText(customerContent);
		time = (TextView) findViewById(R.id.time);
	}

	private void initListener() {
		back_line.setOnClickListener(this);
		call_phone.setOnClickListener(this);
		help_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position indexes helpList directly, so this relies on the adapter showing that
				// same list in the same order.
				String id2 = helpList.get(position).getId();
				String title2 = helpList.get(position).getTitle();

				intent.putExtra("id", id2);
				intent.putExtra("title", title2);
				intent.setClass(HelpCenterActivity.this,
						NormalProblemActivity.class);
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
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_line:
			HeadUntil.Onback(this);
			break;
		// 打电话
		case R.id.call_phone:
			// Dials whatever the phone field holds at tap time, trimmed, so once postData has
			// answered it dials the server's number.
			Intent intent = new Intent(
					Intent.ACTION_CALL,
					Uri.parse("tel:"
							+ phone_number.getText().toString().trim()));
			startActivity(intent);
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
		// The dialog is dismissed before parsing, so it closes even when the body is empty or the
		// status is not "1".
		onCancelLoadingDialog();
		// An empty body or a status other than "1" leaves the list unchanged and shows no message.
		if (!response.equals("")) {
			JSONObject obj = JSON.parseObject(response);
			String status = obj.getString("status");
			if (status.equals("1")) {
				// The second request starts only after a successful list answer, and it reopens
				// the shared loading dialog.
				postData();
				String list = obj.getString("list");
				mHelpVo = JSON.parseObject(list, HelpVo.class);
				helpList = mHelpVo.getPageList();
				mHelpAdapter.setCount(this, helpList);
			}
		}
	}

	// 这个方法是进入帮助中心时调getsystem接口，获取信息主要拿工作时间
	private void postData() {
		String HelpCenterUrl = "https://www.shop.example/shop/msystem!get.action";
		Map<String, String> params = new HashMap<String, String>();
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(new AppsHttpRequest.AppsHttpRequestListener() {

			@Override
			public void httpRequestDidFinish(String result) {
				onCancelLoadingDialog();
				JSONObject obj01 = JSON.parseObject(result);
				// A missing outer object makes obj null, and the check below returns when no inner
				// object can be had, leaving the old texts in place.
				String obj = obj01 == null ? null : obj01.getString("obj");
				JSONObject obj0 = JSON.parseObject(obj);
				if (obj0 == null) {
					return;
				}
				String jobTime = obj0.getString("jobTime");
				String customerContent = obj0.getString("customerContent");
				time.setText(jobTime);
				// Replaces the number shown from the intent extra, so later taps on call_phone use
				// this value.
				phone_number.setText(customerContent);
			}

			@Override
			public void httpRequestDidFail(String error) {
				onCancelLoadingDialog();
				Toast.makeText(HelpCenterActivity.this, error,
						Toast.LENGTH_SHORT).show();
			}
		}, HelpCenterUrl, params);
	}

	@Override
	public void httpRequestDidFail(String error) {
		onCancelLoadingDialog();
		Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
	}

}

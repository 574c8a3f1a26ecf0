/*
 * Lists the user's messages under two tabs, order_msg (type "1") and sys_msg (type "2"). Tapping a
 * tab highlights it, shows its underline and posts the list request for that type. The response
 * replaces messageList and hands it to the adapter; an empty list shows no_message instead of the
 * list. When launched with a "type" extra, the screen first opens MessageDetailActivity with that
 * type and content, then loads the matching tab behind it. Tapping a row opens the detail screen
 * with that message's date and content.
 */
package com.torrolio.shenghuoyijia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrolio.shenghuoyijia.adapter.MyMessageAdapter;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.vo.MessageVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyMessageActivity extends BaseActivity implements View.OnClickListener,
		AppsHttpRequest.AppsHttpRequestListener,
		LoadingProgress.AppsLoadingDialogListener {

	private TextView order_msg, sys_msg, line1, line2, no_message;
	private AppsHttpRequest request;
	private LoadingProgress loadDialog;
	private LinearLayout back_line;
	/**
	 * Replaced wholesale by each response. The item click handler reads this field, so it must
	 * stay the same list the adapter was given.
	 */
	private ArrayList<MessageVo> messageList = new ArrayList<MessageVo>();
	private ListView listview;
	private MyMessageAdapter mMyMessageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(MyMessageActivity.this);
		setContentView(R.layout.activity_my_message_layout);
		HeadUntil.initHead(MyMessageActivity.this,
				getResources().getString(R.string.message), true, false, 0, 0,
				"");
		initView();
		initListener();

		// Without a type extra, the order tab is loaded and its highlighting is left as the layout
		// sets it.
		if (getIntent().getStringExtra("type") != null) {
			String type = getIntent().getStringExtra("type");
			String content = getIntent().getStringExtra("content");
			Intent intent = new Intent(MyMessageActivity.this,
					MessageDetailActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("content", content);
			startActivity(intent);
			// Any type other than "1" falls to the system tab, so "3", for example, loads type
			// "2".
			if (type.equals("1")) {
				postData("1");

				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.GONE);
				order_msg.setTextColor(getResources().getColor(R.color.orange));
				sys_msg.setTextColor(getResources().getColor(R.color.gray4));

			} else {
				postData("2");
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.VISIBLE);
				order_msg.setTextColor(getResources().getColor(R.color.gray4));
				sys_msg.setTextColor(getResources().getColor(R.color.orange));
			}
		} else {
			postData("1");
		}

	}

	private void postData(String type) {
		String getMessageUrlr = "https://www.shop-server.example/shop/mmessage!list.action";
		String userId = (String) AppsLocalConfig.readConfig(
				MyMessageActivity.this, "id", "id", "", 5);
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("type", type);
		// Each post opens the loading dialog, and both callbacks close it.
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(MyMessageActivity.this, getMessageUrlr, params);
	}

	private void initView() {
		// request and loadDialog must exist before onCreate's postData call, which is why initView
		// runs first.
		request = new AppsHttpRequest(this);
		loadDialog = new LoadingProgress(MyMessageActivity.this,
				R.style.DialogTheme, this);
		order_msg = (TextView) findViewById(R.id.order_msg);
		sys_msg = (TextView) findViewById(R.id.sys_msg);
		line1 = (TextView) findViewById(R.id.line1);
		line2 = (TextView) findViewById(R.id.line2);
		listview = (ListView) findViewById(R.id.listview);
		back_line = (LinearLayout) findViewById(R.id.back_line);
		no_message = (TextView) findViewById(R.id.no_message);
		// The adapter starts with the empty list; later lists reach it through setCount.
		mMyMessageAdapter = new MyMessageAdapter(MyMessageActivity.this,
				messageList);
		listview.setAdapter(mMyMessageAdapter);
	}

	private void initListener() {
		order_msg.setOnClickListener(this);
		sys_msg.setOnClickListener(this);
		back_line.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes messageList, which matches the adapter as long as both hold the
				// list from the last response.
				String date = messageList.get(position).getCreateDate();

				String content = messageList.get(position).getContent();
				Intent intent = new Intent();
				intent.putExtra("date", date);
				intent.putExtra("content", content);
				intent.setClass(MyMessageActivity.this,
						MessageDetailActivity.class);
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
		int id = v.getId();
		switch (id) {
		case R.id.order_msg:
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			order_msg.setTextColor(getResources().getColor(R.color.orange));
			sys_msg.setTextColor(getResources().getColor(R.color.gray4));
			postData("1");
			break;
		case R.id.sys_msg:

			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
			order_msg.setTextColor(getResources().getColor(R.color.gray4));
			sys_msg.setTextColor(getResources().getColor(R.color.orange));
			postData("2");
			break;
		case R.id.back_line:
			HeadUntil.Onback(MyMessageActivity.this);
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
		// The response holds status, then list, whose pageList holds the message array. For
		// example, {"status":"1","list":{"pageList":[]}} gives an empty list, so no_message shows
		// and the list hides.
		if (!response.equals("")) {
			JSONObject obj = JSON.parseObject(response);
			// Other status values leave the current list and views unchanged.
			if (obj.getString("status").equals("1")) {
				String list = obj.getString("list");
				JSONObject obj1 = JSON.parseObject(list);
				String pageList = obj1.getString("pageList");
				messageList = (ArrayList<MessageVo>) JSON.parseArray(pageList,
						MessageVo.class);

				mMyMessageAdapter.setCount(MyMessageActivity.this, messageList);

				if (messageList.size() == 0) {
					no_message.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				} else {
					no_message.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		// The failure text is shown as-is in a short toast, and the list keeps its previous
		// contents.
		Toast.makeText(MyMessageActivity.this, response, Toast.LENGTH_SHORT)
				.show();
	}

}

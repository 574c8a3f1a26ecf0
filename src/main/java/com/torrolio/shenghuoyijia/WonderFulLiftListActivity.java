/*
 * Shows a pull-to-refresh list of shop items for a search key passed in the "searchKey" extra.
 * onCreate creates the request helper before initView and initListener, then posts page 1 for that
 * key. The adapter is bound to shopList, so the list shows whatever that list holds. The back row
 * closes the page through HeadUntil.Onback.
 */
package com.torrolio.shenghuoyijia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.shenghuoyijia.adapter.ShopMessageAdapter;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.vo.ShopMessageListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WonderFulLiftListActivity extends Activity implements
		AppsHttpRequest.AppsHttpRequestListener {

	private AppsHttpRequest request;
	private ShopMessageAdapter mShopMessageAdapter;
	private PullToRefreshListView shop_message_right;
	/**
	 * The adapter is given this same list object, so items added to it show only after the adapter
	 * is notified.
	 */
	private ArrayList<ShopMessageListVo> shopList = new ArrayList<ShopMessageListVo>();
	private LinearLayout back_line;
	private String searchKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(WonderFulLiftListActivity.this);
		this.setContentView(R.layout.activity_wonderful_lift_list_view);
		HeadUntil.initHead(this, getResources()
				.getString(R.string.search_result), true, false, 0, 0, "");
		searchKey = getIntent().getStringExtra("searchKey");
		// Created before postData runs, since postData posts through it.
		request = new AppsHttpRequest(WonderFulLiftListActivity.this);
		initView();
		initListener();
		postData(searchKey, 1);
	}

	/**
	 * http request
	 * 
	 * @param searchKey
	 * @param pageNum
	 */
	private void postData(String searchKey, int pageNum) {
		String ShopUrl = "https://api.lifeshop.example/shop/mproduct!list.action";
		Map<String, String> params = new HashMap<String, String>();
		params.put("searchKey", searchKey);
		params.put("pageNum", String.valueOf(pageNum));
		request.post(WonderFulLiftListActivity.this, ShopUrl, params);
	}

	/**
	 * all view data here
	 * 
	 */
	private void initView() {
		// The adapter is set on the pull-to-refresh view, which passes it to its inner list.
		shop_message_right = (PullToRefreshListView) findViewById(R.id.shop_message_right);
		// 返回
		back_line = (LinearLayout) findViewById(R.id.back_line);
		mShopMessageAdapter = new ShopMessageAdapter(
				WonderFulLiftListActivity.this, shopList);
		shop_message_right.setAdapter(mShopMessageAdapter);
	}

	// some users interactive effects
	private void initListener() {
		shop_message_right
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
					}
				});
		// 返回
		back_line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HeadUntil.Onback(WonderFulLiftListActivity.this);
			}
		});
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void httpRequestDidFinish(String response) {
	}

	@Override
	public void httpRequestDidFail(String response) {
	}

}

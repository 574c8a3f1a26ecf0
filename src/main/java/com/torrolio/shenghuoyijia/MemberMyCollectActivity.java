/*
 * Lists the user's collected products page by page from the server and lets the user select and
 * delete them. Pull-down resets to page 1 and replaces the list, while pull-up requests the next
 * page and appends it. Both go through postDataCollectList, which sets the shared action field so
 * that httpRequestDidFinish knows which reply it is handling. The header button toggles edit mode,
 * which the adapter and the bottom bar follow. In edit mode items are ticked through the adapter's
 * choose callback, yes_num and all_choose_info track the selection, and a successful delete
 * reloads page 1.
 */
package com.torrolio.shenghuoyijia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.shenghuoyijia.adapter.MemberMyCollectAdapter;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.vo.CollectListVo;
import com.torrolio.shenghuoyijia.vo.CollectVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MemberMyCollectActivity extends BaseActivity implements
		View.OnClickListener, AppsHttpRequest.AppsHttpRequestListener,
		LoadingProgress.AppsLoadingDialogListener,
		MemberMyCollectAdapter.AppsChooseListener {
	private LinearLayout back_line;
	private LinearLayout head_right;
	/**
	 * Holds the same collectList instance; after every change setCount is called with the list and
	 * the edit flag to redraw.
	 */
	private MemberMyCollectAdapter mMemberMyCollectAdapter;
	/**
	 * Passed to the adapter on each setCount, so changing it has no visible effect until the next
	 * setCount call.
	 */
	boolean edit = false;// 是否处于编辑状态
	private PullToRefreshListView member_my_collect_listview;
	private TextView delete;
	private LoadingProgress loadDialog;
	private TextView no_collect;
	private AppsHttpRequest request;
	private RelativeLayout member_my_collect_bottom;
	private CollectVo mCollectVo;
	/**
	 * Names the last request sent, either "collectListUrl" or "deleteCollectUrl". Only one is
	 * tracked, so any reply is handled as whichever request was sent last.
	 */
	private String action;
	/**
	 * simpleCollectList is the page just parsed, collectList is everything shown so far, and
	 * collectSimple holds the ticked items for a delete request.
	 */
	private ArrayList<CollectListVo> simpleCollectList = new ArrayList<CollectListVo>();
	private ArrayList<CollectListVo> collectList = new ArrayList<CollectListVo>();
	private ArrayList<CollectListVo> collectSimple = new ArrayList<CollectListVo>();
	private ImageView all_choose_image;
	/**
	 * Tracks whether the select-all icon is lit; choose and the select-all handler keep it in step
	 * with yes_num.
	 */
	private boolean all_choose_info = false;
	private LinearLayout all_choose_image_line;
	/**
	 * Recounted in choose, set to 0 or to the list size by select-all, and reset to 0 after a
	 * delete.
	 */
	private int yes_num;// 选中的商品数
	/**
	 * Page last requested. Pull-up increments it before any reply, so it keeps advancing past the
	 * end: at page 3 with no more data, pull-up asks for 4 and shows the last-page toast, and the
	 * next pull-up asks for 5.
	 */
	private int pageNum = 1;
	private MyCollectReceiver receiver;
	private IntentFilter filter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_member_my_collect_layout);
		HeadUntil.initHead(MemberMyCollectActivity.this,
				getResources().getString(R.string.my_collect), true, true, 0,
				0, getResources().getString(R.string.edit));
		initView();
		initListener();
		postDataCollectList(pageNum);
	}

	/**
	 * The parameter shadows the field, and every caller passes the field itself.
	 */
	private void postDataCollectList(int pageNum) {
		String collectListUrl = "https://www.shop-server.example/shop/mcollection!list.action";
		Map<String, String> params = new HashMap<String, String>();
		String userId = (String) AppsLocalConfig.readConfig(
				MemberMyCollectActivity.this, "id", "id", "", 5);

		params.put("pageNum", String.valueOf(pageNum));
		params.put("userId", userId);
		// Must be set before posting so that the reply is handled as a list reply.
		action = "collectListUrl";
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(this, collectListUrl, params);
	}

	private void initView() {
		request = new AppsHttpRequest(MemberMyCollectActivity.this);
		loadDialog = new LoadingProgress(MemberMyCollectActivity.this,
				R.style.DialogTheme, this);
		back_line = (LinearLayout) findViewById(R.id.back_line);
		head_right = (LinearLayout) findViewById(R.id.head_right);
		member_my_collect_listview = (PullToRefreshListView) findViewById(R.id.member_my_collect_listview);
		member_my_collect_bottom = (RelativeLayout) findViewById(R.id.member_my_collect_bottom);
		all_choose_image_line = (LinearLayout) findViewById(R.id.all_choose_image_line);
		all_choose_image = (ImageView) findViewById(R.id.all_choose_image);
		delete = (TextView) findViewById(R.id.delete);
		no_collect = (TextView) findViewById(R.id.no_collect);
		// The adapter gets the same list object, so ticks set directly on collectList items show
		// after the next setCount.
		mMemberMyCollectAdapter = new MemberMyCollectAdapter(
				MemberMyCollectActivity.this, collectList, edit);
		member_my_collect_listview.setAdapter(mMemberMyCollectAdapter);
		mMemberMyCollectAdapter.setAppsChooseListener(this);
		receiver = new MyCollectReceiver();
		filter = new IntentFilter("CONTINUSHOP");
		// Unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(receiver, filter);
	}

	private void initListener() {
		back_line.setOnClickListener(this);
		head_right.setOnClickListener(this);
		delete.setOnClickListener(this);
		all_choose_image_line.setOnClickListener(this);
		member_my_collect_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down always restarts at page 1, and the list reply then replaces
						// collectList instead of appending to it.
						pageNum = 1;
						postDataCollectList(pageNum);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNum++;
						postDataCollectList(pageNum);
					}

				});
		member_my_collect_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position counts the pull-to-refresh header row
						Intent produceDetailIntent = new Intent();
						produceDetailIntent.putExtra("id", collectList.get(
								position - 1).getProductId());
						produceDetailIntent.setClass(
								MemberMyCollectActivity.this,
								ProduceDetailActivity.class);
						startActivity(produceDetailIntent);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_line:
			HeadUntil.Onback(MemberMyCollectActivity.this);
			break;
		case R.id.head_right:
			// Toggling redraws the adapter, shows or hides the bottom bar, and swaps the header
			// button label between edit and finish.
			if (!edit) {
				edit = true;
				mMemberMyCollectAdapter.setCount(MemberMyCollectActivity.this,
						collectList, edit);
				member_my_collect_bottom.setVisibility(View.VISIBLE);
				HeadUntil.initHead(MemberMyCollectActivity.this,
						getResources().getString(R.string.my_collect), true,
						true, 0, 0,
						getResources().getString(R.string.finish));
			} else {
				edit = false;
				mMemberMyCollectAdapter.setCount(MemberMyCollectActivity.this,
						collectList, edit);
				member_my_collect_bottom.setVisibility(View.GONE);
				HeadUntil.initHead(MemberMyCollectActivity.this,
						getResources().getString(R.string.my_collect), true,
						true, 0, 0,
						getResources().getString(R.string.edit));
			}
			break;
		case R.id.delete:
			// Ticked items are gathered here only to check that at least one exists;
			// postDeleteCollect gathers them again itself.
			ArrayList<CollectListVo> list = new ArrayList<CollectListVo>();
			for (int i = 0; i < collectList.size(); i++) {
				if (collectList.get(i).isInfo()) {
					list.add(collectList.get(i));
				}
			}
			if (list.size() <= 0) {
				Toast.makeText(MemberMyCollectActivity.this,
						getResources().getString(R.string.pls_choose_product),
						Toast.LENGTH_SHORT).show();
			} else {
				// 删除数据

				postDeleteCollect();
			}
			break;
		case R.id.all_choose_image_line:
			// When every item is ticked, a tap clears all of them. Otherwise all_choose_info
			// decides: for example, with 10 items ticked and a later page adding 10 unticked ones,
			// yes_num 10 differs from 20 while all_choose_info is still true, so the tap clears
			// all instead of ticking the new items.
			if (yes_num == collectList.size()) {

				for (int i = 0; i < collectList.size(); i++) {
					collectList.get(i).setInfo(false);
				}
				all_choose_image.setImageResource(R.drawable.choose_shop_car);
				yes_num = 0;
				mMemberMyCollectAdapter.setCount(MemberMyCollectActivity.this,
						collectList, edit);
				all_choose_info = false;
			} else {

				if (!all_choose_info) {
					for (int i = 0; i < collectList.size(); i++) {
						collectList.get(i).setInfo(true);
					}
					all_choose_info = true;
					yes_num = collectList.size();
					all_choose_image
							.setImageResource(R.drawable.choose_shop_car_orange);
					mMemberMyCollectAdapter.setCount(
							MemberMyCollectActivity.this, collectList, edit);
				} else {
					for (int i = 0; i < collectList.size(); i++) {
						collectList.get(i).setInfo(false);
					}
					yes_num = 0;
					all_choose_info = false;
					all_choose_image
							.setImageResource(R.drawable.choose_shop_car);
					mMemberMyCollectAdapter.setCount(
							MemberMyCollectActivity.this, collectList, edit);
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the ticked ids joined by commas, with no comma after the last one: ticked ids 7, 12
	 * and 30 become "7,12,30".
	 */
	private void postDeleteCollect() {
		String deleteCollectUrl = "https://www.shop-server.example/shop/mcollection!delete.action";
		String userId = (String) AppsLocalConfig.readConfig(
				MemberMyCollectActivity.this, "id", "id", "", 5);
		StringBuffer ids = new StringBuffer();
		// Cleared first so that items from an earlier delete are not sent again.
		collectSimple.clear();
		for (int i = 0; i < collectList.size(); i++) {
			if (collectList.get(i).isInfo()) {
				collectSimple.add(collectList.get(i));
			}
		}
		for (int i = 0; i < collectSimple.size(); i++) {
			if (i < collectSimple.size() - 1) {
				ids.append(collectSimple.get(i).getId() + ",");
			} else {
				ids.append(collectSimple.get(i).getId());
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("id", ids.toString());
		loadDialog.show(getResources().getString(R.string.loading_data));
		action = "deleteCollectUrl";
		request.post(MemberMyCollectActivity.this, deleteCollectUrl, params);
	}

	@Override
	public void onCancelLoadingDialog() {
		loadDialog.dismiss();
	}

	@Override
	public void httpRequestDidFinish(String response) {
		onCancelLoadingDialog();
		JSONObject obj = JSON.parseObject(response);
		String status = obj.getString("status");
		// List replies treat status "0" as success, while delete replies treat "1" as success.
		if (action.equals("collectListUrl")) {
			member_my_collect_listview.onRefreshComplete();
			if (status.equals("0")) {
				String list = obj.getString("list");
				mCollectVo = JSON.parseObject(list, CollectVo.class);
				simpleCollectList = mCollectVo.getPageList();
				// Page 1 replaces the list and later pages append to it. An empty page 1 shows the
				// "暂无商品" toast, and an empty later page shows "已经是最后一页".
				if (pageNum == 1) {
					if (simpleCollectList.size() == 0) {
						Toast.makeText(MemberMyCollectActivity.this, "暂无商品", Toast.LENGTH_SHORT).show();
					}
					collectList.clear();
				} else {
					if (simpleCollectList.size() == 0) {
						Toast.makeText(MemberMyCollectActivity.this, "已经是最后一页", Toast.LENGTH_SHORT).show();
					}
				}
				collectList.addAll(simpleCollectList);
				// initHead gets false as its fourth argument when the list is empty and true
				// otherwise, and the label follows the current edit state.
				if (collectList.size() == 0) {
					no_collect.setVisibility(View.VISIBLE);
					member_my_collect_listview.setVisibility(View.GONE);
					HeadUntil.initHead(MemberMyCollectActivity.this,
							getResources().getString(R.string.my_collect),
							true, false, 0, 0, getResources()
									.getString(R.string.edit));

				} else {
					HeadUntil.initHead(MemberMyCollectActivity.this,
							getResources().getString(R.string.my_collect),
							true, true, 0, 0, getResources()
									.getString(edit ? R.string.finish : R.string.edit));
					no_collect.setVisibility(View.GONE);
					member_my_collect_listview.setVisibility(View.VISIBLE);
				}
				mMemberMyCollectAdapter.setCount(MemberMyCollectActivity.this,
						collectList, edit);
				// The bottom delete bar shows only when there are items and edit mode is on.
				if (collectList.size() == 0) {
					member_my_collect_bottom.setVisibility(View.GONE);
				} else {
					if (edit) {
						member_my_collect_bottom.setVisibility(View.VISIBLE);
					} else {
						member_my_collect_bottom.setVisibility(View.GONE);
					}
				}
			}
		}
		// After a successful delete the selection state is reset and page 1 is requested, which
		// sets action back to the list request. Any other status leaves the list and ticks
		// unchanged.
		if (action.equals("deleteCollectUrl")) {
			if (obj.getString("status").equals("1")) {
				yes_num = 0;
				all_choose_info = false;
				all_choose_image.setImageResource(R.drawable.choose_shop_car);
				pageNum = 1;
				postDataCollectList(pageNum);
			}
		}
	}

	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		// The refresh spinner is stopped for either request type; pageNum keeps any increment made
		// by a pull-up.
		member_my_collect_listview.onRefreshComplete();
		Toast.makeText(MemberMyCollectActivity.this, response,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void choose(int position) {
		if (!collectList.get(position).isInfo()) {
			collectList.get(position).setInfo(true);
			mMemberMyCollectAdapter.setCount(MemberMyCollectActivity.this,
					collectList, edit);
		} else {
			collectList.get(position).setInfo(false);
			mMemberMyCollectAdapter.setCount(MemberMyCollectActivity.this,
					collectList, edit);
		}
		yes_num = 0;
		for (int i = 0; i < collectList.size(); i++) {
			if (collectList.get(i).isInfo()) {
				yes_num += 1;
			}
		}

		if (collectList.size() == yes_num) {
			all_choose_info = true;
			all_choose_image
					.setImageResource(R.drawable.choose_shop_car_orange);
		} else {
			all_choose_info = false;
			all_choose_image.setImageResource(R.drawable.choose_shop_car);
		}

	}

	/**
	 * Registered for CONTINUSHOP and closes this screen when that broadcast arrives.
	 */
	class MyCollectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			finish();
		}

	}
}

/*
 * Shows the signed-in user's saved delivery addresses in a paged pull-to-refresh list, and lets
 * the user pick, edit, add or delete one. postData posts the user id and a page number, and
 * httpRequestDidFinish either replaces (page 1) or extends the list the adapter displays; pageNum
 * is the field both sides read. Tapping a row when the intent extra info is "1" broadcasts the
 * chosen address and closes the screen. A long-press stores addressId and shows a confirm dialog,
 * whose commonSure sends the delete. A successful delete, or any REFRESHADDRESS broadcast, reloads
 * from page 1.
 */
package com.torrolio.shenghuoyijia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.shenghuoyijia.adapter.MemberReceiverAddressAdapter;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.view.CommonDialog;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.vo.Address;
import com.torrolio.shenghuoyijia.vo.AddressVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MemberReceiverAdressActivity extends BaseActivity implements View.OnClickListener,
		AppsHttpRequest.AppsHttpRequestListener, LoadingProgress.AppsLoadingDialogListener,
		CommonDialog.CommonDialogListener, MemberReceiverAddressAdapter.AppsEditListener {
	private LinearLayout back_line;
	private PullToRefreshListView pull_refresh_list;
	private TextView add_receiver_address;
	private MemberReceiverAddressAdapter mMemberReceiverAddressAdapter;

	private AppsHttpRequest request;

	private LoadingProgress loadDialog;
	private CommonDialog mCommonDialog;

	/**
	 * Every row loaded so far; it is cleared and refilled in place, passed to the adapter's
	 * setCount after each load, and indexed by the click handlers.
	 */
	private ArrayList<AddressVo> list = new ArrayList<AddressVo>();
	/**
	 * Holds only the page in the latest reply, before it is merged into list.
	 */
	private ArrayList<AddressVo> simplelist = new ArrayList<AddressVo>();
	private Address address;

	/**
	 * Page last requested, starting at 1. Pull-down, delete and the refresh broadcast reset it to
	 * 1, and pull-up increments it; the response handler reads it to choose between replacing and
	 * appending.
	 */
	private int pageNum = 1;

	private MyRefreshBroadcaseReceiver receiver;
	private IntentFilter filter;
	
	/**
	 * Extra from the launching intent; the value "1" turns row taps into an address pick.
	 */
	private String info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_member_receiver_addess_layout);

		HeadUntil.initHead(this,
				getResources().getString(R.string.revice_address), true, false,
				0, 0, "");
		
		info = getIntent().getStringExtra("info");
		
		initView();
		initListener();
	}

	private void initView() {
		request = new AppsHttpRequest(this);
		loadDialog = new LoadingProgress(this, R.style.DialogTheme, this);
		mCommonDialog = new CommonDialog(this, R.style.DialogTheme, this);

		back_line = (LinearLayout) findViewById(R.id.back_line);
		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mMemberReceiverAddressAdapter = new MemberReceiverAddressAdapter(this,
				list);
		pull_refresh_list.setAdapter(mMemberReceiverAddressAdapter);
		
		mMemberReceiverAddressAdapter.setAppsEditListener(this);

		add_receiver_address = (TextView) findViewById(R.id.add_receiver_address);
		
		receiver = new MyRefreshBroadcaseReceiver();
		filter = new IntentFilter("REFRESHADDRESS");
		// Registered here and unregistered in onDestroy, so REFRESHADDRESS reloads the list only
		// while this screen exists.
		registerReceiver(receiver, filter);
		
		// The first page is requested as soon as the views and adapter exist.
		postData(pageNum);
	}

	private void initListener() {
		back_line.setOnClickListener(this);
		add_receiver_address.setOnClickListener(this);
		pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if(info.equals("1")){
					//选择默认地址返回
					Intent intent=new Intent("Address");
					// Row positions count the pull-to-refresh header first, so position 1 is list
					// index 0.
					intent.putExtra("proID", list.get(position-1).getProvinceId());
					intent.putExtra("cityID", list.get(position-1).getCityId());
					intent.putExtra("areaID", list.get(position-1).getAreaId());
					intent.putExtra("proName", list.get(position-1).getProvinceName());
					intent.putExtra("cityName", list.get(position-1).getCityName());
					intent.putExtra("areaName", list.get(position-1).getDistrictName());
					intent.putExtra("address", list.get(position-1).getAddress());
					intent.putExtra("userName", list.get(position-1).getUserName());
					intent.putExtra("phone", list.get(position-1).getPhone());
					
					// The first row is reported with default "1", any other row with "2".
					if(position == 1){
						intent.putExtra("default", "1");
					}else{
						intent.putExtra("default", "2");
					}
					
					// The pick leaves as an "Address" broadcast rather than an activity result,
					// then the screen closes.
					sendBroadcast(intent);
					
					HeadUntil.Onback(MemberReceiverAdressActivity.this);
				}
			}
		});
		pull_refresh_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNum = 1;
						postData(pageNum);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up asks for the next page; the reply is appended to list.
						pageNum++;
						postData(pageNum);
					}
				});
		
		//长摁删除
		pull_refresh_list.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				// Uses the same one-row header offset as taps; the id waits in addressId until
				// commonSure runs.
				addressId = list.get(position-1).getId();
				mCommonDialog.show();
				return true;
			}
		});
	}
	
	//删除收货地址
	protected String addressId;
	
	/**
	 * Posts addressId with its own inline listener, so the reply never reaches this activity's
	 * list handler. Status "1" means deleted and reloads from page 1; any other status is ignored
	 * without a message.
	 */
	private void postDelete() {
		String deleteReceiverAddressUrl = "https://www.store.example/shop/maddress!delete.action";

		Map<String, String> params1 = new HashMap<String, String>();
		params1.put("id", addressId);

		request.post(new AppsHttpRequest.AppsHttpRequestListener() {

			@Override
			public void httpRequestDidFinish(String response) {
				onCancelLoadingDialog();
				if (response != null && !response.equals("")) {
					JSONObject obj = JSON
							.parseObject(response);
					String status = obj.getString("status");
					if (status.equals("1")) {
						// success
						Toast.makeText(
								MemberReceiverAdressActivity.this,
								getResources()
										.getString(R.string.delete_success),
								Toast.LENGTH_SHORT).show();
						
						pageNum = 1;
						postData(pageNum);
					}
				}
			}

			@Override
			public void httpRequestDidFail(String response) {
				onCancelLoadingDialog();
				Toast.makeText(MemberReceiverAdressActivity.this, response,
						Toast.LENGTH_SHORT).show();
			}
		}, deleteReceiverAddressUrl, params1);
	}

	/**
	 * Shows the loading dialog and posts the stored user id and page number; the reply goes to
	 * httpRequestDidFinish or httpRequestDidFail, and both dismiss the dialog.
	 */
	public void postData(int pageNum) {
		String receiverAddressUrl = "https://www.store.example/shop/maddress!list.action";

		Map<String, String> params = new HashMap<String, String>();
		// The user id comes from the local config store, with "" as the fallback.
		String id = (String) AppsLocalConfig.readConfig(
				MemberReceiverAdressActivity.this, "id", "id", "",
				5);
		params.put("userId", id);

		params.put("pageNum", String.valueOf(pageNum));

		loadDialog.show(getResources().getString(R.string.loading_data));

		request.post(this, receiverAddressUrl, params);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in initView.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_line:
			HeadUntil.Onback(this);
			break;
		case R.id.add_receiver_address:
			Intent addaddressIntent = new Intent();
			// alive "1" opens the add/edit screen for a new address; edit passes "2" with the
			// address id.
			addaddressIntent.putExtra("alive", "1");
			addaddressIntent.setClass(this,
					MemberAddReceiverAddressActivity.class);
			startActivity(addaddressIntent);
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
		// The pull animation ends whatever the status is.
		pull_refresh_list.onRefreshComplete();

		JSONObject obj = JSON.parseObject(response);
		String status = obj.getString("status");
		if (status.equals("0")) {
			String list1 = obj.getString("list");
			address = JSON.parseObject(list1, Address.class);
			simplelist = address.getPageList();
			if (pageNum == 1) {
				if (simplelist.size() == 0) {
					Toast.makeText(this, "暂无商品", Toast.LENGTH_SHORT).show();
				}
				// Page 1 replaces all rows, so a reload after a delete drops the removed entry.
				list.clear();
			} else {
				if (simplelist.size() == 0) {
					Toast.makeText(this, "已经是最后一页", Toast.LENGTH_SHORT).show();
				}
			}

			list.addAll(simplelist);

			// Gives the merged list to the adapter so it redraws.
			mMemberReceiverAddressAdapter.setCount(this, list);
		}
	}

	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		pull_refresh_list.onRefreshComplete();
		Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void commonSure() {
		// Sends the delete for the id saved on long-press, then closes the dialog.
		postDelete();
		mCommonDialog.dismiss();
	}

	@Override
	public void commonCancel() {
		mCommonDialog.dismiss();
	}

	@Override
	public void edit(int position) {
		Intent addaddressIntent = new Intent();
		addaddressIntent.putExtra("alive", "2");
		addaddressIntent.putExtra("id", list.get(position).getId());
		Bundle bundle = new Bundle();
		bundle.putString("proID", list.get(position).getProvinceId());
		bundle.putString("cityID", list.get(position).getCityId());
		bundle.putString("areaID", list.get(position).getAreaId());
		bundle.putString("proName", list.get(position).getProvinceName());
		bundle.putString("cityName", list.get(position).getCityName());
		bundle.putString("areaName", list.get(position).getDistrictName());
		bundle.putString("address", list.get(position).getAddress());
		bundle.putString("isDefualt", list.get(position).getIsDefault());
		bundle.putString("userName", list.get(position).getUserName());
		bundle.putString("phone", list.get(position).getPhone());
		addaddressIntent.putExtra("bundle", bundle);
		addaddressIntent.setClass(this,
				MemberAddReceiverAddressActivity.class);
		startActivity(addaddressIntent);
	}
	
	/**
	 * Any REFRESHADDRESS broadcast reloads from page 1.
	 */
	class MyRefreshBroadcaseReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			pageNum = 1;
			postData(pageNum);
		}
	}
}

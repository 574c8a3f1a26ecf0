/*
 * Lists provinces fetched from the server and lets the user either open a province's cities or
 * reuse the current location city. initView binds an adapter to an empty list, registers two
 * receivers and posts the request. httpRequestDidFinish then replaces the list, refreshes the
 * adapter and fixes the ListView height to fit every row. A tap on a row opens CityActivity with
 * the province's id, its name and the incoming "index" extra, which also decides whether the
 * location row is shown. Either a CITYCHOOSE or a CITYCHOOSE_INDEX broadcast closes this screen,
 * including the CITYCHOOSE_INDEX this screen sends itself.
 */
package com.torrolio.shenghuoyijia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrolio.shenghuoyijia.adapter.CityAdapter;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.until.TransformationUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.vo.CityList;
import com.torrolio.shenghuoyijia.vo.CityVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProvinceActivity extends BaseActivity implements
		AppsHttpRequest.AppsHttpRequestListener, LoadingProgress.AppsLoadingDialogListener, View.OnClickListener {

	private ArrayList<CityVo> provinceList = new ArrayList<CityVo>();
	private ListView province_listview;
	private LoadingProgress loadDialog;
	private AppsHttpRequest request;
	private LinearLayout back_line;// 返回
	private CityAdapter mCityAdapter;
	private MyBroadCaseReceiver receiver;// 声明一个广播接收者对象
	private IntentFilter filter;// 声明意图过滤器对象，广播
	private MyBroadCaseReceiver1 receiver1;// 声明一个广播接收者对象
	private IntentFilter filter1;// 声明意图过滤器对象，广播
	private TextView local_text;
	private LinearLayout local_line;
	private String index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(ProvinceActivity.this);
		setContentView(R.layout.activity_choose_province_layout);
		HeadUntil.initHead(ProvinceActivity.this,
				getResources().getString(R.string.city_list), true, false,
				0, 0, "");
		index = getIntent().getStringExtra("index");
		initView();
		initListener();
		// Runs after initView, so the saved "city" value replaces the application's city that
		// initView wrote to local_text.
		String city = (String) AppsLocalConfig.readConfig(
				ProvinceActivity.this, "city", "city", "", 5);
		local_text.setText(city);
	}

	private void initView() {
		request = new AppsHttpRequest(this);
		loadDialog = new LoadingProgress(this, R.style.DialogTheme, this);
		local_line = (LinearLayout) findViewById(R.id.local_line);
		province_listview = (ListView) findViewById(R.id.province_listview);
		back_line = (LinearLayout) findViewById(R.id.back_line);
		local_text = (TextView) findViewById(R.id.local_text);
		local_text.setText(((LocationApplication) getApplication()).city);
		// The adapter starts with the empty list; the response hands it a new list through
		// setCount instead of filling this one.
		mCityAdapter = new CityAdapter(ProvinceActivity.this, provinceList);
		province_listview.setAdapter(mCityAdapter);// 把数据放到庭配置器里
		// index is compared with equals directly, so the extra must be set; only "1" shows the
		// location row.
		if (index.equals("1")) {
			local_line.setVisibility(View.VISIBLE);
		} else {
			local_line.setVisibility(View.GONE);
		}
		// 这里要注册两个广播接收器
		receiver = new MyBroadCaseReceiver();// 实例化广播接收器对象
		filter = new IntentFilter("CITYCHOOSE");// 实例化意图过滤器
		receiver1 = new MyBroadCaseReceiver1();// 实例化广播接收器对象
		filter1 = new IntentFilter("CITYCHOOSE_INDEX");// 实例化意图过滤器
		registerReceiver(receiver, filter);// 注册广播接收器 （广播1）
		registerReceiver(receiver1, filter1);// 注册广播接收器 （广播2）

		// The request starts before initListener runs, and its result only arrives later through
		// httpRequestDidFinish.
		postData();
	}

	private void postData() {
		String provinceUrl = "https://www.shop-host.example/shop/marea!provincelist.action";
		Map<String, String> params = new HashMap<String, String>();
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(ProvinceActivity.this, provinceUrl, params);
	}

	private void initListener() {
		back_line.setOnClickListener(this);
		local_text.setOnClickListener(this);
		province_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position indexes provinceList, which httpRequestDidFinish reassigns to the same
				// list it gives the adapter, so rows and data stay aligned.
				intent.putExtra("proID", provinceList.get(position).getId());
				intent.putExtra("proName", provinceList.get(position).getName());
				intent.putExtra("index", index);
				intent.setClass(ProvinceActivity.this, CityActivity.class);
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
		unregisterReceiver(receiver);
		unregisterReceiver(receiver1);
		super.onDestroy();
	}

	@Override
	public void onCancelLoadingDialog() {
		loadDialog.dismiss();
	}

	@Override
	public void httpRequestDidFinish(String response) {
		onCancelLoadingDialog();
		// A null or empty response, or any status other than "1", leaves the list as it was and
		// shows no message.
		if (response != null && !response.equals("")) {
			JSONObject obj = JSON.parseObject(response);
			String status = obj.getString("status");
			if (status.equals("1")) {
				String list = obj.getString("list");
				mCityList = JSON.parseObject(list, CityList.class);
				provinceList = mCityList.getPageList();
				mCityAdapter.setCount(ProvinceActivity.this, provinceList);

				// 手动计算高度
				ListAdapter adapter = province_listview.getAdapter();
				if (adapter == null) {
					return;
				}
				int totalHeight = 0;
				// Each row is built fresh with no recycled view and measured with spec 0, which is
				// UNSPECIFIED with size 0, so it reports its natural height.
				for (int i = 0; i < adapter.getCount(); i++) {
					View listItem = adapter.getView(i, null, province_listview);
					listItem.measure(0, 0); // 计算子项View 的宽高
					totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
				}

				ViewGroup.LayoutParams params = province_listview
						.getLayoutParams();
				// The height is the sum of the row heights, plus one divider between each pair of
				// rows, plus 20dp converted by dip2px. For 3 rows of 100 px and a 2 px divider
				// that is 300 + 2 × 2 = 304 px plus the padding. Fixing the height to the full
				// content leaves the ListView nothing to scroll on its own.
				params.height = totalHeight
						+ (province_listview.getDividerHeight() * (adapter
								.getCount() - 1))
						+ TransformationUntil.dip2px(ProvinceActivity.this,
								20.0F);// listView.getDividerHeight()获取子项间分隔符占用的高度

				province_listview.setLayoutParams(params);
			}
		}
	}

	/**
	 * Set only in httpRequestDidFinish.
	 */
	private CityList mCityList;

	@Override
	public void httpRequestDidFail(String response) {
		// The failure text from AppsHttpRequest is shown as is.
		onCancelLoadingDialog();
		Toast.makeText(ProvinceActivity.this, response, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_text:
			// Tapping the location city broadcasts its name as "cityName". Before that,
			// locationlat and locationlng are copied into the lat and lng config keys, so the
			// stored coordinates already match the city when the broadcast goes out. receiver1 of
			// this screen also gets this broadcast and closes the screen.
			Intent intent = new Intent("CITYCHOOSE_INDEX");
			intent.putExtra("cityName", local_text.getText().toString().trim());
			String lat = (String) AppsLocalConfig.readConfig(ProvinceActivity.this, "locationlat", "locationlat", "",5);
			String lng =  (String) AppsLocalConfig.readConfig(ProvinceActivity.this, "locationlng", "locationlng", "",5);
			AppsLocalConfig
			.saveConfig(ProvinceActivity.this, "lat", "lat",lat,  5, true);
			AppsLocalConfig
			.saveConfig(ProvinceActivity.this, "lng", "lng",lng,  5, true);
			sendBroadcast(intent);
			break;
		case R.id.back_line:
			HeadUntil.Onback(ProvinceActivity.this);
			break;
		default:
			break;
		}
	}

	/**
	 * 自定义的广播接收器
	 */
	class MyBroadCaseReceiver extends BroadcastReceiver {
		// 当收到与本应用定义的动作匹配的广播时被调用
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any CITYCHOOSE broadcast closes this screen, and its extras are ignored.
			HeadUntil.Onback(ProvinceActivity.this);
		}
	}

	/**
	 * 自定义的广播接收器
	 */
	class MyBroadCaseReceiver1 extends BroadcastReceiver {
		// 当收到与本应用定义的动作匹配的广播时被调用
		@Override
		public void onReceive(Context context, Intent intent) {
			// Same for CITYCHOOSE_INDEX, including the one sent from onClick here.
			HeadUntil.Onback(ProvinceActivity.this);
		}
	}

}

/*
 * Shows the cities of one province, fetched by an HTTP post with the province id, and handles a
 * tapped city according to the "index" extra. With "1", it broadcasts the choice, saves the city
 * name, starts geocoding that name and goes back; the geocoder callback later stores the latitude
 * and longitude. With "2", it opens AreaActivity with the same extras plus the index. Any
 * "CITYCHOOSE" broadcast received while the screen exists also closes it.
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.torrolio.shenghuoyijia.adapter.CityAdapter;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.vo.CityList;
import com.torrolio.shenghuoyijia.vo.CityVo;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CityActivity extends BaseActivity implements View.OnClickListener,AppsHttpRequest.AppsHttpRequestListener,LoadingProgress.AppsLoadingDialogListener,OnGetGeoCoderResultListener{

	/**
	 * The list view positions index into this list. It is replaced by the server's page list once
	 * a response arrives, and the adapter is then handed the new list.
	 */
	private ArrayList<CityVo> cityList = new ArrayList<CityVo>();

	private String proID;
	private String proName;
	private AppsHttpRequest request;
	private LoadingProgress loadDialog;
	private ListView city_listview;
	private CityAdapter mCityAdapter;
	CityList mCity;
	private LinearLayout back_line;
	private MyBroadCaseReceiver receiver;
	private IntentFilter filter;
	/**
	 * Only "1" and "2" give a tap any effect; for any other value, tapping a city does nothing.
	 */
	private String index;
	/**
	 * The geocoder's result comes back asynchronously through onGetGeoCodeResult on this activity.
	 */
	GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(CityActivity.this);
		setContentView(R.layout.activity_choose_city_layout);
		HeadUntil.initHead(CityActivity.this, getResources().getString(R.string.choose_city), true, false, 0, 0, "");
		proID = getIntent().getStringExtra("proID");
		proName = getIntent().getStringExtra("proName");
		index = getIntent().getStringExtra("index");
		initView();
		initListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 取得地理编码对象
		mSearch = GeoCoder.newInstance();
		// 绑定地址解析监听事件
		mSearch.setOnGetGeoCodeResultListener(this);
		request = new AppsHttpRequest(this);
		loadDialog = new LoadingProgress(this, R.style.DialogTheme, this);
		back_line = (LinearLayout) findViewById(R.id.back_line);
		city_listview = (ListView) findViewById(R.id.city_listview);
		mCityAdapter = new CityAdapter(this, cityList);
		city_listview.setAdapter(mCityAdapter);
		receiver = new MyBroadCaseReceiver();
		filter = new IntentFilter("CITYCHOOSE");
		// Paired with the unregisterReceiver call in onDestroy, so the receiver is only live while
		// this activity exists.
		registerReceiver(receiver, filter);
		// The list stays empty until httpRequestDidFinish fills it.
		postData();
	}

	// 绑定监听器
	private void initListener() {
		back_line.setOnClickListener(this);
		city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent("CITYCHOOSE_INDEX");
				// For example, with index "1" and the city at position 0 tapped, that city's name
				// and id go out in a "CITYCHOOSE_INDEX" broadcast. The screen closes while
				// geocoding is still pending.
				if (index.equals("1")) {
					intent.putExtra("proID", proID);
					intent.putExtra("proName", proName);
					intent.putExtra("cityName", cityList.get(position).getName());
					intent.putExtra("cityID", cityList.get(position).getId());
					sendBroadcast(intent);
					AppsLocalConfig.saveConfig(CityActivity.this, "FirstInputAPP", "FirstInputAPP", "FirstInputAPP", 5, true);
					AppsLocalConfig.saveConfig(CityActivity.this, "city", "city", cityList.get(position).getName(), 5, true);
					// The city filter is empty, so only the city name serves as the address to
					// geocode.
					mSearch.geocode(new GeoCodeOption().city("").address(cityList.get(position).getName()));
					HeadUntil.Onback(CityActivity.this);
				} else if (index.equals("2")) {
					intent.putExtra("proID", proID);
					intent.putExtra("proName", proName);
					intent.putExtra("cityName", cityList.get(position).getName());
					intent.putExtra("cityID", cityList.get(position).getId());
					// Forwards the index so the next screen receives the same mode.
					intent.putExtra("index", index);
					intent.setClass(CityActivity.this, AreaActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	// 提交表单
	private void postData() {
		String CityUrl="https://www.cityservice.example/shop/marea!citylist.action";
		Map<String, String>params=new HashMap<String, String>();
		params.put("proID", proID);
		loadDialog.show(getResources().getString(R.string.loading_data));
		// The response reaches httpRequestDidFinish or httpRequestDidFail, and both of them
		// dismiss the loading dialog.
		request.post(CityActivity.this, CityUrl, params);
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
			HeadUntil.Onback(CityActivity.this);
			break;
		}
	}

	@Override
	public void onCancelLoadingDialog() {
		loadDialog.dismiss();
	}

	class MyBroadCaseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// The intent's content is ignored; only the arrival of the broadcast matters.
			HeadUntil.Onback(CityActivity.this);
		}

	}

	@Override
	public void httpRequestDidFinish(String jsonString) {
		onCancelLoadingDialog();
		// An empty body, or any status other than "1", leaves the current list unchanged and shows
		// no message.
		if (jsonString != null && !jsonString.equals("")) {
			JSONObject obj = JSON.parseObject(jsonString);
			if (obj.getString("status").equals("1")) {
				String list = obj.getString("list");
				mCity = JSON.parseObject(list, CityList.class);
				cityList = mCity.getPageList();
				mCityAdapter.setCount(CityActivity.this, cityList);
			}
		}
	}

	@Override
	public void httpRequestDidFail(String jsonString) {
		onCancelLoadingDialog();
		// The failure text from the request is shown to the user as it is.
		Toast.makeText(CityActivity.this, jsonString, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On failure, any latitude and longitude saved earlier stay as they were.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			double lat=result.getLocation().latitude;
			double lng = result.getLocation().longitude;
			
			// Coordinates are stored as decimal strings under the keys "lat" and "lng", next to
			// the city name saved at tap time.
			AppsLocalConfig.saveConfig(this, "lat", "lat",String.valueOf(lat), 5, true);
			AppsLocalConfig.saveConfig(this, "lng", "lng", String.valueOf(lng), 5, true);
			
			Log.d("location", lat + "");
			Log.d("location", lng + "");
		
		} else {
			Log.d("address" + result);
		}
		// The geocoder is released after the first result, whether it succeeded or failed.
		mSearch.destroy();
	}
}

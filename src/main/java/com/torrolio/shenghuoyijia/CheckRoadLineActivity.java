/*
 * Shows transit, driving and walking routes from the device's current position to a destination
 * given by the launching intent's address, lat and lng extras. A Baidu LocationClient supplies the
 * start point, and its first fix starts a transit search automatically; the tab clicks in onClick
 * start the other searches through the one RoutePlanSearch. Each result callback rebuilds the
 * parallel lists list and overlist, which the adapter shows as rows. Tapping a row stores that
 * route line in a static field and opens MapDetailActivity with the row's summary, the mode and
 * both endpoints.
 */
package com.torrolio.shenghuoyijia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine.DrivingStep;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep.TransitRouteStepType;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine.WalkingStep;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.torrolio.shenghuoyijia.adapter.RouleLineAdapter;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest.AppsHttpRequestListener;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.vo.OverLayRouleVo;
import com.torrolio.shenghuoyijia.vo.RouleDetailVo;
import com.torrolio.shenghuoyijia.vo.RouleLineVo;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 查看路线
 * */
public class CheckRoadLineActivity extends BaseActivity implements
		OnClickListener, LoadingProgress.AppsLoadingDialogListener,OnGetRoutePlanResultListener,AppsHttpRequestListener{
	private TextView gongjiao_text, xiaoqiche_text, zoulu_text,addressText;
	/**
	 * locationLat and locationLng come from the latest location fix and stay 0 until one arrives;
	 * lat and lng are the destination read from the intent, and default to 0 when an extra is
	 * missing.
	 */
	private double locationLat, lat,locationLng,lng;
	private LinearLayout walk, drive, transit,back_line;
	private ListView listview;
	/**
	 * endCity is the city of the latest fix and is null until one arrives; it is forwarded to the
	 * detail screen as the end extra.
	 */
	private String address, endCity;
	private LoadingProgress loadDialog;
	private LocationClient mLocClient;
	private AppsHttpRequest request;
	private TextView my_location;
	PoiSearch poiSearch;
	TransitRouteResult nowResult = null;
	RoutePlanSearch mSearch = null;
	BusLineSearch busLineSearch = null;
	public List<String> buslineIdList;
	/**
	 * startNode is rebuilt on every fix and stays null until the first one; endNode is set once in
	 * onCreate from lat and lng. Every search uses both.
	 */
	private PlanNode endNode,startNode;
	/**
	 * Counts location fixes, starting at 1, so only the first non-null fix sends the automatic
	 * transit search.
	 */
	private int info = 1;
	DrivingRoutePlanOption drivingRoutePlanOption;
	/**
	 * list and overlist are kept parallel: index i in both refers to the same route line. The row
	 * click depends on this when it reads both at one position.
	 */
	private List<RouleLineVo> list = new ArrayList<RouleLineVo>();
	private List<OverLayRouleVo> overlist = new ArrayList<OverLayRouleVo>();
	/**
	 * Replaced by a fresh list for each route line, so after a callback it is the step list of the
	 * last route built; the clear at the start of the next callback empties only that one.
	 */
	private List<RouleDetailVo> detaillist = new ArrayList<RouleDetailVo>();
	/**
	 * The adapter holds this same list object, so clearing or filling list and then notifying or
	 * calling setCount redraws the rows. The string "1" is also the mode passed for transit
	 * results.
	 */
	RouleLineAdapter mRouleLineAdapter = new RouleLineAdapter(this, list,"1");
	/**
	 * One of "gongjiao", "jiashi" or "zoulu", set by the tab clicks; it selects which route field
	 * the row click fills and is sent as the Way extra.
	 */
	private String action = "gongjiao";
	/**
	 * Static, so the value is shared by all instances. A row click sets only the field for the
	 * current mode; the other two keep whatever they held before.
	 */
	public static TransitRouteLine transitroute;
	public static DrivingRouteLine drivingroule;
	public static WalkingRouteLine walkroule;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_check_line_layout);
		HeadUntil.initHead(this, getResources().getString(R.string.check_line), true, false, 0, 0, "");
		request = new AppsHttpRequest(this);
		loadDialog = new LoadingProgress(this, this);
		// address must have at least three characters: its first three are used as the city for
		// transit and driving searches and as the start extra, and substring throws on anything
		// shorter. A null address throws on the same calls.
		address = getIntent().getStringExtra("address");
		lat = getIntent().getDoubleExtra("lat", 0);
		lng = getIntent().getDoubleExtra("lng", 0);
		my_location = (TextView) findViewById(R.id.my_location);
		addressText = (TextView) findViewById(R.id.addressText);
		gongjiao_text = (TextView) findViewById(R.id.gongjiao_text);
		xiaoqiche_text = (TextView) findViewById(R.id.xiaoqiche_text);
		zoulu_text = (TextView) findViewById(R.id.zoulu_text);
		transit = (LinearLayout) findViewById(R.id.transit);
		drive = (LinearLayout) findViewById(R.id.drive);
		walk = (LinearLayout) findViewById(R.id.walk);
		listview = (ListView) findViewById(R.id.listview);
		back_line = (LinearLayout) findViewById(R.id.back_line);
		addressText.setText(address);
		listview.setAdapter(mRouleLineAdapter);
		my_location.setOnClickListener(this);
		transit.setOnClickListener(this);
		drive.setOnClickListener(this);
		walk.setOnClickListener(this);
		back_line.setOnClickListener(this);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		mLocClient.setLocOption(option);
		option.setScanSpan(1*60*1000);
		// Starts delivering fixes to MyLocationListenner; the dialog shown next stays up until the
		// first fix arrives.
		mLocClient.start();
		loadDialog.show("正在搜索...");
		info = 1;
		// A missing lat or lng extra makes the destination the point 0,0.
		LatLng ptCenter = new LatLng(lat, lng);
		endNode = PlanNode.withLocation(ptCenter);// 终点
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		// Created once and reused by every driving click; each click sets its policy, start, city
		// and end again before searching.
		drivingRoutePlanOption = new DrivingRoutePlanOption();
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Only the route field matching the current mode is stored. The position is valid
				// in overlist because each callback fills overlist and list in the same order.
				if(action.equals("gongjiao")){
					transitroute = overlist.get(position).getTransitroute();
				}else if(action.equals("jiashi")){
					drivingroule = overlist.get(position).getDrivingroute();
				}else if(action.equals("zoulu")){
					walkroule = overlist.get(position).getWalkroute();
				}

				// Hands the row summary, the mode, the current fix, the destination and both city
				// strings to the detail screen; locationLat and locationLng are still 0 if no fix
				// has come yet.
				Intent intent = new Intent(CheckRoadLineActivity.this,MapDetailActivity.class);
				RouleLineVo mRouleLineVo = list.get(position);
				intent.putExtra("mRouleLineVo", mRouleLineVo);
				intent.putExtra("Way", action);
				intent.putExtra("locationLat", locationLat);
				intent.putExtra("locationLng", locationLng);
				intent.putExtra("toLat", lat);
				intent.putExtra("toLng", lng);
				intent.putExtra("address", address);
				intent.putExtra("start", address.substring(0, 3));
				intent.putExtra("end", endCity);
				startActivity(intent);
			}
		});
	}

	/**
	 * Receives fixes from mLocClient. Each non-null fix replaces the start point and the city, but
	 * only the first sends a search; a null fix changes nothing and is not counted.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				locationLat = location.getLatitude();
				locationLng = location.getLongitude();
				LatLng ptCenter = new LatLng(locationLat,locationLng);
				startNode= PlanNode.withLocation(ptCenter);// 起点
				endCity = location.getCity();
				// 首次定位后自动搜索公交路线
				if (info == 1) {
					// The city argument is the first three characters of the destination address.
					// The dialog is dismissed here, right after the request is sent, and again
					// when the transit result arrives.
					mSearch.transitSearch((new TransitRoutePlanOption()).from(startNode).city(address.substring(0, 3)).to(endNode));
					loadDialog.dismiss();
				}
				info++;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the location updates and releases the route search object; no fixes or results
		// arrive after this.
		mLocClient.stop();
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Each mode tab records the mode, highlights its own icon and grays the other two, shows
		// the dialog and sends a search; the result comes back in the matching callback below,
		// which dismisses the dialog. Before the first fix, startNode is still null when these
		// searches are sent.
		switch (v.getId()) {  
		case R.id.transit:// 公交
			action = "gongjiao";
			gongjiao_text.setBackgroundResource(R.drawable.gongjiao_orange);
			xiaoqiche_text.setBackgroundResource(R.drawable.xiaoqiche_gray);
			zoulu_text.setBackgroundResource(R.drawable.zoulu_gray);
			loadDialog.show("正在搜索");
			mSearch.transitSearch((new TransitRoutePlanOption()).from(startNode).city(address.substring(0, 3)).to(endNode));
			break;
		case R.id.drive:// 驾车
			action = "jiashi";
			gongjiao_text.setBackgroundResource(R.drawable.gongjiao_gray);
			xiaoqiche_text.setBackgroundResource(R.drawable.xiaoqiche_orange);
			zoulu_text.setBackgroundResource(R.drawable.zoulu_gray);
			loadDialog.show("正在搜索");
			// ECAR_DIS_FIRST asks for the shortest-distance driving plan. The walking search below
			// passes no city.
			mSearch.drivingSearch(drivingRoutePlanOption.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST).from(startNode).currentCity(address.substring(0, 3)).to(endNode));
			break;
		case R.id.walk:// 走路
			action = "zoulu";
			gongjiao_text.setBackgroundResource(R.drawable.gongjiao_gray);
			xiaoqiche_text.setBackgroundResource(R.drawable.xiaoqiche_gray);
			zoulu_text.setBackgroundResource(R.drawable.zoulu_orange);
			loadDialog.show("正在搜索");
			mSearch.walkingSearch(new WalkingRoutePlanOption()
			.from(startNode).to(endNode));
			break;
		case R.id.back_line:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Only hides the dialog; nothing here cancels the search already sent to mSearch, so its
	 * callback can still fill the list.
	 */
	@Override
	public void onCancelLoadingDialog() {
		loadDialog.dismiss();
	}

	/**
	 * No biking search is sent anywhere in this class, so this callback is left empty.
	 */
	@Override
	public void onGetBikingRouteResult(BikingRouteResult arg0) {
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		loadDialog.dismiss();
		// All three lists are emptied before the error check, so a failed search leaves them
		// empty, and the list view drops its rows.
		list.clear();
		overlist.clear();
		detaillist.clear();
		mRouleLineAdapter.notifyDataSetChanged();
		// A null result or any error code shows a toast and stops, leaving the rows that were just
		// cleared.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this,"抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (result.getRouteLines().size() > 0) {
				// Builds one row per route line with its distance and duration, titled from i+1:
				// with three lines, rows 0 to 2 get the titles 方案1 to 方案3. Adding at index i to a
				// list emptied above simply appends.
				for (int i = 0; i < result.getRouteLines().size(); i++) {
					RouleLineVo roule = new RouleLineVo();
					OverLayRouleVo mOverLayRouleVo = new OverLayRouleVo();
					int index = i+1;
					int dis = result.getRouteLines().get(i).getDistance();
					int dur = result.getRouteLines().get(i).getDuration();
					roule.setDistance(dis);
					roule.setDuration(dur);
					roule.setTitle("方案"+index);
					mOverLayRouleVo.setDrivingroute(result.getRouteLines().get(i));
					List<DrivingStep> stepList = result.getRouteLines().get(i).getAllStep();
					// Each driving step becomes a detail entry that carries only its instruction
					// text, with type 1.
					detaillist = new ArrayList<RouleDetailVo>();
					for (int j = 0; j < stepList.size(); j++) {
						RouleDetailVo rouleDetailVo = new RouleDetailVo();
						rouleDetailVo.setInstructions(stepList.get(j).getInstructions());
						rouleDetailVo.setType(1);
						detaillist.add(j,rouleDetailVo);
					}
					roule.setList(detaillist);
					overlist.add(i,mOverLayRouleVo);
					list.add(i,roule);
				}
				// Mode "2" is passed for driving and walking results, "1" for transit.
				mRouleLineAdapter.setCount(this, list,"2");
			}
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		// Same clearing and error handling as the driving callback, but transit rows get no title.
		loadDialog.dismiss();
		list.clear();
		overlist.clear();
		detaillist.clear();
		mRouleLineAdapter.notifyDataSetChanged();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this,"抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (result.getRouteLines().size() > 0) {
				for (int i = 0; i < result.getRouteLines().size(); i++) {
					RouleLineVo roule = new RouleLineVo();
					OverLayRouleVo mOverLayRouleVo = new OverLayRouleVo();
					int dis = result.getRouteLines().get(i).getDistance();
					int dur = result.getRouteLines().get(i).getDuration();
					roule.setDistance(dis);
					roule.setDuration(dur);
					mOverLayRouleVo.setTransitroute(result.getRouteLines().get(i));
					List<TransitStep> stepList = result.getRouteLines().get(i).getAllStep();
					detaillist = new ArrayList<RouleDetailVo>();
					for (int j = 0; j < stepList.size(); j++) {
						VehicleInfo v = stepList.get(j).getVehicleInfo();
						RouleDetailVo rouleDetailVo = new RouleDetailVo();
						if(stepList.get(j).getStepType()==TransitStep.TransitRouteStepType.WAKLING){
							rouleDetailVo.setDistance(stepList.get(j).getDistance());
							rouleDetailVo.setDuration(stepList.get(j).getDuration());
							rouleDetailVo.setInstructions(stepList.get(j).getInstructions());
							if(v==null){
								rouleDetailVo.setTitile("");	
							}else{
								rouleDetailVo.setTitile(v.getTitle());
							}
							rouleDetailVo.setType(2);
						}else if(stepList.get(j).getStepType()==TransitRouteStepType.BUSLINE){
							rouleDetailVo.setDistance(stepList.get(j).getDistance());
							rouleDetailVo.setDuration(stepList.get(j).getDuration());
							rouleDetailVo.setInstructions(stepList.get(j).getInstructions());
							if(v==null){
								rouleDetailVo.setTitile("");	
							}else{
								rouleDetailVo.setTitile(v.getTitle());
							}			
							rouleDetailVo.setType(1);
						}else if(stepList.get(j).getStepType()==TransitRouteStepType.SUBWAY){
							rouleDetailVo.setDistance(stepList.get(j).getDistance());
							rouleDetailVo.setDuration(stepList.get(j).getDuration());
							rouleDetailVo.setInstructions(stepList.get(j).getInstructions());
							if(v==null){
								rouleDetailVo.setTitile("");	
							}else{
								rouleDetailVo.setTitile(v.getTitle());
							}	
							rouleDetailVo.setType(3);
						}
						detaillist.add(j,rouleDetailVo);
					}
					roule.setList(detaillist);
					overlist.add(i,mOverLayRouleVo);
					list.add(i,roule);
				}
			}
			// Unlike the driving and walking callbacks, this runs even when the result has no
			// route lines.
			mRouleLineAdapter.setCount(this, list,"1");		
		}
	}

	@Override
	public void httpRequestDidFinish(String response) {
		// Both HTTP callbacks only dismiss the loading dialog.
		loadDialog.dismiss();
	}

	@Override
	public void httpRequestDidFail(String response) {
		loadDialog.dismiss();
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// Mirrors the driving callback: rows are titled 方案1 onward and each walking step becomes a
		// type-2 entry holding only its instruction.
		loadDialog.dismiss();
		list.clear();
		overlist.clear();
		detaillist.clear();
		mRouleLineAdapter.notifyDataSetChanged();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this,"抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (result.getRouteLines().size() > 0) {
				for (int i = 0; i <result.getRouteLines().size(); i++) {
					RouleLineVo roule = new RouleLineVo();
					OverLayRouleVo mOverLayRouleVo = new OverLayRouleVo();
					int index = i+1;
					int dis = result.getRouteLines().get(i).getDistance();
					int dur = result.getRouteLines().get(i).getDuration();
					roule.setDistance(dis);
					roule.setDuration(dur);
					roule.setTitle("方案"+index);
					mOverLayRouleVo.setWalkroute(result.getRouteLines().get(i));
					List<WalkingStep> stepList = result.getRouteLines().get(i).getAllStep();
					detaillist = new ArrayList<RouleDetailVo>();
					for (int j = 0; j < stepList.size(); j++) {
						RouleDetailVo rouleDetailVo = new RouleDetailVo();
						rouleDetailVo.setInstructions(stepList.get(j).getInstructions());
						rouleDetailVo.setType(2);
						detaillist.add(j,rouleDetailVo);
					}
					roule.setList(detaillist);
					overlist.add(i,mOverLayRouleVo);
					list.add(i,roule);
				}
				// Skipped when there are no route lines; the emptied list was redrawn above.
				mRouleLineAdapter.setCount(this, list,"2");
			}
		}
	}
}

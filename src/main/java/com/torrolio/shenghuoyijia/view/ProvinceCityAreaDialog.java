/*
 * Shows a bottom-anchored dialog of three wheel pickers filled from server lists. Building it
 * inflates the layout, requests the province list and registers this dialog on every wheel; the
 * province names become the first wheel's items. Turning the province wheel looks up the chosen
 * entry's id and requests that province's cities, whose reply replaces the city wheel's items.
 * Each reply is JSON with a status field and a list field, and only a status of "1" changes wheel
 * state.
 */
package com.torrolio.shenghuoyijia.view;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrolio.shenghuoyijia.R;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.vo.CityList;
import com.torrolio.shenghuoyijia.vo.CityVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProvinceCityAreaDialog extends Dialog implements
		OnWheelChangedListener {
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	public CityDialogListener mCityDialogListener;
	private Context context;
	private AppsHttpRequest request;
	private CityList provinceVo, cityVo, areaVo;
	/**
	 * Each successful reply replaces the matching list, and entry i pairs with name i of the array
	 * built from it, which is how a wheel index maps back to an id.
	 */
	private List<CityVo> provinceList = new ArrayList<CityVo>();
	private List<CityVo> cityList = new ArrayList<CityVo>();
	private List<CityVo> areaList = new ArrayList<CityVo>();
	private String[] mProvinceDatas;
	private String[] mCityDatas;
	private String[] mAreaDatas;
	protected String mCurrentCityId;
	protected String mCurrentDistrictId = "";
	/**
	 * Display width in pixels, stored before initView so the content view can span the screen.
	 */
	private int width;
	protected String mCurrentProviceId;

	public ProvinceCityAreaDialog(Context context,
			CityDialogListener CityDialogListener) {
		super(context);
		this.context = context;
		this.mCityDialogListener = CityDialogListener;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// initListener must follow initView, which creates the three wheels it registers on.
		initView();
		initListener();
	}

	public ProvinceCityAreaDialog(Context context, int theme,
			CityDialogListener CityDialogListener) {
		super(context, theme);
		this.context = context;
		this.mCityDialogListener = CityDialogListener;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		initView();
		initListener();
	}

	private void initView() {
		request = new AppsHttpRequest(context);
		// Inflated without a parent, so the sizing comes from the params given to addContentView.
		View           v = LayoutInflater.from(context).inflate(R.layout.view_province_city_area_dialog, null);
		mViewProvince = (WheelView) v.findViewById(R.id.id_province);
		mViewCity = (WheelView) v.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) v.findViewById(R.id.id_district);
		setCanceledOnTouchOutside(false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Replaces MATCH_PARENT with the display width read in the constructor.
		params.width = width;
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.AnimBottom);
		addContentView(v, params);
		// Requests provinces as soon as the dialog is built; the province wheel gets an adapter
		// only when that reply arrives.
		postData("province", "", "");
	}

	private void initListener() {
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
	}

	/**
	 * Picks URL, parameters and reply handler by type and posts through AppsHttpRequest; any other
	 * type sends nothing. proId goes out as proID only for city and cityId as cityID only for
	 * area, so postData("city", "12", "") posts {proID=12}.
	 */
	public void postData(final String type, String proId, String cityId) {
		String provinceUrl = "https://www.shop-api.example/shop/marea!provincelist.action";
		String cityUrl = "https://www.shop-api.example/shop/marea!citylist.action";
		String areaUrl = "https://www.shop-api.example/shop/marea!districtlist.action";
		Map<String, String> proData = new HashMap<String, String>();
		Map<String, String> cityData = new HashMap<String, String>();
		Map<String, String> areaData = new HashMap<String, String>();
		AppsHttpRequest.AppsHttpRequestListener listener;
		if (type.equals("province")) {
			listener = new AppsHttpRequest.AppsHttpRequestListener() {
				@Override
				public void httpRequestDidFinish(String info) {
					JSONObject obj = JSON.parseObject(info);
					String status = obj.getString("status");
					String list = obj.getString("list");
					if (status.equals("1")) {
						// The list field is itself JSON text, parsed a second time into CityList.
						provinceVo = JSON.parseObject(list, CityList.class);
						provinceList = provinceVo.getPageList();
						mProvinceDatas = new String[provinceList.size()];
						for (int i = 0; i < provinceList.size(); i++)
							mProvinceDatas[i] = provinceList.get(i).getName();
						mViewProvince
								.setViewAdapter(new ArrayWheelAdapter<String>(
										context, mProvinceDatas));
						Log.d("", "");
					}
				}

				@Override
				public void httpRequestDidFail(String info) {
				}
			};
			request.post(listener, provinceUrl, proData);
		} else if (type.equals("city")) {
			cityData.put("proID", proId);
			listener = new AppsHttpRequest.AppsHttpRequestListener() {

				@Override
				public void httpRequestDidFinish(String info) {
					JSONObject obj = JSON.parseObject(info);
					String status = obj.getString("status");
					String list = obj.getString("list");
					if (status.equals("1")) {
						cityVo = JSON.parseObject(list, CityList.class);
						cityList = cityVo.getPageList();
						mCityDatas = new String[cityList.size()];
						for (int i = 0; i < cityList.size(); i++)
							mCityDatas[i] = cityList.get(i).getName();
						mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(
								context, mCityDatas));
						// Back to the first row, so an index left from a province with more cities
						// does not point past the new list.
						mViewCity.setCurrentItem(0);
					}
				}

				@Override
				public void httpRequestDidFail(String info) {
				}
			};
			request.post(listener, cityUrl, cityData);
		} else if (type.equals("area")) {
			areaData.put("cityID", cityId);
			listener = new AppsHttpRequest.AppsHttpRequestListener() {

				@Override
				public void httpRequestDidFinish(String info) {
					Log.d("", "");
				}

				@Override
				public void httpRequestDidFail(String info) {
				}
			};
			request.post(listener, areaUrl, areaData);
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only the wheel's identity matters; the old and new indices are ignored and the update
		// methods re-read the current item.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
		}
	}

	private void updateAreas() {

	}

	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		// The wheel index is used directly on provinceList, which works because the wheel's names
		// were built from that list in the same order.
		mCurrentProviceId = provinceList.get(pCurrent).getId();
		postData("city", mCurrentProviceId, "");
	}

	public interface CityDialogListener {
		public void cancel();

		public void sure();
	}
}

/*
 * Shows a merchant's name and address from the intent extras and geocodes the address with Baidu's
 * GeoCoder. The reply arrives asynchronously in onGetGeoCodeResult, so location stays null until a
 * geocode succeeds. The route button passes the address and coordinates on to
 * CheckRoadLineActivity only once location is set.
 */
package com.torrolio.shenghuoyijia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.torrolio.shenghuoyijia.until.HeadUntil;

/**
 * 商家位置
 */
public class MapActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {
	private String address;
	/**
	 * Null until a successful geocode; onClick uses it to choose between opening the route screen
	 * and showing a toast.
	 */
	private LatLng location;
	private TextView location_text;
	private GeoCoder mGeoCoder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_map_layout);
		HeadUntil.initHead(this, "商家位置", true, false, 0, 0, "");
		address = getIntent().getStringExtra("address");
		((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.address)).setText(address);
		location_text = (TextView) findViewById(R.id.location);
		findViewById(R.id.back_line).setOnClickListener(this);
		findViewById(R.id.check_line).setOnClickListener(this);
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(this);
		// Asynchronous; the result is delivered later to onGetGeoCodeResult on this listener.
		mGeoCoder.geocode(new GeoCodeOption().city("").address(address));
	}

	@Override
	protected void onDestroy() {
		// Releases the geocoder created in onCreate before the activity goes away.
		mGeoCoder.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On any error location stays null, so the route button repeats this message instead of
		// navigating.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			location = result.getLocation();
			location_text.setText("坐标：" + location.latitude + "，" + location.longitude);
		} else {
			location_text.setText("未找到该地址");
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_line:
			HeadUntil.Onback(this);
			break;
		case R.id.check_line:
			if (location == null) {
				// Shows whatever location_text holds: the not-found message, or its layout text
				// while the geocode is still pending.
				Toast.makeText(this, location_text.getText(), Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, CheckRoadLineActivity.class);
				intent.putExtra("address", address);
				intent.putExtra("lat", location.latitude);
				intent.putExtra("lng", location.longitude);
				startActivity(intent);
			}
			break;
		}
	}
}

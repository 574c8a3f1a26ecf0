/*
 * Process-wide setup runs here. On start it initialises the image loader and the push service,
 * then creates a location client and a listener and keeps them in public fields. When the listener
 * receives a fix, it writes the city and coordinates to local config, so screens can read the last
 * known position.
 */
package com.torrolio.shenghuoyijia;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;

public class LocationApplication extends MyApplication {

	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	public LocationService locationService;
	// 定位到的城市
	public String city;

	@Override
	public void onCreate() {
		// Calls the parent first, as Application.onCreate requires.
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		JPushInterface.init(this);
		mLocationClient = new LocationClient(this);
		mMyLocationListener = new MyLocationListener();
	}

	/**
	 * 定位结果：城市存入 city 和配置 city，经纬度存入 locationlat / locationlng
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, so the values stored earlier stay in place.
			if (location == null) {
				return;
			}
			// The city is only replaced when the fix carries one. A fix without a city keeps the
			// last known city while the coordinates below still update.
			if (location.getCity() != null) {
				city = location.getCity();
				AppsLocalConfig.saveConfig(LocationApplication.this, "city", "city", city, 5, true);
			}
			// Coordinates are stored as strings because AppsLocalConfig keeps every value as a
			// string; readers must parse them back.
			AppsLocalConfig.saveConfig(LocationApplication.this, "locationlat", "locationlat",
					String.valueOf(location.getLatitude()), 5, true);
			AppsLocalConfig.saveConfig(LocationApplication.this, "locationlng", "locationlng",
					String.valueOf(location.getLongitude()), 5, true);
		}
	}
}

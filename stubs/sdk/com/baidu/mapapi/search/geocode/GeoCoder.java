// Stand-in for Baidu map's GeoCoder (map search server client): hands on to Android's Geocoder, answers on the main thread.
package com.baidu.mapapi.search.geocode;

import android.app.ActivityThread;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * City and address are joined with no separator into one query string, whereas Baidu's
	 * geocoder takes them as separate fields.
	 */
	public boolean geocode(GeoCodeOption option) {
		final String query = option.city + option.address;
		handler.post(() -> {
			if (listener != null) {
				listener.onGetGeoCodeResult(lookUp(query));
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private static GeoCodeResult lookUp(String query) {
		try {
			List<Address> found = new Geocoder(ActivityThread.currentApplication()).getFromLocationName(query, 1);
			if (found != null && !found.isEmpty()) {
				LatLng location = new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude());
				return new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, location);
			}
		} catch (IOException e) {
			Log.w("GeoCoder", "geocode failed: " + query, e);
		}
		// A network failure also ends here as RESULT_NOT_FOUND, whereas Baidu's SDK reports a
		// network error.
		return new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
	}
}

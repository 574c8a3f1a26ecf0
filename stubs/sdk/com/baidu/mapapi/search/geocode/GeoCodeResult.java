// Stand-in for Baidu map's GeoCodeResult (map search server client): where an address lies.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
	private final LatLng location;

	GeoCodeResult(ERRORNO error, LatLng location) {
		this.error = error;
		this.location = location;
	}

	public LatLng getLocation() {
		return location;
	}
}

// Stand-in for Baidu map's ReverseGeoCodeResult (map search server client): never produced here.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}

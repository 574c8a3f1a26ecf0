// Stand-in for Baidu map's BikingRouteResult (map search server client): never produced here.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}

// Stand-in for Baidu map's PoiSearch (map search server client): declared by the app, never used.
package com.baidu.mapapi.search.poi;

public class PoiSearch {
}

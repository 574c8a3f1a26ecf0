// Stand-in for Baidu map's BusLineSearch (map search server client): declared by the app, never used.
package com.baidu.mapapi.search.busline;

/**
 * Unlike Baidu's BusLineSearch, this stub has no methods.
 */
public class BusLineSearch {
}

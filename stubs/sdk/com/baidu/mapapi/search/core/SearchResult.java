// Stand-in for Baidu map's SearchResult (map search server client): a search answer's error code.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error;

	public enum ERRORNO {
		/**
		 * Only three codes exist here; Baidu's enum has more, such as NETWORK_ERROR.
		 */
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR
	}
}

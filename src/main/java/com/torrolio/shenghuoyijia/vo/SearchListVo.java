/*
 * Plain bean holding one searchKey string. SearchVo keeps a page of these.
 */
package com.torrolio.shenghuoyijia.vo;

public class SearchListVo {
	private String searchKey;

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}
}

/*
 * Wraps a pageList of SearchResultListVo. The field is null until setPageList, which stores the
 * caller's list without copying.
 */
package com.torrolio.shenghuoyijia.vo;

import java.util.ArrayList;

public class SearchResultVo {
	private ArrayList<SearchResultListVo> pageList;

	public ArrayList<SearchResultListVo> getPageList() {
		return pageList;
	}

	public void setPageList(ArrayList<SearchResultListVo> pageList) {
		this.pageList = pageList;
	}
}

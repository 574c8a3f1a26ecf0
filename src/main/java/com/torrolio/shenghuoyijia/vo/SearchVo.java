/*
 * Wraps a pageList of SearchListVo. It is null until set, and the setter keeps the given list
 * itself.
 */
package com.torrolio.shenghuoyijia.vo;

import java.util.ArrayList;

public class SearchVo {
	private ArrayList<SearchListVo> pageList;

	public ArrayList<SearchListVo> getPageList() {
		return pageList;
	}

	public void setPageList(ArrayList<SearchListVo> pageList) {
		this.pageList = pageList;
	}
}

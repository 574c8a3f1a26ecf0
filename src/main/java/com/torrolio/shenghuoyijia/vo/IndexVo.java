/*
 * Holds one page of Index entries in pageList, null until set.
 */
package com.torrolio.shenghuoyijia.vo;

import java.util.ArrayList;

public class IndexVo {
	private ArrayList<Index> pageList;

	public ArrayList<Index> getPageList() {
		return pageList;
	}

	public void setPageList(ArrayList<Index> pageList) {
		this.pageList = pageList;
	}
}

/*
 * Holds one page of CategoryData entries; pageList is stored and returned as the same reference.
 */
package com.torrolio.shenghuoyijia.vo;

import java.util.ArrayList;

public class CategoryDataList {
	private ArrayList<CategoryData> pageList;

	public ArrayList<CategoryData> getPageList() {
		return pageList;
	}

	public void setPageList(ArrayList<CategoryData> pageList) {
		this.pageList = pageList;
	}
}

/*
 * Holds one page of Category entries in pageList, null until set.
 */
package com.torrolio.shenghuoyijia.vo;

import java.util.ArrayList;

public class CategoryList {
	private ArrayList<Category> pageList;

	public ArrayList<Category> getPageList() {
		return pageList;
	}

	public void setPageList(ArrayList<Category> pageList) {
		this.pageList = pageList;
	}
}

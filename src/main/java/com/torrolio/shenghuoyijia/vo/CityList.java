/*
 * Holds one page of CityVo entries in pageList, null until set.
 */
package com.torrolio.shenghuoyijia.vo;

import java.util.ArrayList;

public class CityList {
	private ArrayList<CityVo> pageList;

	public ArrayList<CityVo> getPageList() {
		return pageList;
	}

	public void setPageList(ArrayList<CityVo> pageList) {
		this.pageList = pageList;
	}
}

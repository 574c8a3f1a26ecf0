/*
 * Holds one page of AddressVo entries in pageList, which stays null until it is set.
 */
package com.torrolio.shenghuoyijia.vo;

import java.util.ArrayList;

public class Address {
	private ArrayList<AddressVo> pageList;

	public ArrayList<AddressVo> getPageList() {
		return pageList;
	}

	public void setPageList(ArrayList<AddressVo> pageList) {
		this.pageList = pageList;
	}
}

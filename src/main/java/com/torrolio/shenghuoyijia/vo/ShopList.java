/*
 * Wraps a pageList of ShopListVo. The field is null until set, and the setter stores the caller's
 * list without copying.
 */
package com.torrolio.shenghuoyijia.vo;

import java.util.ArrayList;

public class ShopList {
	private ArrayList<ShopListVo> pageList;

	public ArrayList<ShopListVo> getPageList() {
		return pageList;
	}

	public void setPageList(ArrayList<ShopListVo> pageList) {
		this.pageList = pageList;
	}
}

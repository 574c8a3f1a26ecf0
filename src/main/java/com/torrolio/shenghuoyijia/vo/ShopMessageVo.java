/*
 * Wraps a pageList of ShopMessageListVo. It is null until set, and the setter keeps the caller's
 * list itself.
 */
package com.torrolio.shenghuoyijia.vo;

import java.util.ArrayList;

public class ShopMessageVo {
	private ArrayList<ShopMessageListVo> pageList;

	public ArrayList<ShopMessageListVo> getPageList() {
		return pageList;
	}

	public void setPageList(ArrayList<ShopMessageListVo> pageList) {
		this.pageList = pageList;
	}
}

/*
 * Holds one page of OrderListVo entries in pageList, null until set.
 */
package com.torrolio.shenghuoyijia.vo;

import java.util.ArrayList;

public class OrderVo {
	private ArrayList<OrderListVo> pageList;

	public ArrayList<OrderListVo> getPageList() {
		return pageList;
	}

	public void setPageList(ArrayList<OrderListVo> pageList) {
		this.pageList = pageList;
	}
}

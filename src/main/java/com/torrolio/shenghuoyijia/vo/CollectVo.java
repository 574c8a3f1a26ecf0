/*
 * Holds one page of CollectListVo entries; pageList is null until set.
 */
package com.torrolio.shenghuoyijia.vo;

import java.util.ArrayList;

public class CollectVo {
	private ArrayList<CollectListVo> pageList;

	public ArrayList<CollectListVo> getPageList() {
		return pageList;
	}

	public void setPageList(ArrayList<CollectListVo> pageList) {
		this.pageList = pageList;
	}
}

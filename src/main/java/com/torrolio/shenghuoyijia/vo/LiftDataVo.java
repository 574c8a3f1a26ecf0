/*
 * Holds one page of LiftDataListVo entries; pageList is null until set.
 */
package com.torrolio.shenghuoyijia.vo;

import java.util.ArrayList;

public class LiftDataVo {
	private ArrayList<LiftDataListVo> pageList;

	public ArrayList<LiftDataListVo> getPageList() {
		return pageList;
	}

	public void setPageList(ArrayList<LiftDataListVo> pageList) {
		this.pageList = pageList;
	}
}

/*
 * Holds one page of LiftListVo entries in pageList, null until set.
 */
package com.torrolio.shenghuoyijia.vo;

import java.util.ArrayList;

public class LiftVo {
	private ArrayList<LiftListVo> pageList;

	public ArrayList<LiftListVo> getPageList() {
		return pageList;
	}

	public void setPageList(ArrayList<LiftListVo> pageList) {
		this.pageList = pageList;
	}
}

/*
 * Holds one page of HelpListVo entries in pageList, null until set.
 */
package com.torrolio.shenghuoyijia.vo;

import java.util.ArrayList;

public class HelpVo {
	private ArrayList<HelpListVo> pageList;

	public ArrayList<HelpListVo> getPageList() {
		return pageList;
	}

	public void setPageList(ArrayList<HelpListVo> pageList) {
		this.pageList = pageList;
	}
}

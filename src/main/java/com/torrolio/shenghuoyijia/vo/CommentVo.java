/*
 * Holds one page of ComentListVo entries; pageList is null until set.
 */
package com.torrolio.shenghuoyijia.vo;

import java.util.ArrayList;

public class CommentVo {
	private ArrayList<ComentListVo> pageList;

	public ArrayList<ComentListVo> getPageList() {
		return pageList;
	}

	public void setPageList(ArrayList<ComentListVo> pageList) {
		this.pageList = pageList;
	}
}

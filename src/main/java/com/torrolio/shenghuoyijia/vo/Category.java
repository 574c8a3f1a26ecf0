/*
 * Holds an id, a title and a boolean info flag; LiftListVo inherits all three.
 */
package com.torrolio.shenghuoyijia.vo;

public class Category {
	private String id;
	private String title;
	/**
	 * false until set.
	 */
	private boolean info;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isInfo() {
		return info;
	}

	public void setInfo(boolean info) {
		this.info = info;
	}
}

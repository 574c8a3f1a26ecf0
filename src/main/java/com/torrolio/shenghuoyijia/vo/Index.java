/*
 * Base holder for id, title and pic. CategoryData inherits these fields, and through it so does
 * LiftDataListVo.
 */
package com.torrolio.shenghuoyijia.vo;

public class Index {
	private String id;
	private String title;
	private String pic;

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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}

/*
 * Holds a title, content and creation date as plain strings. The date is not parsed, so ordering
 * by it is up to the caller.
 */
package com.torrolio.shenghuoyijia.vo;

public class MessageVo {
	private String title;
	private String content;
	private String createDate;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}

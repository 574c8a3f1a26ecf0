/*
 * Holds one comment as shown in a list: the user name, creation date, text and star rating. The
 * date and rating are kept as unparsed strings.
 */
package com.torrolio.shenghuoyijia.vo;

public class ComentListVo {
	private String userName;
	private String createDate;
	private String content;
	/**
	 * Text, not a number; any range is up to whoever fills it.
	 */
	private String star;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}
}

/*
 * Holds a type, a price and a creation date as plain strings. None of them is parsed or checked
 * here, so callers must turn the price into a number themselves.
 */
package com.torrolio.shenghuoyijia.vo;

public class CountVo {
	private String type;
	private String price;
	private String createDate;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}

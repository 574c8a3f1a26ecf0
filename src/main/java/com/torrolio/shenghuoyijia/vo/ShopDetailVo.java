/*
 * Extends ShopMessageListVo with address, phone, toPhone and content strings. A detail therefore
 * also carries the parent's id, companyName, shortDesc, pic and distance, and is Serializable
 * through that parent.
 */
package com.torrolio.shenghuoyijia.vo;

public class ShopDetailVo extends ShopMessageListVo {
	private String address;
	private String phone;
	private String toPhone;
	private String content;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getToPhone() {
		return toPhone;
	}

	public void setToPhone(String toPhone) {
		this.toPhone = toPhone;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

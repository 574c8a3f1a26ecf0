/*
 * Holds member details: id, name, phone, picture, level and money, all as strings. No value is
 * checked or converted.
 */
package com.torrolio.shenghuoyijia.vo;

public class MemberVo {
	private String id;
	private String name;
	private String phone;
	private String pic;
	/**
	 * Text, not a number; this class does not compare or rank it.
	 */
	private String level;
	/**
	 * A string, so any arithmetic on it needs parsing by the caller.
	 */
	private String money;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}

/*
 * Serializable bean with id, companyName, shortDesc, pic and distance. ShopMessageVo lists it and
 * ShopDetailVo extends it.
 */
package com.torrolio.shenghuoyijia.vo;

import java.io.Serializable;

public class ShopMessageListVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String companyName;
	private String shortDesc;
	private String pic;
	/**
	 * A String here, while RouleDetailVo and RouleLineVo keep distance as an int, so moving a
	 * value between them needs conversion.
	 */
	private String distance;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}

/*
 * Holds only an id string.
 */
package com.torrolio.shenghuoyijia.vo;

public class Member {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}

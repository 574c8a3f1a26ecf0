/*
 * Plain Serializable bean with a titile and instructions string and int type, distance and
 * duration. RouleLineVo holds a list of these. Its fixed serialVersionUID of 1 lets serialized
 * copies still read back after compatible changes to the class. The getters and setters only store
 * and return the values, with no checks.
 */
package com.torrolio.shenghuoyijia.vo;

import java.io.Serializable;

public class RouleDetailVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String titile;
	private String instructions;
	/**
	 * An int that defaults to 0 until set, so a 0 read back cannot tell an unset value from a real
	 * 0.
	 */
	private int type;
	private int distance;
	private int duration;

	public String getTitile() {
		return titile;
	}

	public void setTitile(String titile) {
		this.titile = titile;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}

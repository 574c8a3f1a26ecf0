/*
 * Serializable bean pairing a title with int distance and duration and a list of RouleDetailVo
 * items. Java serialization of it also writes each item, which only works if the list
 * implementation given to setList is itself serializable.
 */
package com.torrolio.shenghuoyijia.vo;

import java.io.Serializable;
import java.util.List;

public class RouleLineVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private int distance;
	private int duration;
	/**
	 * Null until setList. The setter keeps the caller's list itself, so later changes to that list
	 * show here.
	 */
	private List<RouleDetailVo> list;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public List<RouleDetailVo> getList() {
		return list;
	}

	public void setList(List<RouleDetailVo> list) {
		this.list = list;
	}
}

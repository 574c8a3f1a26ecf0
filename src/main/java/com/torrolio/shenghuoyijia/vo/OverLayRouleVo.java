/*
 * Carries up to three route results from the Baidu Map SDK's route search, one each for transit,
 * driving and walking. Each field is set on its own, and any may be null. The class holds the
 * references as given and does not check or combine them.
 */
package com.torrolio.shenghuoyijia.vo;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;

public class OverLayRouleVo {
	/**
	 * Nothing links the three fields, so a reader must check which one is set.
	 */
	private TransitRouteLine transitroute;
	private DrivingRouteLine drivingroute;
	private WalkingRouteLine walkroute;

	public TransitRouteLine getTransitroute() {
		return transitroute;
	}

	public void setTransitroute(TransitRouteLine transitroute) {
		this.transitroute = transitroute;
	}

	public DrivingRouteLine getDrivingroute() {
		return drivingroute;
	}

	public void setDrivingroute(DrivingRouteLine drivingroute) {
		this.drivingroute = drivingroute;
	}

	public WalkingRouteLine getWalkroute() {
		return walkroute;
	}

	public void setWalkroute(WalkingRouteLine walkroute) {
		this.walkroute = walkroute;
	}
}

// Stand-in for Baidu map's RouteLine (map search server client): one route with its steps.
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T extends RouteStep> {
	private final int distance;
	private final int duration;
	private final List<T> steps;

	protected RouteLine(int distance, int duration, List<T> steps) {
		this.distance = distance;
		this.duration = duration;
		this.steps = steps;
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}

	public List<T> getAllStep() {
		return steps;
	}
}

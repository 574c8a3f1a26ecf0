// Stand-in for Baidu map's RouteStep (map search server client): one step of a route.
package com.baidu.mapapi.search.core;

public class RouteStep {
	private final int distance;
	private final int duration;
	private final String instructions;

	protected RouteStep(int distance, int duration, String instructions) {
		this.distance = distance;
		this.duration = duration;
		this.instructions = instructions;
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}

	public String getInstructions() {
		return instructions;
	}
}

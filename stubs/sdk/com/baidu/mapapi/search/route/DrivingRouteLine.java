// Stand-in for Baidu map's DrivingRouteLine (map search server client): a driving route and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {
	DrivingRouteLine(int distance, int duration, List<DrivingStep> steps) {
		super(distance, duration, steps);
	}

	public static class DrivingStep extends RouteStep {
		DrivingStep(int distance, int duration, String instructions) {
			super(distance, duration, instructions);
		}
	}
}

// Stand-in for Baidu map's WalkingRouteLine (map search server client): a walking route and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {
	WalkingRouteLine(int distance, int duration, List<WalkingStep> steps) {
		super(distance, duration, steps);
	}

	public static class WalkingStep extends RouteStep {
		WalkingStep(int distance, int duration, String instructions) {
			super(distance, duration, instructions);
		}
	}
}

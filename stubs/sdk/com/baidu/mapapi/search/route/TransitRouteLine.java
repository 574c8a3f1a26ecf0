// Stand-in for Baidu map's TransitRouteLine (map search server client): a transit route and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {
	TransitRouteLine(int distance, int duration, List<TransitStep> steps) {
		super(distance, duration, steps);
	}

	public static class TransitStep extends RouteStep {
		private final TransitRouteStepType stepType;
		private final VehicleInfo vehicleInfo;

		public enum TransitRouteStepType {
			WAKLING, BUSLINE, SUBWAY
		}

		TransitStep(int distance, int duration, String instructions, TransitRouteStepType stepType, VehicleInfo vehicleInfo) {
			super(distance, duration, instructions);
			this.stepType = stepType;
			this.vehicleInfo = vehicleInfo;
		}

		public TransitRouteStepType getStepType() {
			return stepType;
		}

		public VehicleInfo getVehicleInfo() {
			return vehicleInfo;
		}
	}
}

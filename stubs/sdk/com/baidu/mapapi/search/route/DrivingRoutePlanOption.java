// Stand-in for Baidu map's DrivingRoutePlanOption (map search server client): a driving search's points, city and policy.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
	PlanNode from;
	PlanNode to;

	public enum DrivingPolicy {
		ECAR_DIS_FIRST
	}

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}

	/**
	 * The city and the policy below are ignored in this stub, whereas Baidu's route search applies
	 * the policy.
	 */
	public DrivingRoutePlanOption currentCity(String city) {
		return this;
	}

	public DrivingRoutePlanOption policy(DrivingPolicy policy) {
		return this;
	}
}

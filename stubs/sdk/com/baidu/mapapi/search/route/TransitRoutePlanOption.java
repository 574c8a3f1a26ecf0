// Stand-in for Baidu map's TransitRoutePlanOption (map search server client): a transit search's points and city.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
	PlanNode from;
	PlanNode to;

	public TransitRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public TransitRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}

	/**
	 * Ignored in this stub, whereas Baidu's transit search needs the city.
	 */
	public TransitRoutePlanOption city(String city) {
		return this;
	}
}

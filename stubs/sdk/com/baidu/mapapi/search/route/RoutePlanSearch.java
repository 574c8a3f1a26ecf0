// Stand-in for Baidu map's RoutePlanSearch (map search server client): one straight route from start to end, timed by a speed per mode, answered on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.Collections;
import java.util.Locale;

public class RoutePlanSearch {
	private static final double EARTH_RADIUS = 6371000;
	private static final int TRANSIT_KMH = 20;
	private static final int DRIVING_KMH = 40;
	private static final int WALKING_KMH = 5;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		final TransitRouteResult result;
		if (option.from == null || option.to == null) {
			result = new TransitRouteResult(ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			int distance = distance(option.from.location, option.to.location);
			int duration = duration(distance, TRANSIT_KMH);
			// One bus step with a fixed vehicle name, whereas Baidu's transit plans list each line
			// and walk.
			TransitRouteLine.TransitStep step = new TransitRouteLine.TransitStep(distance, duration, instructions("乘公交", distance),
					TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE, new VehicleInfo("公交"));
			result = new TransitRouteResult(ERRORNO.NO_ERROR,
					Collections.singletonList(new TransitRouteLine(distance, duration, Collections.singletonList(step))));
		}
		handler.post(() -> {
			if (listener != null) {
				listener.onGetTransitRouteResult(result);
			}
		});
		return true;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result;
		if (option.from == null || option.to == null) {
			result = new DrivingRouteResult(ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			int distance = distance(option.from.location, option.to.location);
			int duration = duration(distance, DRIVING_KMH);
			DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep(distance, duration, instructions("驾车", distance));
			result = new DrivingRouteResult(ERRORNO.NO_ERROR,
					Collections.singletonList(new DrivingRouteLine(distance, duration, Collections.singletonList(step))));
		}
		handler.post(() -> {
			if (listener != null) {
				listener.onGetDrivingRouteResult(result);
			}
		});
		return true;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result;
		if (option.from == null || option.to == null) {
			result = new WalkingRouteResult(ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			int distance = distance(option.from.location, option.to.location);
			int duration = duration(distance, WALKING_KMH);
			WalkingRouteLine.WalkingStep step = new WalkingRouteLine.WalkingStep(distance, duration, instructions("步行", distance));
			result = new WalkingRouteResult(ERRORNO.NO_ERROR,
					Collections.singletonList(new WalkingRouteLine(distance, duration, Collections.singletonList(step))));
		}
		handler.post(() -> {
			if (listener != null) {
				listener.onGetWalkingRouteResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	/**
	 * Great-circle distance in metres, rather than Baidu's road distance; one degree of latitude
	 * gives 2·6371000·asin(sin 0.5°) ≈ 111195 m.
	 */
	private static int distance(LatLng from, LatLng to) {
		double lat1 = Math.toRadians(from.latitude);
		double lat2 = Math.toRadians(to.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(to.longitude - from.longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(2 * EARTH_RADIUS * Math.asin(Math.sqrt(a)));
	}

	/**
	 * Seconds at a fixed speed: 111195 m at 40 km/h gives 111195·3.6/40 = 10007.55, rounded to
	 * 10008 s.
	 */
	private static int duration(int distance, int kmh) {
		return (int) Math.round(distance * 3.6 / kmh);
	}

	private static String instructions(String mode, int distance) {
		return String.format(Locale.CHINA, "%s从起点到终点，约%.1f公里", mode, distance / 1000.0);
	}
}

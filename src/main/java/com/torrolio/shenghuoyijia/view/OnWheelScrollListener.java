/*
 * Callback pair notified when a wheel starts and finishes scrolling.
 */
package com.torrolio.shenghuoyijia.view;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}

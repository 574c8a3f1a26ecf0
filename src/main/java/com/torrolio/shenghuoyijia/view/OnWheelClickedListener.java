/*
 * Callback reporting a click on a wheel's item at itemIndex.
 */
package com.torrolio.shenghuoyijia.view;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}

/*
 * Callback reporting a wheel's value change from oldValue to newValue.
 */
package com.torrolio.shenghuoyijia.view;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

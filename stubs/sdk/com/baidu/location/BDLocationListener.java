// Stand-in for Baidu's BDLocationListener (device location client): receives fixes (null when there is none).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}

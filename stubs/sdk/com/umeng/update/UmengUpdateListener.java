// Stand-in for Umeng's UmengUpdateListener (update server client): status 0 = new version, 1 = latest.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}

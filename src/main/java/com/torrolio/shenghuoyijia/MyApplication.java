/*
 * Application subclass whose onCreate adds nothing beyond the framework default.
 */
package com.torrolio.shenghuoyijia;

import android.app.Application;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}

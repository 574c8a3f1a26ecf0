/*
 * Shadow classes listed in the test configuration. The four with empty bodies add nothing beyond
 * ShadowActivity or ShadowViewGroup, so the framework code they cover runs as it is.
 */
package com.torrolio.shenghuoyijia;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host configuration (robolectric.properties): empty shadows in place of Robolectric's TabActivity,
 * TabHost and ActivityGroup shadows, so that MainActivity's tabs run the framework's own TabHost and
 * LocalActivityManager code, as on a device; SDK 35's sandbox-activity check answers "no".
 */
public class RealTabHost {
	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	/**
	 * Extends Group, so TabActivity gets the same plain ShadowActivity behaviour as its superclass
	 * ActivityGroup.
	 */
	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/**
	 * Named by a string because the class is outside the public SDK; every intent is reported as
	 * not a sandbox activity.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}

/*
 * Checks which screen a launch opens. The first run shows the intro and then home; a later launch
 * goes straight to the tabs. Backing out of the splash starts nothing.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launch. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() {
		AppHost.backend();
	}

	@Test
	public void firstRunShowsTheIntroThenHomeAndALaterLaunchGoesStraightHome() {
		// A first launch gives StartActivity. Its button leads to MainActivity on tab "one", whose
		// home screen must load a product from the backend.
		Activity intro = AppHost.launch().get();
		assertTrue(intro instanceof StartActivity);
		intro.findViewById(R.id.start_btn).performClick();
		MainActivity main = (MainActivity) AppHost.follow();
		assertEquals("one", main.getTabHost().getCurrentTabTag());
		IndexActivity home = (IndexActivity) main.getLocalActivityManager().getCurrentActivity();
		AppHost.waitFor(() -> AppHost.texts(home.getWindow().getDecorView()).contains("全麦吐司"));

		// A second launch in the same test skips the intro, so the intro only shows on the first
		// run.
		assertTrue(AppHost.launch().get() instanceof MainActivity);
	}

	@Test
	public void backOnTheSplashOpensNothingAfterIt() {
		ActivityController<PreActivity> pre = Robolectric.buildActivity(PreActivity.class).setup();
		pre.get().onBackPressed();
		pre.pause().stop().destroy();
		// Time is moved 2000 ms past the destroy, so any start still queued would have happened
		// before the assertion.
		AppHost.pass(2000);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}

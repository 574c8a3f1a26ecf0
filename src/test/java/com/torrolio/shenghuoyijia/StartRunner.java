/*
 * Launches the app under Robolectric and prints each screen's class name and shown texts,
 * asserting nothing. If the start screen comes first, it is printed and its button tapped. After
 * 1.5 seconds the next screen is printed, and for a tab screen its current tab as well.
 */
package com.torrolio.shenghuoyijia;

import android.app.Activity;
import android.app.TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: runs the app under Robolectric from its launcher screen and prints what each screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

	@Test
	public void start() {
		AppHost.backend();
		Activity screen = AppHost.launch().get();
		if (screen instanceof StartActivity) {
			show(screen);
			screen.findViewById(R.id.start_btn).performClick();
			screen = AppHost.follow();
		}
		AppHost.settle(1500);
		show(screen);
		if (screen instanceof TabActivity) {
			show(((TabActivity) screen).getLocalActivityManager().getCurrentActivity());
		}
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		// Prints one line per screen, with the texts joined by " | ".
		System.out.println(String.join(" | ", AppHost.texts(screen.getWindow().getDecorView())));
	}
}

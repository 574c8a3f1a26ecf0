/*
 * Checks which tabs need a login and that the member level is refreshed from the backend when the
 * app launches again. Before login, tabs two, four and five start LoginActivity and stay on tab
 * three. After MemberSteps.logIn, each tab shows its own screen.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shopserver.ShopServer;

/** The main tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@Before
	public void setUp() {
		AppHost.backend();
	}

	@Test
	public void memberTabsAskForLoginUntilSomeoneLogsInThenOpenTheirScreens() {
		ActivityController<MainActivity> main = AppHost.home();
		TabHost tabs = main.get().getTabHost();
		// Tab three opens without a login.
		Screens.tap(main.get(), R.id.three);
		assertEquals("three", tabs.getCurrentTabTag());
		assertTrue(MemberSteps.tab(main) instanceof ClassificationActivity);
		for (int tab : new int[] { R.id.two, R.id.four, R.id.five }) {
			Screens.tap(main.get(), tab);
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
			// The tab does not switch while login is required.
			assertEquals("three", tabs.getCurrentTabTag());
		}

		String phone = MemberSteps.logIn(main);
		Screens.tap(main.get(), R.id.two);
		assertTrue(MemberSteps.tab(main) instanceof MemberTenActivity);
		Screens.tap(main.get(), R.id.four);
		assertTrue(MemberSteps.tab(main) instanceof ShopCarActivity);
		Screens.tap(main.get(), R.id.five);
		assertTrue(MemberSteps.tab(main) instanceof MemberMoreActivity);
		// The my tab fills the member's name from the backend, so it is awaited.
		AppHost.waitFor(() -> Screens.text(MemberSteps.tab(main), R.id.name).equals(phone));
		Screens.tap(main.get(), R.id.one);
		assertEquals("one", tabs.getCurrentTabTag());
		assertTrue(MemberSteps.tab(main) instanceof IndexActivity);
	}

	@Test
	public void theMemberLevelIsRefreshedAtStart() {
		AppHost.home();
		String phone = AppHost.member();
		// The level "0" saved at login stays stale until the next launch.
		assertEquals("0", AppHost.config("level"));
		MemberSteps.upgrade(ShopServer.user(phone).getString("id"));
		assertEquals("1", ShopServer.user(phone).getString("level"));

		AppHost.launch().get();
		// Relaunching must fetch the upgraded level and save "1".
		AppHost.waitFor(() -> AppHost.config("level").equals("1"));
	}
}

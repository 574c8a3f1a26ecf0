/*
 * Tests how the device fix and a chosen city reach the saved config and the home head. setUp puts
 * the device in Nanjing and gives the geocoder an entry for Hangzhou. It then starts the tabs,
 * keeping their controller in main and the home tab's screen in home. The tests move time with
 * AppHost.pass so the location service can report.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The location and the city. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
	/**
	 * Kept so tests can pause, stop and resume the tabs around screens opened over them.
	 */
	private ActivityController<MainActivity> main;
	private Activity home;

	/** The device is in Nanjing; the app starts. */
	@Before
	public void setUp() {
		AppHost.backend();
		DeviceGeocoder.city = "南京市";
		// Lets the city list resolve Hangzhou to 30.27 and 120.15.
		DeviceGeocoder.where.put("杭州市", new double[] { 30.27, 120.15 });
		AppHost.deviceAt(32.06, 118.79);
		main = AppHost.home();
		home = MemberSteps.tab(main);
	}

	@Test
	public void theDeviceLocationFillsTheCityAndTheHomeHead() {
		// 4000 ms of time lets the device's fix arrive and be saved.
		AppHost.pass(4000);
		assertEquals("南京市", ((LocationApplication) RuntimeEnvironment.getApplication()).city);
		assertEquals("南京市", AppHost.config("city"));
		// The device fix is saved apart from the chosen city's lat and lng as locationlat and
		// locationlng.
		assertEquals("32.06", AppHost.config("locationlat"));
		assertEquals("118.79", AppHost.config("locationlng"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.head_location).getVisibility());
		assertEquals("南京市", Screens.text(home, R.id.head_location));
	}

	@Test
	public void theDestroyedServiceStopsLocating() {
		AppHost.pass(4000);
		((LocationApplication) RuntimeEnvironment.getApplication()).locationService.onDestroy();
		AppHost.deviceAt(30.27, 120.15);
		AppHost.pass(4000);
		// After onDestroy the device moves, yet the saved location stays at Nanjing's.
		assertEquals("32.06", AppHost.config("locationlat"));
	}

	@Test
	public void aChosenCityAndThenTheCurrentLocationRowShowInTheHomeHead() {
		Activity provinces = provinces();
		ListView list = provinces.findViewById(R.id.province_listview);
		AppHost.waitFor(() -> list.getAdapter().getCount() == 4);
		// Row 1 of the four provinces is the one checked as 浙江省 on the next screen.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Activity cities = AppHost.follow();
		assertTrue(cities instanceof CityActivity);
		assertEquals("浙江省", cities.getIntent().getStringExtra("proName"));
		ListView cityList = cities.findViewById(R.id.city_listview);
		AppHost.waitFor(() -> cityList.getAdapter().getCount() == 3);
		cityList.performItemClick(cityList.getAdapter().getView(0, null, cityList), 0, 0);
		// City row 0 resolves through the setUp entry, and the wait ends once its coordinates are
		// saved as lat.
		AppHost.waitFor(() -> AppHost.config("lat").equals("30.27"));
		assertEquals("120.15", AppHost.config("lng"));
		assertEquals("杭州市", AppHost.config("city"));
		assertEquals("杭州市", Screens.text(home, R.id.head_location));
		// Choosing a city closes both the city and the province lists.
		assertTrue(cities.isFinishing() && provinces.isFinishing());

		AppHost.pass(3000); // the device reports its fix again
		MemberSteps.back(main);
		provinces = provinces();
		// The current-location row shows the device's city; tapping it restores the device's
		// coordinates into lat and lng.
		assertEquals("南京市", Screens.text(provinces, R.id.local_text));
		Screens.tap(provinces, R.id.local_text);
		AppHost.waitFor(provinces::isFinishing);
		assertEquals("南京市", Screens.text(home, R.id.head_location));
		assertEquals("32.06", AppHost.config("lat"));
		assertEquals("118.79", AppHost.config("lng"));
	}

	/** The home head's city opens the province list with its current-location row. */
	private Activity provinces() {
		home.findViewById(R.id.back_line).performClick();
		Activity provinces = MemberSteps.covered(main);
		assertTrue(provinces instanceof ProvinceActivity);
		assertEquals("1", provinces.getIntent().getStringExtra("index"));
		assertEquals(View.VISIBLE, provinces.findViewById(R.id.local_line).getVisibility());
		return provinces;
	}
}

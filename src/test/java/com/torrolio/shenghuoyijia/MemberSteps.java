package com.torrolio.shenghuoyijia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.until.AppsLocalConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shopserver.ShopServer;

/** Issue 10's steps: the tabs with their lifecycle kept, screens opened over them, typing, the backend's upgrade. */
class MemberSteps {
	private static int phones;

	/** The app launched past its intro, as AppHost.home() does, keeping MainActivity's lifecycle at hand. */
	static ActivityController<MainActivity> home() {
		Application app = RuntimeEnvironment.getApplication();
		AppsLocalConfig.saveConfig(app, "start", "start", "1", 5, true);
		AppHost.services();
		Robolectric.buildActivity(PreActivity.class).setup();
		AppHost.pass(2000);
		Intent main = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, main).setup();
	}

	/** The tab's screen now shown. */
	static Activity tab(ActivityController<MainActivity> main) {
		return main.get().getLocalActivityManager().getCurrentActivity();
	}

	/** Taps a tab (or a view on the tabs) that opens a screen over them. */
	static Activity over(ActivityController<MainActivity> main, int id) {
		main.get().findViewById(id).performClick();
		return covered(main);
	}

	/** Opens the screen last started over the tabs: the tabs are paused, and stopped once it shows. */
	static Activity covered(ActivityController<MainActivity> main) {
		main.pause();
		Activity screen = AppHost.follow();
		main.stop();
		return screen;
	}

	/** The screen over the tabs has closed: they are shown again. */
	static void back(ActivityController<MainActivity> main) {
		main.restart().resume();
	}

	/** A new member logs in through LoginActivity over the tabs; returns the phone. */
	static String logIn(ActivityController<MainActivity> main) {
		main.pause().stop();
		String phone = AppHost.member();
		back(main);
		return phone;
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void tap(Activity screen, int id) {
		View v = screen.findViewById(id);
		v.performClick();
	}

	/** A phone number nobody has registered yet. */
	static String freshPhone() {
		String phone;
		do {
			phone = "137" + String.format("%08d", (System.nanoTime() / 1000 + ++phones) % 100000000);
		} while (ShopServer.user(phone) != null);
		return phone;
	}

	/** The member pays the VIP upgrade: the record is made, then the payment's notice reaches the backend. */
	static void upgrade(String userId) {
		String no = AppHost.post("mmoneyHistory!upgradeMember", "userId", userId).getJSONObject("obj").getString("orderNo");
		AppHost.post("morder!pay", "out_trade_no", "1_" + no, "trade_status", "TRADE_SUCCESS");
	}
}

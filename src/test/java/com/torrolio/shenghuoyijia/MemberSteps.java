/*
 * Static helpers shared by the tests. They move MainActivity's controller through pause, stop,
 * restart and resume in the order a screen covering the tabs causes. They also drive the backend
 * through AppHost.post and AppHost.paid for payments and saved requests. member stores the
 * logged-in phone in phone, which open and walletPassword later read, so member must run first in
 * a test that uses them.
 */
package com.torrolio.shenghuoyijia;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torrolio.shenghuoyijia.view.SuccessOrFailDialog;

import org.robolectric.android.controller.ActivityController;

import shopserver.ShopServer;

/** A member's steps: the tabs with their lifecycle kept, screens opened over them, the my tab, the backend's payments. */
class MemberSteps {
	/**
	 * Added to the clock in freshPhone, so two calls in the same microsecond still give different
	 * numbers.
	 */
	private static int phones;

	/**
	 * Set only by member and null until it runs.
	 */
	static String phone;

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
		// The tabs are paused before the new screen is followed and stopped after, the order used
		// when one activity covers another.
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
		// The tabs are paused and stopped while AppHost.member logs in over them, then brought
		// back with back.
		main.pause().stop();
		String phone = AppHost.member();
		back(main);
		return phone;
	}

	/** A phone number nobody has registered yet. */
	static String freshPhone() {
		String phone;
		do {
			// Builds 137 plus eight digits from microseconds plus the counter, taken modulo 10^8
			// and zero-padded. For example, 1234567 gives 13701234567. The loop repeats while the
			// backend already has that phone.
			phone = "137" + String.format("%08d", (System.nanoTime() / 1000 + ++phones) % 100000000);
		} while (ShopServer.user(phone) != null);
		return phone;
	}

	/** The member pays the VIP upgrade: the record is made, then the payment's notice reaches the backend. */
	static void upgrade(String userId) {
		// The payment notice names the order as "1_" plus the order number that upgradeMember
		// returned, the same prefix topUp uses.
		AppHost.paid("1_" + AppHost.post("mmoneyHistory!upgradeMember", "userId", userId).getJSONObject("obj").getString("orderNo"));
	}

	/** The app started and a new member logged in on it; returns the member's id. */
	static String member() {
		AppHost.home();
		phone = AppHost.member();
		return AppHost.config("id");
	}

	/** The app opened again by the logged-in member, its my tab tapped. */
	static MemberMoreActivity open() {
		MainActivity main = AppHost.home().get();
		main.findViewById(R.id.five).performClick();
		MemberMoreActivity my = (MemberMoreActivity) main.getLocalActivityManager().getCurrentActivity();
		AppHost.waitFor(() -> Screens.seen(my, phone));
		return my;
	}

	/** Puts money in the member's wallet as a paid top-up (the payment service's notice). */
	static void topUp(String userId, String price) {
		AppHost.paid("1_" + AppHost.post("mmoneyHistory!create", "userId", userId, "type", "1", "price", price, "payType", "1")
				.getJSONObject("obj").getString("orderNo"));
	}

	/** Sets the member's wallet password with a code sent to the phone, as the password screen does. */
	static void walletPassword(String userId, String pwd) {
		// The code is read from the send call's answer and passed straight to updateWalletPwd.
		String code = AppHost.post("muser!sendVailCodeByClient", "phone", phone, "type", "2").getJSONObject("obj").getString("code");
		AppHost.post("muser!updateWalletPwd", "id", userId, "phone", phone, "vailCode", code, "pwd", pwd);
	}

	/** The newest request of this type the backend keeps (minform), read back as the app reads one: its title and content. */
	static JSONObject lastInform(String type) {
		// The newest request is taken as the last entry in the page list. An empty list makes the
		// index -1, and the read fails.
		JSONArray all = AppHost.post("minform!list", "type", type).getJSONObject("list").getJSONArray("pageList");
		return AppHost.post("minform!get", "id", all.getJSONObject(all.size() - 1).getString("id")).getJSONObject("obj");
	}

	/** The pay result dialog's text while it shows, else null. */
	static String payDialog() {
		// showing gives null when no such dialog is up, which is what lets this return null.
		Dialog d = Screens.showing(SuccessOrFailDialog.class);
		return d == null ? null : ((TextView) d.findViewById(R.id.content)).getText().toString();
	}

	/**
	 * Clicks the showing pay dialog's sure button. Callers must know one is showing, since showing
	 * would return null otherwise.
	 */
	static void confirmPayDialog() {
		Screens.showing(SuccessOrFailDialog.class).findViewById(R.id.sure).performClick();
	}
}

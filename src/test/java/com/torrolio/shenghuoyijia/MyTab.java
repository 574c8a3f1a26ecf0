package com.torrolio.shenghuoyijia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torrolio.shenghuoyijia.view.SuccessOrFailDialog;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

/** Issue 13's host part: a fresh member's my tab, and screens opened with their life cycle kept. */
class MyTab {
	static String phone;

	static MainActivity main;

	/** The app started and a new member logged in on it; returns the member's id. */
	static String member() {
		AppHost.home();
		phone = AppHost.member();
		return AppHost.config("id");
	}

	/** The app opened again by the logged-in member, its my tab tapped. */
	static MemberMoreActivity open() {
		main = AppHost.home();
		main.findViewById(R.id.five).performClick();
		MemberMoreActivity my = (MemberMoreActivity) main.getLocalActivityManager().getCurrentActivity();
		AppHost.waitFor(() -> AppHost.texts(my.getWindow().getDecorView()).contains(phone));
		return my;
	}

	/** Puts money in the member's wallet as a paid top-up (the payment service's notice). */
	static void topUp(String userId, String price) {
		String no = AppHost.post("mmoneyHistory!create", "userId", userId, "type", "1", "price", price, "payType", "1")
				.getJSONObject("obj").getString("orderNo");
		AppHost.post("morder!pay", "out_trade_no", "1_" + no, "trade_status", "TRADE_SUCCESS");
	}

	/** Sets the member's wallet password with a code sent to the phone, as the password screen does. */
	static void walletPassword(String userId, String pwd) {
		String code = AppHost.post("muser!sendVailCodeByClient", "phone", phone, "type", "2").getJSONObject("obj").getString("code");
		AppHost.post("muser!updateWalletPwd", "id", userId, "phone", phone, "vailCode", code, "pwd", pwd);
	}

	/** What the backend last saved through minform!create (its answer carries no record). */
	static JSONObject lastInform() {
		List<JSONObject> informs = ReflectionHelpers.getStaticField(ShopServer.class, "informs");
		return informs.get(informs.size() - 1);
	}

	/** Opens the screen the app last started, as AppHost.follow() does, keeping its controller. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The pay result dialog's text while it shows, else null. */
	static String payDialog() {
		Dialog d = shownPayDialog();
		return d == null ? null : ((TextView) d.findViewById(R.id.content)).getText().toString();
	}

	static void confirmPayDialog() {
		shownPayDialog().findViewById(R.id.sure).performClick();
	}

	private static Dialog shownPayDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof SuccessOrFailDialog && d.isShowing()) {
				return d;
			}
		}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

/*
 * Serves as base class and shared steps for the shop tests; it extends Screens so its helpers can
 * be called unqualified. setUp starts a fresh backend, opens MainActivity and logs in a new
 * level-1 account whose phone the tests keep, and tearDown resets PayTask and WXAPIFactory to
 * answer unpaid. The static steps reach the backend through AppHost.post as the screens do
 * (addresses, orders, cart, payment notice), and they drive screens: opening a product from home,
 * choosing a spec and an amount, the orders and cart tabs. Several waits count LoadingProgress
 * dialogs through loads(): a count is taken before a tap, and the step then waits for a known
 * number of further loads.
 */
package com.torrolio.shenghuoyijia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrolio.shenghuoyijia.view.ShopCarDialog;
import com.torrolio.shenghuoyijia.vo.Index;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/**
 * Steps the shop tests share: accounts past the gate, products opened from home, orders, the cart. A shop test
 * extends it: a VIP member logged in on the started app, the billing services answering unpaid again after it.
 */
abstract class ShopSteps extends Screens {
	/**
	 * The password of every account these steps create, used to sign in.
	 */
	static final String PASSWORD = "123456";

	protected MainActivity main;
	/**
	 * The phone of the account that setUp logged in.
	 */
	protected String phone;

	@Before
	public void setUp() {
		AppHost.backend();
		main = AppHost.home().get();
		phone = account("1", main);
	}

	@After
	public void tearDown() {
		// The reset runs after every test, so a test that sets payments to answer paid does not
		// carry into the next one.
		PayTask.setAnswerPaid(false);
		WXAPIFactory.setAnswerPaid(null);
	}

	/**
	 * A new account at this level (the test's own call on the backend), logged in through LoginActivity
	 * over the started app, which Android then resumes; its phone.
	 */
	static String account(String level, MainActivity main) {
		// The level is set directly on the server's user record before signing in, so the login
		// already carries it.
		String phone = AppHost.account(PASSWORD);
		ShopServer.user(phone).put("level", level);
		Instrumentation android = InstrumentationRegistry.getInstrumentation();
		// MainActivity is paused while the login runs over it and resumed afterwards, so it goes
		// through onResume after the login as it would on a device.
		android.callActivityOnPause(main);
		AppHost.signIn(phone, PASSWORD);
		android.callActivityOnResume(main);
		return phone;
	}

	/** Android pauses the screen, opens the one it started over it, and resumes it when that one has finished. */
	static void over(Activity below) {
		Instrumentation android = InstrumentationRegistry.getInstrumentation();
		// Waits until the screen below has started another one. The order then matches Android's:
		// pause the screen below, open the top one, wait for it to finish, resume the screen
		// below.
		AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		android.callActivityOnPause(below);
		Activity top = AppHost.follow();
		AppHost.waitFor(top::isFinishing);
		android.callActivityOnResume(below);
	}

	static String userId(String phone) {
		return ShopServer.user(phone).getString("id");
	}

	/** Adds an address through the backend as the address screen does (first area of the seed). */
	static void address(String phone, String name, String street) {
		// Takes the first province, that province's first city and that city's first district,
		// asking each list with the id chosen before it.
		JSONObject pv = rows(AppHost.post("marea!provincelist")).getJSONObject(0);
		JSONObject city = rows(AppHost.post("marea!citylist", "proID", pv.getString("id"))).getJSONObject(0);
		JSONObject area = rows(AppHost.post("marea!districtlist", "cityID", city.getString("id"))).getJSONObject(0);
		AppHost.post("maddress!create", "userId", userId(phone), "provinceId", pv.getString("id"), "cityId", city.getString("id"),
				"areaId", area.getString("id"), "userName", name, "phone", "13900000000", "address", street, "isDefault", "0");
	}

	/** An unpaid order of one line made through the backend as the order screen does; its id. */
	static String order(String phone, String productId, String normsId) {
		// Orders one unit of one spec with fixed recipient details; the answer's obj holds the new
		// order's id.
		return AppHost.post("morder!create", "userId", userId(phone), "productIds", productId, "productNormsIds", normsId,
				"amounts", "1", "recipient", "张三", "phone", "13900000000", "provinceName", "北京市", "cityName", "北京市",
				"areaName", "东城区", "address", "默认路1号", "descs", "").getJSONObject("obj").getString("id");
	}

	/** Pays an order as the payment service's notification does. */
	static void paid(String orderId) {
		// The notice refers to the order by its order number rather than its id, with the 0_
		// prefix put in front.
		AppHost.paid("0_" + ShopServer.order(orderId).getString("orderNo"));
	}

	/** The my tab, then its "my orders" row: the orders screen with its first tab loaded. */
	static MemberMyOrderActivity myOrders(MainActivity main) {
		tap(main, R.id.five);
		// Once the tab is tapped, the my tab's activity is looked up in the local activity manager
		// by its tag, five.
		tap(main.getLocalActivityManager().getActivity("five"), R.id.member_my_order);
		MemberMyOrderActivity orders = (MemberMyOrderActivity) AppHost.follow();
		AppHost.waitFor(Screens::idle);
		return orders;
	}

	/** The pull-to-refresh listener's answer to a pull up (or down). */
	static void pull(PullToRefreshBase<?> view, boolean up) {
		AppHost.pull(view, up);
		AppHost.waitFor(Screens::idle);
	}

	static JSONArray rows(JSONObject answer) {
		// Every list answer nests its rows under list.pageList.
		return answer.getJSONObject("list").getJSONArray("pageList");
	}

	/** The backend's cart of this account. */
	static JSONArray cart(String phone) {
		return rows(AppHost.post("mshopcart!list", "userId", userId(phone)));
	}

	/** Taps the product with this title on the home tab and returns its detail screen, loaded. */
	static ProduceDetailActivity product(MainActivity main, String title) {
		tap(main, R.id.one);
		Activity home = main.getLocalActivityManager().getActivity("one");
		ListView list = home.findViewById(R.id.index_special_listview);
		AppHost.waitFor(() -> list.getAdapter().getCount() > 0);
		// Compares each adapter item's Index title and clicks the matching row; no match once the
		// list has loaded fails the test.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Index) list.getAdapter().getItem(i)).getTitle().equals(title)) {
				// The count is taken before the click, so the wait below counts only the detail
				// screen's own loads.
				int loads = loads();
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				ProduceDetailActivity detail = (ProduceDetailActivity) AppHost.follow();
				// its loads: the product, then the member's level (after the cart count)
				AppHost.waitFor(() -> loads() >= loads + 2 && idle());
				return detail;
			}
		}
		throw new AssertionError("no product " + title + " on home");
	}

	/** After an add to the cart: its dialog, once the screen has also reloaded the cart count and the level. */
	static ShopCarDialog added(int loads) {
		// Waits for three more loads than the count choose returned, then looks up the dialog only
		// after they have ended.
		AppHost.waitFor(() -> loads() >= loads + 3 && idle());
		return shown(ShopCarDialog.class);
	}

	/** On the product screen: add to cart (or buy now), pick the spec, set the amount, confirm; the loads before. */
	static int choose(ProduceDetailActivity detail, int button, int spec, int amount) {
		tap(detail, button);
		Dialog sheet = shown(com.torrolio.shenghuoyijia.view.ShopSureDialog.class);
		((android.view.ViewGroup) sheet.findViewById(R.id.line)).getChildAt(spec).performClick();
		android.widget.TextView num = sheet.findViewById(R.id.num);
		// One reduce tap comes first. The loops then step down or up until the shown number equals
		// amount; for example, a sheet showing 1 with amount 3 takes two add taps.
		tap(sheet, R.id.reduce);
		while (Integer.parseInt(num.getText().toString()) > amount) {
			tap(sheet, R.id.reduce);
		}
		while (Integer.parseInt(num.getText().toString()) < amount) {
			tap(sheet, R.id.add);
		}
		// Counted just before the confirm, so added can wait for the loads the confirm causes.
		int loads = loads();
		tap(sheet, R.id.shop_sure);
		return loads;
	}

	/** The cart tab, opened from the main tabs, with its list loaded. */
	static ShopCarActivity cartTab(MainActivity main) {
		tap(main, R.id.four);
		// Once the tab is tapped, the cart tab's activity is found by its tag, four.
		ShopCarActivity cart = (ShopCarActivity) main.getLocalActivityManager().getActivity("four");
		AppHost.waitFor(Screens::idle);
		return cart;
	}

	/** Waits until the list has loaded this many rows. */
	static void await(PullToRefreshListView list, int rows) {
		// Waits on both conditions, because the row count alone could match before the last load
		// ends.
		AppHost.waitFor(() -> idle() && count(list) == rows);
	}
}

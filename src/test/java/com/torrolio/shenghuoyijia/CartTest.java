/*
 * Drives the cart through the app's own screens: the product screen's spec sheet adds lines, and
 * the cart tab selects, totals, changes amounts, deletes and checks out. Each test uses the main
 * activity and the phone inherited from ShopSteps. Each test checks both the widgets and the
 * server-side cart, which cart(phone) reads back as a JSON array. Server answers arrive
 * asynchronously, so every step that calls the shop is followed by AppHost.waitFor before anything
 * is asserted.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.shenghuoyijia.view.CommonDialog;
import com.torrolio.shenghuoyijia.view.ShopSureDialog;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** Adding to the cart from the product screen, and the cart tab. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends ShopSteps {

	@Test
	public void addToCartPicksSpecAndAmountThenContinuesOrGoesToTheCart() {
		ProduceDetailActivity detail = product(main, "全麦吐司");
		// Spec index 1 with amount 2 goes in through the add-to-cart button; the continue button
		// keeps the product screen open instead of finishing it.
		tap(added(choose(detail, R.id.add_shopcar, 1, 2)), R.id.continu_shop);
		// The badge reading "2" shows the add was counted before the screen is checked as still
		// open.
		AppHost.waitFor(() -> "2".equals(((TextView) detail.findViewById(R.id.shopnum)).getText().toString()));
		assertFalse(detail.isFinishing());

		// A second line, spec 0 with amount 1, and the go-to-cart button, which finishes the
		// product screen and switches the host to tab "four".
		tap(added(choose(detail, R.id.add_shopcar, 0, 1)), R.id.go_car);
		AppHost.waitFor(detail::isFinishing);
		assertEquals("four", main.getTabHost().getCurrentTabTag());
		ShopCarActivity cart = (ShopCarActivity) main.getLocalActivityManager().getCurrentActivity();
		// Two rows, one per spec, because the two adds used different specs.
		AppHost.waitFor(() -> count(list(cart)) == 2);
		assertTrue(seen(cart, "大份") && seen(cart, "小份"));

		// The server lists the lines in the order they were added: 10012 with amount 2 first, then
		// 10011 with amount 1.
		JSONArray lines = cart(phone);
		assertEquals(2, lines.size());
		assertEquals("10012", lines.getJSONObject(0).getString("productNormsId"));
		assertEquals(2, lines.getJSONObject(0).getIntValue("amount"));
		assertEquals("10011", lines.getJSONObject(1).getString("productNormsId"));
		assertEquals(1, lines.getJSONObject(1).getIntValue("amount"));
	}

	@Test
	public void addToCartOverTheStockOrThePerOrderLimitIsRefusedWithItsToast() {
		// 提拉米苏: 5 in stock, at most 3 per order
		ProduceDetailActivity detail = product(main, "提拉米苏");
		// The first add of 3 reaches the per-order limit exactly and is accepted.
		tap(added(choose(detail, R.id.add_shopcar, 0, 3)), R.id.continu_shop);

		// Another 3 would make 6 against 5 in stock, so the stock toast more_num is expected.
		choose(detail, R.id.add_shopcar, 0, 3);
		AppHost.waitFor(() -> ShadowToast.showedToast(detail.getString(R.string.more_num)));
		// One more would make 4, within stock 5 but over the limit of 3, so the limit toast
		// more_limit is expected instead.
		choose(detail, R.id.add_shopcar, 0, 1);
		AppHost.waitFor(() -> ShadowToast.showedToast(detail.getString(R.string.more_limit)));
		// The line still holds 3, so both refused adds left the cart unchanged.
		assertEquals(3, cart(phone).getJSONObject(0).getIntValue("amount"));
	}

	@Test
	public void theSpecSheetOpensAgainOnItsFirstSpecAndAProductWithoutSpecsIsRefused() {
		// the second spec chosen, the sheet closed and opened again: it starts on the first spec, and so does the order
		ProduceDetailActivity detail = product(main, "全麦吐司");
		// The buy button opens the same spec sheet as add-to-cart.
		tap(detail, R.id.quit_buy);
		Dialog sheet = shown(ShopSureDialog.class);
		ViewGroup specs = sheet.findViewById(R.id.line);
		// Choosing the second spec before cancelling; the reopened sheet must have forgotten this
		// choice.
		specs.getChildAt(1).performClick();
		tap(sheet, R.id.cancel);
		tap(detail, R.id.quit_buy);
		tap(sheet, R.id.add);
		int white = detail.getResources().getColor(R.color.white);
		// White text marks the chosen spec: after reopening, row 0 is chosen again and row 1 is
		// not.
		assertEquals(white, ((TextView) specs.getChildAt(0)).getCurrentTextColor());
		assertNotEquals(white, ((TextView) specs.getChildAt(1)).getCurrentTextColor());
		tap(sheet, R.id.shop_sure);
		AppHost.waitFor(Screens::idle);
		// Confirming starts the next screen with the order lines as a JSON array in the "json"
		// extra; its first line must carry spec 10011 and that spec's picture.
		JSONObject line = JSON.parseArray(started().getStringExtra("json")).getJSONObject(0);
		assertEquals("10011", line.getString("productNormsId"));
		assertTrue(line.getString("pnpic").endsWith("/p1001_1.png"));

		// a product without specs (its answer's list of specs is empty)
		ReflectionHelpers.<ArrayList<?>>getField(detail, "ruleList").clear();
		// With ruleList emptied through reflection, both the add button and the buy button must
		// refuse with product_down and open no sheet.
		for (int button : new int[] { R.id.add_shopcar, R.id.quit_buy }) {
			tap(detail, button);
			assertEquals(detail.getString(R.string.product_down), ShadowToast.getTextOfLatestToast());
			assertNull(showing(ShopSureDialog.class));
		}
	}

	@Test
	public void aClosedCartNoLongerListens() {
		// Built on its own, outside the tab host, so that the full pause, stop and destroy
		// sequence can run on it directly.
		ActivityController<ShopCarActivity> cart = Robolectric.buildActivity(ShopCarActivity.class).setup();
		AppHost.waitFor(Screens::idle);
		cart.pause().stop().destroy();
		// No broadcast receiver may stay registered for the destroyed cart.
		assertEquals(0, receivers(cart.get()));
	}

	@Test
	public void cartTabSelectsCountsChangesAmountsDeletesAndChecksOut() {
		String user = userId(phone);
		// Two lines are seeded straight through the server API: product 1001 spec 10012 with
		// amount 2, and product 1002 spec 10022 with amount 1.
		AppHost.post("mshopcart!create", "userId", user, "productId", "1001", "productNormsId", "10012", "amount", "2", "handleType", "0");
		AppHost.post("mshopcart!create", "userId", user, "productId", "1002", "productNormsId", "10022", "amount", "1", "handleType", "0");
		ShopCarActivity cart = cartTab(main);
		PullToRefreshListView list = list(cart);
		AppHost.waitFor(() -> count(list) == 2);
		TextView total = cart.findViewById(R.id.total_money), count = cart.findViewById(R.id.true_num);
		assertEquals("结算", ((TextView) cart.findViewById(R.id.delete_text)).getText().toString());

		// Choosing only row 0 counts its amount 2 and totals ￥28.80.
		tap(row(list, 0), R.id.yes_or_no_line);
		assertEquals("(2)", count.getText().toString());
		assertEquals("￥28.80", total.getText().toString());
		// Choose-all adds row 1: 3 items and ￥45.90, so row 1 contributes 45.90 − 28.80 = ￥17.10.
		tap(cart, R.id.choose_Line);
		assertEquals("(3)", count.getText().toString());
		assertEquals("￥45.90", total.getText().toString());
		// A second tap on choose-all clears every choice: the count is hidden and the total drops
		// to zero.
		tap(cart, R.id.choose_Line);
		assertEquals(View.GONE, count.getVisibility());
		assertEquals("￥0.00", total.getText().toString());

		// The plus button raises row 0 from 2 to 3 on the server; the wait also needs idle so the
		// reload has finished.
		tap(row(list, 0), R.id.shopcar_food_add_image);
		AppHost.waitFor(() -> cart(phone).getJSONObject(0).getIntValue("amount") == 3 && idle());
		// The minus button on a line of amount 1 leaves it at 1; no wait is needed because nothing
		// changes.
		tap(row(list, 1), R.id.shopcar_food_reduce_image);
		assertEquals(1, cart(phone).getJSONObject(1).getIntValue("amount"));
		assertEquals("3", ((TextView) row(list, 0).findViewById(R.id.shopcar_food_num2)).getText().toString());

		// chosen, then its amount changed: the reloaded lines are unchosen, and checkout takes the current amount
		tap(row(list, 0), R.id.yes_or_no_line);
		// Reducing row 0 from 3 to 2 after choosing it reloads the list, and the reloaded rows
		// come back unchosen, so the total returns to ￥0.00.
		tap(row(list, 0), R.id.shopcar_food_reduce_image);
		AppHost.waitFor(() -> cart(phone).getJSONObject(0).getIntValue("amount") == 2 && idle());
		assertEquals(View.GONE, count.getVisibility());
		assertEquals("￥0.00", total.getText().toString());
		// Checkout with nothing chosen only toasts pls_choose_product.
		tap(cart, R.id.total_all_line);
		assertEquals(cart.getString(R.string.pls_choose_product), ShadowToast.getTextOfLatestToast());
		tap(row(list, 0), R.id.yes_or_no_line);
		// Checkout of the re-chosen row 0 must send its current amount 2 and the matching total
		// ￥28.80.
		tap(cart, R.id.total_all_line);
		AppHost.waitFor(Screens::idle);
		OrderSureActivity sure = (OrderSureActivity) AppHost.follow();
		JSONArray lines = JSON.parseArray(sure.getIntent().getStringExtra("json"));
		assertEquals(1, lines.size());
		assertEquals("10012", lines.getJSONObject(0).getString("productNormsId"));
		assertEquals(2, lines.getJSONObject(0).getIntValue("amount"));
		assertTrue(seen(sure, "￥28.80"));

		// The header button switches the bottom button from checkout to delete and clears the
		// choices.
		tap(cart, R.id.head_right);
		assertEquals("￥0.00", total.getText().toString());
		tap(row(list, 1), R.id.yes_or_no_line);
		tap(cart, R.id.total_all_line);
		// Deleting asks for confirmation in a CommonDialog; the server cart drops to one line.
		tap(CommonDialog.class, R.id.common_sure);
		AppHost.waitFor(() -> cart(phone).size() == 1 && idle());
		assertEquals(1, count(list));
		tap(row(list, 0), R.id.yes_or_no_line);
		tap(cart, R.id.total_all_line);
		tap(CommonDialog.class, R.id.common_sure);
		// Deleting the last line shows the empty view data.
		AppHost.waitFor(() -> cart.findViewById(R.id.data).getVisibility() == View.VISIBLE);
		assertEquals(0, cart(phone).size());
		// From the empty view, go_bug leads to the categories tab "three".
		tap(cart, R.id.go_bug);
		AppHost.waitFor(() -> "three".equals(main.getTabHost().getCurrentTabTag()));
	}

	@Test
	public void checkoutOfALineNoLongerOnSaleIsRefusedWithItsToast() {
		// 青岛啤酒: its sale ended
		AppHost.post("mshopcart!create", "userId", userId(phone), "productId", "1023", "productNormsId", "10231", "amount", "1", "handleType", "0");
		// The seeded line is for product 1023 spec 10231, which the shop refuses at checkout.
		ShopCarActivity cart = cartTab(main);
		PullToRefreshListView list = list(cart);
		AppHost.waitFor(() -> count(list) == 1);
		tap(cart, R.id.choose_Line);
		tap(cart, R.id.total_all_line);
		AppHost.waitFor(() -> ShadowToast.showedToast(cart.getString(R.string.product_down)));
		// No screen may start when checkout is refused.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * The cart's pull-to-refresh list of lines.
	 */
	private static PullToRefreshListView list(ShopCarActivity cart) {
		return cart.findViewById(R.id.shopcar_listview);
	}
}

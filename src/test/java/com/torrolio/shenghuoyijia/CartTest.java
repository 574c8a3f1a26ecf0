package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.shenghuoyijia.view.CommonDialog;
import com.torrolio.shenghuoyijia.view.ShopCarDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Issue 12, jobs 2 and 3: adding to the cart from the product screen, and the cart tab. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
	private MainActivity main;
	private String phone;

	@Before
	public void setUp() {
		AppHost.backend();
		main = AppHost.home();
		phone = ShopSteps.account("1", main);
	}

	@Test
	public void addToCartPicksSpecAndAmountThenContinuesOrGoesToTheCart() {
		ProduceDetailActivity detail = ShopSteps.product(main, "全麦吐司");
		ShopSteps.choose(detail, R.id.add_shopcar, 1, 2);
		ShopSteps.shown(ShopCarDialog.class).findViewById(R.id.continu_shop).performClick();
		AppHost.waitFor(() -> "2".equals(((TextView) detail.findViewById(R.id.shopnum)).getText().toString()));
		assertFalse(detail.isFinishing());

		ShopSteps.choose(detail, R.id.add_shopcar, 0, 1);
		ShopSteps.shown(ShopCarDialog.class).findViewById(R.id.go_car).performClick();
		AppHost.waitFor(detail::isFinishing);
		assertEquals("four", main.getTabHost().getCurrentTabTag());
		ShopCarActivity cart = (ShopCarActivity) main.getLocalActivityManager().getCurrentActivity();
		AppHost.waitFor(() -> ShopSteps.count(list(cart)) == 2);
		assertTrue(ShopSteps.seen(cart, "大份") && ShopSteps.seen(cart, "小份"));

		JSONArray lines = ShopSteps.cart(phone);
		assertEquals(2, lines.size());
		assertEquals("10012", lines.getJSONObject(0).getString("productNormsId"));
		assertEquals(2, lines.getJSONObject(0).getIntValue("amount"));
		assertEquals("10011", lines.getJSONObject(1).getString("productNormsId"));
		assertEquals(1, lines.getJSONObject(1).getIntValue("amount"));
	}

	@Test
	public void addToCartOverTheStockOrThePerOrderLimitIsRefusedWithItsToast() {
		// 提拉米苏: 5 in stock, at most 3 per order
		ProduceDetailActivity detail = ShopSteps.product(main, "提拉米苏");
		ShopSteps.choose(detail, R.id.add_shopcar, 0, 3);
		ShopSteps.shown(ShopCarDialog.class).findViewById(R.id.continu_shop).performClick();

		ShopSteps.choose(detail, R.id.add_shopcar, 0, 3);
		AppHost.waitFor(() -> ShadowToast.showedToast(detail.getString(R.string.more_num)));
		ShopSteps.choose(detail, R.id.add_shopcar, 0, 1);
		AppHost.waitFor(() -> ShadowToast.showedToast(detail.getString(R.string.more_limit)));
		assertEquals(3, ShopSteps.cart(phone).getJSONObject(0).getIntValue("amount"));
	}

	@Test
	public void cartTabSelectsCountsChangesAmountsDeletesAndChecksOut() {
		String user = ShopSteps.userId(phone);
		AppHost.post("mshopcart!create", "userId", user, "productId", "1001", "productNormsId", "10011", "amount", "2", "handleType", "0");
		AppHost.post("mshopcart!create", "userId", user, "productId", "1002", "productNormsId", "10021", "amount", "1", "handleType", "0");
		ShopCarActivity cart = ShopSteps.cartTab(main);
		PullToRefreshListView list = list(cart);
		AppHost.waitFor(() -> ShopSteps.count(list) == 2);
		TextView total = cart.findViewById(R.id.total_money), count = cart.findViewById(R.id.true_num);

		ShopSteps.row(list, 0).findViewById(R.id.yes_or_no_line).performClick();
		assertEquals("(2)", count.getText().toString());
		assertEquals("￥16.0", total.getText().toString());
		cart.findViewById(R.id.choose_Line).performClick();
		assertEquals("(3)", count.getText().toString());
		assertEquals("￥25.5", total.getText().toString());
		cart.findViewById(R.id.choose_Line).performClick();
		assertEquals(View.GONE, count.getVisibility());
		assertEquals("￥0.0", total.getText().toString());

		ShopSteps.row(list, 0).findViewById(R.id.shopcar_food_add_image).performClick();
		AppHost.waitFor(() -> ShopSteps.cart(phone).getJSONObject(0).getIntValue("amount") == 3 && ShopSteps.idle());
		ShopSteps.row(list, 1).findViewById(R.id.shopcar_food_reduce_image).performClick();
		assertEquals(1, ShopSteps.cart(phone).getJSONObject(1).getIntValue("amount"));
		assertEquals("3", ((TextView) ShopSteps.row(list, 0).findViewById(R.id.shopcar_food_num2)).getText().toString());

		// chosen, then its amount changed: the reloaded lines are unchosen, and checkout takes the current amount
		ShopSteps.row(list, 0).findViewById(R.id.yes_or_no_line).performClick();
		ShopSteps.row(list, 0).findViewById(R.id.shopcar_food_reduce_image).performClick();
		AppHost.waitFor(() -> ShopSteps.cart(phone).getJSONObject(0).getIntValue("amount") == 2 && ShopSteps.idle());
		assertEquals(View.GONE, count.getVisibility());
		assertEquals("￥0.0", total.getText().toString());
		cart.findViewById(R.id.total_all_line).performClick();
		assertEquals(cart.getString(R.string.pls_choose_product), ShadowToast.getTextOfLatestToast());
		ShopSteps.row(list, 0).findViewById(R.id.yes_or_no_line).performClick();
		cart.findViewById(R.id.total_all_line).performClick();
		AppHost.waitFor(ShopSteps::idle);
		OrderSureActivity sure = (OrderSureActivity) AppHost.follow();
		JSONArray lines = JSON.parseArray(sure.getIntent().getStringExtra("json"));
		assertEquals(1, lines.size());
		assertEquals("10011", lines.getJSONObject(0).getString("productNormsId"));
		assertEquals(2, lines.getJSONObject(0).getIntValue("amount"));
		assertTrue(ShopSteps.seen(sure, "￥16.00"));

		cart.findViewById(R.id.head_right).performClick();
		ShopSteps.row(list, 1).findViewById(R.id.yes_or_no_line).performClick();
		cart.findViewById(R.id.total_all_line).performClick();
		ShopSteps.shown(CommonDialog.class).findViewById(R.id.common_sure).performClick();
		AppHost.waitFor(() -> ShopSteps.cart(phone).size() == 1 && ShopSteps.idle());
		assertEquals(1, ShopSteps.count(list));
		ShopSteps.row(list, 0).findViewById(R.id.yes_or_no_line).performClick();
		cart.findViewById(R.id.total_all_line).performClick();
		ShopSteps.shown(CommonDialog.class).findViewById(R.id.common_sure).performClick();
		AppHost.waitFor(() -> cart.findViewById(R.id.data).getVisibility() == View.VISIBLE);
		assertEquals(0, ShopSteps.cart(phone).size());
		cart.findViewById(R.id.go_bug).performClick();
		AppHost.waitFor(() -> "three".equals(main.getTabHost().getCurrentTabTag()));
	}

	@Test
	public void checkoutOfALineNoLongerOnSaleIsRefusedWithItsToast() {
		// 青岛啤酒: its sale ended
		AppHost.post("mshopcart!create", "userId", ShopSteps.userId(phone), "productId", "1023", "productNormsId", "10231", "amount", "1", "handleType", "0");
		ShopCarActivity cart = ShopSteps.cartTab(main);
		PullToRefreshListView list = list(cart);
		AppHost.waitFor(() -> ShopSteps.count(list) == 1);
		cart.findViewById(R.id.choose_Line).performClick();
		cart.findViewById(R.id.total_all_line).performClick();
		AppHost.waitFor(() -> ShadowToast.showedToast(cart.getString(R.string.product_down)));
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static PullToRefreshListView list(ShopCarActivity cart) {
		return cart.findViewById(R.id.shopcar_listview);
	}
}

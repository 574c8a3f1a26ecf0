/*
 * Tests the categories tab "three" and the member tab "two" against the ShopServer backend, which
 * AppHost.backend resets before each test. Screens inside a tab are reached through the main
 * activity's local activity manager. Loading is asynchronous, so every check on a grid follows
 * AppHost.waitFor. Two tests replace the server's static lists categories or adverts through
 * reflection and restore them in finally, so a failed wait cannot leave later tests with tampered
 * seed data.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

/** The categories tab and the member products tab. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

	@Before
	public void setUp() {
		AppHost.backend();
	}

	@Test
	public void categoryPopupPagedGridSortsBothWaysAndOpensAProduct() {
		MainActivity main = AppHost.home().get();
		main.findViewById(R.id.three).performClick();
		ClassificationActivity cats = (ClassificationActivity) main.getLocalActivityManager().getCurrentActivity();
		PullToRefreshGridView pull = (PullToRefreshGridView) cats.findViewById(R.id.pull_refresh_grid);
		GridView grid = pull.getRefreshableView();
		TextView category = (TextView) cats.findViewById(R.id.category_name);
		// The first page holds 10 products of the first category.
		AppHost.waitFor(() -> grid.getAdapter().getCount() == 10);
		assertEquals("食品饮料", category.getText().toString());

		// paged: 19 products in the first category
		AppHost.pull(pull, true);
		// Pulling up loads the second page: 19 products in all, so 9 more.
		AppHost.waitFor(() -> grid.getAdapter().getCount() == 19);
		AppHost.pull(pull, true);
		AppHost.settle(500);
		// A further pull finds no next page, and after 500 ms the count is still 19.
		assertEquals(19, grid.getAdapter().getCount());
		AppHost.pull(pull, false);
		// Pulling down reloads page 1 only, back to 10.
		AppHost.waitFor(() -> grid.getAdapter().getCount() == 10);

		// the popup lists the categories; picking one loads its products
		cats.findViewById(R.id.big_class_line).performClick();
		// The popup is read from its field through reflection.
		PopupWindow popup = ReflectionHelpers.getField(cats, "BigClassPopWin");
		assertTrue(popup.isShowing());
		GridView chips = (GridView) popup.getContentView().findViewById(R.id.big_class_listview);
		assertEquals(4, chips.getAdapter().getCount());
		assertEquals("[家居生活]", Screens.row(chips, 1).toString());
		// Clicking the name inside a freshly built chip view picks 家居生活: the popup closes, the
		// title changes, and its 6 products load.
		chips.getAdapter().getView(1, null, chips).findViewById(R.id.big_class_item_name).performClick();
		assertFalse(popup.isShowing());
		assertEquals("家居生活", category.getText().toString());
		AppHost.waitFor(() -> grid.getAdapter().getCount() == 6);

		// price: lowest first, then highest first; sales: most sold first, then least sold first
		String[] firsts = { "多功能清洁剂", "白鹅绒羽绒被", "天然洗衣液", "白鹅绒羽绒被" };
		// Each tap toggles its sort direction, so the four taps in order expect the first products
		// listed in firsts: price ascending, price descending, most sold, least sold.
		int[] taps = { R.id.prices_line, R.id.prices_line, R.id.sales_early_line, R.id.sales_early_line };
		for (int i = 0; i < taps.length; i++) {
			cats.findViewById(taps[i]).performClick();
			String first = firsts[i];
			// The check reads first, a per-iteration local, because the lambda needs an
			// effectively final value.
			AppHost.waitFor(() -> Screens.row(grid, 0).contains(first));
		}

		// a product opens its detail
		Screens.tapRow(grid, 0);
		Intent detail = Screens.started();
		assertEquals(ProduceDetailActivity.class.getName(), detail.getComponent().getClassName());
		// After the last sort, row 0 is product 3006.
		assertEquals("3006", detail.getStringExtra("id"));
	}

	@Test
	public void failedOrEmptyCategoryListLeavesAUsableScreen() {
		MainActivity main = AppHost.home().get();
		AppHost.waitFor(Screens::idle);
		// Offline, opening the tab must end in the network failure toast; finally restores the
		// connection even if the wait fails.
		AppHost.offline(true);
		try {
			main.findViewById(R.id.three).performClick();
			Screens.waitToast("网络连接失败，请稍后重试");
		} finally {
			AppHost.offline(false);
		}
		// The screen is left idle, with no load still pending.
		assertTrue(Screens.idle());

		List<JSONObject> categories = ReflectionHelpers.getStaticField(ShopServer.class, "categories");
		ReflectionHelpers.setStaticField(ShopServer.class, "categories", new ArrayList<JSONObject>());
		try {
			// A new home activity opens the tab against an empty category list and must still
			// reach idle.
			AppHost.home().get().findViewById(R.id.three).performClick();
			AppHost.waitFor(Screens::idle);
		} finally {
			ReflectionHelpers.setStaticField(ShopServer.class, "categories", categories);
		}
	}

	@Test
	public void memberBannerStopsAtDestroyAndSurvivesARefreshWithoutBanners() {
		AppHost.home();
		// After AppHost.member a new home is built, so tab "two" opens the member screen instead
		// of login.
		AppHost.member();
		ActivityController<MainActivity> app = AppHost.home();
		app.get().findViewById(R.id.two).performClick();
		MemberTenActivity ten = (MemberTenActivity) app.get().getLocalActivityManager().getCurrentActivity();
		// A pending message 1 on handlerAdv is the banner's next automatic step; destroying the
		// host must remove it.
		AppHost.waitFor(() -> ten.handlerAdv.hasMessages(1));
		app.destroy();
		assertFalse(ten.handlerAdv.hasMessages(1));

		MainActivity main = AppHost.home().get();
		main.findViewById(R.id.two).performClick();
		MemberTenActivity again = (MemberTenActivity) main.getLocalActivityManager().getCurrentActivity();
		ViewPager banner = (ViewPager) again.findViewById(R.id.viewPager);
		AppHost.waitFor(() -> again.handlerAdv.hasMessages(1));
		List<JSONObject> adverts = ReflectionHelpers.getStaticField(ShopServer.class, "adverts");
		ReflectionHelpers.setStaticField(ShopServer.class, "adverts", new ArrayList<JSONObject>());
		try {
			// A pull-down refresh with no adverts must settle, after which moving the banner and
			// tapping its first child must not throw.
			AppHost.pull((PullToRefreshScrollView) again.findViewById(R.id.pull_refresh_scrollview), false);
			AppHost.waitFor(Screens::idle);
		} finally {
			ReflectionHelpers.setStaticField(ShopServer.class, "adverts", adverts);
		}
		banner.setCurrentItem(banner.getCurrentItem() + 1);
		banner.getChildAt(0).performClick();
	}

	@Test
	public void memberTabAsksForLoginThenShowsBannerAndPagedMemberProducts() {
		MainActivity main = AppHost.home().get();
		main.findViewById(R.id.two).performClick();
		// Without a member, tab "two" starts LoginActivity and the host stays on tab "one".
		assertEquals(LoginActivity.class.getName(), Screens.started().getComponent().getClassName());
		assertEquals("one", main.getTabHost().getCurrentTabTag());

		AppHost.member();
		main = AppHost.home().get();
		main.findViewById(R.id.two).performClick();
		MemberTenActivity ten = (MemberTenActivity) main.getLocalActivityManager().getCurrentActivity();
		GridView grid = (GridView) ten.findViewById(R.id.pull_refresh_grid);
		AppHost.waitFor(() -> grid.getAdapter().getCount() == 4);
		assertTrue(Screens.row(grid, 0).contains("会员特供东北大米"));

		ViewPager banner = (ViewPager) ten.findViewById(R.id.viewPager);
		int first = banner.getCurrentItem();
		// After 1000 ms the banner has advanced exactly one page.
		AppHost.pass(1000);
		assertEquals(first + 1, banner.getCurrentItem());
		banner.getChildAt(0).performClick();
		// A banner tap opens the page of advert 81.
		assertTrue(Screens.started().getDataString().startsWith("http://www.shop-server.example/shop/webapp/activity.action?id=81"));

		PullToRefreshScrollView pull = (PullToRefreshScrollView) ten.findViewById(R.id.pull_refresh_scrollview);
		// Four member products fit on one page, so pulling up only toasts the last-page message
		// and loads nothing.
		AppHost.pull(pull, true);
		Screens.waitToast("已经是最后一页");
		assertEquals(4, grid.getAdapter().getCount());

		// Row 3 opens product 5004.
		Screens.tapRow(grid, 3);
		assertEquals("5004", Screens.started().getStringExtra("id"));
	}
}

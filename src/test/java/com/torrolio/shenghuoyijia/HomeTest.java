/*
 * Tests the home tab "one" against the ShopServer backend, which is reset before each test; after
 * each test the published update is restored. One test checks that a refresh survives changed
 * product data and a banner tap made while the refresh is running. It also checks that destroying
 * the host stops the banner's handler messages and unregisters receivers. The other test follows
 * adverts, paging, the update dialog, opening a product, back-to-top and every tile.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.update.UmengUpdateAgent;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

/** The home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		AppHost.backend();
	}

	@After
	public void tearDown() {
		// Republishing version 1, the app's own, keeps a newer update from one test out of the
		// next.
		UmengUpdateAgent.publish(1, "1.0", null); // the app's own version (its manifest's) is the latest again
	}

	@Test
	public void refreshKeepsBannerTapsAndRowsRightAndTheScreenLetsGoAtDestroy() {
		ActivityController<MainActivity> app = AppHost.home();
		IndexActivity home = (IndexActivity) Screens.tab(app.get(), "one");
		ListView products = (ListView) home.findViewById(R.id.index_special_listview);
		// Waits until the banner's next step is scheduled and loading is done.
		AppHost.waitFor(() -> home.handlerAdv.hasMessages(1) && Screens.idle());
		assertTrue(Screens.row(products, 0).contains("全麦吐司"));

		// a product without picture and title now; the banner tapped while the refresh is out
		List<JSONObject> all = ReflectionHelpers.getStaticField(ShopServer.class, "products");
		JSONObject first = all.get(0);
		String pic = first.getString("pic");
		// The first product loses its picture and title on the server; finally puts both back even
		// if the wait fails.
		first.put("pic", "");
		first.put("title", "");
		try {
			AppHost.pull((PullToRefreshScrollView) home.findViewById(R.id.pull_refresh_scrollview), false);
			((ViewPager) home.findViewById(R.id.viewPager)).getChildAt(0).performClick();
			AppHost.waitFor(Screens::idle);
		} finally {
			first.put("pic", pic);
			first.put("title", "全麦吐司");
		}
		// The refreshed row 0 then shows no text at all.
		assertEquals("[]", Screens.row(products, 0).toString());

		app.destroy();
		// Destroying the host must remove both message kinds the banner handler uses and every
		// receiver.
		assertFalse(home.handlerAdv.hasMessages(1) || home.handlerAdv.hasMessages(2));
		assertEquals(0, Screens.receivers(home));
	}

	@Test
	public void homeShowsAdvertsAndPagedProductsAndOpensEveryScreen() {
		// Publishing version 2, named "1.1", makes the update check find a newer version and show
		// its dialog.
		UmengUpdateAgent.publish(2, "1.1", "新增夜间配送");
		IndexActivity home = (IndexActivity) Screens.tab(AppHost.home().get(), "one");
		ListView products = (ListView) home.findViewById(R.id.index_special_listview);
		AppHost.waitFor(() -> products.getAdapter().getCount() == 10);
		Screens.waitShown(home, "全麦吐司");

		// the update check found the newer version and popped its dialog by itself
		assertTrue(Screens.seen(Screens.shown(AlertDialog.class), "发现新版本 1.1"));

		// the banner advances by itself; a tap opens the advert's page in the browser
		ViewPager banner = (ViewPager) home.findViewById(R.id.viewPager);
		int first = banner.getCurrentItem();
		// After 1000 ms the banner has advanced exactly one page.
		AppHost.pass(1000);
		assertEquals(first + 1, banner.getCurrentItem());
		banner.getChildAt(0).performClick();
		Intent browser = Screens.started();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The tap opens advert 80's page as a view action.
		assertTrue(browser.getDataString().startsWith("http://www.shop-server.example/shop/webapp/activity.action?id=80"));

		// pull up: the next page; once more: the last page was reached; pull down: page 1 again
		PullToRefreshScrollView pull = (PullToRefreshScrollView) home.findViewById(R.id.pull_refresh_scrollview);
		AppHost.pull(pull, true);
		// Page 2 brings the list from 10 to 16; the next pull only toasts the last-page message.
		AppHost.waitFor(() -> products.getAdapter().getCount() == 16);
		AppHost.pull(pull, true);
		Screens.waitToast("已经是最后一页");
		assertEquals(16, products.getAdapter().getCount());
		AppHost.pull(pull, false);
		AppHost.waitFor(() -> products.getAdapter().getCount() == 10);

		// a product opens its detail
		Screens.tapRow(products, 2);
		Intent detail = Screens.started();
		assertEquals(ProduceDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Row 2 opens product 1003.
		assertEquals("1003", detail.getStringExtra("id"));

		// back to top
		ScrollView scroll = pull.getRefreshableView();
		scroll.scrollTo(0, 500);
		home.findViewById(R.id.zhiding).performClick();
		// The top button scrolls from 500 back to 0.
		assertEquals(0, scroll.getScrollY());

		// the tiles and the search button
		int[] tiles = { R.id.wonderful_life, R.id.lift_food, R.id.lift_home_thing, R.id.lift_useder, R.id.online, R.id.head_right };
		// Tiles and screens are paired by index, so both arrays must keep the same order.
		Class<?>[] screens = { WonderfulLiftActivity.class, LiftFoodActivity.class, LiftHomeThingActivity.class,
				LiftUsederActivity.class, OneKeyCustomSeverActivity.class, SearchActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			Intent next = Screens.started();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (screens[i] == SearchActivity.class) {
				// Search opened from home carries index "1".
				assertEquals("1", next.getStringExtra("index"));
			}
		}
	}
}

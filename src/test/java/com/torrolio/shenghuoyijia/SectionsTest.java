/*
 * Tests the three section screens reached from the home tab's tiles. Each shows a category list on
 * the left, a pull-to-refresh product list on the right and an advert banner. Tables indexed by
 * section hold the expected categories, the first product of the second category with its id, the
 * size of the first page, and the advert ids the banner may open. AppHost.follow opens the screen
 * a tap started; AppHost.next also returns its controller, so the last test can take the screen
 * through pause, stop and destroy.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The food, home-goods and used-goods sections. */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

	@Before
	public void setUp() {
		AppHost.backend();
	}

	@Test
	public void eachSectionShowsItsCategoriesProductsAndBanner() {
		IndexActivity home = (IndexActivity) Screens.tab(AppHost.home().get(), "one");
		int[] tiles = { R.id.lift_food, R.id.lift_home_thing, R.id.lift_useder };
		String[][] cats = { { "面包糕点", "饮料酒水", "休闲零食" }, { "厨房用品", "清洁用品", "床上用品" }, { "二手家电", "二手数码" } };
		String[][] firstOfSecond = { { "鲜榨橙汁", "1021" }, { "天然洗衣液", "3003" } };
		int[] firstCount = { 10, 2, 2 };
		// Regular-expression alternatives for the advert ids each section's banner may open; for
		// example, 80[789] matches 807, 808 or 809.
		String[] adverts = { "80[789]", "81[012]", "81[345]" };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			Activity section = AppHost.follow();
			ListView left = (ListView) section.findViewById(R.id.shop_message_left);
			ListView right = ((PullToRefreshListView) section.findViewById(R.id.shop_message_right)).getRefreshableView();
			int count = firstCount[i];
			// The count is copied into a local that never changes because the lambda needs an
			// effectively final value.
			AppHost.waitFor(() -> Screens.count(right) == count);
			assertEquals(cats[i].length, left.getAdapter().getCount());
			for (int c = 0; c < cats[i].length; c++) {
				assertTrue(Screens.row(left, c).contains(cats[i][c]));
			}

			ViewPager banner = (ViewPager) section.findViewById(R.id.viewPager);
			// Tapping the banner's first child starts a view of the advert's page, and its URL
			// must carry one of the section's advert ids.
			banner.getChildAt(0).performClick();
			String url = Screens.started().getDataString();
			assertTrue(url, url.matches("http://www.shop-server.example/shop/webapp/activity.action\\?id=(" + adverts[i] + ")"));
			if (i == 2) {
				break; // used goods: the food section's screen (LiftFoodActivity) with its own section codes, checked above
			}
			// The banner advances by itself: one second later its current item is one further on.
			int first = banner.getCurrentItem();
			AppHost.pass(1000);
			assertEquals(first + 1, banner.getCurrentItem());

			// Tapping category 1 reloads the right list, and waiting for the title proves the
			// reload. Tapping that row then starts ProduceDetailActivity with the product's id.
			Screens.tapRow(left, 1);
			String title = firstOfSecond[i][0];
			AppHost.waitFor(() -> Screens.row(right, 1).contains(title));
			Screens.tapRow(right, 1);
			Intent detail = Screens.started();
			assertEquals(ProduceDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals(firstOfSecond[i][1], detail.getStringExtra("id"));
		}
	}

	@Test
	public void foodProductsArePagedToTheLastPage() {
		IndexActivity home = (IndexActivity) Screens.tab(AppHost.home().get(), "one");
		home.findViewById(R.id.lift_food).performClick();
		Activity food = AppHost.follow();
		PullToRefreshListView pull = (PullToRefreshListView) food.findViewById(R.id.shop_message_right);
		ListView right = pull.getRefreshableView();
		// Page one holds 10 rows and a pull up adds the last 3 for 13 in all. A further pull up
		// only toasts that this is the last page, and a pull down returns to page one's 10.
		AppHost.waitFor(() -> Screens.count(right) == 10);
		AppHost.pull(pull, true);
		AppHost.waitFor(() -> Screens.count(right) == 13);
		// Position 13 counts the header, so this is the thirteenth and last product.
		assertTrue(Screens.row(right, 13).contains("椰蓉面包"));
		AppHost.pull(pull, true);
		Screens.waitToast("已经是最后一页");
		assertEquals(13, Screens.count(right));
		AppHost.pull(pull, false);
		AppHost.waitFor(() -> Screens.count(right) == 10);
	}

	@Test
	public void bannerTappedWhileReloadingLostPageAskedAgainBannerStopsOnLeaving() {
		IndexActivity home = (IndexActivity) Screens.tab(AppHost.home().get(), "one");
		int[] tiles = { R.id.lift_food, R.id.lift_home_thing };
		// The rows each section holds once every page is in: 13 food products and 2 home goods.
		int[] all = { 13, 2 };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			ActivityController<Activity> section = AppHost.next();
			PullToRefreshListView pull = (PullToRefreshListView) section.get().findViewById(R.id.shop_message_right);
			ViewPager banner = (ViewPager) section.get().findViewById(R.id.viewPager);
			// Waits until the banner has its adapter and no load is running, so the pull below
			// starts from a settled screen.
			AppHost.waitFor(() -> banner.getAdapter() != null && Screens.idle());
			// the old banner tapped while the list and its ads reload opens nothing
			AppHost.pull(pull, false);
			// The banner is tapped while the pull down is reloading. The test's last assertion
			// checks that this tap started nothing.
			banner.getChildAt(0).performClick();
			AppHost.waitFor(Screens::idle);
			// a lost next page is asked for again by the next pull up (home goods hold one page)
			AppHost.unreachable = "mproduct!list";
			AppHost.pull(pull, true);
			AppHost.waitFor(Screens::idle);
			AppHost.unreachable = null;
			AppHost.pull(pull, true);
			AppHost.waitFor(Screens::idle);
			assertEquals(all[i], Screens.count(pull));

			// the banner stops cycling once the section is left
			section.pause().stop().destroy();
			int item = banner.getCurrentItem();
			AppHost.pass(4000);
			assertEquals(item, banner.getCurrentItem());
		}
		// No started screen is left in the queue, so neither tap made during a reload opened
		// anything.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}

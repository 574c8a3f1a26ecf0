/*
 * Tests the favourites screen for a newly created member. Twelve products are saved through the
 * server API, then the screen is opened from the member page. The tests check paging, opening a
 * product, deleting in edit mode (none chosen, one chosen, then choose-all twice), and an offline
 * refresh. saved reads the server's totalCount so that each deletion is confirmed on the server as
 * well as in the list.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The favourites. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	/**
	 * Twelve products, more than the first page of 10.
	 */
	private static final String[] PRODUCTS = {"1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008", "1009", "1010", "1011", "1012"};

	@Before
	public void setUp() {
		AppHost.backend();
	}

	private static PullToRefreshListView list(MemberMyCollectActivity screen) {
		return screen.findViewById(R.id.member_my_collect_listview);
	}

	private static int saved(String userId) {
		// The server's own count of the member's favourites, independent of what the list shows.
		return AppHost.post("mcollection!list", "userId", userId).getJSONObject("list").getIntValue("totalCount");
	}

	@Test
	public void pagedListOpensAProductAndDeletesTheChosenThenAll() {
		String userId = MemberSteps.member();
		for (String p : PRODUCTS) {
			AppHost.post("mcollection!create", "userId", userId, "productId", p);
		}
		MemberSteps.open().findViewById(R.id.member_my_collect).performClick();
		MemberMyCollectActivity screen = (MemberMyCollectActivity) AppHost.follow();
		AppHost.waitFor(() -> Screens.count(list(screen)) == 10);
		// The most recently saved product comes first: row 0 is 凤梨酥, and it opens product 1012,
		// the last one saved.
		assertEquals("凤梨酥", AppHost.texts(Screens.row(list(screen), 0)).get(0));
		AppHost.pull(list(screen), true);
		AppHost.waitFor(() -> Screens.count(list(screen)) == 12);

		Screens.tapRow(list(screen), 0);
		ProduceDetailActivity product = (ProduceDetailActivity) AppHost.follow();
		assertEquals("1012", product.getIntent().getStringExtra("id"));

		// The header button enters edit mode: its text becomes "完成" and the bottom bar with delete
		// appears.
		screen.findViewById(R.id.head_right).performClick();
		assertEquals("完成", Screens.text(screen, R.id.head_right_text));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.member_my_collect_bottom).getVisibility());
		screen.findViewById(R.id.delete).performClick();
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		Screens.row(list(screen), 0).findViewById(R.id.choose_line).performClick();
		screen.findViewById(R.id.delete).performClick();
		// Deleting one of 12 leaves 11, and the reloaded first page shows 10 of them with a
		// different first row.
		AppHost.waitFor(() -> Screens.count(list(screen)) == 10 && !"凤梨酥".equals(AppHost.texts(Screens.row(list(screen), 0)).get(0)));
		assertEquals(11, saved(userId));

		// Choose-all takes the 10 loaded rows, so 11 − 10 = 1 favourite is left, and edit mode
		// stays on.
		screen.findViewById(R.id.all_choose_image_line).performClick();
		screen.findViewById(R.id.delete).performClick();
		AppHost.waitFor(() -> Screens.count(list(screen)) == 1);
		assertEquals(1, saved(userId));
		assertEquals(Arrays.asList("全麦吐司"), AppHost.texts(Screens.row(list(screen), 0)).subList(0, 1));
		assertTrue(screen.findViewById(R.id.member_my_collect_bottom).getVisibility() == View.VISIBLE);
		assertEquals("完成", Screens.text(screen, R.id.head_right_text));

		// after a delete, choose-all chooses the rows left at the first tap
		screen.findViewById(R.id.all_choose_image_line).performClick();
		screen.findViewById(R.id.delete).performClick();
		AppHost.waitFor(() -> Screens.count(list(screen)) == 0);
		// The second choose-all must take the one remaining row, so nothing is left on the server.
		assertEquals(0, saved(userId));
	}

	@Test
	public void aRefreshThatCannotReachTheShopStopsRefreshing() {
		String userId = MemberSteps.member();
		AppHost.post("mcollection!create", "userId", userId, "productId", PRODUCTS[0]);
		MemberSteps.open().findViewById(R.id.member_my_collect).performClick();
		MemberMyCollectActivity screen = (MemberMyCollectActivity) AppHost.follow();
		AppHost.waitFor(() -> Screens.count(list(screen)) == 1);
		AppHost.offline(true);
		try {
			list(screen).setRefreshing(false);
			// A pull-down refresh while offline must end in the network failure toast.
			AppHost.pull(list(screen), false);
			Screens.waitToast("网络连接失败，请稍后重试");
		} finally {
			AppHost.offline(false);
		}
		// After the failure the list must no longer show itself as refreshing.
		assertFalse(list(screen).isRefreshing());
	}
}

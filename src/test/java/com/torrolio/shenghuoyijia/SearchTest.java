/*
 * Tests the search screen opened by the home tab's head right button. It covers typed keywords,
 * the hot keyword grid, paging by pulling up and down, a network failure, row pictures, and the
 * wish form offered when nothing matches. setUp starts from a fresh backend and keeps the screen,
 * its pull-to-refresh list and the ListView inside it in fields. The private type helper fills in
 * the keyword and taps the search line; that tap starts a search, or asks for a keyword when the
 * field is empty.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

/** Product search from the home page. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private SearchActivity search;
	/**
	 * The pull-to-refresh wrapper is used for pulls and row views, and the inner ListView for
	 * counts and row taps.
	 */
	private PullToRefreshListView pull;
	private ListView results;

	@Before
	public void setUp() {
		AppHost.backend();
		IndexActivity home = (IndexActivity) Screens.tab(AppHost.home().get(), "one");
		home.findViewById(R.id.head_right).performClick();
		search = (SearchActivity) AppHost.follow();
		pull = (PullToRefreshListView) search.findViewById(R.id.search_listview);
		results = pull.getRefreshableView();
	}

	@Test
	public void typedSearchIsPagedAndOpensAProduct() {
		search.findViewById(R.id.search_line).performClick();
		Screens.waitToast("请输入搜索关键字");

		type("面包");
		// The keyword gives three data rows. A pull up finds no further rows and a pull down
		// reloads the same three.
		AppHost.waitFor(() -> Screens.count(results) == 3);
		assertTrue(Screens.row(results, 1).contains("椰蓉面包"));
		assertEquals(View.GONE, search.findViewById(R.id.hot_search_line).getVisibility());
		AppHost.pull(pull, true);
		AppHost.settle(500);
		assertEquals(3, Screens.count(results));
		AppHost.pull(pull, false);
		AppHost.settle(500);
		assertEquals(3, Screens.count(results));

		// Position 3 counts the list's header, so this taps the third result; the screen it starts
		// carries id 1002.
		Screens.tapRow(results, 3);
		assertEquals("1002", Screens.started().getStringExtra("id"));
	}

	@Test
	public void hotKeywordResultsPageOnWithThatKeyword() {
		GridView hot = (GridView) search.findViewById(R.id.search_gridview);
		// The grid holds seven hot keywords; the one at position 1 is tapped below.
		AppHost.waitFor(() -> hot.getAdapter().getCount() == 7);
		assertTrue(Screens.row(hot, 1).contains("蛋糕"));
		// The tap goes to the keyword's name view inside the grid item, not to the item itself.
		hot.getAdapter().getView(1, null, hot).findViewById(R.id.hot_search_name).performClick();
		AppHost.waitFor(() -> Screens.count(results) == 2);
		AppHost.pull(pull, true);
		AppHost.settle(500);
		AppHost.pull(pull, false);
		AppHost.settle(500);
		assertEquals(2, Screens.count(results));
		assertTrue(Screens.row(results, 1).contains("芝士蛋糕"));
		assertTrue(Screens.row(results, 2).contains("奶油蛋糕卷"));
	}

	@Test
	public void failedRefreshEndsAndAHotKeywordAfterAPageStartsAtPageOne() throws Exception {
		GridView hot = (GridView) search.findViewById(R.id.search_gridview);
		AppHost.waitFor(() -> hot.getAdapter().getCount() == 7);
		// The network is turned back on in finally so that a failing wait does not leave the later
		// steps offline.
		AppHost.offline(true);
		try {
			// The list is put into its refreshing state first, so the check after the failure
			// shows that the failed answer ends that state.
			pull.setRefreshing(false);
			AppHost.pull(pull, false);
			Screens.waitToast("网络连接失败，请稍后重试");
		} finally {
			AppHost.offline(false);
		}
		assertFalse(pull.isRefreshing());

		AppHost.pull(pull, true);
		Thread.sleep(500); // its answer is in before the tap's
		hot.getAdapter().getView(1, null, hot).findViewById(R.id.hot_search_name).performClick();
		// Exactly two rows means the hot keyword search started from page one instead of adding to
		// the page the pull asked for.
		AppHost.waitFor(() -> Screens.count(results) == 2);
	}

	@Test
	public void aResultWithoutPictureShowsNotTheRowsEarlierPicture() {
		type("面包");
		// Row 0 of the unwrapped adapter is the first result. The adapters keep one view per row,
		// so this same ImageView is reused when the second search fills row 0.
		ImageView image = (ImageView) Screens.row(pull, 0).findViewById(R.id.search_image);
		// A bitmap 120 pixels wide means the picture has loaded.
		AppHost.waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 120);
		Bitmap loaded = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// Blanks, on the server's product list, the picture of the next keyword's first result;
		// finally puts it back so other tests see the original.
		List<JSONObject> all = ReflectionHelpers.getStaticField(ShopServer.class, "products");
		JSONObject cake = all.get(9); // 芝士蛋糕, the first result for 蛋糕
		String pic = cake.getString("pic");
		cake.put("pic", "");
		try {
			type("蛋糕");
			AppHost.waitFor(() -> Screens.shown(Screens.row(pull, 0)).contains("芝士蛋糕"));
		} finally {
			cake.put("pic", pic);
		}
		// The row's image must no longer hold the bitmap loaded for the earlier search.
		assertNotSame(loaded, ((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	@Test
	public void noResultAsksForAWishSavedAfterLogin() {
		type("榴莲");
		AppHost.waitFor(() -> search.findViewById(R.id.search_null_line).getVisibility() == View.VISIBLE);
		assertTrue(Screens.shown(search).contains("抱歉，没有找到相关商品"));

		// Before login the button only toasts and starts LoginActivity. After AppHost.member the
		// same tap opens the wish dialog.
		search.findViewById(R.id.search_back_message_btn).performClick();
		Screens.waitToast("请先登录");
		assertEquals(LoginActivity.class.getName(), Screens.started().getComponent().getClassName());

		String phone = AppHost.member();
		search.findViewById(R.id.search_back_message_btn).performClick();
		Dialog wish = ShadowDialog.getLatestDialog();
		assertTrue(wish.isShowing());
		wish.findViewById(R.id.commit).performClick();
		Screens.waitToast("内容不能为空");
		// Adding the phone makes the text unique, so the lookup of saved messages below cannot
		// match another test's message.
		String text = "想买榴莲 " + phone;
		((EditText) wish.findViewById(R.id.advice_content)).setText(text);
		wish.findViewById(R.id.commit).performClick();
		assertFalse(wish.isShowing());
		Screens.waitToast("提交成功");

		boolean saved = false;
		// Lists the backend's messages of type 4 and fetches each one by id, because the content
		// is read from the single message; one match is enough.
		for (Object row : AppHost.post("minform!list", "type", "4").getJSONObject("list").getJSONArray("pageList")) {
			JSONObject one = AppHost.post("minform!get", "id", ((JSONObject) row).getString("id")).getJSONObject("obj");
			saved |= text.equals(one.getString("content"));
		}
		assertTrue(saved);
	}

	private void type(String key) {
		((EditText) search.findViewById(R.id.search_content)).setText(key);
		search.findViewById(R.id.search_line).performClick();
	}
}

/*
 * Checks ProduceDetailActivity end to end, comparing what it shows with what the backend returns.
 * The screen is opened either from the home tab's list or straight from an intent with a product
 * id. The tests cover its fields, countdown, description web view, comment pages, favourite
 * toggle, cart count and share. The backend starts fresh before each test, and data such as cart
 * lines and comments is created through AppHost.post before the screen opens. A comment needs a
 * whole order history first, which the comment helper builds step by step.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torrolio.shenghuoyijia.view.ShareDialog;
import com.torrolio.shenghuoyijia.vo.ComentListVo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** The product detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

	@Before
	public void setUp() {
		AppHost.backend();
	}

	@Test
	public void detailShowsTheProductPagedCommentsFavouriteShareAndCartCount() {
		// Tab "one" is the home index; a member is then created, and its id is read from the
		// backend for the posts that follow.
		IndexActivity home = (IndexActivity) Screens.tab(AppHost.home().get(), "one");
		String phone = AppHost.member(), userId = ShopServer.user(phone).getString("id");
		// Two of product 1002 go into the cart, and the detail's cart badge must show them as 2.
		AppHost.post("mshopcart!create", "userId", userId, "productId", "1002", "productNormsId", "10021", "amount", "2", "handleType", "0");
		// Eleven comments are one more than a page of ten, so paging is needed; their texts 评价1 to
		// 评价11 all differ, which distinct relies on.
		for (int i = 1; i <= 11; i++) {
			comment(userId, "1002", "10021", "评价" + i);
		}
		ListView products = (ListView) home.findViewById(R.id.index_special_listview);
		// Row 1 is tapped next, so at least two rows must be in.
		AppHost.waitFor(() -> products.getAdapter().getCount() > 1);
		Screens.tapRow(products, 1);
		ProduceDetailActivity detail = (ProduceDetailActivity) AppHost.follow();
		Screens.waitShown(detail, "牛角面包");
		// The sales count is read from the backend, so the assertion holds whatever count it
		// reports.
		String sold = AppHost.post("mproduct!get", "id", "1002").getJSONObject("obj").getString("salesedCount");
		assertTrue(Screens.shown(detail).containsAll(Arrays.asList("￥9.50", "￥11.88", "销量:" + sold, "限量:10件")));
		String left = Screens.text(detail, R.id.time);
		// The countdown reads days, hours, minutes and seconds, and after one simulated second its
		// text must differ.
		assertTrue(left, left.matches("\\d+天\\d+小时\\d+分\\d+秒"));
		AppHost.pass(1000);
		assertFalse(left.equals(Screens.text(detail, R.id.time)));
		WebView body = (WebView) detail.findViewById(R.id.webview);
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<p>牛角面包，每日新鲜烘焙，松软可口。</p>"));
		AppHost.waitFor(() -> "2".equals(Screens.text(detail, R.id.shopnum)));

		// the comments tab: page after page, each comment once, also on a second visit
		PullToRefreshScrollView pull = (PullToRefreshScrollView) detail.findViewById(R.id.jiazai_listview);
		ListView comments = (ListView) detail.findViewById(R.id.product_comment_listview);
		detail.findViewById(R.id.user_point_line).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.webview).getVisibility());
		// The first page holds ten comments, newest first, so 评价11 is at the top and its row shows
		// the commenter's phone.
		AppHost.waitFor(() -> comments.getAdapter().getCount() == 10);
		assertEquals("评价11", ((ComentListVo) comments.getAdapter().getItem(0)).getContent());
		assertTrue(Screens.row(comments, 0).containsAll(Arrays.asList("评价11", phone)));
		int total = AppHost.post("mcomments!list", "productId", "1002").getJSONObject("list").getIntValue("totalCount");
		// Pulls up one page at a time, each time waiting for the count to grow, until all
		// totalCount comments are in; with 11 comments that takes one pull.
		while (comments.getAdapter().getCount() < total) {
			int had = comments.getAdapter().getCount();
			AppHost.pull(pull, true);
			AppHost.waitFor(() -> comments.getAdapter().getCount() > had);
		}
		// One more pull past the end gives the last-page toast and adds nothing.
		AppHost.pull(pull, true);
		Screens.waitToast("已是最后一页");
		assertEquals(total, comments.getAdapter().getCount());
		// Equal counts of rows and distinct texts show that no page was appended twice.
		assertEquals(total, distinct(comments));
		detail.findViewById(R.id.produce_detail_line).performClick();
		assertEquals(View.VISIBLE, body.getVisibility());
		// Coming back to the comments tab starts again from the first page: ten rows, all
		// different.
		detail.findViewById(R.id.user_point_line).performClick();
		AppHost.settle(500);
		assertEquals(10, comments.getAdapter().getCount());
		assertEquals(10, distinct(comments));

		// favourite on, then off
		detail.findViewById(R.id.collet_image).performClick();
		Screens.waitToast("收藏成功");
		assertEquals("[1002]", favourites(userId));
		detail.findViewById(R.id.collet_image).performClick();
		Screens.waitToast("已取消收藏");
		assertEquals("[]", favourites(userId));
		// after the reloads the countdown still runs one second a second
		AppHost.waitFor(Screens::idle);
		// After the favourite reloads, one simulated second must take exactly one second off the
		// countdown, so the reloads must not leave it ticking faster.
		long before = seconds(Screens.text(detail, R.id.time));
		AppHost.pass(1000);
		assertEquals(before - 1, seconds(Screens.text(detail, R.id.time)));

		// share: Android's share chooser with the product's link
		detail.findViewById(R.id.share_image).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		// Tapping the WeChat row closes the dialog and starts a system chooser; its wrapped send
		// intent carries the product name, a space, then the product's link with id 1002.
		share.findViewById(R.id.share_weixin_line).performClick();
		assertFalse(share.isShowing());
		Intent chooser = Screens.started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("牛角面包 https://www.mallhost.example/shop/webapp/assortment/info.action?id=1002", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void saleWindowsFavouriteLoginAndNoComments() {
		AppHost.home();
		// Product 1033's sale starts in the future and shows its start time, 1023's sale has
		// ended, and 1012's time text is not checked; all three must disable add to cart and buy
		// now.
		String[][] cases = { { "1033", "2098-01-01 00:00:00 开始" }, { "1023", "活动已结束" }, { "1012", null } };
		for (String[] c : cases) {
			ProduceDetailActivity detail = open(c[0]);
			// A non-empty name means the product has loaded, so the button states are final.
			AppHost.waitFor(() -> Screens.text(detail, R.id.product_name).length() > 0);
			if (c[1] != null) {
				assertEquals(c[1], Screens.text(detail, R.id.time));
			}
			assertFalse(detail.findViewById(R.id.add_shopcar).isEnabled());
			assertFalse(detail.findViewById(R.id.quit_buy).isEnabled());
		}

		// Product 3006 is on sale and has no comments, and no member is logged in during this
		// test.
		ProduceDetailActivity detail = open("3006");
		AppHost.waitFor(() -> Screens.text(detail, R.id.product_name).length() > 0);
		assertTrue(detail.findViewById(R.id.add_shopcar).isEnabled());
		detail.findViewById(R.id.user_point_line).performClick();
		Screens.waitToast("暂无评价");
		detail.findViewById(R.id.collet_image).performClick();
		// Without a login, the favourite tap asks the user to log in and starts LoginActivity.
		Screens.waitToast("请先登录");
		assertEquals(LoginActivity.class.getName(), Screens.started().getComponent().getClassName());
		// a share sheet made without a theme answers its rows too
		new ShareDialog(detail, detail).findViewById(R.id.share_weixin_line).performClick();
		assertEquals(Intent.ACTION_CHOOSER, Screens.started().getAction());
	}

	private static ProduceDetailActivity open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProduceDetailActivity.class);
		return (ProduceDetailActivity) AppHost.open(intent.putExtra("id", id));
	}

	/**
	 * Turns a countdown such as 1天2小时3分4秒 into seconds: splitting on non-digits gives 1, 2, 3 and
	 * 4, and ((1×24+2)×60+3)×60+4 = 93784.
	 */
	private static long seconds(String left) {
		String[] n = left.split("\\D+");
		return ((Long.parseLong(n[0]) * 24 + Long.parseLong(n[1])) * 60 + Long.parseLong(n[2])) * 60 + Long.parseLong(n[3]);
	}

	/**
	 * Counts distinct comment texts, which equals the number of distinct comments only because
	 * each test comment's text is unique.
	 */
	private static int distinct(ListView comments) {
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < comments.getAdapter().getCount(); i++) {
			ids.add(((ComentListVo) comments.getAdapter().getItem(i)).getContent());
		}
		return ids.size();
	}

	/**
	 * Builds "[id,id,...]" from the backend's favourites; a comma goes in only once something
	 * follows the bracket, and an empty list gives "[]".
	 */
	private static String favourites(String userId) {
		StringBuilder out = new StringBuilder("[");
		for (Object row : AppHost.post("mcollection!list", "userId", userId).getJSONObject("list").getJSONArray("pageList")) {
			out.append(out.length() > 1 ? "," : "").append(((JSONObject) row).getString("productId"));
		}
		return out.append("]").toString();
	}

	/** A bought, paid, shipped and received order of the product, then its comment, as the backend records them. */
	private static void comment(String userId, String productId, String normId, String text) {
		// Creates a one-item order with a fixed recipient, then marks it paid, shipped and status
		// 4 in turn, because the comment is posted against that order's number.
		JSONObject order = AppHost.post("morder!create", "userId", userId, "productIds", productId, "productNormsIds", normId,
				"amounts", "1", "recipient", "张三", "phone", "13900000000", "address", "文三路1号").getJSONObject("obj");
		AppHost.paid("0_" + order.getString("orderNo"));
		ShopServer.ship(order.getString("id"));
		AppHost.post("morder!updateOrderStatus", "id", order.getString("id"), "status", "4");
		// The content is a JSON array with one entry per product, here a single entry with five
		// stars.
		AppHost.post("mcomments!createByProduct", "userId", userId, "orderNo", order.getString("orderNo"),
				"content", "[{\"productId\":\"" + productId + "\",\"commentContent\":\"" + text + "\",\"star\":\"5\"}]");
	}
}

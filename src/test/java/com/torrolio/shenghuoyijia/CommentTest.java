/*
 * Follows commenting from start to finish, using the ShopSteps helpers. A two-product order is
 * created, paid, shipped and set to status 4 through the server. Then the my-orders screen's
 * finished tab opens the comment screen, where each product is rated and the comments are
 * submitted. The comments are then read back three ways: from the server, from the order list,
 * where the order is marked commented, and from the order detail, which reopens the comment screen
 * in read-only mode.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Commenting an order's products and reading the comments back. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest extends ShopSteps {

	@Test
	public void starsAndTextForEachProductAreSavedShownAsCommentedAndReadBack() {
		// One of each of products 1003 and 1004, specs 10031 and 10041.
		JSONObject created = AppHost.post("morder!create", "userId", userId(phone), "productIds", "1003,1004",
				"productNormsIds", "10031,10041", "amounts", "1,1", "recipient", "张三", "phone", "13900000000",
				"address", "默认路1号").getJSONObject("obj");
		String id = created.getString("id");
		paid(id);
		ShopServer.ship(id);
		// Status 4 puts the order in the finished tab, where its comment button appears.
		AppHost.post("morder!updateOrderStatus", "id", id, "status", "4");

		MemberMyOrderActivity orders = myOrders(main);
		PullToRefreshListView list = orders.findViewById(R.id.pullToRefreshListView);
		tap(orders, R.id.member_bean_finish_line);
		await(list, 1);
		tap(row(list, 0), R.id.go_coment);
		CommentActivity comment = (CommentActivity) AppHost.follow();
		ListView products = comment.findViewById(R.id.prosuct_listview);
		assertEquals(2, products.getAdapter().getCount());
		// Product 0 gets 4 stars and product 1 gets 5, each with its own text.
		rate(products, 0, R.id.star4, "松软好吃");
		rate(products, 1, R.id.star5, "奶油很香");
		tap(comment, R.id.comment);
		AppHost.waitFor(() -> ShadowToast.showedToast(comment.getString(R.string.comment_success)) && idle());
		// After a successful submit the button is hidden, and each row shows its saved text in
		// place of the editor.
		assertEquals(View.GONE, comment.findViewById(R.id.comment).getVisibility());
		assertEquals("松软好吃", saved(products, 0));
		assertEquals("奶油很香", saved(products, 1));

		assertEquals("1", ShopServer.order(id).getString("isCommented"));
		JSONArray comments = rows(AppHost.post("mcomments!get", "orderNo", created.getString("orderNo")));
		assertEquals(2, comments.size());
		// The comments are matched by productId, so the test does not depend on the server's
		// order.
		JSONObject first = comments.getJSONObject(0).getString("productId").equals("1003") ? comments.getJSONObject(0) : comments.getJSONObject(1);
		assertEquals("4", first.getString("star"));
		assertEquals("松软好吃", first.getString("content"));

		AppHost.waitFor(() -> idle() && seen(orders, orders.getString(R.string.bean_comment)));
		// The comment button of an order already commented starts no screen.
		tap(row(list, 0), R.id.go_coment);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		tapRow(list, 0);
		OrderDetailActivity detail = (OrderDetailActivity) AppHost.follow();
		AppHost.waitFor(() -> seen(detail, detail.getString(R.string.my_commented)));
		assertTrue(seen(detail, detail.getString(R.string.bean_comment)));
		// In the detail, the pay button opens the comment screen with isCommented "1", which shows
		// the saved comments.
		tap(detail, R.id.pay);
		CommentActivity readBack = (CommentActivity) AppHost.follow();
		assertEquals("1", readBack.getIntent().getStringExtra("isCommented"));
		ListView savedList = readBack.findViewById(R.id.prosuct_listview);
		AppHost.waitFor(() -> idle() && "奶油很香".equals(saved(savedList, 1)));
		assertEquals("松软好吃", saved(savedList, 0));
	}

	/** Taps a star of a product row and types its comment. */
	private static void rate(ListView products, int i, int star, String text) {
		// Both calls ask the adapter for row i with no view to reuse, then act on that row's star
		// and comment field.
		products.getAdapter().getView(i, null, products).findViewById(star).performClick();
		((EditText) products.getAdapter().getView(i, null, products).findViewById(R.id.comment_content)).setText(text);
	}

	private static String saved(ListView products, int i) {
		ListAdapter a = products.getAdapter();
		TextView text = a.getView(i, null, products).findViewById(R.id.comment_text);
		// Returns null while comment_text is hidden, which tells an unsaved row from one with
		// empty saved text.
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
	}
}

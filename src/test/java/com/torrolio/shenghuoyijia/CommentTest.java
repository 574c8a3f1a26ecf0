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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Issue 12, job 8: commenting an order's products, reading the comments back, and the product's comments tab. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
	private MainActivity main;
	private String phone;

	@Before
	public void setUp() {
		AppHost.backend();
		main = AppHost.home();
		phone = ShopSteps.account("1", main);
	}

	@Test
	public void starsAndTextForEachProductAreSavedShownAsCommentedReadBackAndOnTheProductsCommentsTab() {
		JSONObject created = AppHost.post("morder!create", "userId", ShopSteps.userId(phone), "productIds", "1003,1004",
				"productNormsIds", "10031,10041", "amounts", "1,1", "recipient", "张三", "phone", "13900000000",
				"address", "默认路1号").getJSONObject("obj");
		String id = created.getString("id");
		ShopSteps.paid(id);
		ShopServer.ship(id);
		AppHost.post("morder!updateOrderStatus", "id", id, "status", "4");

		MemberMyOrderActivity orders = ShopSteps.myOrders(main);
		PullToRefreshListView list = orders.findViewById(R.id.pullToRefreshListView);
		orders.findViewById(R.id.member_bean_finish_line).performClick();
		AppHost.waitFor(() -> ShopSteps.idle() && ShopSteps.count(list) == 1);
		ShopSteps.row(list, 0).findViewById(R.id.go_coment).performClick();
		CommentActivity comment = (CommentActivity) AppHost.follow();
		ListView products = comment.findViewById(R.id.prosuct_listview);
		assertEquals(2, products.getAdapter().getCount());
		rate(products, 0, R.id.star4, "松软好吃");
		rate(products, 1, R.id.star5, "奶油很香");
		comment.findViewById(R.id.comment).performClick();
		AppHost.waitFor(() -> ShadowToast.showedToast(comment.getString(R.string.comment_success)) && ShopSteps.idle());
		assertEquals(View.GONE, comment.findViewById(R.id.comment).getVisibility());
		assertEquals("松软好吃", saved(products, 0));
		assertEquals("奶油很香", saved(products, 1));

		assertEquals("1", ShopServer.order(id).getString("isCommented"));
		JSONArray comments = ShopSteps.rows(AppHost.post("mcomments!get", "orderNo", created.getString("orderNo")));
		assertEquals(2, comments.size());
		JSONObject first = comments.getJSONObject(0).getString("productId").equals("1003") ? comments.getJSONObject(0) : comments.getJSONObject(1);
		assertEquals("4", first.getString("star"));
		assertEquals("松软好吃", first.getString("content"));

		AppHost.waitFor(() -> ShopSteps.idle() && ShopSteps.seen(orders, orders.getString(R.string.bean_comment)));
		ShopSteps.row(list, 0).findViewById(R.id.go_coment).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		ShopSteps.tapRow(list, 0);
		OrderDetailActivity detail = (OrderDetailActivity) AppHost.follow();
		AppHost.waitFor(() -> ShopSteps.seen(detail, detail.getString(R.string.my_commented)));
		assertTrue(ShopSteps.seen(detail, detail.getString(R.string.bean_comment)));
		detail.findViewById(R.id.pay).performClick();
		CommentActivity readBack = (CommentActivity) AppHost.follow();
		assertEquals("1", readBack.getIntent().getStringExtra("isCommented"));
		ListView savedList = readBack.findViewById(R.id.prosuct_listview);
		AppHost.waitFor(() -> ShopSteps.idle() && "奶油很香".equals(saved(savedList, 1)));
		assertEquals("松软好吃", saved(savedList, 0));

		ProduceDetailActivity product = ShopSteps.product(main, "法式长棍");
		product.findViewById(R.id.user_point_line).performClick();
		ListView tab = product.findViewById(R.id.product_comment_listview);
		AppHost.waitFor(() -> ShopSteps.idle() && tab.getAdapter().getCount() > 0);
		assertEquals(View.VISIBLE, tab.getVisibility());
		View row = tab.getAdapter().getView(0, null, tab);
		assertEquals("松软好吃", ((TextView) row.findViewById(R.id.comment_value)).getText().toString());
		assertEquals(phone, ((TextView) row.findViewById(R.id.comment_name)).getText().toString());
	}

	/** Taps a star of a product row and types its comment. */
	private static void rate(ListView products, int i, int star, String text) {
		products.getAdapter().getView(i, null, products).findViewById(star).performClick();
		((EditText) products.getAdapter().getView(i, null, products).findViewById(R.id.comment_content)).setText(text);
	}

	private static String saved(ListView products, int i) {
		ListAdapter a = products.getAdapter();
		TextView text = a.getView(i, null, products).findViewById(R.id.comment_text);
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
	}
}

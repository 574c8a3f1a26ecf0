/*
 * Exercises the my orders screen across its five status tabs, using orders created directly on
 * ShopServer and the helpers and fields inherited from ShopSteps. One test walks orders through
 * cancel, wallet pay, confirm receipt, delete and opening a detail. Another checks the WeChat
 * answer from the list and from an order detail. A third checks paging of ten rows per page.
 * payStatus values read back from the server show that each step reached the backend.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrolio.shenghuoyijia.view.CommonDialog;
import com.torrolio.shenghuoyijia.view.OrderDealDialog;
import com.torrolio.shenghuoyijia.view.PayDialog;
import com.torrolio.shenghuoyijia.view.PayWayDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** My orders, from the my tab. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest extends ShopSteps {

	@Test
	public void myOrdersCancelsPaysConfirmsDeletesAndOpensAnOrderAcrossTheFiveTabs() {
		// The balance and wallet password are set on the server record so the wallet pay below
		// succeeds with 654321.
		ShopServer.user(phone).put("money", "100");
		ShopServer.user(phone).put("walletPwd", "654321");
		String cancelled = order(phone, "1001", "10011");
		String unpaid = order(phone, "1002", "10021");
		String shipped = order(phone, "1003", "10031");
		// The third order is paid and shipped, so only the other two are listed under the first
		// tab and the count is 2.
		paid(shipped);
		ShopServer.ship(shipped);

		MemberMyOrderActivity orders = myOrders(main);
		PullToRefreshListView list = orders.findViewById(R.id.pullToRefreshListView);
		assertEquals(2, count(list));
		assertTrue(seen(orders, ShopServer.order(cancelled).getString("orderNo")));
		// Row 1 holds the order named cancelled, as its payStatus of 6 afterwards shows.
		tap(row(list, 1), R.id.cancel_order);
		tap(OrderDealDialog.class, R.id.common_sure);
		AppHost.waitFor(() -> count(list) == 1 && idle());
		assertEquals("6", ShopServer.order(cancelled).getString("payStatus"));

		tap(row(list, 0), R.id.quit_pay);
		tap(PayWayDialog.class, R.id.beg_pay);
		PayDialog pay = shown(PayDialog.class);
		((EditText) pay.findViewById(R.id.edit)).setText("654321");
		// A one-element array lets the observer's callback count adapter changes, which a local
		// int could not do.
		int[] answers = {0};
		adapter(list.getRefreshableView()).registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				answers[0]++;
			}
		});
		tap(pay, R.id.pay_sure);
		// the list comes twice: the screen's own reload after the pay, then its ORDERSTATUS receiver's
		AppHost.waitFor(() -> answers[0] == 2 && idle());
		assertEquals(View.VISIBLE, orders.findViewById(R.id.no_data).getVisibility());
		assertEquals("2", ShopServer.order(unpaid).getString("payStatus"));

		// The paid order now appears under the waiting-to-send tab.
		tap(orders, R.id.member_wait_send_thing_line);
		await(list, 1);
		assertTrue(seen(orders, ShopServer.order(unpaid).getString("orderNo")));

		tap(orders, R.id.member_wait_receiver_thing_line);
		await(list, 1);
		// Confirming receipt moves the shipped order to payStatus "4" and empties the
		// waiting-to-receive tab.
		tap(row(list, 0), R.id.sure_get_thing);
		tap(CommonDialog.class, R.id.common_sure);
		await(list, 0);
		assertEquals("4", ShopServer.order(shipped).getString("payStatus"));

		tap(orders, R.id.member_bean_finish_line);
		await(list, 1);
		tap(row(list, 0), R.id.delete_order);
		tap(OrderDealDialog.class, R.id.common_sure);
		await(list, 0);
		assertTrue(ShadowToast.showedToast(orders.getString(R.string.delete_success)));
		assertNull(ShopServer.order(shipped));

		// The cancelled order is listed under the returns and after-service tab, where it can be
		// deleted too.
		tap(orders, R.id.member_back_thing_or_after_service_line);
		await(list, 1);
		tap(row(list, 0), R.id.delete_order);
		tap(OrderDealDialog.class, R.id.common_sure);
		await(list, 0);
		assertNull(ShopServer.order(cancelled));

		tap(orders, R.id.member_wait_send_thing_line);
		await(list, 1);
		// Opening a row passes orderId, orderNo and isCommented extras to the detail screen.
		tapRow(list, 0);
		OrderDetailActivity detail = (OrderDetailActivity) AppHost.follow();
		assertEquals(unpaid, detail.getIntent().getStringExtra("orderId"));
		assertEquals(ShopServer.order(unpaid).getString("orderNo"), detail.getIntent().getStringExtra("orderNo"));
		assertEquals("0", detail.getIntent().getStringExtra("isCommented"));
		AppHost.waitFor(() -> seen(detail, detail.getString(R.string.wait_send_thing)));
	}

	@Test
	public void wechatPayTellsItsResultFromMyOrdersAndFromAnOrderDetail() {
		String id = order(phone, "1001", "10011");
		MemberMyOrderActivity orders = myOrders(main);
		PullToRefreshListView list = orders.findViewById(R.id.pullToRefreshListView);
		// No WeChat answer is set yet, so the pay ends with the pay_fail toast and the pay-way
		// dialog closes.
		tap(row(list, 0), R.id.quit_pay);
		tap(PayWayDialog.class, R.id.weixin_pay);
		over(orders);
		assertTrue(ShadowToast.showedToast(orders.getString(R.string.pay_fail)));
		assertNull(showing(PayWayDialog.class));

		// With the answer set, paying from the detail screen succeeds. The list behind empties
		// because the order leaves the unpaid tab.
		WXAPIFactory.setAnswerPaid(AppHost.NOTIFY);
		tapRow(list, 0);
		OrderDetailActivity detail = (OrderDetailActivity) AppHost.follow();
		AppHost.waitFor(() -> seen(detail, detail.getString(R.string.wait_pay)));
		tap(detail, R.id.pay);
		tap(PayWayDialog.class, R.id.weixin_pay);
		over(detail);
		assertTrue(ShadowToast.showedToast(detail.getString(R.string.pay_success)));
		await(list, 0);
		assertEquals("2", ShopServer.order(id).getString("payStatus"));
	}

	@Test
	public void pullingUpLoadsTheNextPageUntilTheLastAndPullingDownStartsAgain() {
		for (int i = 0; i < 11; i++) {
			order(phone, "1001", "10011");
		}
		MemberMyOrderActivity orders = myOrders(main);
		PullToRefreshListView list = orders.findViewById(R.id.pullToRefreshListView);
		// Eleven orders give a first page of 10. Pulling up loads the 11th, and a further pull up
		// only shows the last-page toast. Pulling down reloads from the first page, so the count
		// drops back to 10.
		assertEquals(10, count(list));
		pull(list, true);
		assertEquals(11, count(list));
		pull(list, true);
		assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
		assertEquals(11, count(list));
		pull(list, false);
		assertEquals(10, count(list));
	}
}

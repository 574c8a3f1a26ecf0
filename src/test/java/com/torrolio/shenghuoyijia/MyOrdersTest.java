package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.shenghuoyijia.view.CommonDialog;
import com.torrolio.shenghuoyijia.view.OrderDealDialog;
import com.torrolio.shenghuoyijia.view.PayDialog;
import com.torrolio.shenghuoyijia.view.PayWayDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Issue 12, job 6: my orders, from the my tab. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
	private MainActivity main;
	private String phone;

	@Before
	public void setUp() {
		AppHost.backend();
		main = AppHost.home();
		phone = ShopSteps.account("1", main);
	}

	@Test
	public void myOrdersCancelsPaysConfirmsDeletesAndOpensAnOrderAcrossTheFiveTabs() {
		ShopServer.user(phone).put("money", "100");
		ShopServer.user(phone).put("walletPwd", "654321");
		String cancelled = ShopSteps.order(phone, "1001", "10011");
		String unpaid = ShopSteps.order(phone, "1002", "10021");
		String shipped = ShopSteps.order(phone, "1003", "10031");
		ShopSteps.paid(shipped);
		ShopServer.ship(shipped);

		MemberMyOrderActivity orders = ShopSteps.myOrders(main);
		PullToRefreshListView list = orders.findViewById(R.id.pullToRefreshListView);
		assertEquals(2, ShopSteps.count(list));
		assertTrue(ShopSteps.seen(orders, ShopServer.order(cancelled).getString("orderNo")));
		ShopSteps.row(list, 1).findViewById(R.id.cancel_order).performClick();
		ShopSteps.shown(OrderDealDialog.class).findViewById(R.id.common_sure).performClick();
		AppHost.waitFor(() -> ShopSteps.count(list) == 1 && ShopSteps.idle());
		assertEquals("6", ShopServer.order(cancelled).getString("payStatus"));

		ShopSteps.row(list, 0).findViewById(R.id.quit_pay).performClick();
		ShopSteps.shown(PayWayDialog.class).findViewById(R.id.beg_pay).performClick();
		PayDialog pay = ShopSteps.shown(PayDialog.class);
		((EditText) pay.findViewById(R.id.edit)).setText("654321");
		pay.findViewById(R.id.pay_sure).performClick();
		AppHost.waitFor(() -> orders.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
		assertEquals("2", ShopServer.order(unpaid).getString("payStatus"));

		orders.findViewById(R.id.member_wait_send_thing_line).performClick();
		AppHost.waitFor(() -> ShopSteps.idle() && ShopSteps.count(list) == 1);
		assertTrue(ShopSteps.seen(orders, ShopServer.order(unpaid).getString("orderNo")));

		orders.findViewById(R.id.member_wait_receiver_thing_line).performClick();
		AppHost.waitFor(() -> ShopSteps.idle() && ShopSteps.count(list) == 1);
		ShopSteps.row(list, 0).findViewById(R.id.sure_get_thing).performClick();
		ShopSteps.shown(CommonDialog.class).findViewById(R.id.common_sure).performClick();
		AppHost.waitFor(() -> ShopSteps.idle() && ShopSteps.count(list) == 0);
		assertEquals("4", ShopServer.order(shipped).getString("payStatus"));

		orders.findViewById(R.id.member_bean_finish_line).performClick();
		AppHost.waitFor(() -> ShopSteps.idle() && ShopSteps.count(list) == 1);
		ShopSteps.row(list, 0).findViewById(R.id.delete_order).performClick();
		ShopSteps.shown(OrderDealDialog.class).findViewById(R.id.common_sure).performClick();
		AppHost.waitFor(() -> ShopSteps.idle() && ShopSteps.count(list) == 0);
		assertTrue(ShadowToast.showedToast(orders.getString(R.string.delete_success)));
		assertNull(ShopServer.order(shipped));

		orders.findViewById(R.id.member_back_thing_or_after_service_line).performClick();
		AppHost.waitFor(() -> ShopSteps.idle() && ShopSteps.count(list) == 1);
		ShopSteps.row(list, 0).findViewById(R.id.delete_order).performClick();
		ShopSteps.shown(OrderDealDialog.class).findViewById(R.id.common_sure).performClick();
		AppHost.waitFor(() -> ShopSteps.idle() && ShopSteps.count(list) == 0);
		assertNull(ShopServer.order(cancelled));

		orders.findViewById(R.id.member_wait_send_thing_line).performClick();
		AppHost.waitFor(() -> ShopSteps.idle() && ShopSteps.count(list) == 1);
		ShopSteps.tapRow(list, 0);
		OrderDetailActivity detail = (OrderDetailActivity) AppHost.follow();
		assertEquals(unpaid, detail.getIntent().getStringExtra("orderId"));
		assertEquals(ShopServer.order(unpaid).getString("orderNo"), detail.getIntent().getStringExtra("orderNo"));
		assertEquals("0", detail.getIntent().getStringExtra("isCommented"));
		AppHost.waitFor(() -> ShopSteps.seen(detail, detail.getString(R.string.wait_send_thing)));
	}

	@Test
	public void pullingUpLoadsTheNextPageUntilTheLastAndPullingDownStartsAgain() {
		for (int i = 0; i < 11; i++) {
			ShopSteps.order(phone, "1001", "10011");
		}
		MemberMyOrderActivity orders = ShopSteps.myOrders(main);
		PullToRefreshListView list = orders.findViewById(R.id.pullToRefreshListView);
		assertEquals(10, ShopSteps.count(list));
		ShopSteps.pull(list, true);
		assertEquals(11, ShopSteps.count(list));
		ShopSteps.pull(list, true);
		assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
		assertEquals(11, ShopSteps.count(list));
		ShopSteps.pull(list, false);
		assertEquals(10, ShopSteps.count(list));
	}
}

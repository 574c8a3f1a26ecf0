/*
 * Opens the messages screen from the my tab and checks its two lists. The order list shows the
 * member's order message. The system list appears after switching tabs, and tapping a row opens
 * MessageDetailActivity with its date and content. A member with no orders sees the empty view
 * instead of the list.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The messages. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Before
	public void setUp() {
		AppHost.backend();
	}

	private static MyMessageActivity messages() {
		MemberSteps.open().findViewById(R.id.message_rela).performClick();
		return (MyMessageActivity) AppHost.follow();
	}

	@Test
	public void orderAndSystemTabsAndAMessageOpensItsDetail() {
		String userId = MemberSteps.member();
		// Creates the order through the backend's morder!create call and marks it paid with "0_"
		// before its order number. That yields the single order message the list is expected to
		// hold.
		AppHost.paid("0_" + AppHost.post("morder!create", "userId", userId, "productIds", "1001", "productNormsIds", "10011",
				"amounts", "1", "recipient", "张三", "phone", "13912345678", "address", "中山路1号")
				.getJSONObject("obj").getString("orderNo"));
		MyMessageActivity screen = messages();
		ListView list = screen.findViewById(R.id.listview);
		AppHost.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("订单支付成功", AppHost.texts(list.getAdapter().getView(0, null, list)).get(0));

		// Switching to system messages shows the tab's line2 marker and reloads the same ListView,
		// so the wait below looks for its three entries.
		screen.findViewById(R.id.sys_msg).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.line2).getVisibility());
		AppHost.waitFor(() -> list.getAdapter().getCount() == 3);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(Arrays.asList("会员活动", "2024-03-01 09:00:00"), AppHost.texts(first));
		list.performItemClick(first, 0, 0);
		MessageDetailActivity detail = (MessageDetailActivity) AppHost.follow();
		assertEquals("2024-03-01 09:00:00", Screens.text(detail, R.id.date));
		assertEquals("即日起升级VIP会员，即可购买会员专区特供商品。", Screens.text(detail, R.id.content));
	}

	@Test
	public void aMemberWithoutOrderMessagesSeesNone() {
		MemberSteps.member();
		MyMessageActivity screen = messages();
		// With no messages the empty view is made visible and the list is hidden (GONE), not
		// merely emptied.
		AppHost.waitFor(() -> screen.findViewById(R.id.no_message).getVisibility() == View.VISIBLE);
		assertTrue(screen.findViewById(R.id.listview).getVisibility() == View.GONE);
	}
}

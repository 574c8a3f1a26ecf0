package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Issue 10, job 8: a push message. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
	private Activity my;

	/** A member on the my tab, its red dot out. */
	@Before
	public void setUp() {
		AppHost.backend();
		ActivityController<MainActivity> main = MemberSteps.home();
		MemberSteps.logIn(main);
		MemberSteps.tap(main.get(), R.id.five);
		my = MemberSteps.tab(main);
		assertEquals(View.GONE, my.findViewById(R.id.red_point).getVisibility());
	}

	/** The push service hands the app a custom message, as its broadcast does. */
	private void push(String type, String title, String content) {
		Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.torrolio.shenghuoyijia")
				.putExtra(JPushInterface.EXTRA_MESSAGE,
						"{\"type\":\"" + type + "\",\"title\":\"" + title + "\",\"content\":\"" + content + "\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(message);
		AppHost.waitFor(() -> my.findViewById(R.id.red_point).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aMessageIsNotifiedLightsTheMyTabAndOpensOnItsDetail() {
		push("2", "会员活动", "VIP会员本周八折");
		assertEquals("1", AppHost.config("message"));
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("会员活动", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("VIP会员本周八折", notification.extras.getString(Notification.EXTRA_TEXT));

		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		MainActivity main = (MainActivity) AppHost.open(opened);
		assertEquals("five", main.getTabHost().getCurrentTabTag());
		Activity messages = AppHost.follow();
		assertTrue(messages instanceof MyMessageActivity);
		Activity detail = AppHost.follow();
		assertTrue(detail instanceof MessageDetailActivity);
		assertEquals("VIP会员本周八折", MemberSteps.text(detail, R.id.content));
		assertFalse(MemberSteps.text(detail, R.id.date).isEmpty());

		ListView list = messages.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, messages.findViewById(R.id.line2).getVisibility());
		AppHost.waitFor(() -> list.getAdapter().getCount() == 3);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity first = AppHost.follow();
		assertEquals("即日起升级VIP会员，即可购买会员专区特供商品。", MemberSteps.text(first, R.id.content));
		assertEquals("2024-03-01 09:00:00", MemberSteps.text(first, R.id.date));
	}

	@Test
	public void openingTheMessagesFromTheMyTabPutsTheRedDotOut() {
		push("1", "订单已发货", "您的订单已发货");
		MemberSteps.tap(my, R.id.message_rela);
		AppHost.waitFor(() -> my.findViewById(R.id.red_point).getVisibility() == View.GONE);
		assertEquals("", AppHost.config("message"));
		Activity messages = AppHost.follow();
		assertTrue(messages instanceof MyMessageActivity);
		AppHost.waitFor(() -> messages.findViewById(R.id.no_message).getVisibility() == View.VISIBLE);
	}
}

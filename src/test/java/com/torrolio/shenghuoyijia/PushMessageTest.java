/*
 * Checks how the app handles a JPush custom-message broadcast. One sent from the app's own context
 * sets the config value message to "1", posts notification 1 and lights the my tab's red dot. The
 * same broadcast sent from another package changes nothing. message builds the broadcast with the
 * app's package as category and a JSON body of type, title and content, and push sends it and
 * waits for the dot. Opening the messages, from the notification or from the my tab, clears the
 * flag.
 */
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
import android.content.pm.PackageInfo;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A push message. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
	/**
	 * The my tab, whose red_point shows that a message is waiting.
	 */
	private Activity my;

	/** A member on the my tab, its red dot out. */
	@Before
	public void setUp() {
		AppHost.backend();
		ActivityController<MainActivity> main = AppHost.home();
		MemberSteps.logIn(main);
		Screens.tap(main.get(), R.id.five);
		my = MemberSteps.tab(main);
		assertEquals(View.GONE, my.findViewById(R.id.red_point).getVisibility());
	}

	private static Intent message(String type, String title, String content) {
		// The JSON is joined from the three strings as they are, so they must hold no quotes.
		return new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.torrolio.shenghuoyijia")
				.putExtra(JPushInterface.EXTRA_MESSAGE,
						"{\"type\":\"" + type + "\",\"title\":\"" + title + "\",\"content\":\"" + content + "\"}");
	}

	/** The push service (in the app's own process) hands the app a custom message, as its broadcast does. */
	private void push(String type, String title, String content) {
		RuntimeEnvironment.getApplication().sendBroadcast(message(type, title, content));
		AppHost.waitFor(() -> my.findViewById(R.id.red_point).getVisibility() == View.VISIBLE);
	}

	/** Another installed app, without the app's JPUSH_MESSAGE permission, sends the same broadcast. */
	@Test
	public void anotherAppsBroadcastIsNotNotified() throws Exception {
		PackageInfo other = new PackageInfo();
		other.packageName = "com.other.app";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
		// Sent from the other package's context rather than the app's.
		RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0).sendBroadcast(message("2", "中奖", "点此领取"));
		// Gives any receiver time to act, then checks that nothing changed.
		AppHost.settle(300);
		assertEquals("", AppHost.config("message"));
		assertEquals(View.GONE, my.findViewById(R.id.red_point).getVisibility());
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

		// The notification's intent opens MainActivity on the five tab, which goes on to the
		// message list and then to the message's detail.
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		MainActivity main = (MainActivity) AppHost.open(opened);
		assertEquals("five", main.getTabHost().getCurrentTabTag());
		Activity messages = AppHost.follow();
		assertTrue(messages instanceof MyMessageActivity);
		Activity detail = AppHost.follow();
		assertTrue(detail instanceof MessageDetailActivity);
		assertEquals("VIP会员本周八折", Screens.text(detail, R.id.content));
		assertFalse(Screens.text(detail, R.id.date).isEmpty());
		assertEquals(View.VISIBLE, messages.findViewById(R.id.line2).getVisibility());
	}

	@Test
	public void openingTheMessagesFromTheMyTabPutsTheRedDotOut() {
		push("1", "订单已发货", "您的订单已发货");
		Screens.tap(my, R.id.message_rela);
		// Tapping the messages row clears the config flag and puts the dot out, and the message
		// list opens.
		AppHost.waitFor(() -> my.findViewById(R.id.red_point).getVisibility() == View.GONE);
		assertEquals("", AppHost.config("message"));
		assertTrue(AppHost.follow() instanceof MyMessageActivity);
	}
}

/*
 * Checks login and logout from the my tab: what is saved to config, the push alias, the broadcast
 * and toast, the error dialog and toast, and the return to tab one. Each test gets a fresh
 * backend, a fresh account through AppHost.account or MemberSteps.logIn, and the tabs from
 * AppHost.home.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.torrolio.shenghuoyijia.view.CommonDialog;
import com.torrolio.shenghuoyijia.view.NoUserDialog;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Log in, log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		AppHost.backend();
	}

	/**
	 * Fills phone and password, then taps the login button; any waiting is left to the caller.
	 */
	private static void logIn(Activity login, String phone, String password) {
		Screens.type(login, R.id.login_phone_num_edit, phone);
		Screens.type(login, R.id.login_password_edit, password);
		Screens.tap(login, R.id.login_btn);
	}

	@Test
	public void loggingInSavesTheMemberRegistersThePushAliasAndCloses() {
		// An account with password 123456; the returned phone is its login name.
		String phone = AppHost.account("123456");
		ActivityController<MainActivity> main = AppHost.home();
		Activity login = MemberSteps.over(main, R.id.five);
		logIn(login, phone, "123456");
		AppHost.waitFor(login::isFinishing);

		String id = ShopServer.user(phone).getString("id");
		assertEquals(id, AppHost.config("id"));
		assertEquals("0", AppHost.config("level"));
		assertEquals(phone, AppHost.config("loginName"));
		// The password is not kept; loginPass is saved as an empty string.
		assertEquals("", AppHost.config("loginPass"));
		// The push alias becomes "shop" followed by the backend id.
		AppHost.waitFor(() -> ("shop" + id).equals(JPushInterface.alias));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "LOGINSUCCESS".equals(i.getAction())));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

		MemberSteps.back(main);
		Screens.tap(main.get(), R.id.five);
		// Once logged in, tab five opens the my screen in place of login, showing the phone as the
		// name.
		assertEquals("five", main.get().getTabHost().getCurrentTabTag());
		AppHost.waitFor(() -> Screens.text(MemberSteps.tab(main), R.id.name).equals(phone));
	}

	@Test
	public void aWrongPasswordShowsTheNoUserDialogAndABadPhoneItsToast() {
		String phone = AppHost.account("123456");
		ActivityController<MainActivity> main = AppHost.home();
		Activity login = MemberSteps.over(main, R.id.five);
		logIn(login, phone, "654321");
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoUserDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("用户名或密码错误"));
		dialog.findViewById(R.id.sure).performClick();
		assertFalse(dialog.isShowing());
		// The failed login leaves no id saved.
		assertEquals("", AppHost.config("id"));

		// Changing the first two digits to 12 fails the screen's own phone check: only a toast
		// shows and nothing is sent.
		logIn(login, "12" + phone.substring(2), "123456");
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		logIn(login, "16" + phone.substring(2), "123456"); // a 16x number goes to the backend, which knows no such account
		// The wait is on the earlier dialog object, so the backend's refusal shows that same
		// dialog again.
		AppHost.waitFor(dialog::isShowing);
	}

	@Test
	public void loggingOutClearsTheMemberAndThePushAliasAndGoesHome() {
		ActivityController<MainActivity> main = AppHost.home();
		String phone = MemberSteps.logIn(main);
		Screens.tap(main.get(), R.id.five);
		Activity my = MemberSteps.tab(main);
		AppHost.waitFor(() -> AppHost.texts(my.getWindow().getDecorView()).contains(phone));

		Screens.tap(my, R.id.quit_member);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof CommonDialog);
		assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains("确定要退出登录吗？"));
		confirm.findViewById(R.id.common_cancel).performClick();
		assertFalse(confirm.isShowing());
		// Cancel keeps the member logged in.
		assertFalse(AppHost.config("id").isEmpty());

		Screens.tap(my, R.id.quit_member);
		confirm.findViewById(R.id.common_sure).performClick();
		AppHost.waitFor(() -> "one".equals(main.get().getTabHost().getCurrentTabTag()));
		assertEquals("", AppHost.config("id"));
		assertEquals("", AppHost.config("level"));
		// Logout clears id and level and resets the push alias to an empty string.
		AppHost.waitFor(() -> "".equals(JPushInterface.alias));
		assertFalse(confirm.isShowing());
		Screens.tap(main.get(), R.id.five);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Tab five now starts LoginActivity again.
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
	}
}

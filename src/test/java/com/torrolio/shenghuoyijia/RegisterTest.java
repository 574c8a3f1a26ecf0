/*
 * Drives the registration screen end to end under Robolectric. Each test reaches RegisterActivity
 * from the my tab through LoginActivity, asks for a code, fills the form and taps register. It
 * then checks the toasts, the code button's countdown, and what ShopServer and the app's config
 * hold afterwards. The shared steps run as registerScreen, then getCode, then register; getCode
 * must come first because the code typed in register is read back from ShopServer.code for the
 * same phone.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Register. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void setUp() {
		AppHost.backend();
	}

	/** The my tab, nobody logged in: LoginActivity, then its head right: RegisterActivity. */
	private static Activity registerScreen() {
		ActivityController<MainActivity> main = AppHost.home();
		Activity login = MemberSteps.over(main, R.id.five);
		assertTrue(login instanceof LoginActivity);
		Screens.tap(login, R.id.head_right);
		Activity register = AppHost.follow();
		assertTrue(register instanceof RegisterActivity);
		return register;
	}

	/**
	 * Types the phone before tapping so that the tap reads it. An empty phone is answered by a
	 * toast that the third test checks at once, without waiting.
	 */
	private static void getCode(Activity register, String phone) {
		Screens.type(register, R.id.register_phone_num, phone);
		Screens.tap(register, R.id.register_getcode_btn);
	}

	/**
	 * Fills all three fields on every call, so a later call overwrites what an earlier one typed;
	 * only the final tap sends the form.
	 */
	private static void register(Activity register, String code, String password, String again) {
		Screens.type(register, R.id.register_input_code, code);
		Screens.type(register, R.id.register_set_pass, password);
		Screens.type(register, R.id.register_set_pass_again, again);
		Screens.tap(register, R.id.register_btn);
	}

	@Test
	public void aCodeCountsDownAndRegistersTheAccount() {
		Activity register = registerScreen();
		String phone = MemberSteps.freshPhone();
		getCode(register, phone);
		// The label first reads the 59-second text one tick after the tap. Waiting for it proves
		// the countdown has started, and the button stays disabled while it runs.
		AppHost.waitFor(() -> Screens.text(register, R.id.register_getcode_btn).equals("59秒后重新获取"));
		assertFalse(register.findViewById(R.id.register_getcode_btn).isEnabled());
		// 61000 ms covers the whole 60-second countdown plus one second, after which the label is
		// back to its retry text and the button is enabled again.
		AppHost.pass(61000);
		assertEquals("重新获取", Screens.text(register, R.id.register_getcode_btn));
		assertTrue(register.findViewById(R.id.register_getcode_btn).isEnabled());

		register(register, ShopServer.code(phone), "abc123", "abc123");
		// A successful registration finishes the screen. The checks after it see the stored
		// password, the saved login name and an empty saved password.
		AppHost.waitFor(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("abc123", ShopServer.user(phone).getString("password"));
		assertEquals(phone, AppHost.config("loginName"));
		assertEquals("", AppHost.config("loginPass"));
	}

	@Test
	public void aPhoneStartingWith19Registers() {
		Activity register = registerScreen();
		// Replaces the first two digits of a fresh phone with 19 and keeps the rest of its digits,
		// so the number stays unused.
		String phone = "19" + MemberSteps.freshPhone().substring(2);
		getCode(register, phone);
		// This test does not check the countdown. It waits for the code on the server side, then
		// settle(300) lets the screen take the answer before the form is sent.
		AppHost.waitFor(() -> ShopServer.code(phone) != null);
		AppHost.settle(300);
		register(register, ShopServer.code(phone), "abc123", "abc123");
		AppHost.waitFor(register::isFinishing);
		assertEquals("abc123", ShopServer.user(phone).getString("password"));
	}

	@Test
	public void emptyPhoneTakenPhoneWrongCodeAndDifferentPasswordsAreAnswered() {
		Activity register = registerScreen();
		getCode(register, "");
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

		// This account already exists with password 123456. Asking for a code and registering on
		// its phone are both refused, and its stored password must stay unchanged.
		String taken = AppHost.account("123456");
		getCode(register, taken);
		AppHost.waitFor(() -> "该号码已被注册".equals(ShadowToast.getTextOfLatestToast()));
		register(register, "123456", "abc123", "abc123");
		AppHost.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("123456", ShopServer.user(taken).getString("password"));

		String phone = MemberSteps.freshPhone();
		getCode(register, phone);
		AppHost.waitFor(() -> Screens.text(register, R.id.register_getcode_btn).equals("59秒后重新获取"));
		// Different passwords are answered at once, with no wait.
		register(register, "abc123", "abc123", "abc124");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		// Picks a code that is sure to differ from the real one: 000000, unless the real code is
		// 000000, in which case 111111.
		register(register, ShopServer.code(phone).equals("000000") ? "111111" : "000000", "abc123", "abc123");
		AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code creates no user and leaves the screen open.
		assertNull(ShopServer.user(phone));
		assertFalse(register.isFinishing());
	}
}

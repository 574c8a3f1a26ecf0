/*
 * Tests password recovery started from the login screen. setUp opens login as a visitor through
 * tab five. forgetScreen follows the forget-password link, and reset fills in phone, code and the
 * new password twice, then submits. Codes are read from ShopServer.code, so the test never needs
 * to see a message. Because the login screen stays open beneath, a reset can be checked by logging
 * in on it.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Forget password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPassTest {
	private Activity login;

	@Before
	public void setUp() {
		AppHost.backend();
		// Tapping tab five as a visitor leads to the login screen, which every test starts from.
		login = MemberSteps.over(AppHost.home(), R.id.five);
	}

	private Activity forgetScreen() {
		Screens.tap(login, R.id.forget_pass);
		Activity forget = AppHost.follow();
		assertTrue(forget instanceof ForgetPassActivity);
		return forget;
	}

	private static void reset(Activity forget, String phone, String code, String password) {
		Screens.type(forget, R.id.forget_pass_phone_num, phone);
		Screens.type(forget, R.id.register_input_code, code);
		Screens.type(forget, R.id.register_set_pass, password);
		// The same password in both fields, so a mismatch is never what fails.
		Screens.type(forget, R.id.register_set_pass_again, password);
		Screens.tap(forget, R.id.register_btn);
	}

	@Test
	public void aCodeSetsANewPasswordThatLogsIn() {
		String phone = AppHost.account("123456");
		Activity forget = forgetScreen();
		Screens.type(forget, R.id.forget_pass_phone_num, phone);
		Screens.tap(forget, R.id.register_getcode_btn);
		// A sent code starts the countdown at 59 seconds and disables the button until it ends.
		AppHost.waitFor(() -> Screens.text(forget, R.id.register_getcode_btn).equals("59秒后重新获取"));
		assertFalse(forget.findViewById(R.id.register_getcode_btn).isEnabled());

		reset(forget, phone, ShopServer.code(phone), "654321");
		AppHost.waitFor(forget::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", ShopServer.user(phone).getString("password"));

		// The still-open login screen logs in with the new password, and the stored id must be the
		// server's id for that phone.
		Screens.type(login, R.id.login_phone_num_edit, phone);
		Screens.type(login, R.id.login_password_edit, "654321");
		Screens.tap(login, R.id.login_btn);
		AppHost.waitFor(login::isFinishing);
		assertEquals(ShopServer.user(phone).getString("id"), AppHost.config("id"));
	}

	@Test
	public void anUnknownPhoneGetsNoCodeAndAWrongCodeChangesNothing() {
		Activity forget = forgetScreen();
		// A phone that was never registered gets no code.
		Screens.type(forget, R.id.forget_pass_phone_num, MemberSteps.freshPhone());
		Screens.tap(forget, R.id.register_getcode_btn);
		AppHost.waitFor(() -> "此手机号码不存在".equals(ShadowToast.getTextOfLatestToast()));

		// A reset for an unregistered 19x number is refused as an unknown user, and asking for its
		// code is refused too.
		String phone = "19" + MemberSteps.freshPhone().substring(2); // a 19x number is no format error
		reset(forget, phone, "123456", "654321");
		Screens.waitToast("该用户不存在");
		Screens.tap(forget, R.id.register_getcode_btn);
		Screens.waitToast("此手机号码不存在");

		phone = AppHost.account("123456");
		Screens.type(forget, R.id.forget_pass_phone_num, phone);
		Screens.tap(forget, R.id.register_getcode_btn);
		AppHost.waitFor(() -> Screens.text(forget, R.id.register_getcode_btn).equals("59秒后重新获取"));
		// Sends whichever of 000000 and 111111 differs from the code sent, so the code is always
		// wrong; the password stays 123456 and the screen stays open.
		reset(forget, phone, ShopServer.code(phone).equals("000000") ? "111111" : "000000", "654321");
		AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("123456", ShopServer.user(phone).getString("password"));
		assertFalse(forget.isFinishing());
	}
}

/*
 * Tests the member base information screen and the screens it opens for the name, the phone with
 * an SMS code, the login password, the wallet password and the avatar. setUp logs a member in and
 * upgrades them. It then opens the my tab and the information screen, and waits until the name row
 * shows the phone, which it does while no name is set. Each test works from info and my. It checks
 * the text on screen, the toasts and the member record in ShopServer, where the member is looked
 * up by phone number.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.torrolio.shenghuoyijia.until.Save;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * Phone of the member logged in by setUp, and the key ShopServer.user looks the record up by.
	 */
	private String phone;
	/**
	 * The my tab, kept so tests can see it update after edits.
	 */
	private Activity my;
	/**
	 * The base information screen that every test starts from.
	 */
	private Activity info;

	/** A VIP member opens the my tab, then their base information. */
	@Before
	public void setUp() {
		AppHost.backend();
		ActivityController<MainActivity> main = AppHost.home();
		phone = MemberSteps.logIn(main);
		// The upgrade makes the level image show, which the first test asserts.
		MemberSteps.upgrade(AppHost.config("id"));
		Screens.tap(main.get(), R.id.five);
		my = MemberSteps.tab(main);
		Screens.tap(my, R.id.member_base_information);
		info = AppHost.follow();
		assertTrue(info instanceof MemberBaseInformationActivity);
		AppHost.waitFor(() -> Screens.text(info, R.id.name_value).equals(phone));
	}

	@Test
	public void showsTheMemberThenEditsTheNameAndThePhoneWithACode() {
		assertEquals(phone, Screens.text(info, R.id.phone_num));
		assertEquals(View.VISIBLE, info.findViewById(R.id.image_level).getVisibility());

		Screens.tap(info, R.id.name_line);
		Activity name = AppHost.follow();
		assertEquals(phone, Screens.text(name, R.id.name_edit));
		// A name of only a space is refused like an empty one.
		Screens.type(name, R.id.name_edit, " ");
		Screens.tap(name, R.id.save_sure);
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		Screens.type(name, R.id.name_edit, "王小明");
		Screens.tap(name, R.id.save_sure);
		AppHost.waitFor(name::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// A saved name must show on both the information screen and the my tab.
		AppHost.waitFor(() -> Screens.text(info, R.id.name_value).equals("王小明")
				&& Screens.text(my, R.id.name).equals("王小明"));
		assertEquals("王小明", ShopServer.user(phone).getString("name"));

		Screens.tap(info, R.id.phone_line);
		Activity shown = AppHost.follow();
		assertEquals(phone, Screens.text(shown, R.id.phone_edit));
		Screens.tap(shown, R.id.head_right);
		Activity edit = AppHost.follow();
		assertTrue(edit instanceof EditPhoneActivity);
		// A fresh number with its first two digits replaced by 16; the trailing 0 added next makes
		// it fail the format check before any code is sent.
		String newPhone = "16" + MemberSteps.freshPhone().substring(2);
		Screens.type(edit, R.id.phone_edit, newPhone + "0");
		Screens.tap(edit, R.id.get_code);
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		Screens.type(edit, R.id.phone_edit, newPhone);
		Screens.tap(edit, R.id.get_code);
		// Asking for a code starts a countdown whose first text is 59秒后重新获取.
		AppHost.waitFor(() -> Screens.text(edit, R.id.get_code).equals("59秒后重新获取"));
		AppHost.waitFor(() -> ShopServer.code(newPhone) != null);
		AppHost.settle(500); // the code's answer is in before the commit (one answer handler serves both)
		// Types a code sure to differ from the one sent: 111111 if the real one is 000000, else
		// 000000.
		Screens.type(edit, R.id.code_edit, ShopServer.code(newPhone).equals("000000") ? "111111" : "000000");
		Screens.tap(edit, R.id.commit);
		Screens.waitToast("验证码错误");
		// A wrong code moves nothing, so no member exists under the new number.
		assertNull(ShopServer.user(newPhone));
		Screens.type(edit, R.id.code_edit, ShopServer.code(newPhone));
		Screens.tap(edit, R.id.commit);
		AppHost.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(newPhone, Screens.text(shown, R.id.phone_edit));
		AppHost.waitFor(() -> Screens.text(info, R.id.phone_num).equals(newPhone));
		// The same member id is now found under the new number.
		assertEquals(AppHost.config("id"), ShopServer.user(newPhone).getString("id"));
	}

	@Test
	public void theNameAndPhoneRowsWaitForTheProfile() {
		// Built directly, so the profile has not arrived when the rows are tapped.
		Activity early = Robolectric.buildActivity(MemberBaseInformationActivity.class).create().get();
		Screens.tap(early, R.id.name_line);
		Screens.tap(early, R.id.phone_line);
		AppHost.waitFor(() -> Screens.text(early, R.id.name_value).equals(phone));
		Screens.tap(early, R.id.name_line);
		// Once the profile has loaded, the name row passes the current name, here the phone, to
		// the screen it starts.
		assertEquals(phone, Screens.started().getStringExtra("name"));
	}

	@Test
	public void changesTheLoginPasswordOnlyWithTheOldOne() {
		Screens.tap(info, R.id.choose_pass_line);
		Activity change = AppHost.follow();
		assertTrue(change instanceof MemberChangePassActivity);
		Screens.type(change, R.id.current_pass_value, "111111");
		Screens.type(change, R.id.new_pass_value, "654321");
		Screens.type(change, R.id.sure_pass_value, "654321");
		Screens.tap(change, R.id.change_pass_sure);
		AppHost.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The old password, 123456, is unchanged on the backend, and the screen stays open for
		// another try.
		assertEquals("123456", ShopServer.user(phone).getString("password"));
		assertFalse(change.isFinishing());

		Screens.type(change, R.id.current_pass_value, "123456");
		Screens.tap(change, R.id.change_pass_sure);
		AppHost.waitFor(change::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", ShopServer.user(phone).getString("password"));
	}

	@Test
	public void setsThenChangesTheWalletPasswordWithACode() {
		// the wallet payment opens it so ("info" "1") when no wallet password is set yet
		Activity set = AppHost.open(new Intent(info, MemberChangeMoneyBegPassActivity.class).putExtra("info", "1"));
		assertEquals("设置支付密码", Screens.text(set, R.id.head_title));
		assertEquals(phone, Screens.text(set, R.id.phone_num_));
		// The phone the code goes to is shown but cannot be edited.
		assertFalse(set.findViewById(R.id.phone_num_).isEnabled());
		String code = walletCode(set);
		// The same trick as above gives a wrong code, so the wallet password stays empty.
		walletPassword(set, code.equals("000000") ? "111111" : "000000", "112233");
		AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ShopServer.user(phone).getString("walletPwd"));
		walletPassword(set, code, "112233");
		AppHost.waitFor(set::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("112233", ShopServer.user(phone).getString("walletPwd"));

		Screens.tap(info, R.id.change_money_beg_pass_line);
		Activity change = AppHost.follow();
		assertEquals("修改支付密码", Screens.text(change, R.id.head_title));
		String sent = walletCode(change);
		Screens.tap(change, R.id.back_line); // left while the message comes, then opened again: the backend checks the code
		Screens.tap(info, R.id.change_money_beg_pass_line);
		Activity again = AppHost.follow();
		// The code sent on the first visit still works on the reopened screen.
		walletPassword(again, sent, "445566");
		AppHost.waitFor(again::isFinishing);
		assertEquals("445566", ShopServer.user(phone).getString("walletPwd"));
	}

	/**
	 * Requests a code and returns it as the backend stored it.
	 */
	private String walletCode(Activity screen) {
		Screens.tap(screen, R.id.get_code);
		AppHost.waitFor(() -> ShopServer.code(phone) != null);
		AppHost.settle(500); // the code's answer is in before the commit (one answer handler serves both)
		return ShopServer.code(phone);
	}

	/**
	 * Types the new password into both password fields, then the code, and submits.
	 */
	private static void walletPassword(Activity screen, String code, String password) {
		Screens.type(screen, R.id.current_pass_value, password);
		Screens.type(screen, R.id.real_current_pass_value, password);
		Screens.type(screen, R.id.code_value, code);
		Screens.tap(screen, R.id.change_money_beg_pass_sure);
	}

	@Test
	public void anAvatarFromTheCameraIsUploadedAndShown() throws IOException {
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, choosePicture(0).getAction());
		AppHost.answerPhoto(info);
		uploadedAndShown();
	}

	@Test
	public void anAvatarFromTheGalleryIsUploadedAndShown() throws IOException {
		assertEquals(Intent.ACTION_GET_CONTENT, choosePicture(1).getAction());
		AppHost.answerPhoto(info);
		uploadedAndShown();
	}

	@Test
	public void aSecondAvatarReplacesTheShownOneAndAGalleryJpegIsTaken() throws IOException {
		ImageView image = info.findViewById(R.id.head_image);
		// Camera, camera again, then gallery, each answered with an upper-case .JPEG extension.
		for (int item : new int[] {0, 0, 1}) {
			Drawable before = image.getDrawable();
			// Counting toasts lets the wait below ignore the success toast from the previous
			// round.
			int toasts = ShadowToast.shownToastCount();
			choosePicture(item);
			AppHost.answerPhoto(info, ".JPEG");
			// until the new picture shows, the view never holds a recycled one
			assertTrue(image.getDrawable() != before || !((BitmapDrawable) before).getBitmap().isRecycled());
			AppHost.waitFor(() -> image.getDrawable() != before && ShadowToast.shownToastCount() > toasts
					&& "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	/** Taps the avatar and picks 拍照 (0) or 相册 (1); returns what the app asks the camera or gallery for. */
	private Intent choosePicture(int item) {
		Screens.tap(info, R.id.head_image);
		assertEquals("相册", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(1));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(info).peekNextStartedActivityForResult().intent;
	}

	/**
	 * Waits for the success toast, then checks that the avatar is a bitmap and that the bytes at
	 * the member's pic URL equal the file at Save.upImagePath.
	 */
	private void uploadedAndShown() throws IOException {
		AppHost.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(((ImageView) info.findViewById(R.id.head_image)).getDrawable() instanceof BitmapDrawable);
		String pic = ShopServer.user(phone).getString("pic");
		try (InputStream in = new URL(pic).openStream()) {
			assertArrayEquals(Files.readAllBytes(new File(Save.upImagePath).toPath()), in.readAllBytes());
		}
	}
}

/*
 * Drives the VIP upgrade under Robolectric against the backend that AppHost.backend() prepares.
 * Each test runs from the my tab through the upgrade text and the detail screen to a wallet,
 * Alipay or WeChat payment. It then reads the member's level and balance back from ShopServer.
 * PayTask and WXAPIFactory hold static payment answers that tests switch on, so tearDown resets
 * them after every test. The last test drives ChooseMemberUpdateDialog alone through its listener.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrolio.shenghuoyijia.view.ChooseMemberUpdateDialog;
import com.torrolio.shenghuoyijia.view.PayDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The member upgrade. */
@RunWith(RobolectricTestRunner.class)
public class MemberUpgradeTest {

	@Before
	public void setUp() {
		AppHost.backend();
	}

	@After
	public void tearDown() {
		// Puts Alipay back to unpaid and clears the WeChat answer, so a paid setting from one test
		// cannot carry into the next.
		PayTask.setAnswerPaid(false);
		WXAPIFactory.setAnswerPaid(null);
	}

	/** The upgrade screen with its text loaded. */
	private static MemberUpdateActivity upgradeScreen() {
		MemberUpdateActivity update = (MemberUpdateActivity) AppHost.follow();
		WebView text = update.findViewById(R.id.webview);
		// The upgrade text loads asynchronously, so this polls until Robolectric has recorded a
		// loadDataWithBaseURL call before reading its data.
		AppHost.waitFor(() -> shadowOf(text).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("升级为VIP会员"));
		return update;
	}

	/**
	 * Reads the test member's level from the server record: "0" before an upgrade and "1" after
	 * one, as the tests assert.
	 */
	private static String level() {
		return ShopServer.user(MemberSteps.phone).getString("level");
	}

	@Test
	public void fromTheWalletOnTheMyTab() {
		String id = MemberSteps.member();
		// A balance of 120 and wallet password 123456 let the 99 upgrade be paid from the wallet.
		MemberSteps.topUp(id, "120");
		MemberSteps.walletPassword(id, "123456");
		MemberMoreActivity my = MemberSteps.open();
		// The level label stays hidden until the member is a VIP.
		assertEquals(View.GONE, my.findViewById(R.id.level_text).getVisibility());
		my.findViewById(R.id.member_member_update).performClick();
		MemberUpdateActivity update = upgradeScreen();
		update.findViewById(R.id.head_right).performClick();
		UpdateMemberDetailActivity detail = (UpdateMemberDetailActivity) AppHost.follow();
		assertEquals("期限为1年", Screens.text(detail, R.id.member_date));
		assertEquals("￥99", Screens.text(detail, R.id.member_price));
		// Selects the wallet line before quit_pay, so the password PayDialog opens instead of an
		// outside payment.
		detail.findViewById(R.id.money_beg_line).performClick();
		detail.findViewById(R.id.quit_pay).performClick();
		Dialog pay = Screens.shown(PayDialog.class);
		assertEquals("￥99", ((android.widget.TextView) pay.findViewById(R.id.totalMoney)).getText().toString());
		((EditText) pay.findViewById(R.id.edit)).setText("123456");
		pay.findViewById(R.id.pay_sure).performClick();
		AppHost.waitFor(() -> "支付成功".equals(MemberSteps.payDialog()));
		MemberSteps.confirmPayDialog();
		PaySuccessActivity done = (PaySuccessActivity) AppHost.follow();
		assertEquals("恭喜您，升级成功！", Screens.text(done, R.id.pay_success));
		assertEquals("1", level());
		// 120 topped up minus the 99 price leaves 21.
		assertEquals("21", ShopServer.user(MemberSteps.phone).getString("money"));

		// Continuing to shop must finish the detail, upgrade and success screens. The my tab
		// refreshes asynchronously, so the test waits for the label to appear.
		done.findViewById(R.id.continu_shop).performClick();
		AppHost.waitFor(() -> my.findViewById(R.id.level_text).getVisibility() == View.VISIBLE);
		assertTrue(detail.isFinishing() && update.isFinishing() && done.isFinishing());
		assertEquals("VIP会员", Screens.text(my, R.id.level_text));
		my.findViewById(R.id.member_member_update).performClick();
		// A second upgrade attempt is refused with a toast once the level is 1.
		upgradeScreen().findViewById(R.id.head_right).performClick();
		assertEquals("您已是VIP会员", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void byAlipayUnpaidThenPaid() {
		MemberSteps.member();
		MemberMoreActivity my = MemberSteps.open();
		my.findViewById(R.id.member_member_update).performClick();
		upgradeScreen().findViewById(R.id.head_right).performClick();
		UpdateMemberDetailActivity detail = (UpdateMemberDetailActivity) AppHost.follow();
		// No pay line is tapped, so quit_pay takes the screen's default way through PayTask. Its
		// answer is unpaid here, so the failure dialog appears and the level stays "0".
		detail.findViewById(R.id.quit_pay).performClick();
		AppHost.waitFor(() -> "支付失败".equals(MemberSteps.payDialog()));
		MemberSteps.confirmPayDialog();
		assertNull(MemberSteps.payDialog());
		assertEquals("0", level());

		// Switching the static answer to paid lets the same detail screen retry and succeed
		// without being reopened.
		PayTask.setAnswerPaid(true);
		detail.findViewById(R.id.quit_pay).performClick();
		AppHost.waitFor(() -> "支付成功".equals(MemberSteps.payDialog()));
		assertEquals("1", level());
		// The my tab already shows the level before the success dialog is confirmed.
		AppHost.waitFor(() -> my.findViewById(R.id.level_text).getVisibility() == View.VISIBLE);
		MemberSteps.confirmPayDialog();
		assertEquals("恭喜您，升级成功！", Screens.text(AppHost.follow(), R.id.pay_success));
	}

	@Test
	public void byWeChatItsAnswerShowsOnce() {
		MemberSteps.member();
		MemberMoreActivity my = MemberSteps.open();
		my.findViewById(R.id.member_member_update).performClick();
		upgradeScreen().findViewById(R.id.head_right).performClick();
		// Keeps the controller rather than the activity, so the test can pause, stop and restart
		// the detail screen later.
		ActivityController<UpdateMemberDetailActivity> detail = AppHost.next();
		assertNull(MemberSteps.payDialog());
		detail.get().findViewById(R.id.weixin_line).performClick();
		// The answer is set after choosing WeChat and before paying; WalletTest.weChatAnswers then
		// plays it back into the detail screen.
		WXAPIFactory.setAnswerPaid(AppHost.NOTIFY);
		detail.get().findViewById(R.id.quit_pay).performClick();
		WalletTest.weChatAnswers(detail);
		assertEquals("支付成功", MemberSteps.payDialog());
		assertEquals("1", level());
		MemberSteps.confirmPayDialog();

		// The detail screen goes to the background while the success screen is shown. After it
		// resumes, and again after the wallet top-up screen opens, no pay dialog may reappear,
		// which proves the WeChat answer is shown only once.
		detail.pause().stop();
		PaySuccessActivity done = (PaySuccessActivity) AppHost.follow();
		done.findViewById(R.id.back_line).performClick();
		assertTrue(done.isFinishing());
		detail.restart().resume();
		assertNull(MemberSteps.payDialog());
		my.findViewById(R.id.member_my_beg).performClick();
		AppHost.follow().findViewById(R.id.add_money).performClick();
		AppHost.follow();
		assertNull(MemberSteps.payDialog());
	}

	@Test
	public void aShortWalletFails() {
		// No top-up is made, so the wallet holds less than the 99 price and the payment fails with
		// the level unchanged.
		String id = MemberSteps.member();
		MemberSteps.walletPassword(id, "123456");
		MemberSteps.open().findViewById(R.id.member_member_update).performClick();
		upgradeScreen().findViewById(R.id.head_right).performClick();
		UpdateMemberDetailActivity detail = (UpdateMemberDetailActivity) AppHost.follow();
		detail.findViewById(R.id.money_beg_line).performClick();
		detail.findViewById(R.id.quit_pay).performClick();
		Dialog pay = Screens.shown(PayDialog.class);
		((EditText) pay.findViewById(R.id.edit)).setText("123456");
		pay.findViewById(R.id.pay_sure).performClick();
		AppHost.waitFor(() -> "支付失败".equals(MemberSteps.payDialog()));
		MemberSteps.confirmPayDialog();
		assertNull(MemberSteps.payDialog());
		assertEquals("0", level());
	}

	@Test
	public void aCancelledChoiceIsNotSentBySure() {
		// Records every value passed to chooseSure, in call order.
		List<String> sent = new ArrayList<String>();
		ChooseMemberUpdateDialog dialog = new ChooseMemberUpdateDialog(RuntimeEnvironment.getApplication(), R.style.DialogTheme,
				new ChooseMemberUpdateDialog.AppsChooseUpdateMemberListener() {
					public void chooseCancel() {
					}

					public void chooseSure(String info) {
						sent.add(info);
					}

					public void chooseVip() {
					}

					public void chooseGudong() {
					}
				});
		// Choosing the member line and then sure sends "1". Choosing gudong and then cancelling
		// clears the choice, so the second sure sends "".
		Screens.tap(dialog, R.id.update_member_choose_line);
		Screens.tap(dialog, R.id.sure);
		Screens.tap(dialog, R.id.update_gudong_choose_line);
		Screens.tap(dialog, R.id.up_cancle);
		Screens.tap(dialog, R.id.sure);
		assertEquals(Arrays.asList("1", ""), sent);
	}
}

/*
 * Tests the wallet of a logged-in member: top-ups by Alipay and by WeChat, the top-up screen's
 * amount rules, and the account history by month. wallet() logs a member in through MemberSteps,
 * opens the wallet from the my screen and waits for a zero balance. money() reads the balance
 * stored on the server for that member. Tests set PayTask or WXAPIFactory to answer paid, and
 * tearDown puts both back to unpaid.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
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

/** The wallet, its top-up, the account history. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	@Before
	public void setUp() {
		AppHost.backend();
	}

	@After
	public void tearDown() {
		PayTask.setAnswerPaid(false);
		WXAPIFactory.setAnswerPaid(null);
	}

	private static MyMoneyBegActivity wallet() {
		MemberSteps.member();
		MemberSteps.open().findViewById(R.id.member_my_beg).performClick();
		MyMoneyBegActivity wallet = (MyMoneyBegActivity) AppHost.follow();
		// A new member starts at zero, so seeing ￥0 means the balance has loaded.
		AppHost.waitFor(() -> Screens.text(wallet, R.id.money).equals("￥0"));
		return wallet;
	}

	private static String money() {
		return ShopServer.user(MemberSteps.phone).getString("money");
	}

	@Test
	public void topUpByAlipayFailsUnpaidThenCreditsTheBalanceWhenPaid() {
		MyMoneyBegActivity wallet = wallet();
		wallet.findViewById(R.id.add_money).performClick();
		MyMoneyBegDetailActivity topUp = (MyMoneyBegDetailActivity) AppHost.follow();
		assertEquals("支付宝支付", Screens.text(topUp, R.id.pay_text));
		((EditText) topUp.findViewById(R.id.money_value_edit)).setText("20");
		topUp.findViewById(R.id.next).performClick();
		// PayTask answers unpaid until it is set, so the first attempt ends with the failure
		// dialog. Confirming that dialog leaves the top-up screen open and the balance at 0.
		AppHost.waitFor(() -> "支付失败".equals(MemberSteps.payDialog()));
		MemberSteps.confirmPayDialog();
		assertNull(MemberSteps.payDialog());
		assertFalse(topUp.isFinishing());
		assertEquals("0", money());

		PayTask.setAnswerPaid(true);
		topUp.findViewById(R.id.next).performClick();
		AppHost.waitFor(() -> "支付成功".equals(MemberSteps.payDialog()));
		MemberSteps.confirmPayDialog();
		// A paid answer finishes the top-up screen, and the wallet then shows the credited 20.
		assertTrue(topUp.isFinishing());
		AppHost.waitFor(() -> Screens.text(wallet, R.id.money).equals("￥20"));
		assertEquals("20", money());
	}

	@Test
	public void topUpByWeChatShowsItsAnswerOnceAndCreditsWhenPaid() {
		MyMoneyBegActivity wallet = wallet();
		wallet.findViewById(R.id.weixin_line).performClick();
		wallet.findViewById(R.id.add_money).performClick();
		// next returns the controller so the screen can be paused and resumed around WeChat.
		ActivityController<MyMoneyBegDetailActivity> topUp = AppHost.next();
		assertEquals("微信支付", Screens.text(topUp.get(), R.id.pay_text));
		((EditText) topUp.get().findViewById(R.id.money_value_edit)).setText("30");
		topUp.get().findViewById(R.id.next).performClick();
		weChatAnswers(topUp);
		assertEquals("支付失败", MemberSteps.payDialog());
		MemberSteps.confirmPayDialog();
		// Taking the screen through stop and resume again must not show the failure dialog a
		// second time.
		topUp.pause().stop().restart().resume();
		assertNull(MemberSteps.payDialog());
		assertEquals("0", money());

		// Switches the WeChat factory to answer paid, handing it AppHost.NOTIFY.
		WXAPIFactory.setAnswerPaid(AppHost.NOTIFY);
		topUp.get().findViewById(R.id.next).performClick();
		weChatAnswers(topUp);
		assertEquals("支付成功", MemberSteps.payDialog());
		MemberSteps.confirmPayDialog();
		assertTrue(topUp.get().isFinishing());
		AppHost.waitFor(() -> Screens.text(wallet, R.id.money).equals("￥30"));
		assertEquals("30", money());
	}

	/** The screen goes behind WeChat; WeChat answers through WXPayEntryActivity; the screen comes back. */
	static void weChatAnswers(ActivityController<?> screen) {
		AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// Pauses and stops the screen before following WXPayEntryActivity, which must already be
		// finishing when it is opened. The screen then restarts and resumes, and that is where the
		// answer appears.
		screen.pause().stop();
		assertTrue(AppHost.follow().isFinishing());
		screen.restart().resume();
	}

	@Test
	public void topUpAmountRules() {
		MyMoneyBegActivity wallet = wallet();
		wallet.findViewById(R.id.add_money).performClick();
		MyMoneyBegDetailActivity topUp = (MyMoneyBegDetailActivity) AppHost.follow();
		EditText amount = topUp.findViewById(R.id.money_value_edit);
		View next = topUp.findViewById(R.id.next);
		next.performClick();
		assertEquals("充值金额不能为空", ShadowToast.getTextOfLatestToast());
		amount.setText("0");
		next.performClick();
		assertEquals("请输入大于0的金额", ShadowToast.getTextOfLatestToast());
		amount.setText("12.345");
		// The amount field keeps at most two decimals, puts 0 before a lone dot, and after a
		// leading 0 drops the typed digit, so 05 stays 0.
		assertEquals("12.34", amount.getText().toString());
		amount.setText(".");
		assertEquals("0.", amount.getText().toString());
		amount.setText("05");
		assertEquals("0", amount.getText().toString());
		// None of the rejected amounts opened a pay dialog.
		assertNull(MemberSteps.payDialog());
	}

	@Test
	public void accountHistoryGroupsPaidTopUpsAndSpendsUnderTheirMonth() {
		MyMoneyBegActivity wallet = wallet();
		String userId = AppHost.config("id");
		// Sets up the history on the backend: a top-up of 120 and a wallet password, then an
		// upgrade paid from the wallet as type 2 and a type 1 record of 7 with pay type 1.
		MemberSteps.topUp(userId, "120");
		MemberSteps.walletPassword(userId, "123456");
		String upgrade = AppHost.post("mmoneyHistory!upgradeMember", "userId", userId).getJSONObject("obj").getString("id");
		AppHost.post("mmoneyHistory!create", "userId", userId, "type", "2", "orderId", upgrade, "walletPwd", "123456");
		AppHost.post("mmoneyHistory!create", "userId", userId, "type", "1", "price", "7", "payType", "1");
		wallet.findViewById(R.id.head_right).performClick();
		Member_MyCountActivity history = (Member_MyCountActivity) AppHost.follow();

		// The current month, from 1 to 12.
		int month = Integer.parseInt(new SimpleDateFormat("MM").format(new Date()));
		// labels[m - 1] is the view for month m, so the id named month12 is January's view.
		int[] labels = {R.id.month12, R.id.month11, R.id.month10, R.id.month9, R.id.month8, R.id.month7,
				R.id.month6, R.id.month5, R.id.month4, R.id.month3, R.id.month2, R.id.month1};
		// For month m, (m + 11) % 12 is m - 1, its own label, and m % 12 is the next month's label
		// (January's for December). For month 5, index 4 must be visible and index 5 gone before
		// the history counts as laid out.
		AppHost.waitFor(() -> history.findViewById(labels[(month + 11) % 12]).getVisibility() == View.VISIBLE
				&& history.findViewById(labels[month % 12]).getVisibility() == View.GONE);
		List<String> texts = AppHost.texts(history.getWindow().getDecorView());
		for (int m = 1; m <= 12; m++) {
			assertEquals(m == month, history.findViewById(labels[m - 1]).getVisibility() == View.VISIBLE);
		}
		// Only the paid top-up of 120 and the spend of 99 are listed; the type 1 record of 7 is
		// not.
		assertTrue(texts.toString(), texts.contains(month + "月") && texts.containsAll(Arrays.asList("充值", "+120", "消费", "-99")));
		assertFalse(texts.toString(), texts.contains("+7"));
	}
}

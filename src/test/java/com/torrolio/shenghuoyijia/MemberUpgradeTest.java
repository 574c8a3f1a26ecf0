package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrolio.shenghuoyijia.view.AddMoneyDialog;
import com.torrolio.shenghuoyijia.view.PayDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Issue 13, job 3: the member upgrade. */
@RunWith(RobolectricTestRunner.class)
public class MemberUpgradeTest {

	@Before
	public void setUp() {
		AppHost.backend();
	}

	@After
	public void tearDown() {
		PayTask.setAnswerPaid(false);
		WXAPIFactory.setAnswerPaid(null);
	}

	/** The upgrade screen with its text loaded. */
	private static MemberUpdateActivity upgradeScreen() {
		MemberUpdateActivity update = (MemberUpdateActivity) AppHost.follow();
		WebView text = update.findViewById(R.id.webview);
		AppHost.waitFor(() -> shadowOf(text).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("升级为VIP会员"));
		return update;
	}

	private static String level() {
		return ShopServer.user(MyTab.phone).getString("level");
	}

	@Test
	public void fromTheWalletOnTheMyTab() {
		String id = MyTab.member();
		MyTab.topUp(id, "120");
		MyTab.walletPassword(id, "123456");
		MemberMoreActivity my = MyTab.open();
		assertEquals(View.GONE, my.findViewById(R.id.level_text).getVisibility());
		my.findViewById(R.id.member_member_update).performClick();
		MemberUpdateActivity update = upgradeScreen();
		update.findViewById(R.id.head_right).performClick();
		UpdateMemberDetailActivity detail = (UpdateMemberDetailActivity) AppHost.follow();
		assertEquals("期限为1年", MyTab.text(detail, R.id.member_date));
		assertEquals("￥99", MyTab.text(detail, R.id.member_price));
		detail.findViewById(R.id.money_beg_line).performClick();
		detail.findViewById(R.id.quit_pay).performClick();
		Dialog pay = ShopSteps.shown(PayDialog.class);
		assertEquals("￥99", ((android.widget.TextView) pay.findViewById(R.id.totalMoney)).getText().toString());
		((EditText) pay.findViewById(R.id.edit)).setText("123456");
		pay.findViewById(R.id.pay_sure).performClick();
		AppHost.waitFor(() -> "支付成功".equals(MyTab.payDialog()));
		MyTab.confirmPayDialog();
		PaySuccessActivity done = (PaySuccessActivity) AppHost.follow();
		assertEquals("恭喜您，升级成功！", MyTab.text(done, R.id.pay_success));
		assertEquals("1", level());
		assertEquals("21", ShopServer.user(MyTab.phone).getString("money"));

		done.findViewById(R.id.continu_shop).performClick();
		AppHost.waitFor(() -> my.findViewById(R.id.level_text).getVisibility() == View.VISIBLE);
		assertTrue(detail.isFinishing() && update.isFinishing() && done.isFinishing());
		assertEquals("VIP会员", MyTab.text(my, R.id.level_text));
		my.findViewById(R.id.member_member_update).performClick();
		upgradeScreen().findViewById(R.id.head_right).performClick();
		assertEquals("您已是VIP会员", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fromTheGateByAlipayUnpaidThenPaid() {
		MyTab.member();
		MemberMoreActivity my = MyTab.open();
		MyTab.main.findViewById(R.id.one).performClick();
		IndexActivity home = (IndexActivity) MyTab.main.getLocalActivityManager().getCurrentActivity();
		ListView products = home.findViewById(R.id.index_special_listview);
		AppHost.waitFor(() -> products.getAdapter().getCount() > 0);
		products.performItemClick(null, 0, 0);
		ProduceDetailActivity product = (ProduceDetailActivity) AppHost.follow();
		product.findViewById(R.id.add_shopcar).performClick();
		ShopSteps.shown(AddMoneyDialog.class).findViewById(R.id.go_add_money).performClick();
		upgradeScreen().findViewById(R.id.head_right).performClick();
		UpdateMemberDetailActivity detail = (UpdateMemberDetailActivity) AppHost.follow();
		detail.findViewById(R.id.quit_pay).performClick();
		AppHost.waitFor(() -> "支付失败".equals(MyTab.payDialog()));
		MyTab.confirmPayDialog();
		assertNull(MyTab.payDialog());
		assertEquals("0", level());

		PayTask.setAnswerPaid(true);
		detail.findViewById(R.id.quit_pay).performClick();
		AppHost.waitFor(() -> "支付成功".equals(MyTab.payDialog()));
		assertEquals("1", level());
		AppHost.waitFor(() -> my.findViewById(R.id.level_text).getVisibility() == View.VISIBLE);
		MyTab.confirmPayDialog();
		assertEquals("恭喜您，升级成功！", MyTab.text(AppHost.follow(), R.id.pay_success));
	}

	@Test
	public void byWeChatItsAnswerShowsOnce() {
		MyTab.member();
		MemberMoreActivity my = MyTab.open();
		my.findViewById(R.id.member_member_update).performClick();
		upgradeScreen().findViewById(R.id.head_right).performClick();
		ActivityController<UpdateMemberDetailActivity> detail = MyTab.next();
		assertNull(MyTab.payDialog());
		detail.get().findViewById(R.id.weixin_line).performClick();
		WXAPIFactory.setAnswerPaid("http://www.shop-server.example/shop/morder!pay.action");
		detail.get().findViewById(R.id.quit_pay).performClick();
		WalletTest.weChatAnswers(detail);
		assertEquals("支付成功", MyTab.payDialog());
		assertEquals("1", level());
		MyTab.confirmPayDialog();

		detail.pause().stop();
		PaySuccessActivity done = (PaySuccessActivity) AppHost.follow();
		done.findViewById(R.id.back_line).performClick();
		assertTrue(done.isFinishing());
		detail.restart().resume();
		assertNull(MyTab.payDialog());
		my.findViewById(R.id.member_my_beg).performClick();
		AppHost.follow().findViewById(R.id.add_money).performClick();
		AppHost.follow();
		assertNull(MyTab.payDialog());
	}

	@Test
	public void aShortWalletFailsAndAnExistingVipGetsItsToast() {
		String id = MyTab.member();
		MyTab.walletPassword(id, "123456");
		MyTab.open().findViewById(R.id.member_member_update).performClick();
		upgradeScreen().findViewById(R.id.head_right).performClick();
		UpdateMemberDetailActivity detail = (UpdateMemberDetailActivity) AppHost.follow();
		detail.findViewById(R.id.money_beg_line).performClick();
		detail.findViewById(R.id.quit_pay).performClick();
		Dialog pay = ShopSteps.shown(PayDialog.class);
		((EditText) pay.findViewById(R.id.edit)).setText("123456");
		pay.findViewById(R.id.pay_sure).performClick();
		AppHost.waitFor(() -> "支付失败".equals(MyTab.payDialog()));
		MyTab.confirmPayDialog();
		assertNull(MyTab.payDialog());
		assertEquals("0", level());

		String no = AppHost.post("mmoneyHistory!upgradeMember", "userId", id).getJSONObject("obj").getString("orderNo");
		AppHost.post("morder!pay", "out_trade_no", "1_" + no, "trade_status", "TRADE_SUCCESS");
		MemberMoreActivity my = MyTab.open();
		AppHost.waitFor(() -> my.findViewById(R.id.level_text).getVisibility() == View.VISIBLE);
		my.findViewById(R.id.member_member_update).performClick();
		upgradeScreen().findViewById(R.id.head_right).performClick();
		assertEquals("您已是VIP会员", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}

/*
 * Drives the order confirmation flow through the app's own screens against the ShopServer backend.
 * Either a product's buy now or the cart's checkout opens OrderSureActivity, and commit creates
 * the order and shows PayWayDialog. Each pay way then ends in a SuccessOrFailDialog. Every test
 * checks both what the screens show and what ShopServer recorded, reading the order back through
 * orderId(). The helpers expect things to be ready first: buyNow needs an address for 张三 to exist,
 * and pay needs a PayDialog on screen.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrolio.shenghuoyijia.view.PayDialog;
import com.torrolio.shenghuoyijia.view.PayWayDialog;
import com.torrolio.shenghuoyijia.view.SuccessOrFailDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import shopserver.ShopServer;

/** Buy now, and confirming and paying an order. */
@RunWith(RobolectricTestRunner.class)
public class OrderSureTest extends ShopSteps {

	@Test
	public void buyNowOpensTheOrderWithThatOneLineEvenAfterTheProductReloaded() {
		ProduceDetailActivity detail = product(main, "全麦吐司");
		int loads = loads();
		tap(detail, R.id.collet_image);
		// Waits until the load counter has risen by at least three and the screens are idle, so
		// the reloads that the favourite tap sets off are over before buy now is pressed; buy now
		// must still carry only the one chosen line.
		AppHost.waitFor(() -> loads() >= loads + 3 && idle());

		// The 1 and 2 passed here come back in the intent as norm 10012 and amount 2.
		choose(detail, R.id.quit_buy, 1, 2);
		AppHost.waitFor(Screens::idle);
		OrderSureActivity sure = (OrderSureActivity) AppHost.follow();
		// The confirmation screen gets its lines as a JSON array string in the json extra, and a
		// single buy now must give exactly one entry.
		JSONArray lines = JSON.parseArray(sure.getIntent().getStringExtra("json"));
		assertEquals(1, lines.size());
		assertEquals("1001", lines.getJSONObject(0).getString("productId"));
		assertEquals("10012", lines.getJSONObject(0).getString("productNormsId"));
		assertEquals(2, lines.getJSONObject(0).getIntValue("amount"));
		// The list on screen holds that same single line, and the total is checked as rendered
		// text.
		assertEquals(1, ((ListView) sure.findViewById(R.id.listview)).getAdapter().getCount());
		assertTrue(seen(sure, "￥28.80"));
	}

	@Test
	public void theTotalShownAddsTheFreightOfALineThatUsesIt() {
		// 天然洗衣液 uses transport cost (10 in the backend's settings)
		address(phone, "张三", "默认路1号");
		int loads = loads();
		Intent intent = new Intent(main, ProduceDetailActivity.class).putExtra("id", "3003");
		ProduceDetailActivity detail = (ProduceDetailActivity) AppHost.open(intent);
		// Waits for two more loads before choosing, so the detail opened straight from an intent
		// for product 3003 is complete.
		AppHost.waitFor(() -> loads() >= loads + 2 && idle());
		choose(detail, R.id.quit_buy, 0, 1);
		AppHost.waitFor(Screens::idle);
		OrderSureActivity sure = (OrderSureActivity) AppHost.follow();
		// The shown total includes the line's freight of 10, so the goods themselves come to 39.90
		// of the 49.90.
		AppHost.waitFor(() -> seen(sure, "￥49.90"));
		tap(sure, R.id.commit);
		shown(PayWayDialog.class);
		// The backend keeps the same sum without the trailing zero, as 49.9, showing that the
		// freight reached the order and not only the screen.
		assertEquals("49.9", ShopServer.order(orderId()).getString("payAllPrice"));
	}

	@Test
	public void confirmWithAnotherAddressAndARemarkThenPayFromTheWallet() {
		address(phone, "张三", "默认路1号");
		address(phone, "李四", "另一路2号");
		// A wallet of 100 and a wallet password let the payment at the end go through; the 16 it
		// pays leaves 84 (100 − 16).
		ShopServer.user(phone).put("money", "100");
		ShopServer.user(phone).put("walletPwd", "654321");
		String user = userId(phone);
		// Both cart lines are created on the backend directly, so the cart tab loads two rows.
		AppHost.post("mshopcart!create", "userId", user, "productId", "1001", "productNormsId", "10011", "amount", "2", "handleType", "0");
		AppHost.post("mshopcart!create", "userId", user, "productId", "1002", "productNormsId", "10021", "amount", "1", "handleType", "0");
		ShopCarActivity cart = cartTab(main);
		PullToRefreshListView cartList = cart.findViewById(R.id.shopcar_listview);
		AppHost.waitFor(() -> count(cartList) == 2);
		// Toggles the first row's check so that only one of the two lines is checked out; the
		// order's single productList entry and the one line left in the cart (1002) show which
		// one.
		tap(row(cartList, 0), R.id.yes_or_no_line);
		tap(cart, R.id.total_all_line);
		AppHost.waitFor(Screens::idle);

		OrderSureActivity sure = (OrderSureActivity) AppHost.follow();
		AppHost.waitFor(() -> seen(sure, "张三"));
		tap(sure, R.id.address_line);
		MemberReceiverAdressActivity pick = (MemberReceiverAdressActivity) AppHost.follow();
		// The info extra "1" opens the address list for picking: tapping a row hands that address
		// back to the confirmation screen and finishes the list.
		assertEquals("1", pick.getIntent().getStringExtra("info"));
		PullToRefreshListView addresses = pick.findViewById(R.id.pull_refresh_list);
		AppHost.waitFor(() -> count(addresses) == 2);
		// Picks the second address (李四) instead of the default one shown first.
		tapRow(addresses, 1);
		AppHost.waitFor(() -> seen(sure, "李四"));
		assertTrue(pick.isFinishing());
		((EditText) sure.findViewById(R.id.remark)).setText("请放门口");
		// Commit creates the order with the chosen address and the remark and then shows
		// PayWayDialog; the order is read from the backend after beg_pay.
		tap(sure, R.id.commit);

		tap(PayWayDialog.class, R.id.beg_pay);
		JSONObject order = ShopServer.order(orderId());
		assertEquals("李四", order.getString("recipient"));
		assertEquals("另一路2号", order.getString("address"));
		assertEquals("请放门口", order.getString("descs"));
		assertEquals("16", order.getString("payAllPrice"));
		assertEquals(1, order.getJSONArray("productList").size());
		// The ordered line leaves the backend cart while the unchecked one stays, and the cart
		// tab's list follows down to one row.
		JSONArray left = cart(phone);
		assertEquals(1, left.size());
		assertEquals("1002", left.getJSONObject(0).getString("productId"));
		AppHost.waitFor(() -> count(cartList) == 1);

		pay("654321");
		SuccessOrFailDialog result = shown(SuccessOrFailDialog.class);
		assertTrue(seen(result, sure.getString(R.string.pay_success)));
		tap(result, R.id.sure);
		PaySuccessActivity done = (PaySuccessActivity) AppHost.follow();
		// The success screen is opened with pay_or_update "1" and shows the order number read from
		// the backend.
		assertEquals("1", done.getIntent().getStringExtra("pay_or_update"));
		assertTrue(seen(done, done.getString(R.string.orderNo) + order.getString("orderNo")));
		assertTrue(sure.isFinishing());
		// A paid order has payStatus "2", and the wallet has dropped by the 16 paid.
		assertEquals("2", order.getString("payStatus"));
		assertEquals("84", ShopServer.user(phone).getString("money"));
	}

	@Test
	public void withoutAnAddressTheUserAddsOneFirst() {
		ProduceDetailActivity detail = product(main, "全麦吐司");
		choose(detail, R.id.quit_buy, 0, 1);
		AppHost.waitFor(Screens::idle);
		OrderSureActivity sure = (OrderSureActivity) AppHost.follow();
		AppHost.waitFor(Screens::idle);
		tap(sure, R.id.commit);
		assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());

		tap(sure, R.id.address_line);
		MemberAddReceiverAddressActivity add = (MemberAddReceiverAddressActivity) AppHost.follow();
		assertEquals("1", add.getIntent().getStringExtra("alive"));
		tap(add, R.id.province_line);
		for (int list : new int[] {R.id.province_listview, R.id.city_listview, R.id.city_listview}) {
			android.app.Activity area = AppHost.follow();
			ListView rows = area.findViewById(list);
			AppHost.waitFor(() -> rows.getAdapter().getCount() > 0);
			tapRow(rows, 0);
		}
		AppHost.waitFor(() -> !((android.widget.TextView) add.findViewById(R.id.choose_area)).getText().toString().isEmpty());
		((EditText) add.findViewById(R.id.receiver_name_edit)).setText("王五");
		((EditText) add.findViewById(R.id.receiver_phone_edit)).setText("13912345678");
		((EditText) add.findViewById(R.id.receiver_detail_address_edit)).setText("新路3号");
		tap(add, R.id.add_address_sure);
		AppHost.waitFor(() -> seen(sure, "王五"));
		assertEquals(1, rows(AppHost.post("maddress!list", "userId", userId(phone))).size());
	}

	@Test
	public void walletPayNeedsAPasswordTheRightOneAndEnoughMoney() {
		address(phone, "张三", "默认路1号");
		OrderSureActivity sure = buyNow();
		tap(sure, R.id.commit);
		tap(PayWayDialog.class, R.id.beg_pay);
		// The member has no wallet password yet, so whatever is typed, the app shows the
		// set-password toast and opens MemberChangeMoneyBegPassActivity with info "1".
		pay("111111");
		AppHost.waitFor(() -> ShadowToast.showedToast(sure.getString(R.string.pls_set_beg_pass)));
		MemberChangeMoneyBegPassActivity set = (MemberChangeMoneyBegPassActivity) AppHost.follow();
		assertEquals("1", set.getIntent().getStringExtra("info"));
		ShopServer.user(phone).put("walletPwd", "222222"); // set on that screen (ProfileTest sets one there)

		// The same confirmation screen commits again and reaches the pay dialog a second time.
		tap(sure, R.id.commit);
		tap(PayWayDialog.class, R.id.beg_pay);
		// A wrong password gives the pass_is_no_sure result, and after its sure a PayDialog is up
		// again for the next try.
		pay("111111");
		SuccessOrFailDialog result = shown(SuccessOrFailDialog.class);
		assertTrue(seen(result, sure.getString(R.string.pass_is_no_sure)));
		tap(result, R.id.sure);
		// The right password passes, but the member's money, never set in this test, is not
		// enough, so the order stays at payStatus "1".
		pay("222222");
		assertTrue(seen(shown(SuccessOrFailDialog.class), sure.getString(R.string.money_no_ennow)));
		assertEquals("1", ShopServer.order(orderId()).getString("payStatus"));
	}

	@Test
	public void alipayAndWechatPayOnlyWhenTheirAppsAnswerPaid() {
		address(phone, "张三", "默认路1号");
		OrderSureActivity sure = buyNow();
		tap(sure, R.id.commit);
		// Alipay answers failure at once, giving the pay_fail dialog.
		tap(PayWayDialog.class, R.id.zhifubao_pay);
		SuccessOrFailDialog result = shown(SuccessOrFailDialog.class);
		assertTrue(seen(result, sure.getString(R.string.pay_fail)));
		tap(result, R.id.sure);

		tap(sure, R.id.commit);
		tap(PayWayDialog.class, R.id.weixin_pay);
		// WeChat pay only ends after over(sure); without a paid answer it too ends in pay_fail and
		// leaves payStatus at "1".
		over(sure);
		assertTrue(seen(shown(SuccessOrFailDialog.class), sure.getString(R.string.pay_fail)));
		tap(showing(SuccessOrFailDialog.class), R.id.sure);
		String id = orderId();
		assertEquals("1", ShopServer.order(id).getString("payStatus"));

		// From here the WeChat side answers paid, so the third try succeeds; its status is checked
		// on the id read before it, so that payment must land on the same order.
		WXAPIFactory.setAnswerPaid(AppHost.NOTIFY);
		tap(sure, R.id.commit);
		tap(PayWayDialog.class, R.id.weixin_pay);
		over(sure);
		assertTrue(seen(shown(SuccessOrFailDialog.class), sure.getString(R.string.pay_success)));
		assertEquals("2", ShopServer.order(id).getString("payStatus"));
		tap(showing(SuccessOrFailDialog.class), R.id.sure);
		assertTrue(AppHost.follow() instanceof PaySuccessActivity);
	}

	/**
	 * Buys with choice 0 and amount 1, then waits until the confirmation screen shows 张三, so
	 * callers must have added that address first.
	 */
	private OrderSureActivity buyNow() {
		ProduceDetailActivity detail = product(main, "全麦吐司");
		choose(detail, R.id.quit_buy, 0, 1);
		AppHost.waitFor(Screens::idle);
		OrderSureActivity sure = (OrderSureActivity) AppHost.follow();
		AppHost.waitFor(() -> seen(sure, "张三"));
		return sure;
	}

	/**
	 * Types the password into the PayDialog on screen, confirms it and waits for idle, so the
	 * payment's answer is in before the caller checks.
	 */
	private static void pay(String password) {
		PayDialog pay = shown(PayDialog.class);
		((EditText) pay.findViewById(R.id.edit)).setText(password);
		tap(pay, R.id.pay_sure);
		AppHost.waitFor(Screens::idle);
	}

	/**
	 * Takes the id of the first row of the member's order list on the backend, so the tests rely
	 * on that row being the order they just made.
	 */
	private String orderId() {
		return rows(AppHost.post("morder!list", "userId", userId(phone))).getJSONObject(0).getString("id");
	}
}

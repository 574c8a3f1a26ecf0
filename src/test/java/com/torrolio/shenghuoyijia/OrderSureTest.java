package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrolio.shenghuoyijia.view.PayDialog;
import com.torrolio.shenghuoyijia.view.PayWayDialog;
import com.torrolio.shenghuoyijia.view.SuccessOrFailDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import shopserver.ShopServer;

/** Issue 12, jobs 4 and 5: buy now, and confirming and paying an order. */
@RunWith(RobolectricTestRunner.class)
public class OrderSureTest {
	private MainActivity main;
	private String phone;

	@Before
	public void setUp() {
		AppHost.backend();
		main = AppHost.home();
		phone = ShopSteps.account("1", main);
	}

	@After
	public void tearDown() {
		PayTask.setAnswerPaid(false);
		WXAPIFactory.setAnswerPaid(null);
	}

	@Test
	public void buyNowOpensTheOrderWithThatOneLineEvenAfterTheProductReloaded() {
		ProduceDetailActivity detail = ShopSteps.product(main, "全麦吐司");
		int loads = ShopSteps.loads();
		detail.findViewById(R.id.collet_image).performClick();
		AppHost.waitFor(() -> ShopSteps.loads() >= loads + 3 && ShopSteps.idle());

		ShopSteps.choose(detail, R.id.quit_buy, 1, 2);
		AppHost.waitFor(ShopSteps::idle);
		OrderSureActivity sure = (OrderSureActivity) AppHost.follow();
		JSONArray lines = JSON.parseArray(sure.getIntent().getStringExtra("json"));
		assertEquals(1, lines.size());
		assertEquals("1001", lines.getJSONObject(0).getString("productId"));
		assertEquals("10012", lines.getJSONObject(0).getString("productNormsId"));
		assertEquals(2, lines.getJSONObject(0).getIntValue("amount"));
		assertEquals(1, ((ListView) sure.findViewById(R.id.listview)).getAdapter().getCount());
		assertTrue(ShopSteps.seen(sure, "￥28.80"));
	}

	@Test
	public void confirmWithAnotherAddressAndARemarkThenPayFromTheWallet() {
		ShopSteps.address(phone, "张三", "默认路1号");
		ShopSteps.address(phone, "李四", "另一路2号");
		ShopServer.user(phone).put("money", "100");
		ShopServer.user(phone).put("walletPwd", "654321");
		String user = ShopSteps.userId(phone);
		AppHost.post("mshopcart!create", "userId", user, "productId", "1001", "productNormsId", "10011", "amount", "2", "handleType", "0");
		AppHost.post("mshopcart!create", "userId", user, "productId", "1002", "productNormsId", "10021", "amount", "1", "handleType", "0");
		ShopCarActivity cart = ShopSteps.cartTab(main);
		PullToRefreshListView cartList = cart.findViewById(R.id.shopcar_listview);
		AppHost.waitFor(() -> ShopSteps.count(cartList) == 2);
		ShopSteps.row(cartList, 0).findViewById(R.id.yes_or_no_line).performClick();
		cart.findViewById(R.id.total_all_line).performClick();
		AppHost.waitFor(ShopSteps::idle);

		OrderSureActivity sure = (OrderSureActivity) AppHost.follow();
		AppHost.waitFor(() -> ShopSteps.seen(sure, "张三"));
		sure.findViewById(R.id.address_line).performClick();
		MemberReceiverAdressActivity pick = (MemberReceiverAdressActivity) AppHost.follow();
		assertEquals("1", pick.getIntent().getStringExtra("info"));
		PullToRefreshListView addresses = pick.findViewById(R.id.pull_refresh_list);
		AppHost.waitFor(() -> ShopSteps.count(addresses) == 2);
		ShopSteps.tapRow(addresses, 1);
		AppHost.waitFor(() -> ShopSteps.seen(sure, "李四"));
		assertTrue(pick.isFinishing());
		((EditText) sure.findViewById(R.id.remark)).setText("请放门口");
		sure.findViewById(R.id.commit).performClick();

		ShopSteps.shown(PayWayDialog.class).findViewById(R.id.beg_pay).performClick();
		JSONObject order = ShopServer.order(orderId());
		assertEquals("李四", order.getString("recipient"));
		assertEquals("另一路2号", order.getString("address"));
		assertEquals("请放门口", order.getString("descs"));
		assertEquals("16", order.getString("payAllPrice"));
		assertEquals(1, order.getJSONArray("productList").size());
		JSONArray left = ShopSteps.cart(phone);
		assertEquals(1, left.size());
		assertEquals("1002", left.getJSONObject(0).getString("productId"));
		AppHost.waitFor(() -> ShopSteps.count(cartList) == 1);

		PayDialog pay = ShopSteps.shown(PayDialog.class);
		((EditText) pay.findViewById(R.id.edit)).setText("654321");
		pay.findViewById(R.id.pay_sure).performClick();
		SuccessOrFailDialog result = ShopSteps.shown(SuccessOrFailDialog.class);
		assertTrue(ShopSteps.seen(result, sure.getString(R.string.pay_success)));
		result.findViewById(R.id.sure).performClick();
		PaySuccessActivity done = (PaySuccessActivity) AppHost.follow();
		assertEquals("1", done.getIntent().getStringExtra("pay_or_update"));
		assertTrue(ShopSteps.seen(done, done.getString(R.string.orderNo) + order.getString("orderNo")));
		assertTrue(sure.isFinishing());
		assertEquals("2", order.getString("payStatus"));
		assertEquals("84", ShopServer.user(phone).getString("money"));
	}

	@Test
	public void withoutAnAddressTheUserAddsOneFirst() {
		ProduceDetailActivity detail = ShopSteps.product(main, "全麦吐司");
		ShopSteps.choose(detail, R.id.quit_buy, 0, 1);
		AppHost.waitFor(ShopSteps::idle);
		OrderSureActivity sure = (OrderSureActivity) AppHost.follow();
		AppHost.waitFor(ShopSteps::idle);
		sure.findViewById(R.id.commit).performClick();
		assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());

		sure.findViewById(R.id.address_line).performClick();
		MemberAddReceiverAddressActivity add = (MemberAddReceiverAddressActivity) AppHost.follow();
		assertEquals("1", add.getIntent().getStringExtra("alive"));
		add.findViewById(R.id.province_line).performClick();
		for (int list : new int[] {R.id.province_listview, R.id.city_listview, R.id.city_listview}) {
			android.app.Activity area = AppHost.follow();
			ListView rows = area.findViewById(list);
			AppHost.waitFor(() -> rows.getAdapter().getCount() > 0);
			ShopSteps.tapRow(rows, 0);
		}
		AppHost.waitFor(() -> !((android.widget.TextView) add.findViewById(R.id.choose_area)).getText().toString().isEmpty());
		((EditText) add.findViewById(R.id.receiver_name_edit)).setText("王五");
		((EditText) add.findViewById(R.id.receiver_phone_edit)).setText("13912345678");
		((EditText) add.findViewById(R.id.receiver_detail_address_edit)).setText("新路3号");
		add.findViewById(R.id.add_address_sure).performClick();
		AppHost.waitFor(() -> ShopSteps.seen(sure, "王五"));
		assertEquals(1, ShopSteps.rows(AppHost.post("maddress!list", "userId", ShopSteps.userId(phone))).size());
	}

	@Test
	public void walletPayNeedsAPasswordTheRightOneAndEnoughMoney() {
		ShopSteps.address(phone, "张三", "默认路1号");
		OrderSureActivity sure = buyNow();
		sure.findViewById(R.id.commit).performClick();
		ShopSteps.shown(PayWayDialog.class).findViewById(R.id.beg_pay).performClick();
		pay("111111");
		AppHost.waitFor(() -> ShadowToast.showedToast(sure.getString(R.string.pls_set_beg_pass)));
		MemberChangeMoneyBegPassActivity set = (MemberChangeMoneyBegPassActivity) AppHost.follow();
		assertEquals("1", set.getIntent().getStringExtra("info"));
		set.findViewById(R.id.get_code).performClick();
		AppHost.waitFor(() -> ShopServer.code(phone) != null && ShopSteps.idle());
		((EditText) set.findViewById(R.id.current_pass_value)).setText("222222");
		((EditText) set.findViewById(R.id.real_current_pass_value)).setText("222222");
		((EditText) set.findViewById(R.id.code_value)).setText(ShopServer.code(phone));
		set.findViewById(R.id.change_money_beg_pass_sure).performClick();
		AppHost.waitFor(set::isFinishing);
		assertEquals("222222", ShopServer.user(phone).getString("walletPwd"));

		sure.findViewById(R.id.commit).performClick();
		ShopSteps.shown(PayWayDialog.class).findViewById(R.id.beg_pay).performClick();
		pay("111111");
		SuccessOrFailDialog result = ShopSteps.shown(SuccessOrFailDialog.class);
		assertTrue(ShopSteps.seen(result, sure.getString(R.string.pass_is_no_sure)));
		result.findViewById(R.id.sure).performClick();
		pay("222222");
		assertTrue(ShopSteps.seen(ShopSteps.shown(SuccessOrFailDialog.class), sure.getString(R.string.money_no_ennow)));
		assertEquals("1", ShopServer.order(orderId()).getString("payStatus"));
	}

	@Test
	public void alipayAndWechatPayOnlyWhenTheirAppsAnswerPaid() {
		ShopSteps.address(phone, "张三", "默认路1号");
		OrderSureActivity sure = buyNow();
		sure.findViewById(R.id.commit).performClick();
		ShopSteps.shown(PayWayDialog.class).findViewById(R.id.zhifubao_pay).performClick();
		SuccessOrFailDialog result = ShopSteps.shown(SuccessOrFailDialog.class);
		assertTrue(ShopSteps.seen(result, sure.getString(R.string.pay_fail)));
		result.findViewById(R.id.sure).performClick();

		sure.findViewById(R.id.commit).performClick();
		ShopSteps.shown(PayWayDialog.class).findViewById(R.id.weixin_pay).performClick();
		AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ShopSteps.over(sure);
		assertTrue(ShopSteps.seen(ShopSteps.shown(SuccessOrFailDialog.class), sure.getString(R.string.pay_fail)));
		ShopSteps.showing(SuccessOrFailDialog.class).findViewById(R.id.sure).performClick();
		String id = orderId();
		assertEquals("1", ShopServer.order(id).getString("payStatus"));

		WXAPIFactory.setAnswerPaid("http://www.shop-server.example/shop/morder!pay.action");
		sure.findViewById(R.id.commit).performClick();
		ShopSteps.shown(PayWayDialog.class).findViewById(R.id.weixin_pay).performClick();
		AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ShopSteps.over(sure);
		assertTrue(ShopSteps.seen(ShopSteps.shown(SuccessOrFailDialog.class), sure.getString(R.string.pay_success)));
		assertEquals("2", ShopServer.order(id).getString("payStatus"));
		ShopSteps.showing(SuccessOrFailDialog.class).findViewById(R.id.sure).performClick();
		assertTrue(AppHost.follow() instanceof PaySuccessActivity);
	}

	private OrderSureActivity buyNow() {
		ProduceDetailActivity detail = ShopSteps.product(main, "全麦吐司");
		ShopSteps.choose(detail, R.id.quit_buy, 0, 1);
		AppHost.waitFor(ShopSteps::idle);
		OrderSureActivity sure = (OrderSureActivity) AppHost.follow();
		AppHost.waitFor(() -> ShopSteps.seen(sure, "张三"));
		return sure;
	}

	private static void pay(String password) {
		PayDialog pay = ShopSteps.shown(PayDialog.class);
		((EditText) pay.findViewById(R.id.edit)).setText(password);
		pay.findViewById(R.id.pay_sure).performClick();
		AppHost.waitFor(ShopSteps::idle);
	}

	private String orderId() {
		return ShopSteps.rows(AppHost.post("morder!list", "userId", ShopSteps.userId(phone))).getJSONObject(0).getString("id");
	}
}

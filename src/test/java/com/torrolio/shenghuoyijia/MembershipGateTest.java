package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrolio.shenghuoyijia.view.AddMoneyDialog;
import com.torrolio.shenghuoyijia.view.ShopSureDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** Issue 12, job 1: the membership gate on the product screen. */
@RunWith(RobolectricTestRunner.class)
public class MembershipGateTest {

	@Before
	public void setUp() {
		AppHost.backend();
	}

	@Test
	public void levelZeroUserIsOfferedTheUpgradeInsteadOfTheCartOrBuyingUntilTheBackendRaisesTheLevel() {
		MainActivity main = AppHost.home();
		String phone = ShopSteps.account("0", main);
		ProduceDetailActivity detail = ShopSteps.product(main, "全麦吐司");

		detail.findViewById(R.id.add_shopcar).performClick();
		AddMoneyDialog offer = ShopSteps.shown(AddMoneyDialog.class);
		assertNull(ShopSteps.showing(ShopSureDialog.class));
		offer.findViewById(R.id.close_line).performClick();
		assertTrue(!offer.isShowing());

		detail.findViewById(R.id.quit_buy).performClick();
		ShopSteps.shown(AddMoneyDialog.class).findViewById(R.id.go_add_money).performClick();
		assertTrue(AppHost.follow() instanceof MemberUpdateActivity);
		assertNull(ShopSteps.showing(ShopSureDialog.class));
		assertEquals("0", ShopServer.user(phone).getString("level"));
		assertEquals(0, ShopSteps.cart(phone).size());

		ShopServer.user(phone).put("level", "1");
		detail = ShopSteps.product(main, "全麦吐司");
		detail.findViewById(R.id.add_shopcar).performClick();
		assertTrue(ShopSteps.showing(ShopSureDialog.class) != null);
	}
}

/*
 * Checks that a level-0 account gets the AddMoneyDialog upgrade offer instead of ShopSureDialog
 * when it adds to the cart or buys. Following that offer opens MemberUpdateActivity and leaves the
 * level and cart unchanged. Once the server record says level 1, a newly opened product screen
 * shows ShopSureDialog.
 */
package com.torrolio.shenghuoyijia;

import static com.torrolio.shenghuoyijia.ShopSteps.*;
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

/** The membership gate on the product screen. */
@RunWith(RobolectricTestRunner.class)
public class MembershipGateTest {

	@Before
	public void setUp() {
		AppHost.backend();
	}

	@Test
	public void levelZeroUserIsOfferedTheUpgradeInsteadOfTheCartOrBuyingUntilTheBackendRaisesTheLevel() {
		MainActivity main = AppHost.home().get();
		String phone = account("0", main);
		ProduceDetailActivity detail = product(main, "全麦吐司");

		tap(detail, R.id.add_shopcar);
		AddMoneyDialog offer = shown(AddMoneyDialog.class);
		assertNull(showing(ShopSureDialog.class));
		tap(offer, R.id.close_line);
		assertTrue(!offer.isShowing());

		tap(detail, R.id.quit_buy);
		tap(AddMoneyDialog.class, R.id.go_add_money);
		assertTrue(AppHost.follow() instanceof MemberUpdateActivity);
		assertNull(showing(ShopSureDialog.class));
		assertEquals("0", ShopServer.user(phone).getString("level"));
		assertEquals(0, cart(phone).size());

		// Only the server record is changed, and the product screen is opened again before the
		// next tap.
		ShopServer.user(phone).put("level", "1");
		detail = product(main, "全麦吐司");
		tap(detail, R.id.add_shopcar);
		assertTrue(showing(ShopSureDialog.class) != null);
	}
}

/*
 * Takes an order through OrderDetailActivity: Alipay payment, confirm receipt, the comment intent,
 * and a return request with a reason, an explanation and uploaded photos. Each step's fields are
 * checked on ShopServer. The second test checks that the screen's receivers are gone when it is
 * destroyed before its first answer or after a reload. It also checks that an order id the backend
 * lacks still shows the plain title. The open and photo helpers wait for the asynchronous load or
 * upload before they return.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.shenghuoyijia.view.BackThingDialog;
import com.torrolio.shenghuoyijia.view.CommonDialog;
import com.torrolio.shenghuoyijia.view.PayWayDialog;
import com.torrolio.shenghuoyijia.view.SuccessOrFailDialog;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The order detail screen: pay, confirm receipt, comment, and a return request with photos. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest extends ShopSteps {

	@Test
	public void payThenConfirmReceiptThenCommentOrAskForAReturnWithPhotos() throws IOException {
		String id = order(phone, "1001", "10011");
		MemberMyOrderActivity orders = myOrders(main);
		PullToRefreshListView list = orders.findViewById(R.id.pullToRefreshListView);
		OrderDetailActivity detail = open(list, R.string.wait_pay);
		// With PayTask answering paid, the result dialog reports success. Its sure button finishes
		// the detail screen, and the list empties as the order leaves the unpaid tab.
		PayTask.setAnswerPaid(true);
		tap(detail, R.id.pay);
		tap(PayWayDialog.class, R.id.zhifubao_pay);
		SuccessOrFailDialog result = shown(SuccessOrFailDialog.class);
		assertTrue(seen(result, detail.getString(R.string.pay_success)));
		tap(result, R.id.sure);
		assertTrue(detail.isFinishing());
		await(list, 0);
		assertEquals("2", ShopServer.order(id).getString("payStatus"));

		ShopServer.ship(id);
		tap(orders, R.id.member_wait_receiver_thing_line);
		await(list, 1);
		OrderDetailActivity received = open(list, R.string.wait_receive_thing);
		// Once the order is shipped, the detail shows the courier line with the order's awbNumber.
		assertTrue(seen(received, "顺丰速运 " + ShopServer.order(id).getString("awbNumber")));
		// The same pay button first confirms receipt and, once payStatus is 4, turns into the
		// go-comment button.
		tap(received, R.id.pay);
		tap(CommonDialog.class, R.id.common_sure);
		AppHost.waitFor(() -> seen(received, received.getString(R.string.wait_comment)));
		assertEquals("4", ShopServer.order(id).getString("payStatus"));
		assertTrue(seen(received, received.getString(R.string.go_coment)));
		tap(received, R.id.pay);
		// The comment screen is not followed; its intent is read from the application's started
		// activities to check the extras and the product list in json.
		Intent comment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("0", comment.getStringExtra("isCommented"));
		assertEquals(ShopServer.order(id).getString("orderNo"), comment.getStringExtra("orderNo"));
		assertEquals("1001", JSON.parseArray(comment.getStringExtra("json")).getJSONObject(0).getString("productId"));

		tap(received, R.id.apply_back_thing);
		BackThingDialog back = shown(BackThingDialog.class);
		// The return dialog shows the refund as "￥8.0", which is later stored as backPrice "8.0".
		assertTrue(seen(back, "￥8.0"));
		// Committing before a reason is chosen shows the back_reason_no_null toast.
		tap(back, R.id.commit);
		assertEquals(received.getString(R.string.back_reason_no_null), ShadowToast.getTextOfLatestToast());
		tap(back, R.id.array_down_line);
		tapRow((ListView) back.findViewById(R.id.listview), 0);
		String reason = ((android.widget.TextView) back.findViewById(R.id.back_reason_text)).getText().toString();
		((EditText) back.findViewById(R.id.back_money_expain)).setText("外包装破损");

		// One camera photo and three gallery photos are uploaded, one with an upper-case .JPEG
		// extension; the stored backPic below is expected to hold three entries.
		photo(received, back, 0, ".jpg");
		for (String extension : new String[] {".jpg", ".jpg", ".JPEG"}) {
			photo(received, back, 1, extension);
		}
		tap(back, R.id.commit);
		AppHost.waitFor(() -> seen(received, received.getString(R.string.back_thing)));
		assertTrue(ShadowToast.showedToast(received.getString(R.string.apply_success_wait_deal)));
		assertEquals("5", ShopServer.order(id).getString("payStatus"));
		assertEquals(reason, ShopServer.order(id).getString("backType"));
		assertEquals("8.0", ShopServer.order(id).getString("backPrice"));
		assertEquals("外包装破损", ShopServer.order(id).getString("backDesc"));
		// backPic holds the uploaded picture addresses joined with commas.
		String[] pics = ShopServer.order(id).getString("backPic").split(",");
		assertEquals(3, pics.length);
		for (String pic : pics) {
			assertTrue(pic, pic.startsWith("https://www.shop-server.example/shop/upload/u"));
		}
	}

	@Test
	public void leavingReleasesTheReceiverAlsoBeforeTheAnswerOrAfterAReloadAndAGoneOrderShowsNoCrash() {
		Intent gone = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", "0").putExtra("isCommented", "0");
		// left before its first answer; then an order the backend does not have
		Robolectric.buildActivity(OrderDetailActivity.class, gone).create().destroy();
		// Order id "0" does not exist on the backend, yet the screen settles and still shows the
		// order_detail title.
		OrderDetailActivity none = (OrderDetailActivity) AppHost.open(gone);
		AppHost.waitFor(Screens::idle);
		assertTrue(seen(none, none.getString(R.string.order_detail)));

		// receipt confirmed, so the screen loads (and registers) again, then left
		String id = order(phone, "1001", "10011");
		paid(id);
		ShopServer.ship(id);
		ActivityController<OrderDetailActivity> screen = Robolectric.buildActivity(OrderDetailActivity.class, new Intent(gone).putExtra("orderId", id)).setup();
		OrderDetailActivity detail = screen.get();
		waitShown(detail, detail.getString(R.string.wait_receive_thing));
		// Confirming receipt makes the screen load again, and register again. Destroying it
		// afterwards must still leave zero receivers.
		tap(detail, R.id.pay);
		tap(CommonDialog.class, R.id.common_sure);
		waitShown(detail, detail.getString(R.string.wait_comment));
		screen.pause().stop().destroy();
		assertEquals(0, receivers(detail));
	}

	private static OrderDetailActivity open(PullToRefreshListView list, int status) {
		tapRow(list, 0);
		OrderDetailActivity detail = (OrderDetailActivity) AppHost.follow();
		AppHost.waitFor(() -> seen(detail, detail.getString(status)));
		return detail;
	}

	/** Taps "upload a photo", picks the camera (0) or the gallery (1), and plays the host's answer with a real picture of that extension. */
	private static void photo(Activity detail, BackThingDialog back, int which, String extension) throws IOException {
		// The toast count is taken before the tap, so the wait accepts only a new "上传成功" toast and
		// not one from an earlier upload.
		int toasts = ShadowToast.shownToastCount();
		tap(back, R.id.upLoadPic);
		// Item 0 of the chooser is the camera and item 1 the gallery.
		shadowOf((AlertDialog) shown(AlertDialog.class)).clickOnItem(which);
		AppHost.answerPhoto(detail, extension);
		AppHost.waitFor(() -> ShadowToast.shownToastCount() > toasts && "上传成功".equals(ShadowToast.getTextOfLatestToast()) && idle());
	}
}

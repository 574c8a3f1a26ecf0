package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

/** Issue 13, job 9: "I can offer". */
@RunWith(RobolectricTestRunner.class)
public class ICanOfferTest {

	@Before
	public void setUp() {
		AppHost.backend();
	}

	private static MemberICanOfferActivity fromTheProfile() {
		MyTab.member();
		MyTab.open().findViewById(R.id.member_base_information).performClick();
		AppHost.follow().findViewById(R.id.i_can_offer).performClick();
		return (MemberICanOfferActivity) AppHost.follow();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void anOfferWithACameraPictureIsUploadedAndSaved() throws IOException {
		MemberICanOfferActivity offer = fromTheProfile();
		type(offer, R.id.type_edit, "家政");
		type(offer, R.id.i_can_offer_edit, "上门保洁");
		type(offer, R.id.discript, "周末可约，" + MyTab.phone);
		offer.findViewById(R.id.update_image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(offer).peekNextStartedActivityForResult().intent.getAction());
		AppHost.answerPhoto(offer);
		AppHost.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

		offer.findViewById(R.id.change_money_beg_pass_sure).performClick();
		AppHost.waitFor(offer::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject saved = MyTab.lastInform();
		assertEquals(Arrays.asList("7", AppHost.config("id"), "家政", "上门保洁", "周末可约，" + MyTab.phone),
				Arrays.asList(saved.getString("type"), saved.getString("userId"), saved.getString("demand"),
						saved.getString("title"), saved.getString("content")));
		String pic = saved.getString("pic");
		assertTrue(pic, pic.startsWith("http://www.shop-server.example/shop/upload/u"));
		Map<String, byte[]> uploads = ReflectionHelpers.getStaticField(ShopServer.class, "uploads");
		assertTrue(uploads.get(pic.substring(pic.lastIndexOf('/') + 1)).length > 0);
	}

	@Test
	public void eachEmptyFieldGetsItsToastThenAGalleryPictureIsUploaded() throws IOException {
		MemberICanOfferActivity offer = fromTheProfile();
		String[] toasts = {"类型不能为空", "提供内容不能为空", "请输入描述"};
		int[] fields = {R.id.type_edit, R.id.i_can_offer_edit, R.id.discript};
		for (int i = 0; i < fields.length; i++) {
			offer.findViewById(R.id.change_money_beg_pass_sure).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			type(offer, fields[i], "x" + i);
		}
		offer.findViewById(R.id.update_image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(offer).peekNextStartedActivityForResult().intent.getAction());
		AppHost.answerPhoto(offer);
		AppHost.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		offer.findViewById(R.id.change_money_beg_pass_sure).performClick();
		AppHost.waitFor(offer::isFinishing);
		assertTrue(MyTab.lastInform().getString("pic").startsWith("http://www.shop-server.example/shop/upload/u"));
	}
}

/*
 * Drives the member's offer screen end to end. Each test first logs in a new member and reaches
 * the screen from the profile. It then fills the three fields, picks a picture through the choice
 * dialog (camera or gallery) and submits. Because the upload and the submit finish asynchronously,
 * the steps wait on toasts and on isFinishing rather than asserting at once. The saved request is
 * checked by reading the newest type "7" entry back from the backend through
 * MemberSteps.lastInform.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** "I can offer". */
@RunWith(RobolectricTestRunner.class)
public class ICanOfferTest {

	@Before
	public void setUp() {
		// Runs before each test, so the backend is in place before fromTheProfile opens any
		// screen.
		AppHost.backend();
	}

	/**
	 * MemberSteps.member logs a new member in and sets MemberSteps.phone, which MemberSteps.open
	 * waits to see. Two taps follow: base information, then the offer entry. The cast fails if the
	 * last tap started any other screen.
	 */
	private static MemberICanOfferActivity fromTheProfile() {
		MemberSteps.member();
		MemberSteps.open().findViewById(R.id.member_base_information).performClick();
		AppHost.follow().findViewById(R.id.i_can_offer).performClick();
		return (MemberICanOfferActivity) AppHost.follow();
	}

	@Test
	public void anOfferWithACameraPictureIsUploadedAndSaved() throws IOException {
		MemberICanOfferActivity offer = fromTheProfile();
		Screens.type(offer, R.id.type_edit, "家政");
		Screens.type(offer, R.id.i_can_offer_edit, "上门保洁");
		// The description carries the member's phone, so the saved content can be compared
		// exactly.
		Screens.type(offer, R.id.discript, "周末可约，" + MemberSteps.phone);
		offer.findViewById(R.id.update_image).performClick();
		// Item 0 of the picture dialog is the camera, so the next activity started for a result
		// must be an image capture.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(offer).peekNextStartedActivityForResult().intent.getAction());
		// Answers the started capture with a picture, which starts the upload. The success toast
		// is awaited before the submit button is pressed.
		AppHost.answerPhoto(offer);
		AppHost.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

		offer.findViewById(R.id.change_money_beg_pass_sure).performClick();
		// The screen finishing marks an accepted submit; only then is the toast read.
		AppHost.waitFor(offer::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Type "7" is the kind of request this screen files, so the newest entry of that type is
		// the one just made.
		JSONObject saved = MemberSteps.lastInform("7");
		// The offer field becomes the title and the description becomes the content. The type
		// field is not compared.
		assertEquals(Arrays.asList("上门保洁", "周末可约，" + MemberSteps.phone), Arrays.asList(saved.getString("title"), saved.getString("content")));
	}

	@Test
	public void eachEmptyFieldGetsItsToastThenAGalleryPictureIsUploaded() throws IOException {
		MemberICanOfferActivity offer = fromTheProfile();
		// Toasts and fields share an index. An empty submit toasts the first field still empty,
		// which is then filled. So i=0 sees the type toast, i=1 the offer toast and i=2 the
		// description toast.
		String[] toasts = {"类型不能为空", "提供内容不能为空", "请输入描述"};
		int[] fields = {R.id.type_edit, R.id.i_can_offer_edit, R.id.discript};
		for (int i = 0; i < fields.length; i++) {
			offer.findViewById(R.id.change_money_beg_pass_sure).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			// Fills x0, x1 and x2, so the offer field ends as x1, which is the title checked at
			// the end.
			Screens.type(offer, fields[i], "x" + i);
		}
		offer.findViewById(R.id.update_image).performClick();
		// Item 1 is the gallery, which starts a GET_CONTENT request instead of a capture.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(offer).peekNextStartedActivityForResult().intent.getAction());
		AppHost.answerPhoto(offer);
		AppHost.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		offer.findViewById(R.id.change_money_beg_pass_sure).performClick();
		AppHost.waitFor(offer::isFinishing);
		assertEquals("x1", MemberSteps.lastInform("7").getString("title"));
	}

	@Test
	public void aSecondPictureReplacesTheShownOneAndAGalleryJpegIsTaken() throws IOException {
		MemberICanOfferActivity offer = fromTheProfile();
		ImageView image = offer.findViewById(R.id.update_image);
		// Camera twice, then gallery: the second camera picture must replace the first, and the
		// last answer is an upper-case .JPEG file.
		for (int item : new int[] {0, 0, 1}) {
			Drawable before = image.getDrawable();
			// Both values are taken before the tap, so the wait below only passes on a new
			// drawable and a toast shown after it.
			int toasts = ShadowToast.shownToastCount();
			image.performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
			AppHost.answerPhoto(offer, ".JPEG");
			// until the new picture shows, the view never holds a recycled one
			assertTrue(image.getDrawable() != before || !((BitmapDrawable) before).getBitmap().isRecycled());
			// the next picture waits for this one's upload, as the upload's dialog makes the user do
			AppHost.waitFor(() -> image.getDrawable() != before && ShadowToast.shownToastCount() > toasts
					&& "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		}
	}
}

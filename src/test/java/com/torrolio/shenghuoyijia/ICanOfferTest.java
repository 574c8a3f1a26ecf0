package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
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

	/** A real small JPEG, as a camera writes it. */
	static void jpeg(File file) throws IOException {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	@Test
	public void anOfferWithACameraPictureIsUploadedAndSaved() throws IOException {
		MemberICanOfferActivity offer = fromTheProfile();
		type(offer, R.id.type_edit, "家政");
		type(offer, R.id.i_can_offer_edit, "上门保洁");
		type(offer, R.id.discript, "周末可约，" + MyTab.phone);
		offer.findViewById(R.id.update_image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult shot = shadowOf(offer).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg(new File(out.getPath()));
		shadowOf(offer).receiveResult(shot.intent, Activity.RESULT_OK, null);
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
		Gallery.picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery/IMG_1.jpg");
		jpeg(Gallery.picture);
		Uri uri = Uri.parse("content://gallery.test/images/1");
		Robolectric.buildContentProvider(Gallery.class).create("gallery.test");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new FileInputStream(Gallery.picture));
		offer.findViewById(R.id.update_image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(offer).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(offer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		AppHost.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		offer.findViewById(R.id.change_money_beg_pass_sure).performClick();
		AppHost.waitFor(offer::isFinishing);
		assertTrue(MyTab.lastInform().getString("pic").startsWith("http://www.shop-server.example/shop/upload/u"));
	}

	/** The gallery's provider: one picture, its path under _data (its bytes: registerInputStream). */
	public static class Gallery extends ContentProvider {
		static File picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] {picture.getPath()});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}

/*
 * Collects a demand type, an offer title and a description, optionally attaches one picture from
 * the camera or gallery, and submits them to the backend as a type-7 record. For a picture,
 * onClick opens showDialog, the chosen activity returns to onActivityResult, and a downsampled
 * bitmap is posted to mHandler. The handler writes a JPEG copy, shows it and calls uploadImage,
 * whose PostPhotoTask runs postPhotofile and keeps the returned server path in Totallpath. The
 * submit button validates the three fields and calls postIcanData, which sends Totallpath; the
 * reply arrives in httpRequestDidFinish or httpRequestDidFail. File paths pass between these steps
 * through the static fields Save.photoPhoto and Save.upImagePath.
 */
package com.torrolio.shenghuoyijia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.CheckUntil;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.until.Save;
import com.torrolio.shenghuoyijia.view.LoadingProgress;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * @ClassName: MemberICanOfferActivity
 * @Description: 我能提供
 */
public class MemberICanOfferActivity extends BaseActivity implements
		View.OnClickListener, AppsHttpRequest.AppsHttpRequestListener,
		LoadingProgress.AppsLoadingDialogListener {

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * a camera result from a gallery result.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOGET = 2;// 从相册中选取
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Evaluated once when the class loads, so the camera file and the compressed copies always
	 * share this directory.
	 */
	public static final String MROOT_DIR = Environment
			.getExternalStorageDirectory() + "/app_photos";
	private LinearLayout back_line;
	private EditText type_edit;
	private EditText i_can_offer_edit;
	private EditText discript;
	private ImageView update_image;
	private TextView change_money_beg_pass_sure;// 提交
	private Dialog phoneDialog;
	/**
	 * Set by mHandler to the compressed JPEG copy; postPhotofile checks that this file exists
	 * before adding the upload part.
	 */
	protected File file1;// 拍照或者是相册获取到的图片文件
	// 随机名称
	public Calendar calendar;
	private AppsHttpRequest request;
	private LoadingProgress loadDialog;
	private final int REFLEASHVIEW = 1;
	private SoftReference<Bitmap> abcSoftRef = null;
	private Bitmap mShowBitmap;
	/**
	 * Server path of the uploaded picture; it stays empty until an upload succeeds, so a submit
	 * without a picture sends an empty "pic" value.
	 */
	private String Totallpath = "";

	/**
	 * Runs on the main thread, so the background decoding thread and onActivityResult hand their
	 * bitmap over through it. The bitmap it writes is the one already stored in mShowBitmap;
	 * msg.obj is only checked for being non-empty.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFLEASHVIEW: {
				// Only warns; the handler still goes on to create the directory and write the
				// file.
				if (!CheckUntil.isHasSdcard()) {
					Toast.makeText(MemberICanOfferActivity.this, "没有找到sdcard",
							Toast.LENGTH_LONG).show();
				}
				String myTempPath = String.valueOf(msg.obj);
				if (!TextUtils.isEmpty(myTempPath)) {
					try {
						// 文件的储存路径
						File dir = new File(MROOT_DIR);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						// The name has one-second resolution, so two pictures within the same
						// second map to the same file.
						file1 = new File(dir,
								MemberICanOfferActivity.this.createPhotoName());
						// 建立文件的写入流
						FileOutputStream baos = new FileOutputStream(file1);
						// Quality 30 of 100 gives a much smaller upload file than the source
						// picture.
						mShowBitmap.compress(Bitmap.CompressFormat.JPEG, 30,
								baos);
						// Repoints the upload path from the original picture to this compressed
						// copy, so uploadImage sends the smaller file.
						Save.upImagePath = file1.getAbsolutePath();
						abcSoftRef = null;
						abcSoftRef = new SoftReference<Bitmap>(mShowBitmap);
						update_image.setImageDrawable(new BitmapDrawable(
								abcSoftRef.get()));
						// 上传图片到服务器
						uploadImage();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_member_i_can_offer_layout);
		HeadUntil.initHead(MemberICanOfferActivity.this, getResources()
				.getString(R.string.i_can_offer), true, false, 0, 0, "");
		initView();
		initListener();
	}

	/**
	 * @方法名称：initView
	 * @功能描述：初始化控件
	 * @返回值：void
	 */
	private void initView() {
		request = new AppsHttpRequest(MemberICanOfferActivity.this);
		loadDialog = new LoadingProgress(MemberICanOfferActivity.this,
				R.style.DialogTheme, MemberICanOfferActivity.this);
		back_line = (LinearLayout) findViewById(R.id.back_line);
		type_edit = (EditText) findViewById(R.id.type_edit);
		i_can_offer_edit = (EditText) findViewById(R.id.i_can_offer_edit);
		discript = (EditText) findViewById(R.id.discript);
		update_image = (ImageView) findViewById(R.id.update_image);
		change_money_beg_pass_sure = (TextView) findViewById(R.id.change_money_beg_pass_sure);
	}

	/**
	 * @方法名称：initListener
	 * @功能描述：设置点击监听
	 * @返回值：void
	 */
	private void initListener() {
		back_line.setOnClickListener(this);
		update_image.setOnClickListener(this);
		change_money_beg_pass_sure.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.change_money_beg_pass_sure:
			// Checks run in the order type, offer, description; only the first empty field shows
			// its message, and nothing is posted until all three are filled.
			if (type_edit.getText().toString().trim().equals("")) {
				Toast.makeText(this, getResources().getString(R.string.type_null), Toast.LENGTH_SHORT).show();
			} else if (i_can_offer_edit.getText().toString().trim().equals("")) {
				Toast.makeText(this, getResources().getString(R.string.i_can_offer_no_null), Toast.LENGTH_SHORT)
						.show();
			}else if(discript.getText().toString().trim().equals("")){
				Toast.makeText(this, getResources().getString(R.string.pls_input_discript), Toast.LENGTH_SHORT)
				.show();
			} else {
				postIcanData(type_edit.getText().toString().trim(),
						i_can_offer_edit.getText().toString().trim(), discript
								.getText().toString().trim(), Totallpath);
			}
			break;
		case R.id.update_image:
			// showDialog builds a new, not yet shown dialog on every click, so this branch shows
			// it each time.
			phoneDialog = showDialog();
			if (phoneDialog.isShowing()) {
				phoneDialog.dismiss();
			} else {
				phoneDialog.show();
			}
			break;
		case R.id.back_line:
			HeadUntil.Onback(MemberICanOfferActivity.this);
			break;
		default:
			break;
		}

	}

	private void postIcanData(String type, String iCanStr, String discript, String Totallpath) {
		String CreateAdviceUrl = "https://www.app-backend.example/shop/minform!create.action";
		// The user id is read from local config with "" as the default, so a missing id is sent as
		// an empty string.
		String userId = (String) AppsLocalConfig.readConfig(
				MemberICanOfferActivity.this, "id", "id", "", 5);
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// The record type is fixed at "7"; the type field's text goes into "demand" and the offer
		// text into "title".
		params.put("type", "7");
		params.put("title", iCanStr);
		params.put("demand", type);
		params.put("content", discript);
		params.put("pic", Totallpath);

		// The dialog shown here is closed by onCancelLoadingDialog from either HTTP callback.
		loadDialog = new LoadingProgress(MemberICanOfferActivity.this,
				R.style.DialogTheme, this);
		loadDialog.show(getResources().getString(R.string.committing));

		// The post is asynchronous; its outcome arrives through httpRequestDidFinish or
		// httpRequestDidFail on this listener.
		request.post(MemberICanOfferActivity.this, CreateAdviceUrl, params);
	}

	/**
	 * @方法名称：showDialog
	 * @功能描述：选择拍照或相册
	 * @返回值：Dialog
	 */
	private Dialog showDialog() {
		final String[] Phone = new String[] { "拍照", "相册" };
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(Phone, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.cancel();
				// Item 0 starts the camera; any other item opens the gallery, and its result is
				// handled under PHOTOGET.
				if (which == 0) {
					takePhoto();
				} else {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							IMAGE_UNSPECIFIED);
					startActivityForResult(intent, PHOTOGET);
				}
			}
		});
		final Dialog alertDialog = builder.create();
		return alertDialog;
	}

	/**
	 * @方法名称：takePhoto
	 * @功能描述：调用系统相机拍照
	 * @返回值：void
	 */
	private void takePhoto() {
		if (!CheckUntil.isHasSdcard()) {
			Toast.makeText(MemberICanOfferActivity.this, "没有找到sdcard",
					Toast.LENGTH_LONG).show();
		}
		try {
			// 文件的储存路径
			File dir = new File(MROOT_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// 通过系统调用拍照获得
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes straight into this file through EXTRA_OUTPUT, and its path is
			// saved in Save.photoPhoto because onActivityResult reads it back from there, not from
			// the returned intent.
			File f = new File(dir, createPhotoName());
			Save.photoPhoto = f.getAbsolutePath();
			Uri u = Uri.fromFile(f);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
			startActivityForResult(intent, PHOTOHRAPH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用当前时间给取得的图片命名
	 */
	private String createPhotoName() {
		calendar = Calendar.getInstance();
		// Produces yyyyMMddHHmmss plus ".jpg", fourteen digits in all; MONTH gets +1 because
		// Calendar months start at 0, so a zero-based month 2 becomes "03".
		String name = String.valueOf((calendar.get(Calendar.YEAR))
				+ formatNum(calendar.get(Calendar.MONTH) + 1)
				+ formatNum(calendar.get(Calendar.DATE))
				+ formatNum(calendar.get(Calendar.HOUR_OF_DAY))
				+ formatNum(calendar.get(Calendar.MINUTE))
				+ formatNum(calendar.get(Calendar.SECOND)) + ".jpg");
		return name;
	}

	/**
	 * 日期转换，不足两位补0
	 * 
	 * @param pInput
	 * @return
	 */
	private String formatNum(final int pInput) {
		String temp = null;
		// Pads single digits to two characters, for example 7 becomes "07" while 12 stays "12",
		// which keeps every name the same length.
		if (pInput < 10) {
			temp = "0" + pInput;
		} else {
			temp = String.valueOf(pInput);
		}
		return temp;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gallery branch ignores resultCode; a cancelled pick arrives with null data and
		// returns here.
		if (requestCode == PHOTOGET) {
			if (data == null) {
				return;
			}
			if (mShowBitmap != null && !mShowBitmap.isRecycled()) {
				mShowBitmap.isRecycled();
				mShowBitmap = null;
			}
			final Uri uri = data.getData();
			// Decoding runs off the main thread, and the finished bitmap is handed back through
			// mHandler because views may only be changed on the main thread.
			new Thread() {
				@Override
				public void run() {
					try {
						String[] pojo = { MediaStore.Images.Media.DATA };
						// Resolves the returned content Uri to a file path through the DATA
						// column; the path is used only for the extension check and as the message
						// payload.
						Cursor cursor = managedQuery(uri, pojo, null, null,
								null);
						if (cursor != null) {
							ContentResolver cr = MemberICanOfferActivity.this
									.getContentResolver();
							int colunm_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							String path = cursor.getString(colunm_index);
							String lowerPath = path.toLowerCase();
							// Files without a jpg, jpeg or png ending are skipped silently,
							// leaving the current picture in place.
							if (lowerPath.endsWith("jpg") || lowerPath.endsWith("jpeg") || lowerPath.endsWith("png")) {
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inJustDecodeBounds = false;
								options.inPreferredConfig = Bitmap.Config.ARGB_8888;
								options.inPurgeable = true;
								options.inInputShareable = true;
								// A sample size of 5 makes the decoder shrink each dimension,
								// which cuts bitmap memory by roughly the square of that factor.
								options.inSampleSize = 5;

								InputStream stream = cr.openInputStream(uri);
								Bitmap mTempShowBitmap = BitmapFactory
										.decodeStream(stream, null, options);
								stream.available();
								stream.close();
								// When decoding returns null, no message is sent and the shown
								// picture stays as it was.
								if (mTempShowBitmap != null) {
									mShowBitmap = mTempShowBitmap;
									Message message = new Message();
									message.obj = path;
									message.what = REFLEASHVIEW;
									mHandler.sendMessage(message);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
		if (requestCode == PHOTOHRAPH) {
			if (resultCode == RESULT_OK) {
				// The ImageView is cleared before recycle so it never draws a recycled bitmap.
				if (mShowBitmap != null && !mShowBitmap.isRecycled()) {
					update_image.setImageDrawable(null);
					mShowBitmap.recycle();
					mShowBitmap = null;
				}
				if (!TextUtils.isEmpty(Save.photoPhoto)) {
					// Points the upload at the full camera file first; mHandler then replaces it
					// with the compressed copy.
					Save.upImagePath = Save.photoPhoto;
					mShowBitmap = CheckUntil.readPictureFroSDK(Save.photoPhoto,
							5);
					Message message = new Message();
					message.obj = Save.photoPhoto;
					message.what = REFLEASHVIEW;
					mHandler.sendMessage(message);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * @方法名称：uploadImage
	 * @功能描述：上传图片
	 * @返回值：void
	 */
	@SuppressWarnings("deprecation")
	private void uploadImage() {
		// Does nothing when no picture path has been recorded.
		if (!TextUtils.isEmpty(Save.upImagePath)) {
			PostPhotoTask photoTask = new PostPhotoTask(
					MemberICanOfferActivity.this);
			photoTask.execute();
		}
	}

	/**
	 * @方法名称：postPhotofile
	 * @功能描述：上传图片到服务器，返回图片地址
	 * @返回值：String
	 */
	private String postPhotofile(String upImagePath) {
		// Returns "" on any failure (non-200 status, status other than "1", or an exception), and
		// PostPhotoTask treats "" as a failed upload.
		String picStr = "";
		StringBuffer sb = new StringBuffer();
		String url = "https://www.app-backend.example/shop/mupload!uploadImage.action?uploadType=1";
		MultipartEntity entity = new MultipartEntity();
		HttpResponse httpResponse;
		try {
			File file = new File(upImagePath);
			if (file1.exists()) {
				FileBody fileupload = new FileBody(file);
				// "Filedate" is the multipart field name the server reads the picture from.
				entity.addPart("Filedate", fileupload);
			}
			HttpPost post = new HttpPost(url);
			post.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(post);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// 发送请求成功
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				String line;
				InputStream is = httpEntity.getContent();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(is));
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				String str = new String(sb);
				JSONObject object = JSON.parseObject(str);
				// Only a reply with status "1" yields a path, taken from "uploadPath".
				if (object.getString("status").equals("1")) {
					picStr = object.getString("uploadPath");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return picStr;

	}

	/********************* 异步任务用于上传图片 **********************************/
	class PostPhotoTask extends AsyncTask<Void, Void, Boolean> {

		Context mContext;

		public PostPhotoTask(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		protected void onPreExecute() {
			loadDialog = new LoadingProgress(MemberICanOfferActivity.this,
					R.style.DialogTheme, MemberICanOfferActivity.this);
			loadDialog.show("上传中");
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Stays false when no upload path is set, so the task then only closes its dialog.
			Boolean result = false;
			if (!TextUtils.isEmpty(Save.upImagePath)) {
				String result1 = postPhotofile(Save.upImagePath);
				if (!result1.equals("")) {
					// Written on the background thread; onClick later reads it on the main thread
					// when the form is submitted.
					Totallpath = result1;
					result = true;
				} else {
					result = false;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Toast.makeText(MemberICanOfferActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				loadDialog.dismiss();
			}
			// Runs whatever the result, so a failed upload closes the dialog without any message.
			onCancelLoadingDialog();
		}
	}

	@Override
	public void onCancelLoadingDialog() {
		// Dismisses whichever LoadingProgress was created last, since postIcanData and
		// PostPhotoTask each replace loadDialog with a new one.
		loadDialog.dismiss();
	}

	@Override
	public void httpRequestDidFinish(String response) {
		this.onCancelLoadingDialog();
		// An empty reply only closes the dialog and shows nothing to the user.
		if(!response.equals("")){
			JSONObject json = JSON.parseObject(response);
			String status = json.getString("status");
			// On status "1" the screen is left through Onback and the form is reset; any other
			// status gives no feedback.
			if (status.equals("1")) {
				Toast.makeText(MemberICanOfferActivity.this, getResources().getString(R.string.commit_success),
						Toast.LENGTH_SHORT).show();
				HeadUntil.Onback(MemberICanOfferActivity.this);
				type_edit.setText("");
				i_can_offer_edit.setText("");
				discript.setText("");
				update_image.setImageResource(R.drawable.add_update_image);
			}
		}
	}

	@Override
	public void httpRequestDidFail(String response) {
		this.onCancelLoadingDialog();
		// The failure text passed in by AppsHttpRequest is shown to the user unchanged.
		Toast.makeText(MemberICanOfferActivity.this, response, Toast.LENGTH_SHORT).show();
	}
}

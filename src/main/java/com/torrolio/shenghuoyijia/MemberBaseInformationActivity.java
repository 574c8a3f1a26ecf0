/*
 * Shows the signed-in member's profile (avatar, name, phone, level badge) and lets the user
 * replace the avatar from the camera or the gallery. The profile comes from an HTTP post keyed on
 * the locally stored id. onCreate must run initView before initListener and postData, because
 * initView builds the request object, the loading dialog and the views they use. The two broadcast
 * receivers registered there call postData again and are unregistered in onDestroy. A captured or
 * picked image lands in mShowBitmap and goes through mHandler on the main thread, which writes it
 * as a JPEG under MROOT_DIR; PostPhotoTask then uploads it, and postPicData saves the returned
 * server path on the member record, with static fields of Save carrying the capture and upload
 * paths between these steps.
 */
package com.torrolio.shenghuoyijia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest.AppsHttpRequestListener;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.CheckUntil;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.until.PhotoUntil;
import com.torrolio.shenghuoyijia.until.Save;
import com.torrolio.shenghuoyijia.view.AppsCustomImageView;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.vo.MemberVo;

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

public class MemberBaseInformationActivity extends BaseActivity implements
		View.OnClickListener,AppsHttpRequest.AppsHttpRequestListener, LoadingProgress.AppsLoadingDialogListener{
	private LinearLayout back_line;
	private LinearLayout choose_pass_line;
	private LinearLayout change_money_beg_pass_line;
	private LinearLayout i_can_offer;
	private AppsCustomImageView head_image;
	private LinearLayout phone_line;
	private LinearLayout name_line;
	private TextView name_value;
	private ImageView image_level;
	private LoadingProgress loadDialog;
	private AppsHttpRequest request;
	private TextView phone_num;
	/**
	 * Null until the first successful profile load; the name and phone rows ignore clicks while it
	 * is null, because they copy values out of it.
	 */
	private MemberVo mMemberVo;
	private Dialog phoneDialog;
	/**
	 * Current avatar bitmap, set either by the camera branch on the main thread or by the gallery
	 * worker thread, and read by mHandler when it writes the JPEG.
	 */
	private Bitmap mShowBitmap;
	protected byte[] data;
	/**
	 * The JPEG most recently written by mHandler; postPhotofile attaches its upload part only
	 * while this file exists.
	 */
	protected File file1;
	private final int REFLEASHVIEW = 1;
	private SoftReference<Bitmap> abcSoftRef = null;
	/**
	 * Server path returned by a successful upload, set in doInBackground and sent as the pic field
	 * by postPicData; stays empty until an upload succeeds.
	 */
	private String Totallpath = "";
	private IntentFilter filter;
	private NameReFreshReceiver receiver;
	private IntentFilter filter1;
	private PhoneNumReFreshReceiver receiver1;
	
	/**
	 * Folder for both the camera output and the recompressed avatar JPEG; takePhoto and mHandler
	 * each create it on demand.
	 */
	public static final String MROOT_DIR = Environment.getExternalStorageDirectory()
			+ "/xinpu_soft";
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request codes that onActivityResult uses to tell a camera result (1) from a gallery result
	 * (2).
	 */
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTOGET = 2;
	public Calendar calendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(MemberBaseInformationActivity.this);
		setContentView(R.layout.activity_member_base_information_layout);
		HeadUntil.initHead(MemberBaseInformationActivity.this, getResources().getString(R.string.base_information), true, false, 0, 0, "");
		initView();
		initListener();
		postData();
	}

	/**
	 * Fetches the profile for the stored id. The reply arrives in this activity's
	 * httpRequestDidFinish or httpRequestDidFail, and both of them dismiss the loading dialog
	 * shown here. It is called at start-up and again from both broadcast receivers.
	 */
	private void postData() {
		String baseMessageUrl = "https://www.lifeshop.example/shop/muser!get.action";
		Map<String, String> params = new HashMap<String, String>();
		// Falls back to an empty id when none is stored, and the request is still sent.
		String userId = (String) AppsLocalConfig.readConfig(this,
                "id", "id", "", 5);
		params.put("id", userId);
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(this, baseMessageUrl, params);
		
	}

	private void initView() {
		request = new AppsHttpRequest(this);
		loadDialog = new LoadingProgress(this, R.style.DialogTheme, this);
		back_line = (LinearLayout) findViewById(R.id.back_line);
		choose_pass_line = (LinearLayout) findViewById(R.id.choose_pass_line);
		change_money_beg_pass_line = (LinearLayout) findViewById(R.id.change_money_beg_pass_line);
		i_can_offer = (LinearLayout) findViewById(R.id.i_can_offer);
		head_image = (AppsCustomImageView) findViewById(R.id.head_image);
		phone_line = (LinearLayout) findViewById(R.id.phone_line);
		name_value = (TextView) findViewById(R.id.name_value);
		phone_num = (TextView) findViewById(R.id.phone_num);
		name_line = (LinearLayout) findViewById(R.id.name_line);
		image_level = (ImageView) findViewById(R.id.image_level);
		// Either broadcast action makes its receiver call postData, which reloads the whole
		// profile rather than a single field.
		filter = new IntentFilter("NAMEREFRESH");
		receiver = new NameReFreshReceiver();
		registerReceiver(receiver, filter);
		filter1 = new IntentFilter("PHONENUM");
		receiver1 = new PhoneNumReFreshReceiver();
		registerReceiver(receiver1, filter1);
	}
	private void initListener() {
		back_line.setOnClickListener(this);
		choose_pass_line.setOnClickListener(this);
		change_money_beg_pass_line.setOnClickListener(this);
		i_can_offer.setOnClickListener(this);
		name_line.setOnClickListener(this);
		head_image.setOnClickListener(this);
		phone_line.setOnClickListener(this);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Both receivers registered in initView have to be unregistered here, or Android reports a
		// leaked receiver when the activity is destroyed.
		unregisterReceiver(receiver);
		unregisterReceiver(receiver1);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.head_image:
			// showDialog builds a new dialog on every click, so it is never already showing and
			// the show branch is the one that runs.
			phoneDialog = showDialog();
			if (phoneDialog.isShowing()) {
				phoneDialog.dismiss();
			} else {
				phoneDialog.show();
			}
			break;
		case R.id.name_line:
			if (mMemberVo == null) {
				break;
			}
			Intent nameIntent = new Intent();
			nameIntent.putExtra("name", mMemberVo.getName());
			nameIntent.setClass(MemberBaseInformationActivity.this,NameActivity.class);
			startActivity(nameIntent);
			break;
		case R.id.phone_line:
			if (mMemberVo == null) {
				break;
			}
			Intent phoneIntent = new Intent();
			String phone = mMemberVo.getPhone();
			phoneIntent.putExtra("phone",phone);
			phoneIntent.setClass(MemberBaseInformationActivity.this,PhoneActivity.class);
			startActivity(phoneIntent);
			break;
		case R.id.choose_pass_line:
			Intent choosepassIntent = new Intent();
			choosepassIntent.setClass(MemberBaseInformationActivity.this, MemberChangePassActivity.class);
			startActivity(choosepassIntent);
			break;
		case R.id.change_money_beg_pass_line:
			Intent choosemoneyIntent = new Intent();
			choosemoneyIntent.putExtra("info","2");
			choosemoneyIntent.setClass(MemberBaseInformationActivity.this, MemberChangeMoneyBegPassActivity.class);
			startActivity(choosemoneyIntent);
			break;
		case R.id.i_can_offer:
			Intent offerIntent = new Intent();
			offerIntent.setClass(MemberBaseInformationActivity.this, MemberICanOfferActivity.class);
			startActivity(offerIntent);
			break;
		case R.id.back_line:
			HeadUntil.Onback(this);
			break;
		}
	}
	@Override
	public void onCancelLoadingDialog() {
		loadDialog.dismiss();
	}
	
	@Override
	public void httpRequestDidFinish(String response) {
		onCancelLoadingDialog();
		JSONObject obj = JSON.parseObject(response);
		if(obj.getString("status").equals("1")){
			String objStr = obj.getString("obj");
			JSON.parseObject(objStr);
			mMemberVo = JSON.parseObject(objStr, MemberVo.class);
			reFreshUI();
		}
		
	}
	/**
	 * Uses a placeholder drawable when the picture URL is null or empty. The level string picks
	 * the badge: "0" or "" hides it, "1" shows vip, "2" shows gudong, and any other value leaves
	 * the badge as it was.
	 */
	private void reFreshUI() {
		if(mMemberVo.getPic() != null && !mMemberVo.getPic().equals("")){
			PhotoUntil.imageloadNoScaleType(this, head_image, mMemberVo.getPic());
		}else{
			head_image.setImageDrawable(getResources().getDrawable(R.drawable.product_thum_bgpng));
		}
		name_value.setText(mMemberVo.getName());
		phone_num.setText(mMemberVo.getPhone());
		String level  = mMemberVo.getLevel();
		if(level.equals("0") || level.equals("")){
			image_level.setVisibility(View.GONE);
		}else{
			if(level.equals("1")){
				image_level.setVisibility(View.VISIBLE);
				image_level.setImageResource(R.drawable.vip);
			}else if(level.equals("2")){
				image_level.setVisibility(View.VISIBLE);
				image_level.setImageResource(R.drawable.gudong);
			}
		}
	}
	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
	}
	/**
	 * The dialog is cancelled first. Item index 0 starts the camera through takePhoto; any other
	 * index opens an image picker whose result comes back under PHOTOGET.
	 */
	private Dialog showDialog() {
		final String[] array = { "拍照", "相册" };
		Dialog alertDialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(array, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Intent intent;
				if (which == 0) {
					takePhoto();
				} else {
					intent = new Intent(Intent.ACTION_GET_CONTENT,
							null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							IMAGE_UNSPECIFIED);
					startActivityForResult(intent, PHOTOGET);
				}
				;
			};
		});
		alertDialog = builder.create();
		return alertDialog;
	}
	/**
	 * Reserves a timestamped file in MROOT_DIR and asks the camera app to write the full image
	 * there through EXTRA_OUTPUT. The path is kept in Save.photoPhoto because the camera branch of
	 * onActivityResult finds the file from that field, not from the returned intent. The
	 * missing-card toast does not stop the attempt.
	 */
	private void takePhoto() {
		if (!CheckUntil.isHasSdcard()) {
			Toast.makeText(this, "没有找到sdcard", Toast.LENGTH_LONG).show();
		}
		try {
			File dir = new File(MROOT_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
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
	 * Builds the name from year, month, day, hour, minute and second, each padded to two digits,
	 * followed by .jpg; Calendar months start at 0, hence the +1. Names only change once per
	 * second, so two photos taken in the same second get the same file name.
	 */
	private String createPhotoName() {
		calendar = Calendar.getInstance();
		return String.valueOf(calendar.get(Calendar.YEAR)
				+ formatNum(calendar.get(Calendar.MONTH) + 1)
				+ formatNum(calendar.get(Calendar.DATE))
				+ formatNum(calendar.get(Calendar.HOUR_OF_DAY))
				+ formatNum(calendar.get(Calendar.MINUTE))
				+ formatNum(calendar.get(Calendar.SECOND)) + ".jpg");
	}
	/**
	 * Pads single digits: 7 becomes "07", while 12 stays "12".
	 */
	private String formatNum(int num) {
		return num < 10 ? "0" + num : String.valueOf(num);
	}
	class PhoneNumReFreshReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			postData();
		}
	}
	class NameReFreshReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			postData();
		}
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery results are handled whatever the resultCode is; only a null intent returns
		// early.
		if (requestCode == PHOTOGET) {
			if (data == null) {
				return;
			}
			if (mShowBitmap != null && !mShowBitmap.isRecycled()) {
				mShowBitmap.isRecycled();
				mShowBitmap = null;
			}
			final Uri uri = data.getData();
			// Resolving the file path and decoding the image run off the main thread, and the
			// decoded bitmap is handed to mHandler, which does all view and file work on the main
			// thread.
			Thread subThread = new Thread() {
				public void run() {
					try {
						String[] projection = { MediaStore.Images.Media.DATA };
						Cursor cursor = managedQuery(uri, projection, null,
								null, null);
						if (cursor != null) {
							ContentResolver cr = MemberBaseInformationActivity.this
									.getContentResolver();
							// Takes the first row's DATA column as the file path. Only paths
							// ending in jpg, jpeg or png, in any letter case, are decoded; other
							// files are ignored without any message.
							int colunm_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							String path = cursor.getString(colunm_index);
							String lowerPath = path.toLowerCase();
							if (lowerPath.endsWith("jpg") || lowerPath.endsWith("jpeg") || lowerPath.endsWith("png")) {
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inJustDecodeBounds = false;
								options.inPreferredConfig = Bitmap.Config.ARGB_8888;
								options.inPurgeable = true;
								options.inInputShareable = true;
								// A sample size of 5 asks the decoder for roughly a fifth of each
								// side, for example a 4000x3000 photo down to about 800x600, which
								// keeps the avatar bitmap small.
								int zoom = 5;
								options.inSampleSize = zoom;// 图片高宽缩小为原来的1/zoom
								// The pixels are read through the content URI; the path is only
								// used for the extension check and the message.
								InputStream is = cr.openInputStream(uri);
								Bitmap mTempShowBitmap = BitmapFactory
										.decodeStream(is, null, options);
								is.available();
								is.close();
								// If decoding returns null, no message is posted and the avatar
								// stays as it was.
								if (mTempShowBitmap != null) {
									mShowBitmap = mTempShowBitmap;
									Message msg = new Message();
									// mHandler only checks that this path is not empty; the file
									// it writes comes from mShowBitmap.
									msg.obj = path;
									msg.what = REFLEASHVIEW;
									mHandler.sendMessage(msg);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			subThread.start();
		}
		// The camera branch needs RESULT_OK. The old bitmap is detached from the view before it is
		// recycled, so the view never draws a recycled bitmap.
		if (requestCode == PHOTOHRAPH && resultCode == RESULT_OK) {
			if (mShowBitmap != null && !mShowBitmap.isRecycled()) {
				head_image.setImageDrawable(null);
				mShowBitmap.recycle();
				mShowBitmap = null;
			}
			if (!TextUtils.isEmpty(Save.photoPhoto)) {
				Save.upImagePath = Save.photoPhoto;
				// Reads back the file the camera wrote; unlike the gallery decode, this runs on
				// the main thread.
				mShowBitmap = CheckUntil.readPictureFroSDK(Save.photoPhoto, 5);
				Message msg = new Message();
				msg.obj = Save.photoPhoto;
				msg.what = REFLEASHVIEW;
				mHandler.sendMessage(msg);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Scales a bitmap to exactly newWidth by newHeight using separate x and y factors, so the
	 * aspect ratio is not kept. For example, a 400x200 image asked for 100x100 gets factors 0.25
	 * and 0.5 and comes out 100x100.
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFLEASHVIEW:
				if (!CheckUntil.isHasSdcard()) {
					Toast.makeText(MemberBaseInformationActivity.this,
							"没有找到sdcard", Toast.LENGTH_LONG).show();
				}
				Object object = msg.obj;
				String myTempPath = String.valueOf(object);
				if (!TextUtils.isEmpty(myTempPath)) {
					try {
						File dir = new File(MROOT_DIR);
						if (!dir.exists()) {
							dir.mkdirs();
						}

						// Re-encodes the current bitmap as a JPEG at quality 30 into a new
						// timestamped file; that file, not the source image, becomes
						// Save.upImagePath for the upload.
						file1 = new File(dir, createPhotoName());
						FileOutputStream baos = new FileOutputStream(file1);
						mShowBitmap.compress(Bitmap.CompressFormat.JPEG, 30,
								baos);
						Save.upImagePath = file1.getAbsolutePath();
						abcSoftRef = null;
						abcSoftRef = new SoftReference<Bitmap>(mShowBitmap);
						head_image.setImageDrawable(new BitmapDrawable(abcSoftRef
								.get()));
						// The upload starts only after the file has been written and its path
						// recorded.
						uploadImage();// 上传图片
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Does nothing when no upload path is set.
	 */
	private void uploadImage() {
		if (!TextUtils.isEmpty(Save.upImagePath)) {
			PostPhotoTask photoTask = new PostPhotoTask(
					MemberBaseInformationActivity.this);
			photoTask.execute();
		}
	}
	/**
	 * doInBackground runs the blocking multipart post off the main thread, while onPreExecute and
	 * onPostExecute run on the main thread and handle the dialog and toasts.
	 */
	class PostPhotoTask extends AsyncTask<Void, Void, Boolean> {
		Context mContext;

		public PostPhotoTask(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		protected void onPreExecute() {
			// Replaces the shared loadDialog field, so later calls to onCancelLoadingDialog
			// dismiss this instance.
			loadDialog = new LoadingProgress(MemberBaseInformationActivity.this,
					R.style.DialogTheme, MemberBaseInformationActivity.this);
			loadDialog.show("上传中");
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean result = false;
			if (!TextUtils.isEmpty(Save.upImagePath)) {
				String postphoto = postPhotofile(Save.upImagePath);
				
				// postPhotofile returns "" for every kind of failure, so the empty string is the
				// only failure signal here.
				if (!postphoto.equals("")) {
					Totallpath = postphoto;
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
			// Only a successful upload goes on to postPicData, which stores the new path on the
			// member record.
			if (result) {
				Toast.makeText(MemberBaseInformationActivity.this, "上传成功",
						Toast.LENGTH_SHORT).show();
				loadDialog.dismiss();
				// 持久化
				postPicData();
			} else {
				Toast.makeText(MemberBaseInformationActivity.this, "上传失败",
						Toast.LENGTH_SHORT).show();
			}
			onCancelLoadingDialog();
		}
	}
	/**
	 * Sends the stored id and Totallpath as pic. It uses its own listener, so the reply does not
	 * reach this activity's httpRequestDidFinish, which expects a profile. On status "1" it shows
	 * a toast and broadcasts LOGINSUCCESS; an empty reply is ignored.
	 */
	private void postPicData() {
		String UpdatePersonalUrl = "https://www.lifeshop.example/shop/muser!update.action";
		loadDialog = new LoadingProgress(this, R.style.DialogTheme, this);
		String id = (String) AppsLocalConfig.readConfig(this,
	             "id", "id", "", 5);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("pic", Totallpath);
		loadDialog.show(getResources().getString(R.string.saving));
		request.post(new AppsHttpRequestListener() {
			
			@Override
			public void httpRequestDidFinish(String response) {
				onCancelLoadingDialog();
				if (!response.equals("")) {
					JSONObject obj = JSON.parseObject(response);
					String status = obj.getString("status");
					if(status.equals("1")){
						Toast.makeText(MemberBaseInformationActivity.this,
								getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
						Intent intent = new Intent("LOGINSUCCESS");
						sendBroadcast(intent);
					}
				}
			}
			
			@Override
			public void httpRequestDidFail(String response) {
				onCancelLoadingDialog();
				Toast.makeText(MemberBaseInformationActivity.this, response, Toast.LENGTH_SHORT).show();
			}
		}, UpdatePersonalUrl, params);
		
	}
	@SuppressWarnings("deprecation")
	private String postPhotofile(String upImagePath) {
		String picStr = "";
			StringBuffer sb = new StringBuffer();
			String url = "https://www.lifeshop.example/shop/mupload!uploadImage.action?uploadType=1";
			MultipartEntity entity = new MultipartEntity();
			try {
				File file = new File(upImagePath);
				// The part is attached only when file1 exists; otherwise the post goes out with no
				// file part.
				if (file1.exists()) {
					FileBody fileupload = new FileBody(file);
					entity.addPart("Filedate", fileupload);
				}
				HttpPost post = new HttpPost(url);
				post.setEntity(entity);
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(post);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity httpEntity = httpResponse.getEntity();
					InputStream is = httpEntity.getContent();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(is));
					String line1 = "";
					while ((line1 = br.readLine()) != null) {
						sb.append(line1);
					}
					JSONObject object = JSON.parseObject(sb.toString());
					if(object.getString("status").equals("1")){
						picStr = object.getString("uploadPath");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		return picStr;
	}
	
}

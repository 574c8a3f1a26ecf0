/*
 * Shows one order fetched from the server and lets the user act on it according to its pay status.
 * The user can pay by wallet password, Alipay or WeChat, confirm receipt, open commenting, or
 * apply for a return with up to three uploaded photos. onCreate builds the dialogs and calls
 * postData; httpRequestDidFinish then inflates the layout, wires views and listeners, parses the
 * reply into mOrderDetailVo and calls reFreshUI. Dialog callbacks implemented here drive each
 * action, and every successful state change sends an "ORDERSTATUS" broadcast and mostly reloads
 * the order. Photos flow from the camera or gallery result through mHandler, which writes a
 * compressed JPEG, to PostPhotoTask, which uploads it off the main thread and passes the returned
 * server paths to the return dialog.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.torrolio.shenghuoyijia.adapter.OrderDetailAdapter;
import com.torrolio.shenghuoyijia.apliaykit.AppsAlipayClient;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.CheckUntil;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.until.Save;
import com.torrolio.shenghuoyijia.view.BackThingDialog;
import com.torrolio.shenghuoyijia.view.CommonDialog;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.view.PayDialog;
import com.torrolio.shenghuoyijia.view.PayWayDialog;
import com.torrolio.shenghuoyijia.view.SuccessOrFailDialog;
import com.torrolio.shenghuoyijia.vo.OrderDetailVo;
import com.torrolio.shenghuoyijia.vo.ShopListVo;
import com.torrolio.shenghuoyijia.vo.productNormsListVo;
import com.torrolio.shenghuoyijia.wxpay.WXPayController;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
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
 * The activity is the listener for the HTTP client and for every dialog it creates, so those
 * dialogs call back into pay, oncance, commit, begPay, zhifubaoPay, weixinPay, paySuccessSure and
 * the other overrides below.
 */
public class OrderDetailActivity extends BaseActivity implements AppsHttpRequest.AppsHttpRequestListener, LoadingProgress.AppsLoadingDialogListener, PayDialog.PayDialogListener,
		View.OnClickListener, BackThingDialog.BackThingDialogListener, PayWayDialog.AppsPayWayListener, SuccessOrFailDialog.AppsPayDialogListener, CommonDialog.CommonDialogListener {
	private TextView address ;//s 地址
	private TextView name ;//s 收件人
	private TextView apply_back_thing ;//s 申请退货
	private TextView phone;//s 手机号
	private TextView status ;//s 当前状态
	private TextView order_number ;//s 订单号
	private TextView create_date ;//s 创建时间
	private TextView pay_date ;//s 支付时间
	private TextView receiver_date ;//s 收货时间
	private TextView back_date ;//s 退货时间
	private TextView wuliu_date ;//s 物流信息
	private LinearLayout pay_date_line;// s 部分显示
	private LinearLayout wuliu_message_line ;// s 物流部分
	private LinearLayout receiver_date_line;// s 收货时间
	private LinearLayout back_date_line;// s 退货时间
	private TextView num ;//s 总订单数
	private ListView prosuct_listview ;//s 商品ListView
	private ImageView image ;// 商品图片
	private TextView pay ;//支付
	private TextView remark ;//备注
	private OrderDetailAdapter mOrderDetailAdapter ;
	/**
	 * Starts empty and is handed to the adapter in initView; reFreshUI then replaces this
	 * reference with the product list from the loaded order, and the return-price sum and the
	 * comment screen's JSON read that replaced list.
	 */
	private ArrayList<productNormsListVo> orderDetailList = new ArrayList<productNormsListVo>();
	private ArrayList<ShopListVo> productList = new ArrayList<ShopListVo>();
	/**
	 * These WeChat fields are filled from the prepay reply in weixinPay; of them, only prepayid is
	 * passed on to WXPayController here.
	 */
	protected String appid;
	protected String timeStamp;
	protected String nonceStr;
	protected String packaget;
	protected String sign;
	protected String prepayid;
	protected String partnerid;
	/**
	 * Holds "1" after an Alipay success callback and "0" after a failure; paySuccessSure reads it
	 * only when payWay is "zhifubao".
	 */
	protected String payThing;
	private TextView trans_money;//s 运费
	private Dialog phoneDialog;

	private String orderId;
	private String orderNo;
	/**
	 * Holds "0" or "1" from the launching intent; the receiver sets it to "1", and reFreshUI picks
	 * the status-4 labels from it.
	 */
	private String isCommented;
	private AppsHttpRequest request ;//s 网络请求
	private String productPrice;//s 支付时的商品的总价格
	/**
	 * Copied from the order in reFreshUI and sent as the amount for both wallet and Alipay
	 * payment, so paying before the detail has loaded sends null.
	 */
	private String payAllPrice;//s 支付时的总价格
	
	/**
	 * Reassigned with a fresh instance in PostPhotoTask.onPreExecute and postCommitData;
	 * onCancelLoadingDialog always dismisses whichever instance the field currently holds.
	 */
	private LoadingProgress loadDialog;//S 刷出数据
	private PayDialog mPayDialog ;//s 支付
	private BackThingDialog mBackThingDialog;//s 退货
	private CommonDialog mCommonDialog ;//确认对话框
	private SuccessOrFailDialog mSuccessOrFailDialog ;//支付成功或者失败
	private OrderDetailVo mOrderDetailVo ;//获取订详情的vo类
	private PayWayDialog mPayWayDialog;//支付方式
	
	private IntentFilter filter;
	/**
	 * Created anew by every initView call, so it always refers to the most recently registered
	 * receiver.
	 */
	private ReFreshReceiver receiver;
	//照相或相册用到的常量
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTOGET = 2;
	/**
	 * Message code that mHandler uses to write out and upload the chosen image.
	 */
	private final int REFLEASHVIEW = 1;
	//上传的照片
	private Bitmap mShowBitmap;//s上传的照片
	private SoftReference<Bitmap> abcSoftRef = null;
	public Calendar calendar;//s 给上传的图片重命名
	/**
	 * Folder on external storage that holds both the camera output and the compressed copies made
	 * for upload; it is computed once, when the class loads.
	 */
	public static final String MROOT_DIR = Environment.getExternalStorageDirectory(
	) + "/xinpu_soft";
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * The compressed copy most recently written by mHandler; postPhotofile checks that it exists
	 * before attaching a file part.
	 */
	private File file1;
	/**
	 * Written on the background thread in doInBackground and read in onPostExecute once the upload
	 * has finished.
	 */
	private String Totallpath = "";//上传图片后返回的照片路径。
	/**
	 * Keeps at most three server paths, because onPostExecute drops the oldest entry once a fourth
	 * is added.
	 */
	private ArrayList<String> bitmapList = new ArrayList<String>();//将返回的路径全部添加到集合中
	/**
	 * Set to "beg" by Begzhifu and to "zhifubao" by zhifubao; paySuccessSure uses it to choose
	 * which result to check, and weixinPay leaves it unchanged.
	 */
	private String payWay = "" ;//支付方式的判断
	public static IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate. No layout is set here: setContentView happens only when the
		// detail reply reaches httpRequestDidFinish, so every view field stays null until then.
		HeadUntil.setnoSystemHead(this);
		super.onCreate(savedInstanceState);
		orderId = getIntent().getStringExtra("orderId");
		orderNo = getIntent().getStringExtra("orderNo");
		isCommented = getIntent().getStringExtra("isCommented");
		// Every dialog is given this activity as its listener, which is how their buttons reach
		// the callback methods further down.
		loadDialog = new LoadingProgress(this, R.style.DialogTheme, this);
		mCommonDialog = new CommonDialog(this, R.style.DialogTheme, this);
		mPayDialog = new PayDialog(this, R.style.DialogTheme, this);
		mBackThingDialog = new BackThingDialog(this, R.style.DialogTheme, this);
		mSuccessOrFailDialog = new SuccessOrFailDialog(this, R.style.DialogTheme, this);
		mPayWayDialog = new PayWayDialog(this, R.style.DialogTheme, this);
		request = new AppsHttpRequest(this);
		// Loads the order; the rest of the screen is built only after this request answers.
		postData();
	}
	/**
	 * Posts the order id with the activity itself as listener, so the reply is handled by
	 * httpRequestDidFinish or httpRequestDidFail. It runs on create and again after each
	 * successful status change to reload the screen.
	 */
	private void postData() {
		String orderDetailUrl = "https://www.shop-server.example/shop/morder!get.action";
		Map<String, String> params = new HashMap<String,String>();
		params.put("id",orderId);
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(this, orderDetailUrl, params);		
	}
	//初始化控件
		private void initView() {
			//容器
			back_line = (LinearLayout)findViewById(R.id.back_line);
			//控件
			name = (TextView)findViewById(R.id.name);
			phone = (TextView)findViewById(R.id.phone);
			address = (TextView)findViewById(R.id.address);
			status = (TextView)findViewById(R.id.status);
			order_number = (TextView)findViewById(R.id.order_number);
			create_date = (TextView)findViewById(R.id.create_date);	
			pay_date = (TextView)findViewById(R.id.pay_date);
			receiver_date = (TextView)findViewById(R.id.receiver_date);	
			back_date = (TextView)findViewById(R.id.back_date);
			wuliu_date = (TextView)findViewById(R.id.wuliu_date);		
			pay_date_line = (LinearLayout)findViewById(R.id.pay_date_line);
			wuliu_message_line = (LinearLayout)findViewById(R.id.wuliu_message_line);
			receiver_date_line = (LinearLayout)findViewById(R.id.receiver_date_line);
			back_date_line = (LinearLayout)findViewById(R.id.back_date_line);
			num = (TextView)findViewById(R.id.num);
			prosuct_listview = (ListView)findViewById(R.id.Pro_listview);
			image = (ImageView)findViewById(R.id.image);
			pay = (TextView)findViewById(R.id.pay);
			remark = (TextView)findViewById(R.id.remark);
			apply_back_thing = (TextView)findViewById(R.id.apply_back_thing);
			trans_money = (TextView)findViewById(R.id.trans_money);
			// The adapter wraps the list held at this moment, which is empty on the first load;
			// reFreshUI passes in the fresh list through setCount.
			mOrderDetailAdapter = new OrderDetailAdapter(this,orderDetailList);
			prosuct_listview.setAdapter(mOrderDetailAdapter);
			
			//注册广播
			filter = new IntentFilter("ORDERSTATUS");
			// The receiver registered last is the one that onDestroy unregisters.
			if (receiver != null) unregisterReceiver(receiver);//每次加载详情都重新注册，先注销上一个
			receiver = new ReFreshReceiver();
			registerReceiver(receiver, filter);
		}
		//广播接受
		class ReFreshReceiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				// ORDERSTATUS broadcasts also come from this activity itself. Only an order
				// already in status "4" reacts: it is marked as commented and the button is
				// relabelled, and any other status is ignored.
				if (mOrderDetailVo == null || !mOrderDetailVo.getPayStatus().equals("4")) return;
				isCommented = "1";
				pay.setText(getResources().getString(R.string.my_commented));
			} 			
		}
		//初始化监听
		private void initListener() {
			// The back row and the return button go to onClick below, while the pay button gets
			// its own listener because its action depends on the status.
			back_line.setOnClickListener(this);
			apply_back_thing.setOnClickListener(this);
			pay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Status "1" opens the pay-way chooser; "2" and "3" open the confirm-receipt
					// dialog, whose commonSure moves the order to "4"; "4" opens CommentActivity.
					// Any other value, or a null order before loading, does nothing.
					if(mOrderDetailVo != null && !mOrderDetailVo.getPayStatus().equals("")){
						if(mOrderDetailVo.getPayStatus().equals("1")){
							mPayWayDialog.show();
						}else if(mOrderDetailVo.getPayStatus().equals("2") || mOrderDetailVo.getPayStatus().equals("3")){
							mCommonDialog.SetContent(getResources().getString(R.string.sure_get_thinge_));
						}else if(mOrderDetailVo.getPayStatus().equals("4")){
							// The first product's id becomes the productId extra, so this branch
							// needs a product list with at least one entry and a non-empty id.
							if(mOrderDetailVo.getProductList() != null && !mOrderDetailVo.getProductList().get(0).getProductId().equals("")){
								Gson gson = new Gson();
								// Serializes the product list that reFreshUI took from the order,
								// so the comment screen receives every product, not just the
								// first.
								String json = gson.toJson(orderDetailList);
								Intent intent = new Intent();
								String productId = mOrderDetailVo.getProductList().get(0).getProductId();
								intent.putExtra("orderNo", orderNo);
								intent.putExtra("productId", productId);
								intent.putExtra("json", json);
								intent.putExtra("orderId", orderId);
								intent.putExtra("isCommented", isCommented);
								intent.setClass(OrderDetailActivity.this, CommentActivity.class);
								startActivity(intent);
							}
						}
					}
				}
			});
		}
		//返回的图片的处理
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (requestCode == PHOTOGET) {
				// A cancelled gallery pick delivers no data, so nothing happens.
				if(data == null){
					return;
				}
				/*当BitMap 图片对象不为空且未被回收时，
				 * 使mShowBitmap指向空。*/
				if(mShowBitmap != null && !mShowBitmap.isRecycled()){
					mShowBitmap.isRecycled();
					mShowBitmap = null;
				}
				final Uri uri = data.getData();
				// Resolving the path and decoding the image run on a worker thread; the result is
				// posted to mHandler so that writing the file and starting the upload happen on
				// the main thread.
				Thread thread = new Thread()
				{
					@Override
					public void run() {
						try {
							Bitmap mTempShowBitmap;
							String[] pojo = { MediaStore.Images.Media.DATA };
							// Maps the content Uri to a file path through the DATA column; this
							// path is used only for the extension check and as the message
							// payload.
							Cursor cursor = managedQuery(uri, pojo, null, null, null);
							if (cursor != null) 
							{
								ContentResolver cr = OrderDetailActivity.this.
										getContentResolver();
								int colunm_index = cursor.
										getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								cursor.moveToFirst();
								String path = cursor.getString(colunm_index);
								String lowerPath = path.toLowerCase();
								// Only paths ending in jpg, jpeg or png go on; any other pick is
								// dropped silently. Lower-casing first means "IMG.PNG" becomes
								// "img.png" and passes.
								if (lowerPath.endsWith("jpg") || lowerPath.endsWith("jpeg") || lowerPath.endsWith("png"))
								{
									// 按1/5采样解码图片
									BitmapFactory.Options options = new BitmapFactory.Options();
									options.inJustDecodeBounds = false;
									options.inPreferredConfig = Bitmap.Config.ARGB_8888;
									//当系统内存不足时可以被回收。
									options.inPurgeable = true;
									options.inInputShareable = true;
									// A sample size above 1 makes the decoder return a much
									// smaller bitmap, which limits memory before the image is
									// compressed again in mHandler.
									options.inSampleSize = 5;	
									InputStream stream = cr.openInputStream(uri);
									mTempShowBitmap = BitmapFactory.
											decodeStream(stream, null, options);
									stream.available();
									stream.close();
									if(mTempShowBitmap != null){
										// mShowBitmap is assigned on this worker thread before the
										// message is sent, so mHandler reads the new bitmap when
										// it handles REFLEASHVIEW.
										mShowBitmap = mTempShowBitmap;
										Message message = new Message();
										message.obj = path;
										message.what = REFLEASHVIEW;
										mHandler.sendMessage(message);
									}
								}
							}
						} catch (Exception  e) {
							e.printStackTrace();
						} 
					}
				};
				thread.start();				
			}
			if (requestCode == PHOTOHRAPH) {
				// Only a completed capture is handled. The camera wrote to the file whose path
				// showDialog stored in Save.photoPhoto before it launched the camera.
				if (resultCode == RESULT_OK)
				{
					/*当BitMap 图片对象不为空时，也未被回收了，则进行recycle操作，
					 * 同时，使mBitmap指向零。*/
					if(mShowBitmap != null && !mShowBitmap.isRecycled()){
						if(!mShowBitmap.isRecycled()){
							mShowBitmap.recycle();
						}
						mShowBitmap = null;
					}			
					if(!TextUtils.isEmpty(Save.photoPhoto)){
						Save.upImagePath = Save.photoPhoto;	
						// Unlike the gallery branch, this decode runs synchronously on the main
						// thread before the same REFLEASHVIEW message is posted.
						mShowBitmap = CheckUntil.
								readPictureFroSDK(Save.photoPhoto, 5);
						Message message = new Message();
						message.obj = Save.photoPhoto;
						message.what = REFLEASHVIEW;
						mHandler.sendMessage(message);
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		/*
		 * 获取图片后保存到本地并上传
		 * */
		private final Handler mHandler = new Handler(){
			// For REFLEASHVIEW it compresses mShowBitmap as a JPEG at quality 30 into a new
			// timestamped file under MROOT_DIR, points Save.upImagePath at that file and starts
			// the upload.
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REFLEASHVIEW:
					// A missing SD card only shows a toast; the code below still runs and tries to
					// write the file.
					if(!(CheckUntil.isHasSdcard())){
						Toast.makeText(OrderDetailActivity.this, "没有找到sdcard", 
								Toast.LENGTH_LONG).show();
					} 
					Object object = msg.obj;
					// Both senders put the source path in obj. The path only decides whether the
					// write happens; the image content always comes from mShowBitmap.
					String myTempPath = String.valueOf(object);
					if(!TextUtils.isEmpty(myTempPath)){
						try{
							File dir = new File(MROOT_DIR);
							if (!dir.exists()) {
								dir.mkdirs();
							}
							// File names resolve only to the second, so two images saved within
							// the same second share a name and the later one overwrites the
							// earlier.
							file1 = new File(dir, createPhotoName());
							FileOutputStream baos = new FileOutputStream(file1);
							mShowBitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);						
							// The compressed copy is what gets uploaded, not the original picture.
							Save.upImagePath = file1.getAbsolutePath();
							uploadImage();
						}
						catch(Exception e){
							e.printStackTrace();
						}
					}
					break;

				default:
					break;
				}
			};
		};
		/**
		 * 上传图片
		 */
		private void uploadImage() {
			// With no path set, no task starts and the loading dialog is never shown.
			if(!TextUtils.isEmpty(Save.upImagePath)){
				PostPhotoTask photoTask = new PostPhotoTask(this);
				photoTask.execute();
			}
		}
		
		/**
		 * 后台线程
		 */
	     class PostPhotoTask extends AsyncTask<Void,Void,Boolean> {
	    	Context mContext;
			public PostPhotoTask(Context mContext) {
				super(); 
				this.mContext = mContext; 
			}
			@Override
			protected void onPreExecute() {
				// A new dialog is created for every upload, replacing the instance that
				// onCancelLoadingDialog dismisses.
				loadDialog = new LoadingProgress(OrderDetailActivity.this, R.style.DialogTheme, OrderDetailActivity.this);
				loadDialog.show("上传中");
				super.onPreExecute();
			}
			@Override
			protected Boolean doInBackground(Void... arg0) {
				// The result is true only when postPhotofile returned a non-empty server path; any
				// other outcome leaves it false.
				Boolean result = false;
				String result1 = null;
				if(!TextUtils.isEmpty(Save.upImagePath)){
					result1 = postPhotofile(Save.upImagePath);
						// postPhotofile returns "" rather than null for every failure, so this
						// check covers network errors, non-200 replies and a server status other
						// than "1".
						if(!result1.equals("")){
							Totallpath = result1;
							result = true;
						}else{
							result = false;
						}
					}
				return result;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if(result){
					Toast.makeText(OrderDetailActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
					bitmapList.add(Totallpath);
					// Keeps the latest three uploads: with [a, b, c] already stored, adding d
					// gives four entries, so a is removed, leaving [b, c, d].
					if(bitmapList.size() > 3){
						bitmapList.remove(0);
					}
					//set进去
					mBackThingDialog.setUpPic(bitmapList);
					loadDialog.dismiss();
				}
				// Runs for both outcomes, so a failed upload only closes the spinner and shows no
				// message.
				onCancelLoadingDialog();
			}
	     }
	     /**
	      * Sends the file as the multipart part "Filedate", reads the whole reply body, and
	      * returns "uploadPath" when the JSON "status" is "1". Every other case, including
	      * exceptions and non-200 codes, returns "".
	      */
	     private String postPhotofile(String upImagePath) {
	 		String picStr = "";
	 		String url = "https://www.shop-server.example/shop/mupload!uploadImage.action?uploadType=1";
	 		StringBuffer sb = new StringBuffer();  
	 		MultipartEntity entity = new MultipartEntity();
	 		try {
				File file = new File(upImagePath);
				// The part is added only when file1, the copy mHandler just wrote, exists;
				// otherwise the request is sent with no file part.
				if(file1.exists()){
					FileBody fileupload = new FileBody(file);
					entity.addPart("Filedate", fileupload);
				}
				HttpPost post = new HttpPost(url);
				post.setEntity(entity);
				 //获取响应信息  
				HttpResponse httpResponse = new DefaultHttpClient().execute(post); 
		        //响应状态  
		         if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){  
		             //获取响应实体  
		        	 HttpEntity httpEntity = httpResponse.getEntity();      
		                InputStream is = httpEntity.getContent();  
		                BufferedReader br = new BufferedReader(new InputStreamReader(is));  
		                String line1 = null;  
		                // Lines are joined without separators, which keeps the JSON text intact
		                // for parsing.
		                while( (line1=br.readLine()) != null)  
		                    sb.append(line1);  
		                //响应实体信息  
		                JSONObject object = JSON.parseObject(sb.toString());
		    		if(object.getString("status").equals("1")){
		    			picStr = object.getString("uploadPath");
		    		}
		    		return picStr;
		         }  
	 		} catch (Exception e) {
				e.printStackTrace();
			}
	 		return picStr;
	 		
	 	}
	/** 为照片命名:*/
		private String createPhotoName() {
			calendar = Calendar.getInstance();
			// Because formatNum returns a String, the year int is concatenated rather than added.
			// The name is the year followed by two-digit month, day, hour, minute and second, then
			// ".jpg". The month has 1 added since Calendar counts months from 0.
			return String.valueOf(calendar.get(Calendar.YEAR)
					+ formatNum(calendar.get(Calendar.MONTH) + 1)
					+ formatNum(calendar.get(Calendar.DAY_OF_MONTH))
					+ formatNum(calendar.get(Calendar.HOUR_OF_DAY))
					+ formatNum(calendar.get(Calendar.MINUTE))
					+ formatNum(calendar.get(Calendar.SECOND)) + ".jpg");
		}
		private String formatNum(int num) {
			// Pads single digits: 7 becomes "07", and 12 stays "12".
			return (num < 10) ? "0" + num : String.valueOf(num);
		}
		/**
		 * Only commonSure calls this, with status "4". A finished request is treated as success
		 * without reading the reply: the spinner closes, ORDERSTATUS is broadcast and the order is
		 * reloaded.
		 */
		private void postUpdateOrderData(String status) {
			String updateOrderStatusUrl = "https://www.shop-server.example/shop/morder!updateOrderStatus.action";
			String id = orderId;
			Map<String, String> params = new HashMap<String, String>(); 
			params.put("status", status);
			params.put("id", id);
			loadDialog.show(getResources().getString(R.string.loading_data));
			request.post(new AppsHttpRequest.AppsHttpRequestListener(){
				@Override
				public void httpRequestDidFinish(String response) {
					onCancelLoadingDialog();
					Intent intent = new Intent("ORDERSTATUS");
					sendBroadcast(intent);
					postData();
				}
				@Override
				public void httpRequestDidFail(String requestNetError) {
					onCancelLoadingDialog();
					Toast.makeText(OrderDetailActivity.this, requestNetError, Toast.LENGTH_SHORT).show();
				}
			}, updateOrderStatusUrl, params);
		}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Unregisters the receiver only when a detail reply has already registered one through
		// initView.
		if (receiver != null) unregisterReceiver(receiver);
		super.onDestroy();
	}
	@Override
	public void onCancelLoadingDialog() {
		// Called after every request, by the listener overrides, and by LoadingProgress itself as
		// its listener.
		loadDialog.dismiss();
	}

	/**
	 * Only the detail request uses the activity as listener; the other requests supply anonymous
	 * listeners, so this handles order loads and reloads.
	 */
	@Override
	public void httpRequestDidFinish(String response) {
		onCancelLoadingDialog();
		// The layout is inflated again on every reload, so the view fields become stale; initView
		// and initListener must run before reFreshUI touches them.
		setContentView(R.layout.activity_order_detail_layout);
		HeadUntil.initHead(OrderDetailActivity.this, getResources().getString(R.string.order_detail), true, false, 0, 0, "");
		initView();
		initListener();
		if(response != null && !response.equals("")){
			JSONObject obj = JSON.parseObject(response);
			// A reply whose status is not "1" leaves the freshly inflated layout empty.
			if(obj.getString("status").equals("1")){
				String obj1 = obj.getString("obj");
				// The "obj" field carries the order as nested JSON, which is parsed a second time
				// into OrderDetailVo.
				mOrderDetailVo = JSON.parseObject(obj1,OrderDetailVo.class);
				reFreshUI();
			}
		}
	}
	/**
	 * Needs mOrderDetailVo and the views from initView. Statuses "1" to "6" each set the label and
	 * which date rows and buttons show, and any other status keeps the layout defaults.
	 */
	private void reFreshUI() {
		//设置收货人
		name.setText(mOrderDetailVo.getRecipient());
		//设置收货地
		address.setText(mOrderDetailVo.getProinceName() + mOrderDetailVo.getCityName() + mOrderDetailVo.getAreaName() + mOrderDetailVo.getAddress());
		//设置手机号
		phone.setText(mOrderDetailVo.getCallPhone());
		//添加备注
		remark.setText(mOrderDetailVo.getDescs());
		//设置状态
		if(mOrderDetailVo.getPayStatus().equals("1")){
			//待支付
			status.setText(getResources().getString(R.string.wait_pay));
			apply_back_thing.setVisibility(View.GONE);
			pay_date_line.setVisibility(View.GONE);
			wuliu_message_line.setVisibility(View.GONE);
			receiver_date_line.setVisibility(View.GONE);
			back_date_line.setVisibility(View.GONE);
		}else if(mOrderDetailVo.getPayStatus().equals("2")){
			//待发货
			status.setText(getResources().getString(R.string.wait_send_thing));
			apply_back_thing.setVisibility(View.GONE);
			pay_date_line.setVisibility(View.VISIBLE);
			wuliu_message_line.setVisibility(View.GONE);
			receiver_date_line.setVisibility(View.GONE);
			back_date_line.setVisibility(View.GONE);
			pay.setText(getResources().getString(R.string.sure_get_thinge));
			pay.setVisibility(View.GONE);
		}else if(mOrderDetailVo.getPayStatus().equals("3")){
			//待收货
			status.setText(getResources().getString(R.string.wait_receive_thing));
			apply_back_thing.setVisibility(View.GONE);
			pay_date_line.setVisibility(View.VISIBLE);
			wuliu_message_line.setVisibility(View.VISIBLE);
			receiver_date_line.setVisibility(View.GONE);
			back_date_line.setVisibility(View.GONE);
			pay.setText(getResources().getString(R.string.sure_get_thinge));
			pay.setVisibility(View.VISIBLE);
		}else if(mOrderDetailVo.getPayStatus().equals("4")){
			//待评价
			apply_back_thing.setVisibility(View.VISIBLE);
			pay_date_line.setVisibility(View.VISIBLE);
			wuliu_message_line.setVisibility(View.VISIBLE);
			receiver_date_line.setVisibility(View.VISIBLE);
			back_date_line.setVisibility(View.GONE);
			// When isCommented is neither "0" nor "1", the status text and button label stay as
			// the layout set them.
			if(isCommented.equals("0")){
				status.setText(getResources().getString(R.string.wait_comment));
				pay.setText(getResources().getString(R.string.go_coment));
			}else if(isCommented.equals("1")){
				status.setText(getResources().getString(R.string.bean_comment));
				pay.setText(getResources().getString(R.string.my_commented));
			}
			pay.setVisibility(View.VISIBLE);
		}else if(mOrderDetailVo.getPayStatus().equals("5")){
			//退货
			status.setText(getResources().getString(R.string.back_thing));
			apply_back_thing.setVisibility(View.GONE);
			pay_date_line.setVisibility(View.VISIBLE);
			wuliu_message_line.setVisibility(View.VISIBLE);
			receiver_date_line.setVisibility(View.VISIBLE);
			back_date_line.setVisibility(View.VISIBLE);
			pay.setVisibility(View.GONE);
		}else if(mOrderDetailVo.getPayStatus().equals("6")){
			//已退货
			status.setText(getResources().getString(R.string.bean_tuihuo));
			apply_back_thing.setVisibility(View.GONE);
			pay_date_line.setVisibility(View.VISIBLE);
			wuliu_message_line.setVisibility(View.VISIBLE);
			receiver_date_line.setVisibility(View.VISIBLE);
			back_date_line.setVisibility(View.VISIBLE);
			pay.setVisibility(View.GONE);
		}
		//设置订单号
		order_number.setText(orderNo);
		//创建时间
		if(mOrderDetailVo.getCreateDate() != null && !mOrderDetailVo.getCreateDate().equals("")){
			create_date.setText(mOrderDetailVo.getCreateDate());
		}
		//支付时间
		if(mOrderDetailVo.getSuccessfulPayDate() != null && !mOrderDetailVo.getSuccessfulPayDate().equals("")){
			pay_date.setText(mOrderDetailVo.getSuccessfulPayDate());
		}
		//收货时间
		if(mOrderDetailVo.getEnterDate() != null && !mOrderDetailVo.getEnterDate().equals("")){
			receiver_date.setText(mOrderDetailVo.getEnterDate());
		}
		//退货时间
		if(mOrderDetailVo.getBackDate() != null && !mOrderDetailVo.getBackDate().equals("")){
			// Shows only the first 16 characters, so the back date must be at least that long.
			back_date.setText(mOrderDetailVo.getBackDate().substring(0, 16));
		}
		//物流信息
		if(mOrderDetailVo.getCourierName() != null && !mOrderDetailVo.getCourierName().equals("") && mOrderDetailVo.getAwbNumber() != null && !mOrderDetailVo.getAwbNumber().equals(""))
		wuliu_date.setText(mOrderDetailVo.getCourierName() + " " + mOrderDetailVo.getAwbNumber());
		//添加商品
		orderDetailList = mOrderDetailVo.getProductList();	
		//总价格与运费
		payAllPrice = mOrderDetailVo.getPayAllPrice();
		trans_money.setText("￥" + mOrderDetailVo.getTranposrtCost());
		if(orderDetailList != null && orderDetailList.size() > 0){
			mOrderDetailAdapter.setCount(this, orderDetailList);
			ListAdapter listAdapter_left = prosuct_listview.getAdapter();
			if(listAdapter_left != null)
			{
				// Adds up the measured height of every row plus the dividers so that all rows are
				// laid out at full height. For example, three rows of 100 px with a 2 px divider
				// give 300 + 2 × 2 = 304.
				int totalHeight = 0;
				for(int j = 0; j < listAdapter_left.getCount(); j++)
				{
					View listItem = listAdapter_left.getView(j,null, prosuct_listview);
					listItem.measure(0,0);
					totalHeight += listItem.getMeasuredHeight();
				}
				ViewGroup.LayoutParams params = prosuct_listview.getLayoutParams();
				params.height = totalHeight
						+ (prosuct_listview.getDividerHeight() * (listAdapter_left.getCount() - 1));
				prosuct_listview.setLayoutParams(params);
			}
		}
	}

	@Override
	public void httpRequestDidFail(String requestNetError) {
		onCancelLoadingDialog();
		Toast.makeText(this, requestNetError, Toast.LENGTH_SHORT).show();
	}
	//点击确定出发按钮
	@Override
	public void pay(String password) {
		// Any password that is not exactly six characters is ignored and the dialog stays open.
		if(password.length() == 6){
			Begzhifu(password);
		}
	}
	//点击取消触发事件
	@Override
	public void oncance() {
		mPayDialog.dismiss();
	}
	/**
	 * 用匹豆支付
	 */
	private String yes_or_no_status;
	/**
	 * Assigned in initView; it serves as the header's back control through onClick.
	 */
	private LinearLayout back_line;
	/**
	 * Pays from the in-app wallet using the stored user id, payAllPrice and the entered password.
	 * The reply status means: "1" paid, "2" not enough balance, "3" wrong password (the password
	 * dialog stays and is reset), "4" no wallet password set, which opens the setup screen.
	 */
	private void Begzhifu(String mPay) {
		payWay = "beg";
		String orderPayUrl = "https://www.shop-server.example/shop/mmoneyHistory!create.action";
		Map<String, String> params = new HashMap<String, String>(); 
		String userId = (String) AppsLocalConfig.readConfig(this, "id", "id", "", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
		String totalmoney = payAllPrice;
		String type = "2";
		String walletPwd = mPay;
		String orderId = this.orderId;
		params.put("userId", userId);
		params.put("price", totalmoney);
		params.put("type", type);
		params.put("walletPwd", walletPwd);
		params.put("orderId", orderId);
		params.put("payType", "3");
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(new AppsHttpRequest.AppsHttpRequestListener(){
			@Override
			public void httpRequestDidFinish(String response) {
				onCancelLoadingDialog();
				if(response != null && !response.equals("")){
					JSONObject obj = JSON.parseObject(response);
					// Stored in the field because the result dialog's confirm button later reads
					// it in paySuccessSure.
					yes_or_no_status = obj.getString("status");
					if(yes_or_no_status.equals("1")){
						mPayDialog.dismiss();
						mSuccessOrFailDialog.setContent(getResources().getString(R.string.pay_success));
					}else if(yes_or_no_status.equals("2")){
						mPayDialog.dismiss();
						mSuccessOrFailDialog.setContent(getResources().getString(R.string.money_no_ennow));
					}else if(yes_or_no_status.equals("3")){
						mPayDialog.setEdit();
						mSuccessOrFailDialog.setContent(getResources().getString(R.string.pass_is_no_sure));
					}else if(yes_or_no_status.equals("4")){
						mPayDialog.dismiss();
						Toast.makeText(OrderDetailActivity.this, getResources().getString(R.string.pls_set_beg_pass), Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("info", "1");
						intent.setClass(OrderDetailActivity.this, MemberChangeMoneyBegPassActivity.class);
						startActivity(intent);
						mPayDialog.setEdit();
					}
				}
			}

			@Override
			public void httpRequestDidFail(String requestNetError) {
				onCancelLoadingDialog();
				Toast.makeText(OrderDetailActivity.this,requestNetError,Toast.LENGTH_SHORT).show();
			}
		}, orderPayUrl, params);	
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_line:
			HeadUntil.Onback(this);
			break;

		case R.id.apply_back_thing:
			double price = 0;
			//计算总价格
			for(int i = 0;i<orderDetailList.size();i++){
				// The refund offered is the sum of price × amount. Items at 12.5 × 2 and 3 × 1
				// give 28.0, passed as "28.0". Non-numeric strings make the valueOf parse throw.
				price += Double.valueOf(orderDetailList.get(i).getPnprice())*Integer.valueOf(orderDetailList.get(i).getAmount());
			}
			mBackThingDialog.setContent(null, String.valueOf(price));
			break;
		default:
			break;
		}
	}
	@Override
	public void backOncance() {
		mBackThingDialog.dismiss();
	}
	//修改图片
	@Override
	public void updatePic() {
		// showDialog builds a new dialog on every call, and a new one is never showing yet, so
		// this branch always shows it.
		phoneDialog = showDialog();
		if (phoneDialog.isShowing()) {
			phoneDialog.dismiss();
		}else{	
			phoneDialog.show();
		}
	}
	/*
	 * 
	 * 返回dialog
	 * */
	private Dialog showDialog(){
		String[] items = new String[] { "拍照", "相册" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
				Intent intent;
				// Item 0 (camera) saves the capture into a new file under MROOT_DIR; any other
				// item opens the gallery picker.
				if (which != 0)
				{
					intent = new Intent(Intent.ACTION_GET_CONTENT, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							IMAGE_UNSPECIFIED);
					startActivityForResult(intent, PHOTOGET);
				} else {
					File photo = new File(MROOT_DIR, createPhotoName());
					photo.getParentFile().mkdirs();
					// The path is saved before launch because onActivityResult reads the captured
					// image back from this file.
					Save.photoPhoto = photo.getAbsolutePath();
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo)), PHOTOHRAPH);
				}
			}
		});
		Dialog	alertDialog = builder.create();
		return alertDialog;
}
	//提交按钮
	@Override
	public void commit(ArrayList<String> bitmapArray, String tuihuoyuanyin, String tuikuangestr, String shuomingstr) {
		// An empty return reason shows a toast and leaves the dialog open; otherwise the request
		// is sent with status "5" and the dialog closes.
		if(tuihuoyuanyin.equals("")){
			Toast.makeText(this, getResources().getString(R.string.back_reason_no_null), Toast.LENGTH_SHORT).show();
		}else{
			postCommitData(bitmapArray,tuihuoyuanyin,tuikuangestr,shuomingstr,"5");
			mBackThingDialog.dismiss();
		}
	}
	private void postCommitData(ArrayList<String> bitmapArray, String tuihuoyuanyin,
			String tuikuangestr, String shuomingstr, String status) {
		// Joins the uploaded paths with commas and no trailing comma: [a, b, c] becomes "a,b,c",
		// and an empty list gives "".
		StringBuffer buffer = new StringBuffer();
		if(bitmapArray.size() > 0){
			for(int i = 0;i<bitmapArray.size();i++){
				if(i == bitmapArray.size() - 1){
					buffer.append(bitmapArray.get(i));
				}else{
					buffer.append(bitmapArray.get(i)).append(",");
				}
			}
		}
		String updateOrderStatusUrl = "https://www.shop-server.example/shop/morder!updateOrderStatus.action";
		String id = orderId;
		Map<String, String> params = new HashMap<String, String>(); 
		params.put("status", status);
		params.put("id", id);
		params.put("backType", tuihuoyuanyin);
		params.put("backPrice", tuikuangestr);
		params.put("backDesc", shuomingstr);
		params.put("backPic", buffer.toString());
		// A new dialog instance replaces the field, so onCancelLoadingDialog dismisses this one.
		loadDialog = new LoadingProgress(OrderDetailActivity.this, R.style.DialogTheme, OrderDetailActivity.this);
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(new AppsHttpRequest.AppsHttpRequestListener(){
			@Override
			public void httpRequestDidFinish(String response) {
				onCancelLoadingDialog();
				// Only status "1" reloads the order and broadcasts ORDERSTATUS; any other status
				// closes the spinner without a message.
				if(!response.equals("")){
					JSONObject obj = JSON.parseObject(response);
					String status = obj.getString("status");
					if(status.equals("1")){
						Toast.makeText(OrderDetailActivity.this, getResources().getString(R.string.apply_success_wait_deal), Toast.LENGTH_SHORT).show();
						postData();
						Intent intent = new Intent("ORDERSTATUS");
						sendBroadcast(intent);
					}
				}
			}
			@Override
			public void httpRequestDidFail(String requestNetError) {
				onCancelLoadingDialog();
				Toast.makeText(OrderDetailActivity.this, requestNetError, Toast.LENGTH_SHORT).show();
			}
		}, updateOrderStatusUrl, params);
		
	}
	/** 
	 * 匹豆支付回调
	 */
	@Override
	public void begPay(int position) {
		// Opens the password dialog showing the amount; after a six-character entry, pay calls
		// Begzhifu.
		mPayDialog.payshow(String.valueOf(payAllPrice));
		mPayWayDialog.dismiss();
	}
	/**
	 * 支付宝支付回调
	 */
	@Override
	public void zhifubaoPay(int position) {
		zhifubao(payAllPrice);
		mPayWayDialog.dismiss();
	}
	/**
	 * The order number gets a "0_" prefix, the same value weixinPay sends as attach, and the first
	 * product's name serves as both title and description. The success and failure callbacks set
	 * payThing and then show the result dialog.
	 */
	private void zhifubao(String totalPrice){
		payWay = "zhifubao";
		Map<String, String> orderInfo = new HashMap<String, String>();
		orderInfo.put("orderNo","0_"+orderNo);
		orderInfo.put("orderTitle", mOrderDetailVo.getProductList().get(0).getProductName());
		orderInfo.put("orderDesc", mOrderDetailVo.getProductList().get(0).getProductName());
		orderInfo.put("orderPrice", totalPrice);
		orderInfo.put("notifyURL", "https://www.shop-server.example/shop/morder!pay.action");
		AppsAlipayClient.defaultClient(this).setAlipayClientListener(new AppsAlipayClient.AppsAlipayClientListener() {
			@Override
			public void alipayClientDidPaySuccess(AppsAlipayClient aliClient, String orderNo) {
	            payThing = "1";
	            mSuccessOrFailDialog.setContent(getResources().getString(R.string.pay_success));
			}
			
			@Override
			public void alipayClientDidPayFail(AppsAlipayClient aliClient, String orderNo) {
	            payThing = "0";
	            mSuccessOrFailDialog.setContent(getResources().getString(R.string.pay_fail));
			}
		});
		AppsAlipayClient.defaultClient(this).payOrder(orderInfo);
	}
	/**
	 * 微信支付回调
	 */
	@Override
	public void weixinPay(int position) {
		// Asks the server for signed WeChat parameters for this order; a status "1" reply fills
		// the fields above and starts payment with the prepay id.
		mPayWayDialog.dismiss();
		String WeixinParamsUrl = "https://www.shop-server.example/SpService";
		Map<String, String> params = new HashMap<String, String>(); 
		params.put("id", orderId);
		params.put("trade_type", "APP");
		params.put("type", "1");
		params.put("attach", "0_"+orderNo);
		request.post(new AppsHttpRequest.AppsHttpRequestListener(){
			@Override
			public void httpRequestDidFinish(String response) {
				onCancelLoadingDialog();
				if(!response.equals("")){
					JSONObject obj = JSON.parseObject(response);
					String status = obj.getString("status");
					if(status.equals("1")){
						String objStr = obj.getString("obj");
						JSONObject WinXinObj = JSON.parseObject(objStr);
						timeStamp = WinXinObj.getString("timeStamp");
						packaget = WinXinObj.getString("package");
						appid = WinXinObj.getString("appid");
						sign = WinXinObj.getString("sign");
						prepayid = WinXinObj.getString("prepayid");
						partnerid = WinXinObj.getString("partnerid");
						nonceStr = WinXinObj.getString("nonceStr");
						// The API is created and registered under the app id before
						// WXPayController sends the request.
						api = WXAPIFactory.createWXAPI(OrderDetailActivity.this, "YOUR_WX_APP_ID");
						api.registerApp("YOUR_WX_APP_ID");
						WXPayController wxPayController = new WXPayController(OrderDetailActivity.this);
						wxPayController.pay(wxPayController.createPayReq(prepayid));
					}
				}
			}
			@Override
			public void httpRequestDidFail(String requestNetError) {
				onCancelLoadingDialog();
				Toast.makeText(OrderDetailActivity.this, requestNetError, Toast.LENGTH_SHORT).show();
			}
		}, WeixinParamsUrl, params);
	}
	/**
	 * 取消支付
	 */
	@Override
	public void cancel_pay() {
		mPayWayDialog.dismiss();
	}
	/**
	 * 支付成功点击确定
	 */
	@Override
	public void paySuccessSure() {
		// The screen closes and ORDERSTATUS is broadcast only on a confirmed success: wallet
		// status "1" or Alipay payThing "1". The dialog is dismissed in every case.
		if(payWay.equals("beg")){
			if(yes_or_no_status.equals("1")){
				HeadUntil.Onback(this);
				Intent intent = new Intent("ORDERSTATUS");
				sendBroadcast(intent);
			}
			// Re-enables password entry after any wallet result, so a retry starts from a cleared
			// field.
			mPayDialog.setEdit();
		}else if(payWay.equals("zhifubao")){
			if(payThing.equals("1")){
				HeadUntil.Onback(this);
				sendBroadcast(new Intent("ORDERSTATUS"));
			}
		}
		mSuccessOrFailDialog.dismiss();
	}
	@Override
	public void commonSure() {
		// Confirming receipt moves the order to status "4" through postUpdateOrderData.
		postUpdateOrderData("4");
		mCommonDialog.dismiss();
	}
	@Override
	public void commonCancel() {
		mCommonDialog.dismiss();
	}
}

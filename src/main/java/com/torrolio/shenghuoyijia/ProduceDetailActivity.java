/*
 * Shows one product, identified by the "id" intent extra, and lets the user collect it, share it,
 * add it to the cart or buy it at once. postData sends the detail request through answerFor.
 * httpRequestDidFinish parses the reply into mProductDetailVo and ruleList, then refreshUI fills
 * the views, starts the sale-window countdown and calls postgetShopTatalNum, which in turn calls
 * postMemberData to cache the user's level. The cart and buy buttons open ShopSureDialog, whose
 * callbacks (chooseRule, add, reduce, shopSure) write the shared selection fields;
 * CheckProductData then checks stock and either opens order confirmation or calls addShopCar. Two
 * receivers close the screen on broadcasts; they are registered in initView and unregistered in
 * onDestroy.
 */
package com.torrolio.shenghuoyijia;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torrolio.shenghuoyijia.adapter.CommentAdapter;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.until.PhotoUntil;
import com.torrolio.shenghuoyijia.view.AddMoneyDialog;
import com.torrolio.shenghuoyijia.view.ListViewCannotScroll;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.view.ShareDialog;
import com.torrolio.shenghuoyijia.view.ShopCarDialog;
import com.torrolio.shenghuoyijia.view.ShopSureDialog;
import com.torrolio.shenghuoyijia.vo.ComentListVo;
import com.torrolio.shenghuoyijia.vo.CommentVo;
import com.torrolio.shenghuoyijia.vo.MemberVo;
import com.torrolio.shenghuoyijia.vo.ProductDetailVo;
import com.torrolio.shenghuoyijia.vo.productNormsListVo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own listener for clicks, the share, spec, cart and upgrade dialogs, and the loading
 * dialog. It is also the default HTTP listener, which chooses what to do with a reply by the
 * action field.
 */
@SuppressLint({ "SetJavaScriptEnabled", "SimpleDateFormat" })
public class ProduceDetailActivity  extends BaseActivity implements View.OnClickListener, ShareDialog.ShareDialogListener, AppsHttpRequest.AppsHttpRequestListener, LoadingProgress.AppsLoadingDialogListener, ShopSureDialog.AppsShopListener, ShopCarDialog.AppsShopDialogListener, AddMoneyDialog.AppsAddMoneyListener{
	private RelativeLayout Relative_productDetail,go_shop;
	private IntentFilter filter,filter1;
	private ContinuShopReceiver receiver;
	private QuitBackReceiver receiver1;
	// Gson JSON of ProductDetaillist, passed to OrderSureActivity as the "json" extra when the
	// user buys at once.
	private String json;
	// Set only when a detail reply has status "1". The click, share, dialog and countdown handlers
	// dereference it, so they rely on the detail having loaded first.
	private ProductDetailVo mProductDetailVo;
	private LinearLayout back_line,produce_detail_line,user_point_line,webview_line,imageview_line;
	private TextView red_line1,red_line2,produce_detail_price,product_name,time,add_shopcar,quit_buy,early_prices,sale_num,limit_num,shopnum;
	private LoadingProgress loadDialog;
	// Tag of the request last sent through answerFor. httpRequestDidFinish branches on it, and the
	// answerFor wrapper restores the sent value before each reply is handled.
	private String action;
	private ShareDialog mShareDialog;
	private AppsHttpRequest request;
	private ImageView collet_image,imageview,share_image;
	private WebView webview;
	private int width;
	private ShopSureDialog mShopSureDialog;
	// Holds a single element, the current product. It is cleared and refilled on every detail
	// load, and the buy-now path copies the chosen spec into element 0 before serializing it.
	private ArrayList<ProductDetailVo> ProductDetaillist=new ArrayList<ProductDetailVo>();
	// Spec list taken from the product. Element 0 is the default spec, and the info flag marks the
	// spec shown as selected in ShopSureDialog.
	private ArrayList<productNormsListVo> ruleList=new ArrayList<productNormsListVo>();
	// The comments of the last page fetched. Allarray accumulates all pages and is the list handed
	// to mCommentAdapter, so clearing or appending to it changes what the list shows.
	private ArrayList<ComentListVo> array=new ArrayList<ComentListVo>();
	private ArrayList<ComentListVo> Allarray=new ArrayList<ComentListVo>();
	// Id and weight of the selected spec. Both are reset to empty when the product has no specs,
	// so the previous product's spec is never sent.
	private String productNormsId="",productNormsWeight="";
	private ShopCarDialog mShopCarDialog;
	// IsCollection is the server's raw flag. isCollectInfo is the local toggle, which a tap flips
	// before the server replies; the next detail load sets it again from IsCollection.
	private String IsCollection="0";
	private boolean isCollectInfo=false;
	// One-based comment page. It is reset to 1 when the comments tab is opened and incremented on
	// each pull-up.
	private int page_num=1;
	private PullToRefreshScrollView jiazai_listview;
	private ListViewCannotScroll product_comment_listview;
	private CommentAdapter mCommentAdapter;
	private CommentVo  mCommentVo;
	// Milliseconds left until the sale starts (startTimeLong) and until it ends (timeLong). Each
	// tick of mHandler subtracts 1000 from one of them.
	private long startTimeLong,timeLong;
	private mHandler handler = new mHandler();
	// Parsed in refreshUI. Case 2 of mHandler reuses dateover and currentDate to compute the end
	// countdown once the start is reached.
	private Date dateover,datestart,currentDate;
	protected MemberVo mMemberVo;
	private AddMoneyDialog mAddMoneyDialog;
	// Filled from the membership-upgrade reply just before AddMoneyDialog is shown.
	protected String vipMemberPrice;
	protected String vipUseDate;
	// Index into ruleList of the selected spec. CheckProductData uses it to pick the spec id it
	// sends.
	private int position=0;
	// Product id from the intent. The detail, collection and comment requests send it, and it is
	// added to every share link.
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_produce_detail_layout);
		// The share dialog is built before initView so it already exists when the share icon
		// becomes clickable.
		mShareDialog=new ShareDialog(ProduceDetailActivity.this, R.style.DialogTheme, ProduceDetailActivity.this);
		// The id must be read before initView, because initView ends with postData, which sends
		// it.
		id=getIntent().getStringExtra("id");
		initView();
		initListener();
	}
	private void initView() {
		request = new AppsHttpRequest(this);
		loadDialog=new LoadingProgress(this, R.style.DialogTheme, this);
		mShopSureDialog=new ShopSureDialog(this, R.style.DialogTheme, this);
		mShopCarDialog=new ShopCarDialog(this, R.style.DialogTheme, this);
		mAddMoneyDialog=new AddMoneyDialog(this, R.style.DialogTheme, this);
		zhiding=(TextView) findViewById(R.id.zhiding);
		jiazai_listview=(PullToRefreshScrollView) findViewById(R.id.jiazai_listview);
		// Pulling stays off while the detail tab is showing; onClick turns on pull-up only for the
		// comments tab.
		jiazai_listview.setMode(PullToRefreshBase.Mode.DISABLED);
		back_line=(LinearLayout) findViewById(R.id.back_line);
		produce_detail_line=(LinearLayout) findViewById(R.id.produce_detail_line);
		user_point_line=(LinearLayout) findViewById(R.id.user_point_line);
		red_line1=(TextView) findViewById(R.id.red_line1);
		red_line2=(TextView) findViewById(R.id.red_line2);
		collet_image=(ImageView) findViewById(R.id.collet_image);
		share_image=(ImageView) findViewById(R.id.share_image);
		produce_detail_price=(TextView) findViewById(R.id.produce_detail_price);
		early_prices=(TextView) findViewById(R.id.early_prices);
		sale_num=(TextView) findViewById(R.id.sale_num);
		limit_num=(TextView) findViewById(R.id.limit_num);
		add_shopcar=(TextView) findViewById(R.id.add_shopcar);
		quit_buy=(TextView) findViewById(R.id.quit_buy);
		imageview_line=(LinearLayout) findViewById(R.id.imageview_line);
		product_name=(TextView) findViewById(R.id.product_name);
		shopnum=(TextView) findViewById(R.id.shopnum);
		time=(TextView) findViewById(R.id.time);
		go_shop=(RelativeLayout) findViewById(R.id.go_shop);
		product_comment_listview=(ListViewCannotScroll) findViewById(R.id.product_comment_listview);
		Relative_productDetail=(RelativeLayout) findViewById(R.id.Relative_productDetail);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// The image area is made square with the screen width as both sides, for example 1080 by
		// 1080 on a screen 1080 px wide.
		width = wm.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, width);
		imageview_line.setLayoutParams(params);
		// The image view is created in code rather than inflated, so refreshUI must re-add it to
		// imageview_line after clearing that container.
		imageview=new ImageView(this);
		imageview.setLayoutParams(params);
		webview=(WebView) findViewById(R.id.webview);
		// JavaScript is enabled for the product description HTML, which refreshUI loads into this
		// WebView.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The adapter is given Allarray itself, so postCommon appends to and clears the same list
		// the adapter shows.
		mCommentAdapter=new CommentAdapter(ProduceDetailActivity.this, Allarray);
		product_comment_listview.setAdapter(mCommentAdapter);
		receiver = new ContinuShopReceiver();
		filter = new IntentFilter("CONTINUSHOP");
		receiver1 = new QuitBackReceiver();
		filter1 = new IntentFilter("GO_CLASSIFICATION");
		// Both registrations are matched by unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);
		registerReceiver(receiver1, filter1);
		// Called last so that every view and dialog exists before the detail reply arrives.
		postData();
	}
	// Requests the product detail. The stored user id (empty when logged out) lets the server
	// report whether this user has collected the product.
	private void postData() {
		String productDetailUrl="https://www.mallhost.example/shop/mproduct!get.action";//获取产品详情
		String userId=(String) AppsLocalConfig.readConfig(this, "id", "id", "", 5);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);//产品ID
		params.put("userId", userId);//用户ID
		// Must be set before the post, because answerFor captures this value and restores it when
		// the reply comes back.
		action="productDetailUrl";
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(answerFor(action), productDetailUrl, params);
	}
	private void initListener() {
		back_line.setOnClickListener(this);
		produce_detail_line.setOnClickListener(this);
		user_point_line.setOnClickListener(this);
		collet_image.setOnClickListener(this);
		share_image.setOnClickListener(this);
		add_shopcar.setOnClickListener(this);
		quit_buy.setOnClickListener(this);
		go_shop.setOnClickListener(this);
		// Pull-down does nothing; pull-up loads the next comment page and adds it to the list
		// already shown.
		jiazai_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				page_num++;
				postCommon(page_num);
			}
		});
		zhiding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Scrolls the inner ScrollView back to the top.
				jiazai_listview.getRefreshableView().scrollTo(0, 0);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	private String pntitle;
	private String pnmarketPrice;
	private TextView zhiding;
	// Runs only after a detail reply has been parsed successfully. It renders prices from spec 0,
	// the sale counts, the sale-window state of the buy buttons, the first large image and the
	// HTML description.
	private void refreshUI() {
		product_name.setText(mProductDetailVo.getTitle());
		// With no specs, the price views keep whatever text they already had.
		if(ruleList!=null&&ruleList.size()>0){
			if(ruleList.get(0).getPrice()!=null&&!ruleList.get(0).getPrice().equals("")){
				produce_detail_price.setText("￥"+ruleList.get(0).getPrice());
			}
			if(ruleList.get(0).getMarketPrice()!=null&&!ruleList.get(0).getMarketPrice().equals("")){
				early_prices.setText("￥"+ruleList.get(0).getMarketPrice());
			}
			pnpic=ruleList.get(0).getPic();
		}
		// Strikes through the market price so it reads as the old price.
		early_prices.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		sale_num.setText("销量:"+mProductDetailVo.getSalesedCount());
		limit_num.setText("限量:"+mProductDetailVo.getAtSales()+"件");
		// An empty start or end time means there is no sale window, so both buttons are simply
		// enabled.
		if(mProductDetailVo.getSalesOverTime().equals("")||mProductDetailVo.getSalesStartTime().equals("")){
			time.setText(getResources().getString(R.string.no_limit_time));
			add_shopcar.setEnabled(true);
			quit_buy.setEnabled(true);
			add_shopcar.setBackgroundResource(R.drawable.add_shopcar);
			quit_buy.setBackgroundResource(R.drawable.quit_buy);
		}else{
			String overTime=mProductDetailVo.getSalesOverTime();//活动结束时间
			String startTime=mProductDetailVo.getSalesStartTime();//活动开始时间
			// Drops pending countdown ticks first. refreshUI runs again after each collect change
			// and when a countdown ends, and this stops two countdowns running at once.
			handler.removeCallbacksAndMessages(null);
			try {
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				dateover=sdf.parse(overTime);
				currentDate=new Date();
				datestart=sdf.parse(startTime);
				// There are three outcomes. If the sale has started and ended, the buttons are
				// grey. If it has started and not ended, the end countdown runs and the buttons
				// are enabled only when stock is above zero. If it has not started, the buttons
				// are grey and the start countdown runs.
				if(currentDate.getTime() > datestart.getTime()){
					if(dateover.getTime() < currentDate.getTime()){//购买活动结束后不可购买
						add_shopcar.setEnabled(false);
						quit_buy.setEnabled(false);
						add_shopcar.setBackgroundResource(R.drawable.gra_btn_bg);
						quit_buy.setBackgroundResource(R.drawable.gra_btn_bg);
						time.setText(getResources().getString(R.string.bean_time));
					}else{ //正在活动中，可购买此商品
						timeLong = dateover.getTime() - currentDate.getTime();
						// Sends the first tick at once, so the remaining time shows without a
						// one-second delay.
						handler.sendEmptyMessage(1);
						// salesCount is a string. A non-numeric value throws here, and the catch
						// below leaves the buttons as they were.
						if(Integer.valueOf(mProductDetailVo.getSalesCount())<=0){
							add_shopcar.setEnabled(false);
							quit_buy.setEnabled(false);
							add_shopcar.setBackgroundResource(R.drawable.gra_btn_bg);
							quit_buy.setBackgroundResource(R.drawable.gra_btn_bg);
						}else{
							add_shopcar.setEnabled(true);
							quit_buy.setEnabled(true);
							add_shopcar.setBackgroundResource(R.drawable.add_shopcar);
							quit_buy.setBackgroundResource(R.drawable.quit_buy);
						}
					}
				}else {//活动未开始，不可购买
					// Example: a start of 10:00 with the time now 09:59:30 gives startTimeLong =
					// 30000, so case 2 ticks 30 times before enabling the buttons.
					time.setText(startTime+" 开始");
					add_shopcar.setEnabled(false);
					quit_buy.setEnabled(false);
					add_shopcar.setBackgroundResource(R.drawable.gra_btn_bg);
					quit_buy.setBackgroundResource(R.drawable.gra_btn_bg);
					startTimeLong=datestart.getTime()-currentDate.getTime();
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// bigPics is a comma-separated list, and only its first entry is shown.
		String[] str=mProductDetailVo.getBigPics().split(",");
		PhotoUntil.imageload(this, imageview, str[0]);
		// The container is cleared before adding so that repeated refreshes never add the image
		// view twice.
		imageview_line.removeAllViews();
		imageview_line.addView(imageview);
		// Wraps the description in a page with a device-width viewport and img max-width 100%, so
		// images fit the screen width.
		webview.loadDataWithBaseURL("about:blank", "<!DOCTYPE html><html><head><meta charset='utf-8'><meta content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0;' name='viewport' /><meta content='telephone=no' name='format-detection' /><meta content='email=no' name='format-detection' /><style type='text/css'>a,button,input{-webkit-tap-highlight-color: rgba(0,0,0,0);-webkit-tap-highlight-color: transparent; }img{max-width:100%;}*{word-wrap: break-word;}td {border-style: solid;}</style></head><body>"+mProductDetailVo.getContent()+"</body></html>", "text/html",
				"utf-8", null);
		// Updates the cart badge. Its reply also triggers postMemberData, so the cached level is
		// refreshed after every detail load.
		postgetShopTatalNum();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Stops the countdown so no tick touches the views after the screen is destroyed.
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(receiver);
		unregisterReceiver(receiver1);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Detail tab: shows the WebView, hides the comments and turns pulling off.
		case R.id.produce_detail_line:
			red_line1.setVisibility(View.VISIBLE);
			red_line2.setVisibility(View.GONE);
			product_comment_listview.setVisibility(View.GONE);
			jiazai_listview.setMode(PullToRefreshBase.Mode.DISABLED);
			webview.setVisibility(View.VISIBLE);
			break;
		// Comments tab: PULL_FROM_END allows only pull-up paging. The page is reset to 1, so the
		// reply clears Allarray before adding the first page.
		case R.id.user_point_line:
			product_comment_listview.setFocusable(true);
			red_line1.setVisibility(View.GONE);
			red_line2.setVisibility(View.VISIBLE);
			jiazai_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			product_comment_listview.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
			page_num=1;//切换到评论列表时重置页码
			postCommon(page_num);
			break;
		case  R.id.back_line://返回
			HeadUntil.Onback(this);
			break;
		// The stored user id decides whether the user is logged in. The flag is flipped at once,
		// and the detail reload after a successful reply sets the icon and flag from the server's
		// value.
		case R.id.collet_image://添加或取消产品收藏
			String pdString =(String) AppsLocalConfig.readConfig(this, "id", "id","", 5);
			if(pdString.equals("")){
				Toast.makeText(ProduceDetailActivity.this, getResources().getString(R.string.pls_early_login), Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				intent.setClass(ProduceDetailActivity.this, LoginActivity.class);
				startActivity(intent);
			}else{
				if(isCollectInfo){
					postDeleteCollect();
					isCollectInfo=false;
				}else {
					postDataCollect();
					isCollectInfo=true;
				}
			}
			break;
		case R.id.share_image://分享产品事件弹窗
			mShareDialog.show();
			break;
		// Sends CONTINUSHOP. This activity's own ContinuShopReceiver also gets it and goes back.
		case R.id.go_shop://跳转购物车
			String sid =(String) AppsLocalConfig.readConfig(this, "id", "id","", 5);
			if(sid.equals("")){
				Toast.makeText(ProduceDetailActivity.this, getResources().getString(R.string.pls_early_login), Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				intent.setClass(ProduceDetailActivity.this, LoginActivity.class);
				startActivity(intent);
			}else{
				Intent intent=new Intent("CONTINUSHOP");
				sendBroadcast(intent);
			}
			break;
		// There are four gates. A logged-out user goes to login. A product with no specs shows a
		// toast. A level that is neither empty nor "0" opens the spec dialog with spec 0 selected.
		// Any other level fetches the upgrade offer instead. postMemberData saves the level this
		// reads.
		case R.id.add_shopcar://加入购物车
			String pid =(String) AppsLocalConfig.readConfig(this, "id", "id","", 5);
			String pdlevel=(String) AppsLocalConfig.readConfig(this, "level", "level","", 5);
			if(pid.equals("")){
				Toast.makeText(ProduceDetailActivity.this, getResources().getString(R.string.pls_early_login), Toast.LENGTH_SHORT).show();
				Intent loginintent=new Intent();
				loginintent.setClass(ProduceDetailActivity.this, LoginActivity.class);
				startActivity(loginintent);
			}else if(ruleList.size()==0){//无规格的商品不能下单
				Toast.makeText(ProduceDetailActivity.this, getResources().getString(R.string.product_down), Toast.LENGTH_SHORT).show();
			}else if(!pdlevel.equals("0") && !pdlevel.equals("")){
				addOrQuit="addShopCar";
				// Only index 0 is marked; shopSure and chooseRule clear the flags of all the
				// others.
				for (int i = 0; i < ruleList.size(); i++) {
					if(i==0){
						ruleList.get(i).setInfo(true);
					}
				}
				// Spec 0 is preselected in the shared fields, so confirming without picking a spec
				// orders spec 0.
				productNormsId=ruleList.get(0).getId();
				pnprice=ruleList.get(0).getPrice();
				pntitle=ruleList.get(0).getTitle();
				productNormsWeight=ruleList.get(0).getWeight();
				pnpic=ruleList.get(0).getPic();
				pnmarketPrice=ruleList.get(0).getMarketPrice();
				position=0;
				mShopSureDialog.ShowDialog(ruleList, mProductDetailVo.getTitle(),ruleList.get(0).getPic(),  ruleList.get(0).getPrice() , ruleList.get(0).getMarketPrice());
			}else{
				postupdateMemberData();//非会员先获取会员升级信息
			}
			break;
		// The same gates as add_shopcar. addOrQuit "quitPay" makes CheckProductData open order
		// confirmation instead of adding to the cart.
		case R.id.quit_buy:
			String userid =(String) AppsLocalConfig.readConfig(this, "id", "id","", 5);
			String level=(String) AppsLocalConfig.readConfig(this, "level", "level","", 5);
			if(userid.equals("")){
				Toast.makeText(ProduceDetailActivity.this, getResources().getString(R.string.pls_early_login), Toast.LENGTH_SHORT).show();
				Intent loginintent=new Intent();
				loginintent.setClass(ProduceDetailActivity.this, LoginActivity.class);
				startActivity(loginintent);
			}else if(ruleList.size()==0){//无规格的商品不能下单
				Toast.makeText(ProduceDetailActivity.this, getResources().getString(R.string.product_down), Toast.LENGTH_SHORT).show();
			}else if(!level.equals("") && !level.equals("0")){
				addOrQuit="quitPay";
				for (int i = 0; i < ruleList.size(); i++) {
					if(i==0){
						ruleList.get(i).setInfo(true);
					}
				}
				productNormsId=ruleList.get(0).getId();
				pnprice=ruleList.get(0).getPrice();
				pntitle=ruleList.get(0).getTitle();
				productNormsWeight=ruleList.get(0).getWeight();
				pnpic=ruleList.get(0).getPic();
				pnmarketPrice=ruleList.get(0).getMarketPrice();
				position=0;
				mShopSureDialog.ShowDialog(ruleList, mProductDetailVo.getTitle(),ruleList.get(0).getPic(),   ruleList.get(0).getPrice(), ruleList.get(0).getMarketPrice());
			}else{
				postupdateMemberData();//非会员先获取会员升级信息
			}
			break;
		default:
			break;
		}
	}
	// Fetches the user record. The "member" branch of httpRequestDidFinish saves its level to
	// local config, where the cart and buy gates read it.
	private void postMemberData() {
		String baseMessageUrl="https://www.mallhost.example/shop/muser!get.action";
		Map<String, String> params = new HashMap<String, String>();
		String userId=(String) AppsLocalConfig.readConfig(this, "id", "id", "", 5);
		params.put("id", userId);//用户ID
		action="member";
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(answerFor(action), baseMessageUrl, params);
	}
	 // Uses its own listener rather than answerFor, so the action field is not involved. The price
	 // and validity fields are stored and AddMoneyDialog opens only on status "1".
	 private  void postupdateMemberData() {
		 String UpdateMemberUrl="https://www.mallhost.example/shop/msystem!getMemberInfo.action";
		 Map<String, String> params = new HashMap<String, String>();
		 loadDialog.show(getResources().getString(R.string.loading_data));//获取更新会员信息
		 request.post(new AppsHttpRequest.AppsHttpRequestListener() {
				@Override
				public void httpRequestDidFinish(String response) {
					onCancelLoadingDialog();
					if(!response.equals("")){
						JSONObject obj=JSON.parseObject(response);
						String sta=obj.getString("status");
						if(sta.equals("1")){
							String objStr=obj.getString("obj");
							JSONObject obj1=JSON.parseObject(objStr);
							vipUseDate = obj1.getString("vipUseDate");
							vipMemberPrice = obj1.getString("vipMemberPrice");
							mAddMoneyDialog.show();
						}
					}
				}
				@Override
				public void httpRequestDidFail(String response) {
				}
			}, UpdateMemberUrl, params);
	}
	// Removes the collection. On status "1" it clears the image and reloads the detail, which sets
	// the icon again from the server's flag.
	private void postDeleteCollect() {
		String deleteCollectUrl="https://www.mallhost.example/shop/mcollection!delete.action";//删除收藏
		String userId=(String) AppsLocalConfig.readConfig(this, "id", "id", "", 5);
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("productId", id);
		request.post(new AppsHttpRequest.AppsHttpRequestListener() {
			@Override
			public void httpRequestDidFinish(String response) {
				onCancelLoadingDialog();
				JSONObject obj=JSON.parseObject(response);
				String sta=obj.getString("status");
				if(sta.equals("1")){
					Toast.makeText(ProduceDetailActivity.this, getResources().getString(R.string.cancel_collect), Toast.LENGTH_SHORT).show();
					imageview_line.removeAllViews();	
					postData();
				}
			}
			@Override
			public void httpRequestDidFail(String response) {
			}
		}, deleteCollectUrl, params);
	}
	// Checks stock for the spec at the given position with the amount sent as 1. Status "1"
	// continues, status "2" means the product is off sale, and status "3" means the quantity is
	// too large.
	private void CheckProductData(int position) {//查询产品库存
		String CheckProductUrl="https://www.mallhost.example/shop/mproduct!checkProduct.action";
		Map<String, String> params = new HashMap<String, String>();
		params.put("productIds", mProductDetailVo.getId());
		params.put("amounts", 1+"");
		params.put("productNormsIds", mProductDetailVo.getProductNormsList().get(position).getId());
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(new AppsHttpRequest.AppsHttpRequestListener() {
			@Override
			public void httpRequestDidFinish(String response) {
				onCancelLoadingDialog();
				if(!response.equals("")){
					JSONObject obj=JSON.parseObject(response);
					String sta=obj.getString("status");
					if(sta.equals("1")){
						// addOrQuit was set by whichever button opened the spec dialog.
						if(addOrQuit.equals("quitPay")){
							mShopSureDialog.dismiss();
							Intent totalIntent=new Intent();
							// Every pass writes element 0. The list holds only the current
							// product, so the effect is the same as writing it once.
							for (int i = 0; i < ProductDetaillist.size(); i++) {
								ProductDetaillist.get(0).setProductNormsId(productNormsId);
								ProductDetaillist.get(0).setPntitle(pntitle);
								ProductDetaillist.get(0).setProductPic(mProductDetailVo.getPic());
								ProductDetaillist.get(0).setProductName(mProductDetailVo.getTitle());
								ProductDetaillist.get(0).setPnweight(productNormsWeight);
								ProductDetaillist.get(0).setProductId(mProductDetailVo.getId());
								ProductDetaillist.get(0).setPnmarketPrice(pnmarketPrice);
								ProductDetaillist.get(0).setPnpic(pnpic);
								ProductDetaillist.get(0).setPnprice(pnprice);
								ProductDetaillist.get(0).setIsUsetranposrtCost(mProductDetailVo.getIsUsetranposrtCost());
							}
							// The chosen quantity goes into the order item before the list is
							// serialized and sent to OrderSureActivity.
							ProductDetaillist.get(0).setAmount(amount);
							Gson gson=new Gson();
							json=gson.toJson(ProductDetaillist);
							totalIntent.putExtra("json", json);
							totalIntent.setClass(ProduceDetailActivity.this, OrderSureActivity.class);
							startActivity(totalIntent);
						}else{
							addShopCar(amount);
						}
					}else if(sta.equals("2")){
						Toast.makeText(ProduceDetailActivity.this, getResources().getString(R.string.product_down), Toast.LENGTH_SHORT).show();
					}else if(sta.equals("3")){
						Toast.makeText(ProduceDetailActivity.this, getResources().getString(R.string.more_num), Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void httpRequestDidFail(String response) {
				onCancelLoadingDialog();
				Toast.makeText(ProduceDetailActivity.this, response, Toast.LENGTH_SHORT).show();
			}
		}, CheckProductUrl, params);
	}
	// Adds the collection. On success it clears the image and reloads the detail so the icon shows
	// the server's state.
	private void postDataCollect() {//收藏
		String addCollectUrl="https://www.mallhost.example/shop/mcollection!create.action";
		Map<String, String> params = new HashMap<String, String>();
		String userId=(String) AppsLocalConfig.readConfig(this, "id", "id", "", 5);
		params.put("productId", id);//产品ID
		params.put("userId", userId);//用户ID
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(new AppsHttpRequest.AppsHttpRequestListener() {
			@Override
			public void httpRequestDidFinish(String response) {
				onCancelLoadingDialog();
				JSONObject obj=JSON.parseObject(response);
				String res=obj.getString("status");
				if(res.equals("1")){
					Toast.makeText(ProduceDetailActivity.this, getResources().getString(R.string.colloect_success), Toast.LENGTH_SHORT).show();
					imageview_line.removeAllViews();
					postData();
				}else{
					Toast.makeText(ProduceDetailActivity.this, getResources().getString(R.string.colloect_fail), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void httpRequestDidFail(String response) {
				onCancelLoadingDialog();
				Toast.makeText(ProduceDetailActivity.this, response, Toast.LENGTH_SHORT).show();
			}
		}, addCollectUrl, params);
	}
	// The parameter is the page to request. The reply handler reads the page_num field instead, to
	// decide whether this was page 1 and the shown list must be reset.
	public void postCommon(int page_num) {
		String commonUrl="https://www.mallhost.example/shop/mcomments!list.action";
		Map<String, String> params = new HashMap<String, String>();
		String userId=(String) AppsLocalConfig.readConfig(this, "id", "id", "", 5);
		loadDialog.show();
		params.put("pageNum", page_num+"");//页码
		params.put("productId", id);//产品ID
		params.put("userId", userId);//用户ID
		request.post(new AppsHttpRequest.AppsHttpRequestListener() {
			@Override
			public void httpRequestDidFinish(String response) {
				onCancelLoadingDialog();
				// Ends the pull indicator before the reply is parsed, so it stops even when the
				// status is not "1".
				jiazai_listview.onRefreshComplete();
				if(response!=null && !response.equals("")){
					JSONObject obj=JSON.parseObject(response);
					String sta=obj.getString("status");
					if(sta.equals("1")){
						String list1=obj.getString("list");
						mCommentVo=JSON.parseObject(list1, CommentVo.class);
						array=mCommentVo.getPageList();
						// Example: page 1 returns 10 comments, giving Allarray 10 entries. A pull
						// then asks for page 2, which returns 0, so the "last page" toast shows
						// and the list keeps its 10 entries.
						if(ProduceDetailActivity.this.page_num==1){
							Allarray.clear();
							if(array.size()==0)Toast.makeText(ProduceDetailActivity.this, "暂无评价", Toast.LENGTH_SHORT).show();
						}else{
							if(array.size()==0){
								if(Allarray.size()>0)Toast.makeText(ProduceDetailActivity.this, "已是最后一页", Toast.LENGTH_SHORT).show();
								else Toast.makeText(ProduceDetailActivity.this, "暂无评价", Toast.LENGTH_SHORT).show();
							}
						}
						Allarray.addAll(array);
						// Hands the accumulated list to the adapter so it redraws.
						mCommentAdapter.setCount(ProduceDetailActivity.this,Allarray);
					}
				}
			}
			@Override
			public void httpRequestDidFail(String response) {
				onCancelLoadingDialog();
				Toast.makeText(ProduceDetailActivity.this, response, Toast.LENGTH_SHORT).show();
			}
		}, commonUrl, params);
	}
	// Adds the selected spec to the cart in the chosen quantity. The reply goes through answerFor
	// with action "addShopCarUrl".
	private void addShopCar(int amount) {//添加到购物车
		mShopSureDialog.dismiss();
		String addShopCarUrl="https://www.mallhost.example/shop/mshopcart!create.action";
		String userId=(String) AppsLocalConfig.readConfig(this, "id", "id", "", 5);
		Map<String, String> params = new HashMap<String, String>();
		params.put("productId", mProductDetailVo.getId());
		params.put("userId", userId);
		params.put("amount", amount+"");
		params.put("handleType", "0");
		params.put("productNormsId", productNormsId);
		action="addShopCarUrl";
		loadDialog.show(getResources().getString(R.string.dealing));
		request.post(answerFor(action), addShopCarUrl, params);
	}
	@Override
	public void oncance() {
		// Dismisses the share dialog when the user backs out of it.
		mShareDialog.cancel();
	}


	@Override
	public void sina() {
		mShareDialog.dismiss();
		// The product picture is the share image, and both the image and the message link to the
		// product's web page for this id.
		UMImage image=new UMImage(ProduceDetailActivity.this, mProductDetailVo.getPic());
		image.setTargetUrl("https://www.mallhost.example/shop/webapp/assortment/info.action?id="+id);
		new ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
		.setCallback(umShareListener)
		.withMedia(image)
		.withText(mProductDetailVo.getTitle())
		.withTargetUrl("https://www.mallhost.example/shop/webapp/assortment/info.action?id="+id)
		.share();
	}
	// Same share as sina but to the WEIXIN platform.
	@Override
	public void weixin() {
		mShareDialog.dismiss();
		UMImage image=new UMImage(ProduceDetailActivity.this, mProductDetailVo.getPic());
		image.setTargetUrl("https://www.mallhost.example/shop/webapp/assortment/info.action?id="+id);
		ShareAction mShareAction =new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
				.setCallback(umShareListener)
				.withMedia(image)
				.withText(mProductDetailVo.getTitle())
				.withTargetUrl("https://www.mallhost.example/shop/webapp/assortment/info.action?id="+id);

		mShareAction.share();
	}
	// Shows a toast naming the platform for success, failure and cancel.
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(ProduceDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ProduceDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(ProduceDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the share SDK so that umShareListener is called after returning
		// from the target app.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	// Same share as weixin but to the moments feed, with the product title also set as the share
	// title.
	@Override
	public void weixinfriendship() {
		mShareDialog.dismiss();
		UMImage image=new UMImage(ProduceDetailActivity.this, mProductDetailVo.getPic());
		image.setTargetUrl("https://www.mallhost.example/shop/webapp/assortment/info.action?id="+id);
		new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(umShareListener)
				.withMedia(image)
				.withText(mProductDetailVo.getTitle())
				.withTitle(mProductDetailVo.getTitle())
				.withTargetUrl("https://www.mallhost.example/shop/webapp/assortment/info.action?id="+id)
				.share();
	}

	// Returns type followed by the current milliseconds, for example "img" plus the millis. A null
	// type yields just the millis.
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
	@Override
	public void email() {

	}
	@Override
	public void onCancelLoadingDialog() {
		loadDialog.dismiss();
	}
	// Default reply handler for requests sent through answerFor. By the time it runs, the wrapper
	// has restored action to the value that was sent.
	@Override
	public void httpRequestDidFinish(String response) {
		onCancelLoadingDialog();
		if(response!=null && !response.equals("")){
			if(action.equals("productDetailUrl")){
				JSONObject obj=JSON.parseObject(response);
				String sta=obj.getString("status");
				if(sta.equals("1")){
					String objStr=obj.getString("obj");
					// The parsed detail replaces the previous one, so the dialogs and buttons that
					// follow all read this product.
					mProductDetailVo = JSON.parseObject(objStr,ProductDetailVo.class);
					IsCollection=mProductDetailVo.getIsCollection();
					// A null flag leaves both the icon and isCollectInfo unchanged.
					if(IsCollection!=null){
						if(IsCollection.equals("1")){
							collet_image.setImageResource(R.drawable.collet_while);
							isCollectInfo=true;
						}else{
							isCollectInfo=false;
							collet_image.setImageResource(R.drawable.collect);
						}
					}
					String[] str=mProductDetailVo.getBigPics().split(",");
					PhotoUntil.imageload(ProduceDetailActivity.this, imageview, str[0]);
					// ruleList now refers to the product's own spec list. CheckProductData reads
					// the same list through mProductDetailVo.
					ruleList=mProductDetailVo.getProductNormsList();
					if(ruleList.size()==0){
						productNormsId="";
						productNormsWeight="";
					}else{
						productNormsId=ruleList.get(0).getId();
						pnprice=ruleList.get(0).getPrice();
						pntitle=ruleList.get(0).getTitle();
						productNormsWeight=ruleList.get(0).getWeight();
					}
					// Keeps ProductDetaillist at exactly one element, the product just loaded.
					ProductDetaillist.clear();
					ProductDetaillist.add(mProductDetailVo);
					refreshUI();
				}
			}
			// Status "1" means added; "2" and "3" show the quantity and purchase-limit toasts.
			if(action.equals("addShopCarUrl")){
				String handleString = JSON.parseObject(response).getString("status");
				if(handleString.equals("1")){
					// After a successful add the quantity goes back to 1, and the dialog counter
					// is updated to match.
					amount=1;
					mShopSureDialog.addOrReduce(amount);
					mShopCarDialog.show();
					// Tells other screens that the cart changed, then refreshes the badge here.
					Intent intent=new Intent("REFRESHSHOPCAR");
					sendBroadcast(intent);
					postgetShopTatalNum();
				}else if(handleString.equals("2")){
					Toast.makeText(ProduceDetailActivity.this, getResources().getString(R.string.more_num), Toast.LENGTH_SHORT).show();
				}else if(handleString.equals("3")){
					Toast.makeText(ProduceDetailActivity.this, getResources().getString(R.string.more_limit), Toast.LENGTH_SHORT).show();
				}
			}
			if(action.equals("member")){
				onCancelLoadingDialog();
				JSONObject obj=JSON.parseObject(response);
				String sta=obj.getString("status");
				if(sta.equals("1")){
					String objStr=obj.getString("obj");
					mMemberVo = JSON.parseObject(objStr,MemberVo.class);
					String level=mMemberVo.getLevel();
					// Saves the level so the cart and buy gates in onClick see the current
					// membership.
					AppsLocalConfig.saveConfig(this, "level", "level", level, 5, true) ;
					
				}
			}
		}
	}
	// Fetches the cart item count for the badge. Here status "0" means success, unlike the "1"
	// used by the other requests.
	private void postgetShopTatalNum() {
		String getShopTotalNumUrl="https://www.mallhost.example/shop/morder!getShortCartCount.action";
		Map<String, String> params = new HashMap<String, String>();
		String userId=(String) AppsLocalConfig.readConfig(this, "id", "id", "", 5);
		params.put("userId", userId);
		// This request replies to its own listener, so this action value is never routed. Replies
		// that come through answerFor restore their own action value.
		action="getShopTotalNumUrl";
		request.post(new AppsHttpRequest.AppsHttpRequestListener() {
			@Override
			public void httpRequestDidFinish(String response) {
					JSONObject obj=JSON.parseObject(response);
					String status = obj.getString("status");
					// Runs before the status check, so the member level is fetched whatever the
					// count reply says.
					postMemberData();
					if(status .equals("0")){
					String objStr = obj.getString("obj");
					JSONObject o = JSON.parseObject(objStr);
					String numString = o.getString("totalProduct");
					shopnum.setText(numString);
					}
			}
			@Override
			public void httpRequestDidFail(String response) {
			}
		}, getShopTotalNumUrl, params);
	}
	
	// Shared failure handler: closes the loading dialog and shows the response text as a toast.
	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		Toast.makeText(ProduceDetailActivity.this, response, Toast.LENGTH_SHORT).show();
	}
	/**应答按发出请求时的action处理，其间其他请求改写了action也不会错认*/
	private AppsHttpRequest.AppsHttpRequestListener answerFor(final String sentAction) {
		// On success the wrapper writes back the captured action before delegating. On failure it
		// delegates directly, because the failure handler does not read action.
		return new AppsHttpRequest.AppsHttpRequestListener() {
			@Override
			public void httpRequestDidFinish(String response) {
				action=sentAction;
				ProduceDetailActivity.this.httpRequestDidFinish(response);
			}
			@Override
			public void httpRequestDidFail(String response) {
				ProduceDetailActivity.this.httpRequestDidFail(response);
			}
		};
	}
	// Quantity chosen in the spec dialog. reduce keeps it at 1 or more, add caps it by stock or
	// purchase limit, and a successful cart add resets it to 1.
	protected int amount=1;
	private String  addOrQuit;//确认订单为加入购物车还是直接订购的标志
	// Picture and price of the selected spec, copied into the order item on buy-now.
	private String pnpic;
	private String pnprice;
	@Override
	public void cancel() {
		mShopSureDialog.dismiss();
	}
	// Starts the stock check for the selected spec, then clears every spec's info flag so the
	// dialog opens fresh next time. The check has already read position, so clearing the flags
	// does not affect it.
	@Override
	public void shopSure() {
		CheckProductData(position);
		for (int i = 0; i < ruleList.size(); i++) {
			ruleList.get(i).setInfo(false);
		}
	}

	// Lowers the quantity but never below 1. For example, amount 1 stays 1 and the dialog shows 1
	// again.
	@Override
	public void reduce() {
		if(amount>1){
			amount--;
		}
		mShopSureDialog.addOrReduce(amount);
	}
	// When stock (salesCount) is above 10, the quantity is capped by the purchase limit atSales;
	// otherwise it is capped by the stock. Example: stock 50 with limit 3 lets the amount go 1, 2,
	// 3 and stop. Stock 4 lets it reach 4.
	@Override
	public void add() {
		if(Integer.valueOf(mProductDetailVo.getSalesCount())>10){
			//判断限购数量
			if(amount>=Integer.valueOf(mProductDetailVo.getAtSales())){
				return;
			}
			amount++;
		}else{
			if(amount<Integer.valueOf(mProductDetailVo.getSalesCount())){
				amount++;
			}
		}
		mShopSureDialog.addOrReduce(amount);
		
	}
	
	// Only pos is used. The selection is exclusive, and every spec field is read again from
	// ruleList at that index instead of from the passed values.
	@Override
	public void chooseRule(String _productNormsId, int pos, String weight,	String productNormsName, String price, String pic, String extend) {
		for (int i = 0; i < ruleList.size(); i++) {
			ruleList.get(i).setInfo(false);
		}
		ruleList.get(pos).setInfo(true);
		productNormsId=ruleList.get(pos).getId();
		productNormsWeight=ruleList.get(pos).getWeight();
		pntitle=ruleList.get(pos).getTitle();
		pnprice=ruleList.get(pos).getPrice();
		pnpic=ruleList.get(pos).getPic();
		pnmarketPrice=ruleList.get(pos).getMarketPrice();
		position=pos;
	}
	@Override
	public void conTinue() {
		// Closes the cart notice and stays on this product.
		mShopCarDialog.dismiss();
	}
	@Override
	public void goShop() {
		Intent intent=new Intent("CONTINUSHOP");
		sendBroadcast(intent);
		HeadUntil.Onback(this);
	}
	@Override
	public void go_addMoney() {
		// Opens the membership upgrade screen and closes the offer dialog.
		Intent intent=new Intent();
		intent.setClass(this, MemberUpdateActivity.class);
		startActivity(intent);
		mAddMoneyDialog.dismiss();
	}
	@Override
	public void close() {
		mAddMoneyDialog.dismiss();
	}
	// Countdown driver. Message 1 ticks the end countdown each second and shows it; message 2
	// ticks the start countdown silently.
	@SuppressLint("HandlerLeak")
	class mHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				// Splits the milliseconds into days, hours, minutes and seconds. Example: timeLong
				// = 90061000 gives 1 day, 1 hour, 1 minute and 1 second.
				long day=timeLong/(24 * 60 * 60 * 1000);  
				long hour=(timeLong/(60 * 60 * 1000)-day*24);
				long min=((timeLong/(60 * 1000))-day*24*60-hour*60);
				long s=(timeLong/1000-day*24*60*60-hour*60*60-min*60);
				time.setText(day+getResources().getString(R.string.day)+hour+getResources().getString(R.string.hour)+min+getResources().getString(R.string.minute)+s+getResources().getString(R.string.second));
				timeLong = timeLong - 1000;
				// When the end countdown reaches zero, the detail is reloaded, and refreshUI then
				// finds the sale over and greys out the buttons.
				if (timeLong <= 0) {
					this.removeMessages(1);
					postData();
				} else {
					handler.sendEmptyMessageDelayed(1, 1000);
				}
				break;	
			case 2:
				// The time text is not changed here; it keeps the start label that refreshUI set.
				startTimeLong=startTimeLong-1000;
				Log.d("params", "" + startTimeLong);
				// When the start is reached, the buttons are enabled and the end countdown starts
				// from the dates parsed in refreshUI.
				if(startTimeLong <= 0) {
					this.removeMessages(2);
					add_shopcar.setEnabled(true);
					quit_buy.setEnabled(true);
					add_shopcar.setBackgroundResource(R.drawable.add_shopcar);
					quit_buy.setBackgroundResource(R.drawable.quit_buy);
					timeLong = dateover.getTime() - currentDate.getTime();
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessageDelayed(2, 1000);
				}
				break;	
			}	
			super.handleMessage(msg);
		}	
	}
	// Closes this screen when GO_CLASSIFICATION is broadcast.
	class QuitBackReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			HeadUntil.Onback(ProduceDetailActivity.this);
			
		}
		
	}
	// Closes this screen when CONTINUSHOP is broadcast, including the broadcasts that this
	// activity sends itself.
	class ContinuShopReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			HeadUntil.Onback(ProduceDetailActivity.this);
		}
	}
}

/*
 * Shows one shop's detail page. onCreate reads a ShopMessageListVo from the intent's "bundle"
 * extra and posts its id to the detail endpoint. The AppsHttpRequest callback then parses the
 * reply into mShopDetailVo and fills the views and the WebView. mShopDetailVo is the shared state
 * that gates the rest: sharing and the map button do nothing until it is set, and the three share
 * callbacks read it once ShareDialog reports a choice. The two phone views call whatever number
 * they display, and zhiding scrolls the page back to the top.
 */
package com.torrolio.shenghuoyijia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.until.PhotoUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.view.ShareDialog;
import com.torrolio.shenghuoyijia.vo.ShopDetailVo;
import com.torrolio.shenghuoyijia.vo.ShopMessageListVo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click, HTTP, loading-dialog and share-dialog listener, so every callback
 * lands on this instance and works on the same fields.
 */
public class WonderfulLiftDetailActivity extends BaseActivity implements	View.OnClickListener, AppsHttpRequest.AppsHttpRequestListener,LoadingProgress.AppsLoadingDialogListener,ShareDialog.ShareDialogListener {
	private LinearLayout shop_detail_back_line;
	private ShareDialog mShareDialog;
	private LoadingProgress loadDialog;
	private AppsHttpRequest request;
	private Bundle bundle;
	/**
	 * Stays null until a successful response is parsed; null means the detail has not loaded, and
	 * onClick uses that to block sharing and the map.
	 */
	private ShopDetailVo mShopDetailVo;
	private ShopMessageListVo mShopMessageListVo;
	private TextView shop_address,shop_discript,shop_company_name,company_address,early,after,zhiding;
	private ImageView shop_image,company_image;
	private WebView webview;
	private LinearLayout line_share,map_line;
	private LinearLayout head_right;
	private ScrollView scroll_view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_wonderful_lift_detail_layout);
		// The launching intent must carry a "bundle" extra holding a serializable "shopdetail", or
		// these lines throw before any view is set up.
		bundle = this.getIntent().getBundleExtra("bundle");
		mShopMessageListVo=(ShopMessageListVo) bundle.getSerializable("shopdetail");
		// initView must run before postData, because postData uses the request and loadDialog
		// objects created there.
		initView();
		initListener();
		postData();
	}
	private void postData(){
		String ShopDetailUrl="https://www.shop-life.example/shop/mbussinfo!get.action";
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", mShopMessageListVo.getId());
		loadDialog.show(getResources().getString(R.string.loading_data));
		// The reply arrives in httpRequestDidFinish or httpRequestDidFail, and both dismiss the
		// loading dialog shown just above.
		request.post(this, ShopDetailUrl, params);
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		request=new AppsHttpRequest(this);
		zhiding=(TextView) findViewById(R.id.zhiding);
		scroll_view=(ScrollView) findViewById(R.id.scroll_view);
		loadDialog=new LoadingProgress(this, R.style.DialogTheme,this);
		mShareDialog = new ShareDialog(this, R.style.DialogTheme, this);
		shop_detail_back_line=(LinearLayout) findViewById(R.id.shop_detail_back_line);
		shop_image=(ImageView) findViewById(R.id.shop_image);
		shop_address=(TextView) findViewById(R.id.shop_address);
		shop_discript=(TextView) findViewById(R.id.shop_discript);
		company_image=(ImageView) findViewById(R.id.company_image);
		shop_company_name=(TextView) findViewById(R.id.shop_company_name);
		company_address=(TextView) findViewById(R.id.company_address);
		line_share=(LinearLayout) findViewById(R.id.line_share);
		early=(TextView) findViewById(R.id.early);
		after=(TextView) findViewById(R.id.after);
		webview=(WebView) findViewById(R.id.webview);
		map_line=(LinearLayout) findViewById(R.id.map_line);
		// JavaScript is on so the content HTML loaded in reFreshUI can run scripts, and
		// LOAD_NO_CACHE makes each load fetch from the network instead of the WebView cache.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
   }
	private void initListener(){
		shop_detail_back_line.setOnClickListener(this);
		line_share.setOnClickListener(this);
		early.setOnClickListener(this);
		after.setOnClickListener(this);
		map_line.setOnClickListener(this);
		// Scrolls the outer ScrollView, not the WebView, back to its top.
		zhiding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				scroll_view.scrollTo(0, 0);
			}
		});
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
		case R.id.shop_detail_back_line:
			HeadUntil.Onback(this);
			break;
		case R.id.line_share:
			// Sharing and the map need the shop's detail, which may not have loaded (yet).
			if(mShopDetailVo!=null){
				mShareDialog.show();
			}
			break;
		case R.id.map_line:
			if(mShopDetailVo==null){
				break;
			}
			Intent intent=new Intent(WonderfulLiftDetailActivity.this,MapActivity.class);
			intent.putExtra("address", mShopDetailVo.getAddress());
			intent.putExtra("name", mShopDetailVo.getCompanyName());
			startActivity(intent);
			break;
		// Dials the number the view currently shows. reFreshUI sets early from getPhone and after
		// from getToPhone, so before loading finishes this uses the layout's initial text.
		// ACTION_CALL places the call directly instead of opening the dialer, which Android allows
		// only with the CALL_PHONE permission.
		case R.id.early:
            Intent eintent=new Intent();
			eintent.setAction(Intent.ACTION_CALL    );
			eintent.setData(Uri.parse("tel:"+early.getText().toString().trim()));
			startActivity(eintent);
			break;
		case R.id.after:
			Intent aintent=new Intent();
			aintent.setAction(Intent.ACTION_CALL    );
			aintent.setData(Uri.parse("tel:"+after.getText().toString().trim()));
			startActivity(aintent);
			break;
		default:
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
		// A null or empty body is ignored with no message; only a status of "0" is parsed, and any
		// other status leaves mShopDetailVo as it was.
		if(response!=null&&!"".equals(response)){
			JSONObject obj=JSON.parseObject(response);
			if(obj.getString("status").equals("0")){
				String objStr=obj.getString("obj");
				// The "obj" field is read back as a string and then parsed a second time into
				// ShopDetailVo.
				mShopDetailVo=JSON.parseObject(objStr, ShopDetailVo.class);
				reFreshUI();
			}
		}
	}
	/**
	 * Both images load the same pic, and shop_address and shop_company_name both show the company
	 * name; the address goes only to company_address, after the "地址:" prefix.
	 */
	private void reFreshUI(){
		PhotoUntil.imageload(this,shop_image,mShopDetailVo.getPic() );
		PhotoUntil.imageload(this,company_image,mShopDetailVo.getPic());
		shop_address.setText(mShopDetailVo.getCompanyName());
		shop_company_name.setText(mShopDetailVo.getCompanyName());
		shop_discript.setText(mShopDetailVo.getShortDesc());
		company_address.setText("地址:"+mShopDetailVo.getAddress());
		early.setText(mShopDetailVo.getPhone());
		after.setText(mShopDetailVo.getToPhone());
		 // Wraps the server's HTML fragment in a page with a device-width viewport and zoom
		 // locked. Images are capped at the container width, long words wrap, and phone numbers
		 // and emails are not auto-linked. With about:blank as the base URL, relative links and
		 // images in the content have no host to resolve against.
		 webview.loadDataWithBaseURL("about:blank",
				 "<!DOCTYPE html>"
			       		+ "<html><head>"
			       		+"<meta charset='utf-8'>"
			       		+"<meta content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0;' name='viewport' />"
			       		+"<meta content='telephone=no' name='format-detection' />"
			       		+"<meta content='email=no' name='format-detection' />"
			       		+"<style type='text/css'>" +
				       		"a,button,input{-webkit-tap-highlight-color: rgba(0,0,0,0);-webkit-tap-highlight-color: transparent; }" +
				       		"img{max-width:100%;}" +
				       		"*{word-wrap: break-word;}" +
				       		"td {border-style: solid;}" +
			       		"</style>" +
			       		"</head><body>"+
			       		mShopDetailVo.getContent() +
			       		"</body></html>", "text/html",  "utf-8", null);
	}
	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		// Shows whatever text the request layer passed as the failure message.
		Toast.makeText(this, response,Toast.LENGTH_SHORT).show();
	}
	/**
	 * All three share actions use this one listener; each toast puts the SHARE_MEDIA value before
	 * a success, failure or cancel message.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(WonderfulLiftDetailActivity.this, platform + " 分享成功啦",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(WonderfulLiftDetailActivity.this, platform + " 分享失败啦",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(WonderfulLiftDetailActivity.this, platform + " 分享取消了",
					Toast.LENGTH_SHORT).show();
		}
	};
	@Override
	public void oncance() {
		mShareDialog.dismiss();
	}

	@Override
	public void email() {
	}

	/**
	 * Reached only from mShareDialog, which onClick opens only once mShopDetailVo is set, so the
	 * detail getters here have data. The image and the post both link to the same details page,
	 * built from the shop id.
	 */
	@Override
	public void sina() {
		mShareDialog.dismiss();
		UMImage image=new UMImage(this,mShopDetailVo.getPic());
		image.setTargetUrl("https://www.shop-life.example/shop/webapp/index/house/house_details.action?id="+mShopDetailVo.getId());
		new ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
		.setCallback(umShareListener)
		.withMedia(image)
	    .withText(mShopDetailVo.getCompanyName())  
	
		.withTargetUrl("https://www.shop-life.example/shop/webapp/index/house/house_details.action?id="+mShopDetailVo.getId())
		.share();
	}

	@Override
	public void weixin() {
		mShareDialog.dismiss();
		UMImage image=new UMImage(this,mShopDetailVo.getPic());
		image.setTargetUrl("https://www.shop-life.example/shop/webapp/index/house/house_details.action?id="+mShopDetailVo.getId());
		new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
		.setCallback(umShareListener)
		.withMedia(image)
		.withText(mShopDetailVo.getCompanyName())  
		
		.withTargetUrl("https://www.shop-life.example/shop/webapp/index/house/house_details.action?id="+mShopDetailVo.getId())
		.share();
	}

	@Override
	public void weixinfriendship() {
		mShareDialog.dismiss();
		UMImage image=new UMImage(this,mShopDetailVo.getPic());
		image.setTargetUrl("https://www.shop-life.example/shop/webapp/index/house/house_details.action?id="+mShopDetailVo.getId());
		// Unlike the other two platforms, the WEIXIN_CIRCLE share also sets the company name as
		// the title.
		new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
		.setCallback(umShareListener)
		.withMedia(image)
		.withTitle(mShopDetailVo.getCompanyName())  
		.withText(mShopDetailVo.getCompanyName())  
		
		.withTargetUrl("https://www.shop-life.example/shop/webapp/index/house/house_details.action?id="+mShopDetailVo.getId())
		.share();
	}
}

/*
 * Shows a member-upgrade page. On creation it posts an empty-parameter request with a loading
 * dialog up, then parses the reply into price and period fields and renders its HTML in a WebView.
 * The header's right button checks the locally stored level: levels "1" and "2" get a toast, and
 * any other level opens UpdateMemberDetailActivity with the VIP price and period from that reply.
 * A receiver registered during view setup sends a GO_CLASSIFICATION broadcast to the same back
 * handling as the back button, and it is unregistered in onDestroy.
 */
package com.torrolio.shenghuoyijia;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.view.ChooseMemberUpdateDialog;
import com.torrolio.shenghuoyijia.view.LoadingProgress;

import java.util.HashMap;
import java.util.Map;

/**
 * 升级会员Activity
 */

@SuppressLint("SetJavaScriptEnabled")
public class MemberUpdateActivity extends BaseActivity implements
		View.OnClickListener, AppsHttpRequest.AppsHttpRequestListener, LoadingProgress.AppsLoadingDialogListener,ChooseMemberUpdateDialog.AppsChooseUpdateMemberListener {
	
	private LoadingProgress loadDialog;
	private ChooseMemberUpdateDialog mChooseMemberUpdateDialog;
	
	private LinearLayout back_line; // 返回按钮
	private LinearLayout head_right; //充值
	private WebView webview;
	private AppsHttpRequest request;
	
	/**
	 * Filled only by httpRequestDidFinish on a status "1" reply, so every price and date field is
	 * null until then.
	 */
	private String memberUpgradeContent;
	private String normalMemberPrice;
	private String normalUseDate;
	private String vipUseDate;
	private String vipMemberPrice;
	private String shareholdersMemberPrice;
	private String shareholdersUseDate;
	
	// 广播
    private IntentFilter filter;
    private QuitBackReceiver receiver;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_member_update_layout);
		HeadUntil.initHead(this, getResources().getString(R.string.update_vip), true, true, 0, 0,getResources().getString(R.string.chongzhi));
		initView();
		initListener();
		// Must run after initView, which creates the request and loadDialog used here.
		postData();

	}
	
	/**
	 * 发送post请求
	 */
	private void postData() {
		String UpdateMemberUrl = "https://www.shop-host.example/shop/msystem!getMemberInfo.action";

		Map<String, String> params = new HashMap<String, String>();

		// The dialog stays up until httpRequestDidFinish or httpRequestDidFail dismisses it.
		loadDialog.show(getResources().getString(R.string.loading_data));

		// The activity is passed as the listener, so the reply comes back through the
		// AppsHttpRequestListener methods below.
		request.post(this, UpdateMemberUrl, params);
	}
	
	private void initView() {

		request = new AppsHttpRequest(this);
		
		mChooseMemberUpdateDialog=new ChooseMemberUpdateDialog(this,R.style.DialogTheme,this);
		loadDialog = new LoadingProgress(this, R.style.DialogTheme, this);
		
		back_line = (LinearLayout) findViewById(R.id.back_line);
		head_right = (LinearLayout) findViewById(R.id.head_right);
		
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		//注册广播
        filter = new IntentFilter("GO_CLASSIFICATION");
        receiver = new QuitBackReceiver();
        // Paired with unregisterReceiver in onDestroy, and registered once per instance because
        // initView runs only from onCreate.
        registerReceiver(receiver, filter);
		
	}

	private void initListener() {
		back_line.setOnClickListener(this);
		head_right.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_line:
			HeadUntil.Onback(this);
			break;
			
		case R.id.head_right: // 充值
			// An unset level reads as the empty-string default, so it falls through to the else
			// branch and opens the detail screen.
			String level = (String) AppsLocalConfig.readConfig(this, "level", "level", "", 5);
			if (level.equals("1")) {
				Toast.makeText(this,getResources().getString(R.string.vip_member), Toast.LENGTH_SHORT).show();
			} else if (level.equals("2")) {
				Toast.makeText(this,getResources().getString(R.string.gudong_member), Toast.LENGTH_SHORT).show();
			} else {
				// Passes the VIP period and price from the last successful reply, and these extras
				// are null if none has arrived yet.
				Intent intent = new Intent();
				intent.putExtra("vipUseDate", vipUseDate);
				intent.putExtra("vipMemberPrice", vipMemberPrice);
				intent.setClass(this,UpdateMemberDetailActivity.class);
				startActivity(intent);
			}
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
		// An empty reply is ignored without a message, and the loading dialog has already been
		// dismissed above.
		if (!response.equals("")) {
			JSONObject obj = JSON.parseObject(response);
			// Only status "1" is handled, and "obj" holds a nested JSON string, so it is parsed a
			// second time to reach the member fields.
			if (obj.getString("status").equals("1")) {
				String objStr=obj.getString("obj");
				JSONObject detailObj = JSON.parseObject(objStr);
				memberUpgradeContent=detailObj.getString("memberUpgradeContent");
				normalMemberPrice=detailObj.getString("normalMemberPrice");
				vipUseDate=detailObj.getString("vipUseDate");
				vipMemberPrice=detailObj.getString("vipMemberPrice");
				shareholdersMemberPrice=detailObj.getString("shareholdersMemberPrice");
				shareholdersUseDate=detailObj.getString("shareholdersUseDate");
				// The HTML is loaded as UTF-8 with an about:blank base URL, so relative links in
				// it have no server to resolve against.
				webview.loadDataWithBaseURL("about:blank", memberUpgradeContent, "text/html", "utf-8", null);
				
			}
		}
	}

	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		// The failure text from AppsHttpRequest is shown to the user exactly as received.
		Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void chooseVip() {
	}

	@Override
	public void chooseGudong() {
	}

	@Override
	public void chooseSure(String info) {
	}

	@Override
	public void chooseCancel() {
		// Closes the choice dialog created in initView.
		mChooseMemberUpdateDialog.dismiss();
	}
	
	class QuitBackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any GO_CLASSIFICATION broadcast runs the same back handling as the back button.
			HeadUntil.Onback(MemberUpdateActivity.this);
		}
		
	}
	
	
}

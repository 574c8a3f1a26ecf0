/*
 * Shows one help entry, chosen by the "id" extra, with the "title" extra displayed at once. The
 * request starts in onCreate, sending the entry id and the stored user id. On status "1" the
 * server's title replaces the provisional one, and its HTML content is rendered in a WebView with
 * JavaScript enabled and caching off. Any other reply only removes the loading dialog.
 */
package com.torrolio.shenghuoyijia;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;

import java.util.HashMap;
import java.util.Map;

public class NormalProblemActivity extends BaseActivity implements AppsHttpRequest.AppsHttpRequestListener,LoadingProgress.AppsLoadingDialogListener{

	private LinearLayout back_line;//返回
	private TextView titleText;//标题
	private TextView contentText;//详情
	private AppsHttpRequest request;
	private LoadingProgress loadDialog;
	private String id;
	private String title;
	private WebView webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(NormalProblemActivity.this);
		setContentView(R.layout.activity_normal_problem_layout);
		HeadUntil.initHead(NormalProblemActivity.this, getResources().getString(R.string.normal_ansalt), true,
				false, 0, 0, "");
		request = new AppsHttpRequest(this);
		loadDialog = new LoadingProgress(NormalProblemActivity.this, R.style.DialogTheme,this);
		back_line = (LinearLayout)findViewById(R.id.back_line);
		titleText = (TextView)findViewById(R.id.title);
		webview = (WebView)findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load fetch fresh data rather than reuse a cached copy.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		// Shown before the request finishes, then overwritten by the server's title on success.
		titleText.setText(title);
		postData();
		back_line.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				HeadUntil.Onback(NormalProblemActivity.this);
			}
		});
	}
	
	private void postData() {
		String HelpDetaiCenterlUrl = "https://www.shop-server.example/shop/minform!get.action";
		String userId = (String) AppsLocalConfig.readConfig(NormalProblemActivity.this, "id", "id", "", 5);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("userId", userId);
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(NormalProblemActivity.this, HelpDetaiCenterlUrl, params);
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
	public void onCancelLoadingDialog() {
		loadDialog.dismiss();
	}

	@Override
	public void httpRequestDidFinish(String response) {
		onCancelLoadingDialog();
		if (!response.equals("")) {
			JSONObject obj = JSON.parseObject(response);
			if (obj.getString("status").equals("1")) {
				String objStr = obj.getString("obj");
				JSONObject obj1 = JSON.parseObject(objStr);
				String title = obj1.getString("title");
				String content = obj1.getString("content");
				titleText.setText(title);
				// Content is an HTML string, not a URL, so it is loaded as data; "about:blank"
				// serves as the base for any relative references.
				webview.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", null);
			}
		}
	}

	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		Toast.makeText(NormalProblemActivity.this, response, Toast.LENGTH_SHORT).show();
	}


}

/*
 * Shows the user's comment for one order. onCreate reads orderNo from the launching intent, builds
 * the header, request helper and loading dialog, then posts orderNo together with the locally
 * stored user id. The loading dialog opened before the post is closed by either request callback.
 * On failure, the response text is shown as a toast.
 */
package com.torrolio.shenghuoyijia;

import android.os.Bundle;
import android.widget.Toast;

import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;

import java.util.HashMap;
import java.util.Map;

public class MyCommentedActivity extends BaseActivity implements
		AppsHttpRequest.AppsHttpRequestListener,
		LoadingProgress.AppsLoadingDialogListener {
	private LoadingProgress loadDialog;
	private String orderNo;
	private AppsHttpRequest request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(MyCommentedActivity.this);
		setContentView(R.layout.activity_my_commented_layout);
		HeadUntil.initHead(MyCommentedActivity.this,
				getResources().getString(R.string.my_commented), true, false,
				0, 0, "");

		// Read before postData, which sends it as the orderNo parameter.
		orderNo = getIntent().getStringExtra("orderNo");
		request = new AppsHttpRequest(MyCommentedActivity.this);
		loadDialog = new LoadingProgress(MyCommentedActivity.this,
				R.style.DialogTheme, this);

		postData();
	}

	private void postData() {
		String MyCommentUrl = "https://www.shop-server.example/shop/mcomments!get.action";
		// The stored user id, with "" as the fallback given to readConfig.
		String userId = (String) AppsLocalConfig.readConfig(
				MyCommentedActivity.this, "id", "id", "", 5);
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderNo", orderNo);
		params.put("userId", userId);
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(MyCommentedActivity.this, MyCommentUrl, params);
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
		// Both request callbacks go through here, so the dialog closes on either outcome.
		loadDialog.dismiss();
	}

	@Override
	public void httpRequestDidFinish(String response) {
		onCancelLoadingDialog();
	}

	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		Toast.makeText(MyCommentedActivity.this, response, Toast.LENGTH_SHORT)
				.show();
	}

}

/*
 * Edits the user's display name, filled in from the "name" extra. Save rejects a blank field, then
 * posts the trimmed name with the stored user id to the update endpoint while a loading dialog is
 * shown. If the server replies with status "1", the field is cleared, a "NAMEREFRESH" broadcast is
 * sent and the screen closes; on any other status only the dialog is dismissed. A failed request
 * shows the failure text as a toast.
 */
package com.torrolio.shenghuoyijia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class NameActivity extends BaseActivity implements View.OnClickListener,AppsHttpRequest.AppsHttpRequestListener,LoadingProgress.AppsLoadingDialogListener{

	private LinearLayout back_line;
	private String name;
	private EditText name_edit;
	private TextView save_sure;
	private AppsHttpRequest request;
	private LoadingProgress loadDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(NameActivity.this);
		setContentView(R.layout.activity_name_layout);
		// May be null if the caller did not supply it; it only seeds the edit field.
		name = getIntent().getStringExtra("name");
		HeadUntil.initHead(NameActivity.this, getResources().getString(R.string.name), true,
				false, 0, 0, "");
		initView();
		initListener();
	}
	
	private void initView() {
		request = new AppsHttpRequest(this);
		loadDialog = new LoadingProgress(NameActivity.this, R.style.DialogTheme,this);
		back_line = (LinearLayout)findViewById(R.id.back_line);
		name_edit = (EditText)findViewById(R.id.name_edit);
		name_edit.setText(name);
		save_sure = (TextView)findViewById(R.id.save_sure);
	}
	
	private void initListener() {
		save_sure.setOnClickListener(this);
		back_line.setOnClickListener(this);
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
			case R.id.save_sure: 
				// Trimmed before checking, so input made only of spaces counts as empty, and the
				// same trimmed value is what gets sent.
				if (name_edit.getText().toString().trim().equals("")) {
					Toast.makeText(NameActivity.this, getResources().getString(R.string.name_no_null), Toast.LENGTH_SHORT).show();
				}else {
					postSaveData();
				}
				break;
			case R.id.back_line:
				HeadUntil.Onback(NameActivity.this);
				break;
		}
	}


	private void postSaveData() {
		String UpdatePersonalUrl = "https://www.shop-server.example/shop/muser!update.action";
		// The local config is read with "" as the default, so a missing id is sent as an empty
		// value rather than left out.
		String id = (String) AppsLocalConfig.readConfig(NameActivity.this, "id", "id", "", 5);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("name", name_edit.getText().toString().trim());
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(NameActivity.this, UpdatePersonalUrl, params);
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
				Toast.makeText(NameActivity.this, getResources().getString(R.string.change_succees), Toast.LENGTH_SHORT).show();
				name_edit.setText("");
				Intent intent = new Intent("NAMEREFRESH");
				// The broadcast is sent before going back, so screens listening for "NAMEREFRESH"
				// can reload the name.
				sendBroadcast(intent);
				HeadUntil.Onback(NameActivity.this);
			}
		}
	}

	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		Toast.makeText(NameActivity.this, response, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Collects a one-key service request: name, contact, required service type and a detailed
 * description. Commit checks the fields in that order and shows a toast for the first empty one,
 * so only one message appears at a time. Once all four are filled, the trimmed values are posted
 * with the stored user id and type "5" under a loading dialog. On status "1" the form is cleared
 * and the screen closes; a failed request shows its text as a toast.
 */
package com.torrolio.shenghuoyijia;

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

public class OneKeyCustomSeverActivity extends BaseActivity implements View.OnClickListener,AppsHttpRequest.AppsHttpRequestListener,LoadingProgress.AppsLoadingDialogListener{

	private LinearLayout back_line;//返回
	private EditText name_edit;//姓名
	private EditText connect_way_edit;//联系方式
	private EditText need_type_edit;//需要服务类型
	private EditText discription_edit;//详细描述
	private TextView commit;//提交
	private AppsHttpRequest request;
	private LoadingProgress loadDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(OneKeyCustomSeverActivity.this);
		setContentView(R.layout.activity_one_key_custom_sever_layout);
		HeadUntil.initHead(OneKeyCustomSeverActivity.this, getResources().getString(R.string.one_key_server), true,
				false, 0, 0, "");
		initView();
		initListener();
	}
	
	private void initView() {
		request = new AppsHttpRequest(this);
		loadDialog = new LoadingProgress(OneKeyCustomSeverActivity.this, R.style.DialogTheme,this);
		back_line = (LinearLayout)findViewById(R.id.back_line);
		commit = (TextView)findViewById(R.id.commit);
		name_edit = (EditText)findViewById(R.id.name_edit);
		connect_way_edit = (EditText)findViewById(R.id.connect_way_edit);
		need_type_edit = (EditText)findViewById(R.id.need_type_edit);
		discription_edit = (EditText)findViewById(R.id.discription_edit);
	}
	
	private void initListener() {
		back_line.setOnClickListener(this);
		commit.setOnClickListener(this);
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
			case R.id.commit:
				// Each field is trimmed before checking, so whitespace-only input is rejected, and
				// the same trimmed values are passed on.
				if (name_edit.getText().toString().trim().equals("")) {
					Toast.makeText(OneKeyCustomSeverActivity.this, getResources().getString(R.string.name_no_null), Toast.LENGTH_SHORT).show();
				}else if (connect_way_edit.getText().toString().trim().equals("")) {
					Toast.makeText(OneKeyCustomSeverActivity.this, getResources().getString(R.string.connect_way_no_null), Toast.LENGTH_SHORT).show();
				}else if (need_type_edit.getText().toString().trim().equals("")) {
					Toast.makeText(OneKeyCustomSeverActivity.this, getResources().getString(R.string.need_type_no_null), Toast.LENGTH_SHORT).show();
				}else if (discription_edit.getText().toString().trim().equals("")) {
					Toast.makeText(OneKeyCustomSeverActivity.this, getResources().getString(R.string.need_discript_no_null), Toast.LENGTH_SHORT).show();
				}else {
					postCommitData(name_edit.getText().toString().trim(),connect_way_edit.getText().toString().trim(),
							need_type_edit.getText().toString().trim(),discription_edit.getText().toString().trim());
				}
				break;
			case R.id.back_line:
				HeadUntil.Onback(OneKeyCustomSeverActivity.this);
				break;
		}
	}
	
	
	/**
	 * The server uses different field names: the contact goes as "phone", the service type as
	 * "demand" and the description as "content".
	 */
	private void postCommitData(String name,String connect_way,String need_type,String discription) {
		String CreateAdviceUrl = "https://www.shop-server.example/shop/minform!create.action";
		String userId = (String) AppsLocalConfig.readConfig(OneKeyCustomSeverActivity.this, "id", "id", "", 5);
	    Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// The type is always "5" for this form and is not taken from user input.
		params.put("type", "5");
		params.put("userName", name);
		params.put("phone", connect_way);
		params.put("demand", need_type);
		params.put("content", discription);
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(OneKeyCustomSeverActivity.this, CreateAdviceUrl, params);
	}
	
	@Override
	public void onCancelLoadingDialog() {
		loadDialog.dismiss();
	}

	@Override
	public void httpRequestDidFinish(String response) {
		onCancelLoadingDialog();
		// A non-empty reply with any status other than "1" leaves the form filled and the screen
		// open; only the dialog is dismissed.
		if (!response.equals("")) {
			JSONObject obj = JSON.parseObject(response);
			if (obj.getString("status").equals("1")) {
				Toast.makeText(OneKeyCustomSeverActivity.this, getResources().getString(R.string.commit_success), Toast.LENGTH_SHORT).show();
				// All fields are cleared before going back, so nothing typed remains in the form.
				name_edit.setText("");
				connect_way_edit.setText("");
				need_type_edit.setText("");
				discription_edit.setText("");
				HeadUntil.Onback(OneKeyCustomSeverActivity.this);
			}
		}
	}

	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		Toast.makeText(OneKeyCustomSeverActivity.this, response, Toast.LENGTH_SHORT).show();
	}
}

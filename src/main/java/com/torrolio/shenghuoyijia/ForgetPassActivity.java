/*
 * Resets a forgotten password by phone: the user requests an SMS code, then submits the number,
 * the code and the new password twice. onClick checks the input and posts either the code request
 * or the reset request. Both use this activity as listener, and action holds the URL of the last
 * request so httpRequestDidFinish can tell the replies apart. A successful code reply starts the
 * TimeHand countdown, which disables the code button for about a minute. A successful reset shows
 * a message and leaves the page. Touching the repeat-password field scrolls the form to its end.
 */
package com.torrolio.shenghuoyijia;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.CheckUntil;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 *
 */
public class ForgetPassActivity extends BaseActivity implements View.OnClickListener,AppsHttpRequest.AppsHttpRequestListener,LoadingProgress.AppsLoadingDialogListener {
	
	private LinearLayout back_line;
	private TextView register_btn;
	private TextView register_getcode_btn;//获取验证码的
	private EditText forget_pass_phone_num, register_input_code,register_set_pass, register_set_pass_again;//手机号，输入验证码
	private AppsHttpRequest request;
	private String phone_numStr;
	private String register_codeStr, passwordStr, password_againStr;
	private static final int TIME_INT=1;
	/**
	 * Remaining countdown in milliseconds, read and decremented only by TimeHand.
	 */
	private int TIME=60000;
	private LoadingProgress loadDialog;
	private ScrollView  scrollView;
	/**
	 * Holds the URL string of the last request itself, so the reply is matched by comparing it
	 * with getCodeUrl or reSetPassUrl.
	 */
	private String action;
	/**
	 * Each URL is assigned only when its button is pressed, so until then it is null;
	 * action.equals on a null field just gives false.
	 */
	private String getCodeUrl,reSetPassUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_forget_pass_layout);
		HeadUntil.initHead(this, getResources().getString(R.string.forget_pass), true,
				false, 0, 0, "");
		initView();
		initListener();

	}
	
	private void initView() {
		request = new AppsHttpRequest(this);
		loadDialog = new LoadingProgress(this, R.style.DialogTheme, this);
		
		back_line = (LinearLayout) findViewById(R.id.back_line);
		forget_pass_phone_num = (EditText)findViewById(R.id.forget_pass_phone_num);
		 register_input_code = (EditText)findViewById(R.id.register_input_code);
		 register_set_pass = (EditText)findViewById(R.id.register_set_pass);
		 register_set_pass_again = (EditText)findViewById(R.id.register_set_pass_again);
		 register_btn = (TextView)findViewById(R.id.register_btn);
		 register_getcode_btn = (TextView) findViewById(R.id.register_getcode_btn);
		 scrollView = (ScrollView)findViewById(R.id.scrollview);
		mTmeHand = new TimeHand();
	}
	
	private void initListener() {
		back_line.setOnClickListener(this);
		register_getcode_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		// Returning false lets the EditText still receive the touch and take focus while the
		// scroll is scheduled.
		register_set_pass_again.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				changeScrollView();
				return false;
			}
		});
	}
	/**
	 * Waits 300 ms, then scrolls to a y equal to the ScrollView's own height. ScrollView clamps
	 * that to the end of its content, which brings the bottom field and button into view.
	 */
	private void changeScrollView() {
		h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				scrollView.scrollTo(0, scrollView.getHeight());
				
			}
		}, 300);
	}
	/**
	 * Used only through postDelayed in changeScrollView; it runs posted Runnables and handles no
	 * messages of its own.
	 */
	Handler h=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		
	};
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
		switch (v.getId()) {
		case R.id.register_getcode_btn://获取验证码
			phone_numStr = forget_pass_phone_num.getText().toString().trim();
			if (!CheckUntil.checkNull(this, phone_numStr)) {
				CheckUntil.allToast(this, R.string.phone_num_no_null);
				return;
			}
			if (!CheckUntil.isMobileNO(phone_numStr)) {
				CheckUntil.allToast(this, R.string.phone_format_no);
				return;
			}
			
			getCodeUrl="https://www.shop-backend.example/shop/muser!sendVailCodeByClient.action";
			action=getCodeUrl;
			Map<String, String> params1=new HashMap<String, String>();
			params1.put("phone", phone_numStr);
			// The code request sends the number together with type "2"; no loading dialog is shown
			// for it.
			params1.put("type", "2");
			request.post(this, getCodeUrl, params1);
			break;
		case R.id.register_btn://找回密码
			phone_numStr = forget_pass_phone_num.getText().toString().trim();
			passwordStr = register_set_pass.getText().toString().trim();
			register_codeStr = register_input_code.getText().toString().trim();
			password_againStr = register_set_pass_again.getText().toString().trim();
			// Checks stop at the first failure, in this order: phone present, code present,
			// password present, repeat present, both equal, phone format, length 6 to 20
			// inclusive. For example, a 5-character password that matches its repeat still fails
			// at the last check.
			if (!CheckUntil.checkNull(this, phone_numStr)) {
				CheckUntil.allToast(this, R.string.phone_num_no_null);
				return;
			}
			
			if (!CheckUntil.checkNull(this, register_codeStr)) {
				CheckUntil.allToast(this, R.string.code_no_null);
				return;
			}
			
			if (!CheckUntil.checkNull(this, passwordStr)) {
				CheckUntil.allToast(this, R.string.pass_no_null);
				return;
			}
			
			if (!CheckUntil.checkNull(this, password_againStr)) {
				CheckUntil.allToast(this, R.string.pass_again_no_null);
				return;
			}
			
			if (!CheckUntil.checkPassSame(this, passwordStr, password_againStr)) {
				CheckUntil.allToast(this, R.string.pass_no_same);
				return;
			}
			
			if (!CheckUntil.isMobileNO(phone_numStr)) {
				CheckUntil.allToast(this, R.string.phone_format_no);
				return;
			}
			if (!(passwordStr.length() >=6 && passwordStr.length() <=20)) {
				Toast.makeText(this, getResources().getString(R.string.pass_char_limit), Toast.LENGTH_SHORT).show();
				return;
			}
			reSetPassUrl="https://www.shop-backend.example/shop/muser!findPwd.action";
			Map<String, String> params=new HashMap<String, String>();
			params.put("phone", phone_numStr);
			params.put("vaildCode", register_codeStr);
			params.put("password", passwordStr);
			action=reSetPassUrl;
			// Only the reset request shows the wait dialog; every reply or failure dismisses it.
			loadDialog.show(getResources().getString(R.string.wait));
			request.post(this, reSetPassUrl, params);
			break;
		case R.id.back_line:
			HeadUntil.Onback(this);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onCancelLoadingDialog() {
		loadDialog.dismiss();
	}
	private String TAG="ForgetPassActivity";
	@Override
	public void httpRequestDidFinish(String response) {
		onCancelLoadingDialog();
		// Null and empty replies are ignored, and the dialog has already been closed.
		if (response != null && !response.equals("")) {
			//改密码
			if(action.equals(reSetPassUrl)){
				// Maps status to a message: "1" success and leave the page, "0" failure, "2" no
				// such user, "3" wrong code, "500" server error. Any other status shows nothing.
				String status=JSON.parseObject(response).getString("status");
				if(status.equals("1")){//成功
					Toast.makeText(this,
							getResources().getString(R.string.change_succees),
							Toast.LENGTH_LONG).show();
					HeadUntil.Onback(this);
				}else if(status.equals("0")){
					Toast.makeText(this,
							getResources().getString(R.string.register_fail),
							Toast.LENGTH_LONG).show();
				}else if(status.equals("2")){
					Toast.makeText(this,
							getResources().getString(R.string.no_user),
							Toast.LENGTH_LONG).show();
				}else if(status.equals("3")){
					Toast.makeText(this,
							getResources().getString(R.string.code_mistake),
							Toast.LENGTH_LONG).show();
				}else if(status.equals("500")){
					Toast.makeText(this,
							getResources().getString(R.string.server_erroe),
							Toast.LENGTH_LONG).show();
				}
			}
			
			//获取验证码
			if (action.equals(getCodeUrl)) {
				// The countdown begins only after status "1", so a failed request leaves the
				// button usable. On success the nested obj string is parsed again to read its code
				// field.
				JSONObject  json=JSON.parseObject(response);
				String  status=json.getString("status");
				if(status.equals("1")){
					String str=json.getString("obj");
					JSON.parseObject(str).getString("code");
					mTmeHand.sendEmptyMessage(TIME_INT);
				}else if(status.equals("2")){
					// Status "2" shows that the number is not registered; any other status only
					// logs the server's msg under TAG.
					Toast.makeText(this, "此手机号码不存在", Toast.LENGTH_SHORT).show();
				}else{
					String msg=json.getString("msg");
					Log.e(TAG, msg);
				}
			}
		}
	}

	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Created in initView; a successful code reply sends its first tick, and each tick schedules
	 * the next.
	 */
	TimeHand mTmeHand;
	@SuppressLint("HandlerLeak")
	class TimeHand extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME_INT:
				register_getcode_btn.setText(TIME / 1000 - 1+getResources().getString(R.string.num_down));
				if (TIME > 1) {
					mTmeHand.sendEmptyMessageDelayed(TIME_INT, 1000);
					register_getcode_btn.setEnabled(false);
				} else {
					register_getcode_btn.setText(getString(R.string.get_code_again));
					TIME = 60000;
					register_getcode_btn.setEnabled(true);
				} 
				TIME = TIME - 1000;
				break;
			}
			super.handleMessage(msg);
		}
	}
}

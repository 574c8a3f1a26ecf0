/*
 * Registers a user with a phone number, an SMS verification code and a password entered twice. The
 * get-code button checks the phone, posts a send-code request, and on success starts a 60-second
 * countdown on the button through TimeHand. The register button validates every field and posts
 * the form with the token read from config. On success it saves the phone as loginName and closes
 * the screen. Both requests share one AppsHttpRequest and one callback, so the field action holds
 * the URL of the latest request, and httpRequestDidFinish compares against it to choose how to
 * read the reply.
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
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.CheckUntil;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		AppsHttpRequest.AppsHttpRequestListener, LoadingProgress.AppsLoadingDialogListener {
	private LinearLayout back_line;// 返回
	private EditText register_phone_num;// 输入手机号
	private EditText register_input_code;// 验证码
	private EditText register_set_pass;// 设置密码
	private EditText register_set_pass_again;// 确认密码
	private TextView register_btn;// 注册按钮
	private TextView register_getcode_btn;// 获得验证码
	private AppsHttpRequest request;
	private String getCodeUrl;
	private String token;// 注册用的token
	private LoadingProgress loadingDialog;
	private ScrollView scrollView;// 滚动试图组件

	private static final int TIME_INT = 1;// 唯一标识消息对象
	/**
	 * Remaining countdown in milliseconds, stepped down by 1000 per tick and reset to 60000 when
	 * the countdown ends.
	 */
	private int TIME = 60000; // 倒计时剩余毫秒数
	TimeHand mTmeHand;
	private String getCodeStr;// 获得验证码
	private String phone_numStr;// 输入的手机号
	private String passwordStr;// 密码
	private String password_againStr; // 再次输入密码
	private String register_codeStr;// 验证码
	private String registerUrl;// 注册的url
	private String TAG = "RegisterActivity";// 打印的标签
	private String action;
	/**
	 * A Handler with no message handling, used only to post the delayed scroll runnable.
	 */
	Handler h = new Handler() {
		public void handleMessage(Message msg) {
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(RegisterActivity.this);
		setContentView(R.layout.activity_register_layout);
		HeadUntil.initHead(
				RegisterActivity.this,
				getResources().getString(
						R.string.register), true, false, 0,
				0, "");
		initView();
		initListener();
	}

	private void initView() {
		request = new AppsHttpRequest(this);
		// Read once when the screen is built; the register request sends this value.
		token = (String) AppsLocalConfig.readConfig(RegisterActivity.this, "token", "token", "", 5);
		loadingDialog = new LoadingProgress(this, R.style.DialogTheme, this);
		back_line = (LinearLayout) findViewById(R.id.back_line);
		register_phone_num = (EditText) findViewById(R.id.register_phone_num);
		register_input_code = (EditText) findViewById(R.id.register_input_code);
		register_set_pass = (EditText) findViewById(R.id.register_set_pass);
		register_set_pass_again = (EditText) findViewById(R.id.register_set_pass_again);
		register_btn = (TextView) findViewById(R.id.register_btn);
		register_getcode_btn = (TextView) findViewById(R.id.register_getcode_btn);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		mTmeHand = new TimeHand();// 获取消息对象
	}

	private void initListener() {
		back_line.setOnClickListener(this);
		register_getcode_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		register_set_pass_again.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				changeScrollView();// 滚动试图
				// Returning false leaves the touch unconsumed, so the field still gets focus and
				// its usual touch handling.
				return false;
			}
		});
	}

	private void changeScrollView() {
		h.postDelayed(new Runnable() {
			public void run() {
				// Runs 300 ms after the touch; ScrollView clamps scrollTo to its content, so
				// asking for one full view height down lands at or before the bottom.
				scrollView.scrollTo(0, scrollView.getHeight());
			}
		}, 300);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Drops any pending countdown tick, so TimeHand does not update the button after the
		// screen is destroyed.
		mTmeHand.removeMessages(TIME_INT);// 移除唯一标识的消息对象
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_getcode_btn:
			phone_numStr = register_phone_num.getText().toString().trim();
			// The phone must be non-empty and pass isMobileNO before a code is requested; each
			// failure shows its own message and sends nothing.
			if (!(CheckUntil.checkNull(RegisterActivity.this, phone_numStr))) {
				CheckUntil.allToast(RegisterActivity.this,
						R.string.phone_num_no_null);
				return;
			} else if (!CheckUntil.isMobileNO(phone_numStr)) {
				CheckUntil.allToast(RegisterActivity.this,
						R.string.phone_format_no);
				return;
			}
			// action is set before post so the reply is read as a send-code response; type "1" is
			// sent along with the phone.
			getCodeUrl = "https://www.shop-host.example/shop/muser!sendVailCodeByClient.action";
			action = getCodeUrl;
			Map<String, String> params1 = new HashMap<String, String>();
			params1.put("phone", phone_numStr);
			params1.put("type", "1");
			request.post(RegisterActivity.this, getCodeUrl, params1);
			break;
		case R.id.register_btn:
			phone_numStr = register_phone_num.getText().toString().trim();
			passwordStr = register_set_pass.getText().toString().trim();
			register_codeStr = register_input_code.getText().toString().trim();
			password_againStr = register_set_pass_again.getText().toString()
					.trim();
			// Checks run in a fixed order and stop at the first failure: each field is non-empty,
			// the two passwords are equal, the phone format is valid, and then the password length
			// is checked.
			if (!(CheckUntil.checkNull(RegisterActivity.this, phone_numStr))) {
				CheckUntil.allToast(RegisterActivity.this,
						R.string.phone_num_no_null);
				return;
			} else if (!(CheckUntil.checkNull(RegisterActivity.this,
					register_codeStr))) {
				CheckUntil
						.allToast(RegisterActivity.this, R.string.code_no_null);
				return;
			} else if (!(CheckUntil.checkNull(RegisterActivity.this,
					passwordStr))) {
				CheckUntil.allToast(RegisterActivity.this, R.string.pass_no_null);
				return;
			} else if (!(CheckUntil.checkNull(RegisterActivity.this,
					password_againStr))) {
				CheckUntil.allToast(RegisterActivity.this,
						R.string.pass_again_no_null);
				return;
			} else if (!(CheckUntil.checkPassSame(RegisterActivity.this,
					passwordStr, password_againStr))) {
				CheckUntil
						.allToast(RegisterActivity.this, R.string.pass_no_same);
				return;
			} else if (!CheckUntil.isMobileNO(phone_numStr)) {
				CheckUntil.allToast(RegisterActivity.this,
						R.string.phone_format_no);
				return;
			} else if (register_set_pass.getText().toString().trim().length() < 6
					|| register_set_pass.getText().toString().trim().length() > 20) {
				Toast.makeText(RegisterActivity.this,
						getResources().getString(R.string.pass_char_limit),
						Toast.LENGTH_SHORT).show();
				return;
			}
			registerUrl = "https://www.shop-host.example/shop/muser!create.action";
			action = registerUrl;
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("phone", phone_numStr);
			params2.put("vaildCode", register_codeStr);
			params2.put("password", passwordStr);
			params2.put("token", token);
			// Only the register request shows the loading dialog; both callbacks dismiss it.
			loadingDialog.show(getResources().getString(R.string.wait));
			request.post(RegisterActivity.this, registerUrl, params2);
			break;
		case R.id.back_line:
			HeadUntil.Onback(RegisterActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	public void httpRequestDidFinish(String response) {
		onCancelLoadingDialog();
		if (response != null && !response.equals("")) {
			if (action.equals(registerUrl)) {
				JSONObject json = JSON.parseObject(response);
				String status = json.getString("status");
				String msg = json.getString("msg");
				// Status "1" saves the phone and closes the screen, "2" and "3" show toasts, "0"
				// and "500" only log msg, and any other status gives no feedback.
				if (status.equals("0")) {
					Log.e(TAG, msg);
				} else if (status.equals("1")) {
					// 保存帐号
					AppsLocalConfig.saveConfig(RegisterActivity.this, "loginName", "loginName", phone_numStr, 5, true);
					HeadUntil.Onback(RegisterActivity.this);
					Toast.makeText(RegisterActivity.this,
							getResources().getString(R.string.register_success),
							Toast.LENGTH_SHORT).show();
				} else if (status.equals("2")) {
					Toast.makeText(RegisterActivity.this,
							getResources()
									.getString(R.string.user_bean_register),
							Toast.LENGTH_SHORT).show();
				} else if (status.equals("3")) {
					Toast.makeText(RegisterActivity.this, getResources()
							.getString(R.string.code_mistake),
							Toast.LENGTH_SHORT).show();
					Log.e(TAG, msg);
				}
				if (status.equals("500")) {
					Log.e(TAG, msg);
				}
			}
			if (action.equals(getCodeUrl)) {
				JSONObject json = JSON.parseObject(response);
				String status = json.getString("status");
				// The countdown starts only when the code request reports status "1"; the code is
				// read from the nested "obj" JSON string, which is parsed a second time.
				if (status.equals("1")) {
					String objStr = json.getString("obj");
					JSONObject json1 = JSON.parseObject(objStr);
					String code = json1.getString("code");
					/*
					 * 倒计时
					 */
					mTmeHand.sendEmptyMessage(TIME_INT);
				} else if (status.equals("2")) {
					Toast.makeText(RegisterActivity.this, "该号码已被注册",
							Toast.LENGTH_SHORT).show();
					String msg = json.getString("msg");
					Log.e(TAG, msg);
				} else {
					String msg = json.getString("msg");
					Log.e(TAG, msg);
				}
			}
		}
	}

	@Override
	public void httpRequestDidFail(String response) {
		// A failure dismisses the dialog and shows the failure text for either request, and the
		// countdown is not started.
		onCancelLoadingDialog();
		Toast.makeText(RegisterActivity.this, response, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onCancelLoadingDialog() {
		loadingDialog.dismiss();
	}

	@SuppressLint("HandlerLeak")
	class TimeHand extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME_INT:
				// Worked trace: the first tick runs with TIME 60000 and shows 59, then schedules
				// the next tick and drops TIME to 59000. The tick at 1000 shows 0 and leaves TIME
				// at 0. The next tick briefly sets -1, then the else branch replaces it with the
				// get-again text, restores 60000 and re-enables the button.
				register_getcode_btn.setText(TIME / 1000 - 1
						+ getResources().getString(R.string.num_down));
				// TIME stays a multiple of 1000, so this test acts as TIME > 0.
				if (TIME > 1) {
					mTmeHand.sendEmptyMessageDelayed(TIME_INT, 1000);
					// Disabled on every tick, so no new code request can be sent until the
					// countdown ends.
					register_getcode_btn.setEnabled(false);
					TIME = TIME - 1000;
				} else {
					register_getcode_btn
							.setText(getString(R.string.get_code_again));
					TIME = 60000;// 恢复默认值
					register_getcode_btn.setEnabled(true);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

}

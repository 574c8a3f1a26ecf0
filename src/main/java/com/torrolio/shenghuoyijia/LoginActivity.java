/*
 * Shows the login screen and performs a two-step login: first a credentials POST, then a member
 * lookup using the id that POST returns. onCreate saves the device id as the push token, and jumps
 * to MainActivity if an id is already saved. The login button checks input in order: empty phone,
 * then empty password, then phone format. After that it posts; httpRequestDidFinish handles the
 * first reply. The anonymous listener in postDataMemberInformation handles the second reply. It
 * saves id, level, login name and a push tag, and registers that tag as the push alias through
 * LocationApplication's service. It then broadcasts "LOGINSUCCESS" and leaves the screen.
 */
package com.torrolio.shenghuoyijia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.torrolio.shenghuoyijia.until.Tools;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.view.NoUserDialog;
import com.torrolio.shenghuoyijia.vo.Member;
import com.torrolio.shenghuoyijia.vo.MemberVo;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 
 * @ClassName: LoginActivity
 * @Description: 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, AppsHttpRequest.AppsHttpRequestListener, LoadingProgress.AppsLoadingDialogListener, NoUserDialog.NoUserDialogListener {

	private ImageView login_image; // 登录图片(logo)
	private EditText login_phone_num_edit; // 登录手机号编辑框
	private EditText login_password_edit; // 登录密码编辑框
	private TextView forget_pass; // 忘记密码
	private TextView login_btn; // 登录按钮
	private LinearLayout head_right; // 头部右侧布局
	private LinearLayout back_line; // 头部回退
	private ScrollView scrollView; // 整体滚动布局

	/**
	 * Assigned only when the phone passes the format check, just before the first POST.
	 */
	private String loginUrl; // 登录请求地址
	private AppsHttpRequest request;

	private String userId;
	/**
	 * Captured on each login attempt; the member-lookup listener later saves login_num as
	 * loginName.
	 */
	private String login_num;
	private String login_pass;
	private TextView travel_request;

	private String loginStr;
	private LoadingProgress loadingDialog; // 正在登录Loading
	private LocationApplication applocation;
	/**
	 * Filled only by a successful member lookup; its level and id are written to local config.
	 */
	private MemberVo mMemberVo; // 用户信息
	/**
	 * Device id read back from local config in initView and sent as the token parameter with every
	 * login.
	 */
	private String token;
	private NoUserDialog mNoUserDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_login_layout);
		HeadUntil.initHead(this, this.getResources().getString(R.string.login), true, true, 0, 0, this.getResources().getString(R.string.register));
		/** 给用户设置进行标识token */
		String token = Tools.getDeviceId(this);
		// This local token shadows the field; the field gets this saved value later in initView.
		AppsLocalConfig.saveConfig(this, "token", "token", token, 5, true);
		// A non-empty saved id means an earlier login completed. The screen then opens
		// MainActivity and exits via HeadUntil.Onback, though initView and initListener still run
		// afterwards.
		userId = (String) AppsLocalConfig.readConfig(this, "id", "id", "", 5);
		if (null != userId && !userId.equals("")) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			HeadUntil.Onback(this);
		}
		initView();
		initListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		applocation = (LocationApplication) getApplication();
		request = new AppsHttpRequest(this);
		loadingDialog = new LoadingProgress(this, R.style.DialogTheme, this);
		mNoUserDialog = new NoUserDialog(this, R.style.DialogTheme, this);
		token = (String) AppsLocalConfig.readConfig(this, "token", "token", "", 5);
		login_image = (ImageView) findViewById(R.id.logo);
		login_phone_num_edit = (EditText) findViewById(R.id.login_phone_num_edit);
		login_password_edit = (EditText) findViewById(R.id.login_password_edit);
		forget_pass = (TextView) findViewById(R.id.forget_pass);
		login_btn = (TextView) findViewById(R.id.login_btn);
		head_right = (LinearLayout) findViewById(R.id.head_right);
		back_line = (LinearLayout) findViewById(R.id.back_line);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Prefills the phone number saved by the last successful login; the default is empty.
		loginStr = (String) AppsLocalConfig.readConfig(LoginActivity.this, "loginName", "loginName", "", 5);
		login_phone_num_edit.setText(loginStr);
	}

	/**
	 * 加载监听
	 */
	public void initListener() {
		forget_pass.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		head_right.setOnClickListener(this);
		back_line.setOnClickListener(this);
		// Returning false leaves the touch to the EditText so it still gets focus while the
		// delayed scroll is queued.
		login_password_edit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				changeScrollView();
				return false;
			}
		});
	}

	/**
	 * Waits 300 ms before scrolling to the bottom so the layout can settle (for example after the
	 * keyboard opens) and the lower fields stay visible.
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
	 * 加载数据
	 */
	private void LoadData() {

	}

	/**
	 * Serves only to post the delayed scroll in changeScrollView; it handles no messages.
	 */
	Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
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

	/**
	 * 点击相应控件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.forget_pass:
			Intent forgetIntent = new Intent();
			forgetIntent.setClass(LoginActivity.this, ForgetPassActivity.class);
			startActivity(forgetIntent);
			break;
		case R.id.login_btn:
			// Both values are trimmed. The checks run in order and stop at the first failure, so
			// an empty phone never reaches the password or format checks.
			login_num = login_phone_num_edit.getText().toString().trim();
			login_pass = login_password_edit.getText().toString().trim();
			if (!CheckUntil.checkNull(LoginActivity.this, login_num)) {
				CheckUntil.allToast(LoginActivity.this, R.string.phone_num_no_null);
			} else {
				if (!CheckUntil.checkNull(LoginActivity.this, login_pass)) {
					CheckUntil.allToast(LoginActivity.this, R.string.pass_no_null);
				} else {
					if (CheckUntil.isMobileNO(login_num)) {
						loginUrl = "https://www.shop-portal.example/shop/muser!login.action";
						Map<String, String> params = new HashMap<String, String>();
						params.put("loginKey", login_num);
						params.put("password", login_pass); // 明文密码
						params.put("token", token);
						// The dialog shown here is dismissed on either path, through
						// httpRequestDidFinish or httpRequestDidFail.
						loadingDialog.show(LoginActivity.this.getResources().getString(R.string.logining));
						request.post(LoginActivity.this, loginUrl, params);
					} else {
						CheckUntil.allToast(LoginActivity.this, R.string.phone_format_no);
					}
				}
			}
			break;
		case R.id.back_line:
			HeadUntil.Onback(this);
			break;
		// The header's right item is labelled register in onCreate, so tapping it opens
		// RegisterActivity.
		case R.id.head_right:
			Intent registerInent = new Intent();
			registerInent.setClass(this, RegisterActivity.class);
			startActivity(registerInent);
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: onCancelLoadingDialog
	 * @Description: 取消登录loading加载框
	 * @see com.torrolio.shenghuoyijia.view.LoadingProgress.AppsLoadingDialogListener#onCancelLoadingDialog()
	 */
	@Override
	public void onCancelLoadingDialog() {
		loadingDialog.dismiss();
	}

	/**
	 * 
	 * @Title: httpRequestDidFinish
	 * @Description: (登陆网络请求结果)
	 * @param response
	 * @see com.torrolio.shenghuoyijia.until.AppsHttpRequest.AppsHttpRequestListener#httpRequestDidFinish(java.lang.String)
	 */
	@Override
	public void httpRequestDidFinish(String response) {
		// The dialog is closed first, and a null or empty reply is ignored silently. Any status
		// other than "1" hands the wrong-credentials text to mNoUserDialog. Otherwise the member
		// id inside obj starts the second request; for example {"status":"1","obj":{"id":"42"}}
		// triggers a lookup of id 42.
		onCancelLoadingDialog();
		if (null != response && !response.equals("")) {
			JSONObject obj = JSON.parseObject(response);
			String status = obj.getString("status");
			if (!status.equals("1")) {
				mNoUserDialog.SetContent(this.getResources().getString(R.string.userName_or_pass_mistake));
			} else {
				String objStr = obj.getString("obj");
				Member member = JSON.parseObject(objStr, Member.class);
				postDataMemberInformation(member.getId());
			}
		}
	}

	/**
	 * 
	 * 
	 * @Title: postDataMemberInformation
	 * @Description: 登陆成功获取用户信息
	 * @param id 用户id
	 */
	private void postDataMemberInformation(final String id) {
		// This request has its own listener, so its result never re-enters the activity's
		// httpRequestDidFinish.
		String baseMessageUrl = "https://www.shop-portal.example/shop/muser!get.action";
		final Map<String, String> params = new HashMap<>();
		params.put("id", id);
		request.post(new AppsHttpRequest.AppsHttpRequestListener() {
			@Override
			public void httpRequestDidFinish(String response) {
				onCancelLoadingDialog();
				JSONObject obj = JSON.parseObject(response);
				String status = obj.getString("status");
				if (status.equals("1")) {
					String objStr = obj.getString("obj");
					mMemberVo = JSON.parseObject(objStr, MemberVo.class);
					// The id is saved only after the lookup succeeds, so a failed lookup leaves
					// nothing stored and onCreate's shortcut stays off.
					AppsLocalConfig.saveConfig(LoginActivity.this, "id", "id", id, 5, true);
					AppsLocalConfig.saveConfig(LoginActivity.this, "level", "level", mMemberVo.getLevel(), 5, true);
					AppsLocalConfig.saveConfig(LoginActivity.this, "loginName", "loginName", login_num, 5, true);
					/** 给用户设置推送标签 */
					String tag = "shop" + mMemberVo.getId();
					// For member id 42 the tag is "shop42". It is stored locally and then used as
					// the push alias, which relies on LocationApplication's locationService being
					// set.
					AppsLocalConfig.saveConfig(LoginActivity.this, "tag", "tag", tag, 5, true); // 保存用户本地标签
					/** 清除消息通知记录 */
					AppsLocalConfig.saveConfig(LoginActivity.this, "message", "message", "", 5, true);
					/** 用标签注册推送别名 */
					applocation.locationService.registUserJpush(tag);
					/** 发送已经登陆成功标识 */
					Intent intent = new Intent("LOGINSUCCESS");
					// Tells other screens listening for "LOGINSUCCESS" that login has finished.
					sendBroadcast(intent);

					Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.login_success), Toast.LENGTH_SHORT).show();
					// Leaves through HeadUntil.Onback, the same exit the back_line button uses.
					HeadUntil.Onback(LoginActivity.this);
				}
			}

			@Override
			public void httpRequestDidFail(String response) {
				// A failed lookup shows the raw response text as a toast and stores nothing.
				onCancelLoadingDialog();
				loadingDialog.dismiss();
				Toast.makeText(LoginActivity.this, response, Toast.LENGTH_SHORT).show();
			}
		}, baseMessageUrl, params);
	}

	@Override
	public void httpRequestDidFail(String response) {
		// A failed credentials POST shows the raw response text; no second request is made.
		onCancelLoadingDialog();
		loadingDialog.dismiss();
		Toast.makeText(LoginActivity.this, response, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 
	 * @Title: commonSure
	 * @Description: (关闭提示框)
	 * @see com.torrolio.shenghuoyijia.view.NoUserDialog.NoUserDialogListener#commonSure()
	 */
	@Override
	public void commonSure() {
		// Closes the wrong-credentials dialog; the typed input is kept for another try.
		mNoUserDialog.dismiss();
	}

	/**
	 * Cancel does nothing; only commonSure closes the dialog.
	 */
	@Override
	public void commonCancel() {

	}
}

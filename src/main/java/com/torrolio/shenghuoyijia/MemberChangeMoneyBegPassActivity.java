/*
 * Lets a logged-in member set or change the wallet payment password. The phone field is filled
 * from the stored login name, a verification code is requested for that number, and the new
 * password, its confirmation and the code are validated before they are posted with the stored
 * member id. Both requests share one AppsHttpRequest, whose single completion callback tells the
 * replies apart by the action string set just before each post. After a code request, the TimeHand
 * handler counts the code button down once per second and keeps it disabled until the count runs
 * out.
 */
package com.torrolio.shenghuoyijia;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * 钱包支付密码
 * ***/

public class MemberChangeMoneyBegPassActivity extends BaseActivity implements View.OnClickListener,
        AppsHttpRequest.AppsHttpRequestListener, LoadingProgress.AppsLoadingDialogListener {
    private static final int TIME_INT = 1;
    private LinearLayout back_line;
    private EditText current_pass_value;//输入新密码
    private EditText real_current_pass_value;//确认密码
    private EditText phone_num_;//手机号码
    private EditText code_value;//验证码的值
    private TextView get_code;//获取验证码按钮
    private TextView change_money_beg_pass_sure;//确定按钮
    /**
     * Trimmed field values captured on each confirm click; postPassData reads new_pass, code and
     * phone from here, not from the views.
     */
    private String real_pass;
    private String phone;
    private String code;
    private String new_pass;
    private LoadingProgress loadDialog;
    private AppsHttpRequest request;
    /**
     * Tag of the request in flight, set right before each post so httpRequestDidFinish can tell a
     * code reply from a password reply; a later post overwrites it, so a reply is read as the most
     * recently posted kind.
     */
    private String action;
    /**
     * Countdown left in milliseconds; TimeHand shows TIME/1000 - 1 seconds and subtracts 1000 per
     * tick, so a fresh 60000 first shows 59.
     */
    private int TIME = 60 * 1000;    //定时器时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeadUntil.setnoSystemHead(this);
        setContentView(R.layout.activity_member_change_money_beg_pass_layout);
        // The "info" extra only picks the title: "1" gives the set-pay-password title and any
        // other value the change title; the rest of the screen is the same.
        String key = getIntent().getStringExtra("info");
        if (key.equals("1")) {
            HeadUntil.initHead(this, this.getResources().getString(R.string.set_pay_pass), true, false, 0, 0, "");
        } else {
            HeadUntil.initHead(this, this.getResources().getString(R.string.change_beg_pass), true, false, 0, 0, "");
        }

        initView();
        initListener();
    }

    private void initView() {
        request = new AppsHttpRequest(this);
        loadDialog = new LoadingProgress(this, R.style.DialogTheme, this);
        back_line = (LinearLayout) findViewById(R.id.back_line);
        current_pass_value = (EditText) findViewById(R.id.current_pass_value);
        real_current_pass_value = (EditText) findViewById(R.id.real_current_pass_value);
        phone_num_ = (EditText) findViewById(R.id.phone_num_);
        code_value = (EditText) findViewById(R.id.code_value);
        get_code = (TextView) findViewById(R.id.get_code);
        change_money_beg_pass_sure = (TextView) findViewById(R.id.change_money_beg_pass_sure);
        // The phone number comes from the stored login name and the field is locked, so the user
        // cannot type another number and the checks below test this stored value.
        String loginName = (String) AppsLocalConfig.readConfig(this, "loginName", "loginName", "", 5);
        phone_num_.setText(loginName);
        phone_num_.setEnabled(false);
        mTmeHand = new TimeHand();      //定时器
    }

    private void initListener() {
        back_line.setOnClickListener(this);
        get_code.setOnClickListener(this);
        change_money_beg_pass_sure.setOnClickListener(this);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_line:
                HeadUntil.Onback(this);
                break;
            case R.id.get_code://获取验证码
                // An empty number is reported before a malformed one, so each failure shows its
                // own message.
                phone = phone_num_.getText().toString().trim();
                if (phone.equals("")) {
                    Toast.makeText(this, this.getResources().getString(R.string.phone_num_no_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!CheckUntil.isMobileNO(phone)) {
                    Toast.makeText(this, this.getResources().getString(R.string.phone_format_no), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The countdown starts together with the request, without waiting for the reply,
                // so the button is disabled even if sending later fails.
                postGetCodeData(phone);
                mTmeHand.sendEmptyMessage(TIME_INT);   //调用定时器
                break;
            case R.id.change_money_beg_pass_sure://确定按钮
                // All four values are trimmed before any check, so surrounding spaces never count
                // toward the six-character minimum.
                new_pass = current_pass_value.getText().toString().trim();
                real_pass = real_current_pass_value.getText().toString().trim();
                phone = phone_num_.getText().toString().trim();
                code = code_value.getText().toString().trim();
                if (new_pass.equals("")) {
                    Toast.makeText(this, this.getResources().getString(R.string.ples_new_pass), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (real_pass.equals("")) {
                    Toast.makeText(this, this.getResources().getString(R.string.ples_real_pass), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phone.equals("")) {
                    Toast.makeText(this, this.getResources().getString(R.string.phone_num_no_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!CheckUntil.isMobileNO(phone)) {
                    Toast.makeText(this, this.getResources().getString(R.string.phone_format_no), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (code.equals("")) {
                    Toast.makeText(this, this.getResources().getString(R.string.code_no_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Length is checked only after emptiness and the code; for example "12345" gets
                // the six-character message, while "123456" goes on to the match check.
                if (new_pass.length() < 6) {
                    Toast.makeText(this, this.getResources().getString(R.string.pass_six_char), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (real_pass.length() < 6) {
                    Toast.makeText(this, this.getResources().getString(R.string.pass_six_char), Toast.LENGTH_SHORT).show();
                    return;
                }
                // For example "123456" and "123457" both pass the length checks but stop here.
                if (!new_pass.equals(real_pass)) {
                    Toast.makeText(this, this.getResources().getString(R.string.pass_no_same), Toast.LENGTH_SHORT).show();
                    return;
                }
                postPassData();
                break;
            default:
                break;
        }
    }

    private void postGetCodeData(String phone) {
        String getCodeUrl = "https://www.shop-service.example/shop/muser!sendVailCodeByClient.action";
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        // No loading dialog is shown for the code request; the countdown on the button is the only
        // feedback.
        action = "getCodeUrl";
        request.post(this, getCodeUrl, params);
    }


    private void postPassData() {
        String updateMoneyBeyPassUrl = "https://www.shop-service.example/shop/muser!updateWalletPwd.action";
        // The member id is read from local config at send time; the phone sent is the one captured
        // by the last confirm click.
        String id = (String) AppsLocalConfig.readConfig(this, "id", "id", "", 5);
        String pwd = new_pass;
        String vailCode = code;

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("pwd", pwd);
        params.put("vailCode", vailCode);
        params.put("phone", phone);

        action = "updateMoneyBeyPassUrl";
        loadDialog.show(this.getResources().getString(R.string.loading_data));
        request.post(this, updateMoneyBeyPassUrl, params);
    }

    @Override
    public void onCancelLoadingDialog() {
        loadDialog.dismiss();
    }

    TimeHand mTmeHand;

    @Override
    public void httpRequestDidFinish(String data) {
        // The dialog is dismissed first, so it closes even when the reply is empty and the method
        // returns early.
        onCancelLoadingDialog();
        JSONObject obj = null;
        if (data == null || data.equals("")) {
            return;
        }


        // A code reply produces a message only on failure; status "1" is silent because the
        // countdown is already running.
        if (action.equals("getCodeUrl")) {
            obj = JSON.parseObject(data);
            if (!obj.getString("status").equals("1")) {//获取验证码失败
                Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
            }
        }
        if (action.equals("updateMoneyBeyPassUrl")) {
            obj = JSON.parseObject(data);
            if (obj.getString("status").equals("1")) {//更改成功
                Toast.makeText(this, this.getResources().getString(R.string.change_succees), Toast.LENGTH_SHORT).show();
                current_pass_value.setText("");
                real_current_pass_value.setText("");
                // Success also clears the locked phone field before the screen is left.
                phone_num_.setText("");
                code_value.setText("");
                HeadUntil.Onback(this);
            } else if (obj.getString("status").equals("3")) {//验证码错误
                Toast.makeText(this, this.getResources().getString(R.string.code_mistake), Toast.LENGTH_SHORT).show();
            } else {
                // Any status other than "1" or "3" falls here and gets one generic failure
                // message.
                Toast.makeText(this, this.getResources().getString(R.string.change_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void httpRequestDidFail(String data) {
        onCancelLoadingDialog();
        Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
    }


    /**
     * Runs the once-per-second countdown on the code button: each TIME_INT message shows the
     * remaining seconds and reposts itself one second later until TIME reaches zero.
     */
    class TimeHand extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_INT:
                    // Example: TIME 60000 shows 59, the next tick shows 58, and so on down to 0
                    // when TIME is 1000.
                    get_code.setText(TIME / 1000 - 1
                            + MemberChangeMoneyBegPassActivity.this.getResources().getString(R.string.num_down));
                    // TIME only moves in steps of 1000, so this holds down to 1000 and first fails
                    // at 0, which ends the chain of delayed messages.
                    if (TIME > 1) {
                        mTmeHand.sendEmptyMessageDelayed(TIME_INT, 1000);
                        get_code.setEnabled(false);
                    } else {
                        // At zero the countdown text is replaced, TIME is reset for the next
                        // request and the button is enabled again.
                        get_code.setText(getString(R.string.get_code_again));
                        TIME = 60 * 1000;
                        get_code.setEnabled(true);
                    }
                    TIME -= 1000;
                    break;
            }
            super.handleMessage(msg);
        }
    }

}

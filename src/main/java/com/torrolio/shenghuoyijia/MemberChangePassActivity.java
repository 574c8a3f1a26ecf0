/*
 * Changes a member's login password. The current password, a new one and its repeat are checked on
 * the client, then posted with the member id read from local config. The status in the server's
 * reply decides between clearing the fields and leaving, or showing the server's own msg text.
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

/**
 * 修改密码
 * ***/

public class MemberChangePassActivity extends BaseActivity implements View.OnClickListener,
        AppsHttpRequest.AppsHttpRequestListener, LoadingProgress.AppsLoadingDialogListener {
    private LinearLayout back_line;
    private TextView change_pass_sure;//确定按钮
    private EditText current_pass_value;//请输入当前密码
    private EditText new_pass_value;//请输入新密码
    private EditText sure_pass_value;//请再次输入确认密码
    /**
     * Trimmed values captured on each confirm click; postData sends current_passStr as oldPwd and
     * new_passStr as pwd.
     */
    private String current_passStr;//请输入当前密码值
    private String new_passStr;//请输入新密码值
    private String sure_passStr;//请再次输入确认密码值
    private LoadingProgress loadDialog;
    private AppsHttpRequest request;
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeadUntil.setnoSystemHead(this);
        setContentView(R.layout.activity_member_change_pass_layout);
        HeadUntil.initHead(this, this.getResources().getString(R.string.change_pass), true, false, 0, 0, "");

        initView();
        initListener();
    }

    private void initView() {
        request = new AppsHttpRequest(this);
        loadDialog = new LoadingProgress(this, R.style.DialogTheme, this);
        back_line = (LinearLayout) findViewById(R.id.back_line);
        change_pass_sure = (TextView) findViewById(R.id.change_pass_sure);
        current_pass_value = (EditText) findViewById(R.id.current_pass_value);
        new_pass_value = (EditText) findViewById(R.id.new_pass_value);
        sure_pass_value = (EditText) findViewById(R.id.sure_pass_value);
    }

    private void initListener() {
        back_line.setOnClickListener(this);
        change_pass_sure.setOnClickListener(this);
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
            case R.id.change_pass_sure://确定按钮
                // Trimming happens before the length checks, so " 12345 " counts as five
                // characters and is rejected.
                current_passStr = current_pass_value.getText().toString().trim();
                new_passStr = new_pass_value.getText().toString().trim();
                sure_passStr = sure_pass_value.getText().toString().trim();
                if (current_passStr.equals("")) {
                    Toast.makeText(this, this.getResources().getString(R.string.current_pass_no_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (new_passStr.equals("")) {
                    Toast.makeText(this, this.getResources().getString(R.string.new_pass_no_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The accepted range is 6 to 20 characters inclusive: "abc12" (5) is rejected,
                // "abc123" (6) passes, and a 21-character value is rejected.
                if (new_passStr.length() < 6 || new_passStr.length() > 20) {
                    Toast.makeText(this, this.getResources().getString(R.string.pls_input_six_to_tweenty_char), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (sure_passStr.equals("")) {
                    Toast.makeText(this, this.getResources().getString(R.string.sure_pass_no_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The confirmation gets the same 6 to 20 rule before the equality check, so a
                // too-short repeat gets the length message, not the mismatch one.
                if (sure_passStr.length() < 6 || sure_passStr.length() > 20) {
                    Toast.makeText(this, this.getResources().getString(R.string.pls_input_six_to_tweenty_char), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only exact equality of the two trimmed strings lets the request go out.
                if (!new_passStr.equals(sure_passStr)) {
                    Toast.makeText(this, this.getResources().getString(R.string.pass_no_same), Toast.LENGTH_SHORT).show();
                    return;
                }


                postData();
                break;
            default:
                break;
        }
    }

    /**
     * This screen posts only one kind of request, so there is no action tag and the completion
     * callback handles every reply the same way.
     */
    private void postData() {
        String changePassUrl = "https://www.shop-service.example/shop/muser!updatepwd.action";

        Map<String, String> params = new HashMap<String, String>();
        // The member id is read from local config at send time, not when the screen opens.
        userid = (String) AppsLocalConfig.readConfig(this, "id", "id", "", 5);
        params.put("id", userid);
        params.put("pwd", new_passStr);
        params.put("oldPwd", current_passStr);

        request.post(this, changePassUrl, params);
    }

    @Override
    public void onCancelLoadingDialog() {
        loadDialog.dismiss();
    }

    @Override
    public void httpRequestDidFinish(String data) {
        onCancelLoadingDialog();
        JSONObject obj = JSON.parseObject(data);
        // Status "1" means success: the fields are cleared and the screen closes; any other status
        // shows the server's msg text instead of a fixed message.
        if (obj.getString("status").equals("1")) {
            Toast.makeText(this, this.getResources().getString(R.string.change_succees), Toast.LENGTH_SHORT).show();
            current_pass_value.setText("");
            new_pass_value.setText("");
            sure_pass_value.setText("");
            HeadUntil.Onback(this);
        } else {
            String msg = obj.getString("msg");
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void httpRequestDidFail(String data) {
        onCancelLoadingDialog();
        // The failure text from AppsHttpRequest is shown unchanged, and the fields keep their
        // values for another try.
        Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
    }

}

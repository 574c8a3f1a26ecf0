/*
 * Lets the user type feedback and posts it to the server together with the stored user id. A tap
 * on the submit button checks the trimmed text, and postCommitData then shows the loading dialog
 * and starts the POST. The request object later calls back httpRequestDidFinish or
 * httpRequestDidFail, and each of them dismisses the dialog first. The activity acts as click,
 * HTTP and dialog-cancel listener at once.
 */
package com.torrolio.shenghuoyijia;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest.AppsHttpRequestListener;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.view.LoadingProgress.AppsLoadingDialogListener;

import java.util.HashMap;
import java.util.Map;

public class AdviceActivity extends BaseActivity implements OnClickListener,AppsHttpRequestListener,AppsLoadingDialogListener {

    private EditText edit;
    private TextView sure;//提交按钮
    private LinearLayout back_line;// 返回按钮

    /**
     * Created in initView with this activity as its listener, so its results come back through the
     * two httpRequest callbacks below.
     */
    private AppsHttpRequest request;
    private LoadingProgress loadDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        HeadUntil.setnoSystemHead(this);
        setContentView(R.layout.activity_advice_layout);
        HeadUntil.initHead(this, getResources().getString(R.string.adv_back), true, false, 0, 0, "");
        initView();
        initListener();
    }

    private void initView() {
        request = new AppsHttpRequest(this);
        loadDialog = new LoadingProgress(this, R.style.DialogTheme, this);
        
        edit = (EditText) findViewById(R.id.edit);
        sure = (TextView) findViewById(R.id.sure);
        back_line = (LinearLayout) findViewById(R.id.back_line);
    }

    // 加载控件点击事件
    private void initListener() {
        sure.setOnClickListener(this);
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
        case R.id.sure:
            // Whitespace-only input counts as empty. For "   " the trimmed text is "", so a toast
            // is shown and no request is sent.
            if (edit.getText().toString().trim().equals("")) {
                Toast.makeText(this, getResources().getString(R.string.content_no_null), Toast.LENGTH_SHORT).show();
                return;
            }
            postCommitData(edit.getText().toString().trim());
            break;
        case R.id.back_line:
            HeadUntil.Onback(this);
            break;

        default:
            break;
        }
    }

    // 提交表单请求
    private void postCommitData(String content) {
        String CreateAdviceUrl = "https://www.lifestore.example/shop/minform!create.action";
        // The user id is read from local config each time the user submits, not kept in a field.
        String userId = (String)AppsLocalConfig.readConfig(AdviceActivity.this, "id", "id", "", 5);
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        params.put("userId", userId);
        params.put("type", "6");
        
        // The dialog is shown before the request starts so that it covers the whole round trip;
        // both callbacks dismiss it.
        loadDialog.show(getResources().getString(R.string.loading_data));
        request.post(AdviceActivity.this, CreateAdviceUrl, params);
    }

    @Override
    public void onCancelLoadingDialog() {
        loadDialog.dismiss();
    }

    @Override
    public void httpRequestDidFinish(String response) {
        onCancelLoadingDialog();
        // Only a reply whose status is "1" counts as success: it shows a toast and clears the
        // field. Any other status leaves the text in place and shows no message.
        if (!response.equals("")) {
            JSONObject obj = JSON.parseObject(response);
            if (obj.getString("status").equals("1")) {//1:创建成功
                Toast.makeText(AdviceActivity.this, getResources().getString(R.string.commit_success), Toast.LENGTH_SHORT).show();
                edit.setText("");
            }
            
        }
    }

    @Override
    public void httpRequestDidFail(String response) {
        onCancelLoadingDialog();
        // The failure text passed back by the request is shown to the user as it is.
        Toast.makeText(AdviceActivity.this, response, Toast.LENGTH_SHORT).show();
    }

}

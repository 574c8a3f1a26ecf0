/*
 * Shows an HTML text, passed in by the launching Intent under the key "content", inside a WebView
 * below a header with the about-us title, and closes when the back row is tapped. onCreate reads
 * the extra before calling initView, because initView renders it at once.
 */
package com.torrolio.shenghuoyijia;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.torrolio.shenghuoyijia.until.HeadUntil;

public class AboutUsActivity extends BaseActivity implements OnClickListener {

    private LinearLayout back_line;// 返回按钮

    private WebView webview;

    private String contentStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        HeadUntil.setnoSystemHead(this);
        setContentView(R.layout.activity_about_us_layout);
        HeadUntil.initHead(this, getResources().getString(R.string.about_us), true, false, 0, 0, "");
        contentStr = getIntent().getStringExtra("content");
        initView();
        initListener();
    }

    private void initView() {
        back_line = (LinearLayout) findViewById(R.id.back_line);
        webview = (WebView) findViewById(R.id.webview);
        // The content is rendered once, here. onResume only calls super, so showing a different
        // content string needs a new launch of the activity.
        webview.loadDataWithBaseURL("about:blank", contentStr ,"text/html", "utf-8",null); 
    }

    // 加载控件点击事件
    private void initListener() {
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
        case R.id.back_line:
            HeadUntil.Onback(this);
            break;
        default:
            break;
        }
    }

}

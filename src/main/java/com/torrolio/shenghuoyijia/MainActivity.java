/*
 * Hosts the app's five-tab screen: each tab runs its own activity inside a TabHost, and a row of
 * five LinearLayouts, each with an icon and a label, acts as the visible tab bar. onCreate fetches
 * the stored member's record when an id is saved, starts and binds the location service, builds
 * the tabs and registers three broadcast receivers that switch tabs from other screens. Clicks and
 * broadcasts both select a tab and then repaint all five icons and labels so that exactly one is
 * orange and the rest are gray. The member id cached in userId gates tabs two, four and five,
 * which open the login screen when it is empty.
 */
package com.torrolio.shenghuoyijia;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.vo.MemberVo;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends TabActivity implements View.OnClickListener, AppsHttpRequest.AppsHttpRequestListener {

    private IntentFilter filter;
    private IntentFilter loginfilter;
    /**
     * Static, so it refers to the tab host of the most recently created instance; the click
     * handler and the three receivers switch tabs through it.
     */
    public static TabHost tabhost;
    private ContinuShopReceiver receiver;
    private QuitLoginReceiver loginreceiver;
    private RadioGroup mainTab;
    private AppsHttpRequest request;
    public LocationApplication application;
    /**
     * Icons of the custom tab bar; each has a plain and an orange drawable, and the orange one
     * marks the selected tab.
     */
    private ImageView index_image, member_ten_image, classification_image, shopcar_image, my_image;
    /**
     * Labels matching the icons; the selected tab's label uses the orange color and the rest use
     * gray4.
     */
    private TextView index_name, member_ten_name, classification_name, shopcar_name, my_name;
    LinearLayout one, two, three, four, five;
    Intent oneIntent, twoIntent, threeIntent, fourIntent, fiveIntent;
    /**
     * Member id cached from local config, where an empty string means no stored member; it is
     * refreshed in onResume and by QuitLoginReceiver, and onClick reads it to decide whether a tab
     * needs login.
     */
    private String userId;
    private IntentFilter classfilter;
    private ClassReceiver classreceiver;
    /**
     * Member record parsed from the last successful reply; only its level is used.
     */
    private MemberVo mMemberVo;
    /**
     * Receives the LocationService binder once the bindService call in onCreate connects, and
     * stores the service on the application object.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for a binder returned by LocationService; application is already
            // set by initView, because the connection callback is delivered on the main thread
            // after onCreate returns.
            application.locationService = ((LocationService.CSBinder) service).GetService();
        }

        // Nothing is cleared on disconnect, so application.locationService keeps the last service
        // reference.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        request = new AppsHttpRequest(this);
        // This local copy only decides whether to fetch the member record; the userId field used
        // by onClick is filled in onResume, which runs before any click can arrive.
        String userId = (String) AppsLocalConfig.readConfig(MainActivity.this, "id", "id", "", 5);
        if (!userId.equals("")) {
            String baseMessageUrl = "https://www.shop-backend.example/shop/muser!get.action";
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", userId);
            // The reply arrives in httpRequestDidFinish, which stores the member level; with no
            // stored id no request is made and the saved level stays as it was.
            request.post(this, baseMessageUrl, params);
        }
        // Starting the service as well as binding it keeps it running beyond the binding;
        // onDestroy unbinds but does not stop it.
        Intent intent = new Intent(MainActivity.this, LocationService.class);
        startService(intent); // 启动服务
        bindService(intent, conn, Context.BIND_AUTO_CREATE); // 绑定服务
        // initView must run before initListener, since the listeners are attached to layouts that
        // initView looks up.
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        // Re-read on every resume so that a login or logout done in another activity is seen
        // before the next tab click.
        userId = (String) AppsLocalConfig.readConfig(this, "id", "id", "", 5);

        // Paired with JPushInterface.onPause below so the push SDK follows when this screen is in
        // the foreground.
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Writes empty strings to the city and FirstInputAPP entries whenever the screen stops;
        // onDestroy repeats the same writes.
        AppsLocalConfig.saveConfig(MainActivity.this, "city", "city", "", 5, true);
        AppsLocalConfig.saveConfig(MainActivity.this, "FirstInputAPP", "FirstInputAPP", "", 5, true);
        super.onStop();
    }

    /**
     * Adds the tabs in order one to five, so index 0 is IndexActivity, 2 is ClassificationActivity
     * and 3 is ShopCarActivity; the receivers rely on these indexes. It then looks up the custom
     * tab bar views, registers the receivers and, when the activity was launched with a type
     * extra, opens tab five.
     */
    private void initView() {
        mainTab = (RadioGroup) findViewById(R.id.main_tab);
        tabhost = getTabHost();
        // 通过Intent在TabHost里加载Activity
        oneIntent = new Intent(this, IndexActivity.class);
        // The icons and labels repainted in onClick and in the receivers are separate from these
        // TabSpec indicators.
        tabhost.addTab(tabhost.newTabSpec("one")
                .setIndicator(getResources().getString(R.string.one), getResources().getDrawable(R.drawable.backgroud))
                .setContent(oneIntent));
        twoIntent = new Intent(this, MemberTenActivity.class);
        tabhost.addTab(tabhost.newTabSpec("two")
                .setIndicator(getResources().getString(R.string.two), getResources().getDrawable(R.drawable.backgroud))
                .setContent(twoIntent));
        threeIntent = new Intent(this, ClassificationActivity.class);
        tabhost.addTab(
                tabhost.newTabSpec("three").setIndicator(getResources().getString(R.string.three), getResources().getDrawable(R.drawable.backgroud))
                        .setContent(threeIntent));
        fourIntent = new Intent(this, ShopCarActivity.class);
        tabhost.addTab(tabhost.newTabSpec("four")
                .setIndicator(getResources().getString(R.string.four), getResources().getDrawable(R.drawable.backgroud))
                .setContent(fourIntent));
        fiveIntent = new Intent(this, MemberMoreActivity.class);
        // A type extra on the launching intent is passed, with its content extra, to the activity
        // in tab five, and later selects that tab; without it the tab host stays on its first tab.
        if (getIntent().getStringExtra("type") != null) {
            String type = getIntent().getStringExtra("type");
            String content = getIntent().getStringExtra("content");
            fiveIntent.putExtra("type", type);
            fiveIntent.putExtra("content", content);
        }
        tabhost.addTab(tabhost.newTabSpec("five").setIndicator(getResources().getString(R.string.five), getResources().getDrawable(R.drawable.backgroud))
                .setContent(fiveIntent));

        one = (LinearLayout) findViewById(R.id.one);
        two = (LinearLayout) findViewById(R.id.two);
        three = (LinearLayout) findViewById(R.id.three);
        four = (LinearLayout) findViewById(R.id.four);
        five = (LinearLayout) findViewById(R.id.five);
        index_image = (ImageView) findViewById(R.id.index_image);
        index_name = (TextView) findViewById(R.id.index_name);
        member_ten_image = (ImageView) findViewById(R.id.member_ten_image);
        member_ten_name = (TextView) findViewById(R.id.member_ten_name);
        classification_image = (ImageView) findViewById(R.id.classification_image);
        classification_name = (TextView) findViewById(R.id.classification_name);
        shopcar_image = (ImageView) findViewById(R.id.shopcar_image);
        shopcar_name = (TextView) findViewById(R.id.shopcar_name);
        my_image = (ImageView) findViewById(R.id.my_image);
        my_name = (TextView) findViewById(R.id.my_name);

        // Registered here and unregistered in onDestroy, so each receiver stays active for the
        // activity's whole life, including while it is stopped.
        receiver = new ContinuShopReceiver();
        loginreceiver = new QuitLoginReceiver();
        classreceiver = new ClassReceiver();
        // These action strings must match what other screens broadcast: CONTINUSHOP opens tab four
        // (ShopCarActivity), QUITLOGIN refreshes the id and returns to tab one, and
        // GO_CLASSIFICATION opens tab three.
        filter = new IntentFilter("CONTINUSHOP");
        loginfilter = new IntentFilter("QUITLOGIN");
        classfilter = new IntentFilter("GO_CLASSIFICATION");
        this.registerReceiver(receiver, filter);
        this.registerReceiver(loginreceiver, loginfilter);
        this.registerReceiver(classreceiver, classfilter);
        // Assigned before the service connection can be delivered, because the conn callback
        // writes into it.
        application = (LocationApplication) getApplication();
        // A launch carrying a type extra opens tab five directly, without the userId check that
        // onClick applies to that tab.
        if (getIntent().getStringExtra("type") != null) {
            tabhost.setCurrentTabByTag("five");
            index_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.index));
            member_ten_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.member_ten));
            classification_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.classification));
            shopcar_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.car));
            my_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_orange));

            index_name.setTextColor(getResources().getColor(R.color.gray4));
            member_ten_name.setTextColor(getResources().getColor(R.color.gray4));
            classification_name.setTextColor(getResources().getColor(R.color.gray4));
            shopcar_name.setTextColor(getResources().getColor(R.color.gray4));
            my_name.setTextColor(getResources().getColor(R.color.orange));
        }
    }

    /**
     * All five tab layouts share this activity as their listener, and onClick tells them apart by
     * view id.
     */
    public void initListener() {
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        five.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        // Tabs one and three open for anyone; the other three require a non-empty userId.
        case R.id.one:
            tabhost.setCurrentTabByTag("one");
            index_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.index_orange));
            member_ten_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.member_ten));
            classification_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.classification));
            shopcar_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.car));
            my_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.my));

            index_name.setTextColor(getResources().getColor(R.color.orange));
            member_ten_name.setTextColor(getResources().getColor(R.color.gray4));
            classification_name.setTextColor(getResources().getColor(R.color.gray4));
            shopcar_name.setTextColor(getResources().getColor(R.color.gray4));
            my_name.setTextColor(getResources().getColor(R.color.gray4));
            break;
        case R.id.two:
            // With no stored member the login screen opens, and the current tab and its highlight
            // stay unchanged.
            if (userId.equals("")) {
                Intent loginIntent = new Intent();
                loginIntent.setClass(this, LoginActivity.class);
                startActivity(loginIntent);
            } else {
                tabhost.setCurrentTabByTag("two");
                index_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.index));
                member_ten_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.member_ten_orange));
                classification_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.classification));
                shopcar_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.car));
                my_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.my));

                index_name.setTextColor(getResources().getColor(R.color.gray4));
                member_ten_name.setTextColor(getResources().getColor(R.color.orange));
                classification_name.setTextColor(getResources().getColor(R.color.gray4));
                shopcar_name.setTextColor(getResources().getColor(R.color.gray4));
                my_name.setTextColor(getResources().getColor(R.color.gray4));
                // Broadcasts the Member_ten action each time this tab is chosen while a member is
                // stored.
                Intent intent = new Intent("Member_ten");
                sendBroadcast(intent);
            }

            break;
        case R.id.three:
            tabhost.setCurrentTabByTag("three");
            index_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.index));
            member_ten_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.member_ten));
            classification_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.classification_orange));
            shopcar_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.car));
            my_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.my));

            index_name.setTextColor(getResources().getColor(R.color.gray4));
            member_ten_name.setTextColor(getResources().getColor(R.color.gray4));
            classification_name.setTextColor(getResources().getColor(R.color.orange));
            shopcar_name.setTextColor(getResources().getColor(R.color.gray4));
            my_name.setTextColor(getResources().getColor(R.color.gray4));
            break;
        case R.id.four:
            if (userId.equals("")) {
                Intent loginIntent = new Intent();
                loginIntent.setClass(this, LoginActivity.class);
                startActivity(loginIntent);
            } else {
                // Tab four is reached here and by ContinuShopReceiver, which selects it by index
                // rather than by tag.
                tabhost.setCurrentTabByTag("four");
                index_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.index));
                member_ten_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.member_ten));
                classification_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.classification));
                shopcar_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.car_orange));
                my_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.my));

                index_name.setTextColor(getResources().getColor(R.color.gray4));
                member_ten_name.setTextColor(getResources().getColor(R.color.gray4));
                classification_name.setTextColor(getResources().getColor(R.color.gray4));
                shopcar_name.setTextColor(getResources().getColor(R.color.orange));
                my_name.setTextColor(getResources().getColor(R.color.gray4));

            }
            break;
        case R.id.five:

            if (userId.equals("")) {
                Intent loginIntent = new Intent();
                loginIntent.setClass(this, LoginActivity.class);
                startActivity(loginIntent);
            } else {
                // Same highlight pattern as the other cases: the chosen tab's icon and label turn
                // orange and the other four are reset, so the previously selected tab never needs
                // to be known.
                tabhost.setCurrentTabByTag("five");
                index_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.index));
                member_ten_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.member_ten));
                classification_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.classification));
                shopcar_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.car));
                my_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_orange));

                index_name.setTextColor(getResources().getColor(R.color.gray4));
                member_ten_name.setTextColor(getResources().getColor(R.color.gray4));
                classification_name.setTextColor(getResources().getColor(R.color.gray4));
                shopcar_name.setTextColor(getResources().getColor(R.color.gray4));
                my_name.setTextColor(getResources().getColor(R.color.orange));

            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the three registrations made in initView and the binding made in onCreate; each
        // call needs a matching earlier one, or the platform throws IllegalArgumentException.
        this.unregisterReceiver(receiver);
        this.unregisterReceiver(loginreceiver);
        this.unregisterReceiver(classreceiver);
        unbindService(conn); // 解绑服务
        // Same empty-string writes as in onStop.
        AppsLocalConfig.saveConfig(MainActivity.this, "city", "city", "", 5, true);
        AppsLocalConfig.saveConfig(MainActivity.this, "FirstInputAPP", "FirstInputAPP", "", 5, true);
        super.onDestroy();
    }

    /**
     * Selects index 3, which initView fills with ShopCarActivity, and highlights the fourth icon;
     * unlike a click on that tab, it does not check userId.
     */
    class ContinuShopReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            tabhost.setCurrentTab(3);
            index_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.index));
            member_ten_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.member_ten));
            classification_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.classification));
            shopcar_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.car_orange));
            my_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.my));

            index_name.setTextColor(getResources().getColor(R.color.gray4));
            member_ten_name.setTextColor(getResources().getColor(R.color.gray4));
            classification_name.setTextColor(getResources().getColor(R.color.gray4));
            shopcar_name.setTextColor(getResources().getColor(R.color.orange));
            my_name.setTextColor(getResources().getColor(R.color.gray4));
        }
    }

    /**
     * Selecting index 2 and then tag three both reach ClassificationActivity, given the order in
     * which initView adds the tabs.
     */
    class ClassReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            tabhost.setCurrentTab(2);
            tabhost.setCurrentTabByTag("three");
            index_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.index));
            member_ten_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.member_ten));
            classification_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.classification_orange));
            shopcar_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.car));
            my_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.my));

            index_name.setTextColor(getResources().getColor(R.color.gray4));
            member_ten_name.setTextColor(getResources().getColor(R.color.gray4));
            classification_name.setTextColor(getResources().getColor(R.color.orange));
            shopcar_name.setTextColor(getResources().getColor(R.color.gray4));
            my_name.setTextColor(getResources().getColor(R.color.gray4));
        }
    }

    /**
     * Re-reads the member id first so that later clicks see the logged-out state, then returns to
     * index 0 with the first icon highlighted.
     */
    class QuitLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            userId = (String) AppsLocalConfig.readConfig(MainActivity.this, "id", "id", "", 5);
            tabhost.setCurrentTab(0);
            index_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.index_orange));
            member_ten_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.member_ten));
            classification_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.classification));
            shopcar_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.car));
            my_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.my));

            index_name.setTextColor(getResources().getColor(R.color.orange));
            member_ten_name.setTextColor(getResources().getColor(R.color.gray4));
            classification_name.setTextColor(getResources().getColor(R.color.gray4));
            shopcar_name.setTextColor(getResources().getColor(R.color.gray4));
            my_name.setTextColor(getResources().getColor(R.color.gray4));
        }
    }

    @Override
    public void httpRequestDidFinish(String msg) {
        if (!msg.equals("")) {
            JSONObject data = JSON.parseObject(msg);
            String status = data.getString("status");
            if (status.equals("1")) {
                String objStr = data.getString("obj");
                mMemberVo = JSON.parseObject(objStr, MemberVo.class);
                AppsLocalConfig.saveConfig(MainActivity.this, "level", "level", mMemberVo.getLevel(), 5, true);
            }
        }
    }

    /**
     * Failures are ignored, so the saved level keeps the value it had before.
     */
    @Override
    public void httpRequestDidFail(String msg) {

    }
}

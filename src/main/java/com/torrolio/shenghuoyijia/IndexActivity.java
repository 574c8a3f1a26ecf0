/*
 * Runs the home screen, posting a paged product request on creation and on each pull of the
 * refresh scroll view. One answer handler rebuilds the advert carousel and its indicator dots,
 * then replaces or extends the product list. The pager callbacks, the page-change listener and
 * handlerAdv all share mImageViews, tips and advList, whose sizes are set together in
 * httpRequestDidFinish. handlerAdv also polls the stored city until one appears, and a broadcast
 * receiver passes newly chosen city names to the header. Taps open category, search, city-picking
 * and product screens, or a browser for an advert's link.
 */
package com.torrolio.shenghuoyijia;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torrolio.shenghuoyijia.adapter.IndexAdvAdapter;
import com.torrolio.shenghuoyijia.adapter.IndexSpecailSalesAdapter;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.until.PhotoUntil;
import com.torrolio.shenghuoyijia.until.TransformationUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.vo.AdvVo;
import com.torrolio.shenghuoyijia.vo.Index;
import com.torrolio.shenghuoyijia.vo.IndexVo;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class IndexActivity extends BaseActivity implements View.OnClickListener,
        AppsHttpRequest.AppsHttpRequestListener, LoadingProgress.AppsLoadingDialogListener,
        ViewPager.OnPageChangeListener, IndexAdvAdapter.AppsViewpageListener {

    private TextView wonderful_life;
    private TextView lift_food;
    private TextView lift_useder;
    private TextView lift_home_thing;
    private TextView online;
    private IntentFilter filter;
    private MyBroadCaseReceiver receiver;

    private ListView index_special_listview;
    IndexSpecailSalesAdapter mIndexSpecailSalesAdapter;

    /**
     * Products shown so far: page 1 replaces it and later pages are appended.
     */
    ArrayList<Index> list = new ArrayList<Index>();
    /**
     * Only the items of the latest page, used to extend list.
     */
    ArrayList<Index> simplelist = new ArrayList<Index>();
    ArrayList<AdvVo> advList = new ArrayList<>();
    private AppsHttpRequest request;
    private LoadingProgress loadDialog;
    private LinearLayout point_line;
    private IndexVo mIndexVo;
    /**
     * Page last requested; the answer handler reads this field to tell a first page from a later
     * one.
     */
    private int pageNum = 1;

    private TextView zhiding;
    private LinearLayout back_line;
    private ViewPager viewPager; // android-support-v4中的滑动组件

    /**
     * Rebuilt on each successful answer, one per advert; its length is the modulus that maps raw
     * pager positions to adverts.
     */
    private ImageView[] mImageViews; // 广告的ImageView数组

    /**
     * Indicator dots, the same length as mImageViews; only the dot at the current advert index is
     * orange.
     */
    private ImageView[] tips;

    private PullToRefreshScrollView pull_refresh_scrollview;
    private LinearLayout head_right;

    private ImageView back_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeadUntil.setnoSystemHead(this);
        setContentView(R.layout.activity_one_layout);
        HeadUntil.initHead(this, getResources().getString(R.string.lift_one_family), false, true, 1,
                R.drawable.search, "");
        // With no stored city, message 2 starts polling after 3 seconds instead of setting the
        // header now.
        String city = (String) AppsLocalConfig.readConfig(this, "city", "city", "", 5);
        if (city.equals("")) {
            handlerAdv.sendEmptyMessageDelayed(2, 3000);
        } else {
            HeadUntil.setLocation(this, true, city);
        }
        list.clear();
        initView();
        initListener();
        UmengUpdateAgent.update(this);

    }

    private void initView() {
        request = new AppsHttpRequest(this);
        loadDialog = new LoadingProgress(this, R.style.DialogTheme, this);
        pull_refresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        head_right = (LinearLayout) findViewById(R.id.head_right);
        wonderful_life = (TextView) findViewById(R.id.wonderful_life);
        lift_food = (TextView) findViewById(R.id.lift_food);
        lift_useder = (TextView) findViewById(R.id.lift_useder);
        lift_home_thing = (TextView) findViewById(R.id.lift_home_thing);
        online = (TextView) findViewById(R.id.online);
        index_special_listview = (ListView) findViewById(R.id.index_special_listview);
        back_line = (LinearLayout) findViewById(R.id.back_line);
        mIndexSpecailSalesAdapter = new IndexSpecailSalesAdapter(this, list);
        index_special_listview.setAdapter(mIndexSpecailSalesAdapter);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        point_line = (LinearLayout) findViewById(R.id.point_line);
        zhiding = (TextView) findViewById(R.id.zhiding);
        // 广播接受
        receiver = new MyBroadCaseReceiver();
        filter = new IntentFilter("CITYCHOOSE_INDEX");
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(receiver, filter);
        // post接口
        postData(pageNum);

    }

    private void initListener() {
        head_right.setOnClickListener(this);
        wonderful_life.setOnClickListener(this);
        lift_food.setOnClickListener(this);
        lift_useder.setOnClickListener(this);
        lift_home_thing.setOnClickListener(this);
        online.setOnClickListener(this);
        back_line.setOnClickListener(this);
        zhiding.setOnClickListener(this);
        pull_refresh_scrollview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // Pull down restarts from page 1, so the answer replaces the list;
                        // clearing advList makes advert taps do nothing until the answer rebuilds
                        // it.
                        advList.clear();
                        pageNum = 1;
                        postData(pageNum);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        advList.clear();
                        // The counter rises before the answer arrives and stays raised even when
                        // that page comes back empty or the request fails.
                        pageNum = pageNum + 1;
                        postData(pageNum);
                    }
                });

        index_special_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes list, the same object the adapter received in initView and
                // again in the answer handler.
                intent.putExtra("id", list.get(position).getId());
                intent.setClass(IndexActivity.this, ProduceDetailActivity.class);
                startActivity(intent);
            }
        });

    }

    public void postData(int pageNum) {
        String indexUrl = "https://www.shop.example/shop/mproduct!homepage.action";

        Map<String, String> params = new HashMap<String, String>();
        // Sends the parameter, not the field; the shown callers pass the field.
        params.put("pageNum", String.valueOf(pageNum));
        loadDialog.show(getResources().getString(R.string.loading_data));
        request.post(this, indexUrl, params);
    }

    @Override
    protected void onResume() {
        index_special_listview.setFocusable(false);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        // Drops pending carousel and city-poll messages so the handler no longer touches views
        // once the activity is gone.
        handlerAdv.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 置顶
            case R.id.zhiding:
                pull_refresh_scrollview.getRefreshableView().scrollTo(0, 0);
                break;
            // 幸福人生
            case R.id.wonderful_life:
                Intent wonderfulIntent = new Intent();
                wonderfulIntent.setClass(this, WonderfulLiftActivity.class);
                startActivity(wonderfulIntent);
                break;
            // 美食饮品
            case R.id.lift_food:
                Intent liftfoodIntent = new Intent();
                liftfoodIntent.setClass(this, LiftFoodActivity.class);
                startActivity(liftfoodIntent);
                break;
            // 家居用品
            case R.id.lift_home_thing:
                Intent lifthomeIntent = new Intent();
                lifthomeIntent.setClass(this, LiftHomeThingActivity.class);
                startActivity(lifthomeIntent);
                break;
            case R.id.lift_useder:
                Intent liftusederIntent = new Intent();
                liftusederIntent.setClass(this, LiftUsederActivity.class);
                startActivity(liftusederIntent);
                break;
            // 在线咨询
            case R.id.online:
                Intent oneIntent = new Intent();
                oneIntent.setClass(this, OneKeyCustomSeverActivity.class);
                startActivity(oneIntent);
                break;
            // 跳到省市页面
            case R.id.back_line:
                Intent intent = new Intent();
                intent.putExtra("index", "1");
                intent.setClass(this, ProvinceActivity.class);
                startActivity(intent);
                break;
            // 搜索
            case R.id.head_right:
                Intent searchInten = new Intent();
                searchInten.putExtra("index", "1");
                searchInten.setClass(this, SearchActivity.class);
                startActivity(searchInten);
                break;

            default:
                break;
        }

    }

    @Override
    public void onCancelLoadingDialog() {
        loadDialog.dismiss();
    }

    @Override
    public void httpRequestDidFinish(String result) {
        onCancelLoadingDialog();

        // Ends the pull animation before any parsing, so it stops whether or not the answer is
        // usable.
        pull_refresh_scrollview.onRefreshComplete();
        if (result != null) {
            if (!result.equals("")) {
                JSONObject obj = JSON.parseObject(result);
                String status = obj.getString("status");
                if (status.equals("1")) {
                    String param = obj.getString("param");
                    JSONObject advObj = JSON.parseObject(param);
                    String advertList = advObj.getString("advertList");
                    // Replaces advList with the parsed adverts; their count sizes both arrays and
                    // the dot row.
                    advList = (ArrayList<AdvVo>) JSON.parseArray(advertList, AdvVo.class);
                    mImageViews = new ImageView[advList.size()];
                    tips = new ImageView[advList.size()];
                    point_line.removeAllViews();
                    // 广告点
                    for (int i = 0; i < advList.size(); i++) {
                        // Each dot is 15 by 15 pixels with a 10-pixel left gap and a 5-pixel
                        // bottom margin; the first starts orange to match advert 0.
                        LinearLayout.LayoutParams paramstip = new LinearLayout.LayoutParams(15, 15);
                        paramstip.setMargins(10, 0, 0, 0);
                        paramstip.bottomMargin = 5;
                        ImageView image = new ImageView(this);
                        tips[i] = image;
                        if (i == 0) {
                            image.setBackgroundResource(R.drawable.point_orange);
                        } else {
                            image.setBackgroundResource(R.drawable.point_gray);
                        }
                        image.setLayoutParams(paramstip);
                        point_line.addView(image);
                    }

                    for (int i = 0; i < mImageViews.length; i++) {
                        ImageView imageView = new ImageView(this);
                        mImageViews[i] = imageView;
                        // Each advert's picture is loaded into its own ImageView by PhotoUntil.
                        PhotoUntil.imageload(this, mImageViews[i], advList.get(i).getPic());
                    }

                    if (mImageViews.length > 0) {
                        // 设置Adapter
                        viewPager.setAdapter(new IndexAdvAdapter(this, mImageViews, this));
                        // 设置监听，主要是设置点点的背景
                        viewPager.setOnPageChangeListener(this);
                        // Starts at a multiple of the advert count so that position % length is 0;
                        // with 3 adverts the pager opens at 300, which is the first advert.
                        viewPager.setCurrentItem((mImageViews.length) * 100);
                        // Starts auto-advance: message 1 fires after 1 second, and the handler
                        // then repeats it every 3 seconds.
                        handlerAdv.sendEmptyMessageDelayed(1, 1000);
                    }

                    // 所有产品
                    String list1 = obj.getString("list");
                    mIndexVo = JSON.parseObject(list1, IndexVo.class);
                    simplelist = mIndexVo.getPageList();
                    // The field pageNum chooses between replacing (page 1) and appending; an empty
                    // page 1 shows a no-goods toast, and an empty later page shows a last-page
                    // toast.
                    if (pageNum == 1) {
                        if (simplelist.size() == 0) {
                            Toast.makeText(this, "暂无商品", Toast.LENGTH_SHORT).show();
                        }

                        list.clear();
                    } else if (simplelist.size() == 0) {
                        Toast.makeText(this, "已经是最后一页", Toast.LENGTH_SHORT).show();
                    }

                    list.addAll(simplelist);
                    mIndexSpecailSalesAdapter.setCount(this, list);
                    // Measures every row and sets the list's height to fit them all, so the list
                    // lays out at full height.
                    ListAdapter listAdapter_left = index_special_listview.getAdapter();
                    if (listAdapter_left != null) {
                        int totalHeight = 0;
                        for (int i = 0; i < listAdapter_left.getCount(); i++) {
                            // 获取ListView的每一个子项
                            View listItem = listAdapter_left.getView(i, null, index_special_listview);
                            // measure(0, 0) passes unspecified specs, so each row reports its
                            // natural height.
                            listItem.measure(0, 0);
                            // 获取子项的高度
                            totalHeight = totalHeight + listItem.getMeasuredHeight();
                        }

                        // 获取数据显示控件的属性
                        ViewGroup.LayoutParams params = index_special_listview.getLayoutParams();
                        // Rows plus dividers between them plus 20dp; for example, three 100px rows
                        // with a 2px divider give 300 + 2*2 + dip2px(20).
                        params.height = totalHeight
                                + index_special_listview.getDividerHeight()
                                * (listAdapter_left.getCount() - 1)
                                + TransformationUntil.dip2px(this, 20);
                        // 设置显示的高度
                        index_special_listview.setLayoutParams(params);
                    }

                }
            }
        }
    }

    @Override
    public void httpRequestDidFail(String error) {
        onCancelLoadingDialog();
        pull_refresh_scrollview.onRefreshComplete();
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    // 广播
    class MyBroadCaseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The name goes straight to the header; a missing extra passes null.
            String cityName = intent.getStringExtra("cityName");
            HeadUntil.setLocationStr(cityName);
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // After a swipe settles, auto-advance resumes 3 seconds later; while the user drags, it is
        // stopped.
        if (arg0 == ViewPager.SCROLL_STATE_SETTLING) {
            handlerAdv.removeMessages(1);
            handlerAdv.sendEmptyMessageDelayed(1, 3000);
        } else if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
            handlerAdv.removeMessages(1);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Both callbacks reduce the raw position to an advert index; for example, position 301
        // with 3 adverts lights dot 1.
        if (mImageViews.length > 0) {
            setImageBackground(arg0 % mImageViews.length);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        if (mImageViews.length > 0) {
            setImageBackground(arg0 % mImageViews.length);
        }
    }

    /**
     * 设置选中的tip的背景
     */
    private void setImageBackground(int selectItems) {
        // The loop runs over advList, so after a refresh clears it no dot changes until the answer
        // rebuilds the arrays.
        for (int i = 0; i < advList.size(); i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.point_orange);
            } else {
                tips[i].setBackgroundResource(R.drawable.point_gray);
            }
        }
    }

    /**
     * Message 1 advances the carousel and reschedules itself every 3 seconds; message 2 polls the
     * stored city once a second until one is set.
     */
    public Handler handlerAdv = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mImageViews != null && mImageViews.length > 0) {
                        int myposition = viewPager.getCurrentItem();
                        // At raw index length - 1 the pager jumps to length * 100; at any other
                        // position it moves one page on.
                        if (myposition == (mImageViews.length - 1)) {
                            viewPager.setCurrentItem((mImageViews.length) * 100);
                        } else {
                            int position = viewPager.getCurrentItem() + 1;
                            viewPager.setCurrentItem(position);
                        }
                        // Rescheduled only while adverts exist, so an answer with no adverts stops
                        // the loop.
                        handlerAdv.sendEmptyMessageDelayed(1, 3000);
                    }
                    break;
                case 2:
                    String city = (String) AppsLocalConfig.readConfig(IndexActivity.this, "city",
                            "city", "", 5);
                    if (city.equals("")) {
                        handlerAdv.sendEmptyMessageDelayed(2, 1000);
                    } else {
                        handlerAdv.removeMessages(2);
                        HeadUntil.setLocation(IndexActivity.this, true, city);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void vewPageOnclick(int position) {
        // a refresh empties the adverts until its answer brings the new ones
        if (advList.size() == 0) {
            return;
        }
        Uri uri;
        // The raw pager position is reduced to an advert index; with 3 adverts, position 302 opens
        // advert 2.
        String url = advList.get(position % mImageViews.length).getUrl();
        if (url.startsWith("http")) {
            uri = Uri.parse(url);
        } else {
            uri = Uri.parse("http://" + url);
        }
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);

    }

}

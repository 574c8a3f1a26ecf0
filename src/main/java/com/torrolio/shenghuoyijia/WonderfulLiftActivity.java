/*
 * Shows a shop directory screen with an auto-rotating advert pager on top, a category list on the
 * left and a paged, pull-to-refresh shop list on the right. Loading is chained: the advert request
 * runs first, and its success or failure starts the category request. The category response
 * selects the first category and requests page one of its shops. Category taps and pull gestures
 * reuse the shared pageNum and cateId fields, where page one replaces shopList and later pages
 * append to it. A Handler message advances the pager in a self-repeating loop that drag gestures
 * pause and onDestroy cancels.
 */
package com.torrolio.shenghuoyijia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.shenghuoyijia.adapter.IndexAdvAdapter;
import com.torrolio.shenghuoyijia.adapter.IndexAdvAdapter.AppsViewpageListener;
import com.torrolio.shenghuoyijia.adapter.LiftFoodCateAdapter;
import com.torrolio.shenghuoyijia.adapter.ShopMessageAdapter;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest.AppsHttpRequestListener;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.until.PhotoUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.view.LoadingProgress.AppsLoadingDialogListener;
import com.torrolio.shenghuoyijia.vo.AdvVo;
import com.torrolio.shenghuoyijia.vo.LiftListVo;
import com.torrolio.shenghuoyijia.vo.LiftVo;
import com.torrolio.shenghuoyijia.vo.ShopMessageListVo;
import com.torrolio.shenghuoyijia.vo.ShopMessageVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own listener for several roles: the category request callback, the loading
 * dialog callback, the pager's page events and taps on advert images.
 */
public class WonderfulLiftActivity extends BaseActivity implements OnClickListener, AppsHttpRequestListener, AppsLoadingDialogListener,
        OnPageChangeListener, AppsViewpageListener {
    // 标题栏的返回按钮
    private LinearLayout back_line;
    /**
     * Shown before every request and dismissed in every success and failure callback through
     * onCancelLoadingDialog.
     */
    private LoadingProgress loadDialog;
    /**
     * Shared by all three requests; only the category request reports back to the activity itself,
     * while the advert and shop requests pass their own anonymous listeners.
     */
    private AppsHttpRequest request;
    // 左侧listview
    private ListView shop_message_left;
    // 右侧下拉列表
    private PullToRefreshListView shop_message_right;
    private LiftVo listVo;
    /**
     * Backs the left adapter; the category response replaces it wholesale, and each item's info
     * flag marks the one selected category.
     */
    private ArrayList<LiftListVo> list = new ArrayList<LiftListVo>();
    private LiftFoodCateAdapter mLiftFoodCateAdapter;
    private ShopMessageAdapter mShopMessageAdapter;
    // pagenum==1刷新 ，pagenum++加载更多
    private ShopMessageVo mShopMessageVo;
    /**
     * Holds only the most recently received page, before it is merged into shopList.
     */
    private ArrayList<ShopMessageListVo> simpleList = new ArrayList<ShopMessageListVo>();
    /**
     * Accumulated shop rows shown on the right; the same object is handed to the adapter and
     * indexed by the item click handler, so it must stay in step with what is displayed.
     */
    private ArrayList<ShopMessageListVo> shopList = new ArrayList<ShopMessageListVo>();
    /**
     * Page to request next, reset to 1 on category change or pull-down and raised on pull-up.
     */
    private int pageNum = 1;
    private String cateId;
    private TextView zhiding;
    private LinearLayout head_right;

    // 广告栏
    private ArrayList<AdvVo> advList = new ArrayList<AdvVo>();

    // 点点存放的线性布局
    private LinearLayout point_line;
    // 小圆点数组
    private ImageView[] tips;

    // 广告栏的图片
    private ViewPager viewPager;
    // 保存imageview的数组
    private ImageView[] mImageViews;

    // 发送轮播图
    public Handler handlerAdv = new Handler() {
        // Drives the carousel. Message 1 moves the pager forward one item and schedules the next
        // tick 3 seconds later, so one posted message keeps the loop running until
        // removeMessages(1) or onDestroy clears it.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 表示启动定时器
                    if (mImageViews != null && mImageViews.length > 0) {
                        int myposition = viewPager.getCurrentItem();
                        // With 4 images, an item index of 3 jumps to 400, which is 0 modulo 4, so
                        // the first image shows again at a large index; any other index simply
                        // advances by one.
                        if (myposition == mImageViews.length - 1) {
                            viewPager.setCurrentItem(mImageViews.length * 100);
                        } else {
                            int position = (viewPager.getCurrentItem() + 1);
                            viewPager.setCurrentItem(position);
                        }
                        handlerAdv.sendEmptyMessageDelayed(1, 3 * 1000);
                    }
                    break;
            }
        }
    };

    // 初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views and the request helper are created in initView before listeners
        // are attached, and only then does the request chain start.
        HeadUntil.setnoSystemHead(this);
        setContentView(R.layout.activity_wonderful_lift_layout);
        HeadUntil.initHead(this, getResources().getString(R.string.shop_message), true, true, 1, R.drawable.search, "");
        initView();
        initListener();
        postFirstData();
    }

    // 广告栏
    private void postFirstData() {
        String ShopAdvUrl = "https://api.lifeshop.example/shop/mproduct!list.action";
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "7");
        params.put("productType", "7");
        params.put("advertType", "2");
        // The dialog is dismissed when the callback runs, before the category request shows it
        // again.
        loadDialog.show(getResources().getString(R.string.loading_data));
        request.post(new AppsHttpRequestListener() {

            @Override
            public void httpRequestDidFinish(String response) {
                // The category request is started before the advert body is parsed, so the left
                // list loads whether or not adverts arrive or parse.
                onCancelLoadingDialog();
                // 分类列表不依赖广告的结果
                postData();
                if (!response.equals("")) {
                    JSONObject obj = JSON.parseObject(response);
                    // Only a status of "0" is treated as a usable response; anything else leaves
                    // the pager empty and untouched.
                    if (obj.getString("status").equals("0")) {
                        String params = obj.getString("param");
                        JSONObject p = JSON.parseObject(params);
                        String advList = p.getString("advertList");
                        WonderfulLiftActivity.this.advList = (ArrayList<AdvVo>) JSON.parseArray(advList, AdvVo.class);
                        // imageview数组的总数就是图片张数
                        mImageViews = new ImageView[WonderfulLiftActivity.this.advList.size()];
                        // 指示点数组
                        tips = new ImageView[WonderfulLiftActivity.this.advList.size()];
                        for (int i = 0; i < WonderfulLiftActivity.this.advList.size(); i++) {
                            // Each indicator dot is 15 by 15 pixels with a 10-pixel left gap and a
                            // 5-pixel bottom margin; the first dot starts highlighted to match the
                            // first image.
                            LinearLayout.LayoutParams paramstip = new LinearLayout.LayoutParams(15, 15);
                            paramstip.setMargins(10, 0, 0, 0);
                            paramstip.bottomMargin = 5;
                            ImageView image = new ImageView(WonderfulLiftActivity.this);
                            tips[i] = image;
                            if (i == 0) {
                                image.setBackgroundResource(R.drawable.point_orange);
                            } else {
                                image.setBackgroundResource(R.drawable.point_gray);
                            }
                            image.setLayoutParams(paramstip);
                            point_line.addView(image);
                        }

                        // 添加图片
                        for (int i = 0; i < mImageViews.length; i++) {
                            ImageView imageView = new ImageView(WonderfulLiftActivity.this);
                            mImageViews[i] = imageView;
                            PhotoUntil.imageload(WonderfulLiftActivity.this, mImageViews[i], WonderfulLiftActivity.this.advList.get(i).getPic());
                        }

                        // With no adverts the pager gets no adapter and the timer is never
                        // started, which is why handleMessage also checks the array length.
                        if (mImageViews.length > 0) {
                            viewPager.setAdapter(new IndexAdvAdapter(WonderfulLiftActivity.this, mImageViews, WonderfulLiftActivity.this));
                            viewPager.setOnPageChangeListener(WonderfulLiftActivity.this);
                            // 启用无线轮播，然后将currentItem设置到一个特别大的位置，而且是mImageViews.length的倍数
                            viewPager.setCurrentItem(mImageViews.length * 100);
                            // 启动定时器的动画。
                            handlerAdv.sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                }

            }

            @Override
            public void httpRequestDidFail(String response) {
                // On failure the server's message is shown and categories are still requested, so
                // the screen does not stay empty.
                WonderfulLiftActivity.this.onCancelLoadingDialog();
                Toast.makeText(WonderfulLiftActivity.this, response, Toast.LENGTH_SHORT).show();
                postData();
            }
        }, ShopAdvUrl, params);
    }

    // 初始化UI对象
    private void initView() {
        request = new AppsHttpRequest(this);
        loadDialog = new LoadingProgress(this, R.style.DialogTheme, this);
        back_line = (LinearLayout) findViewById(R.id.back_line);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        point_line = (LinearLayout) findViewById(R.id.point_line);
        shop_message_left = (ListView) findViewById(R.id.shop_message_left);
        shop_message_right = (PullToRefreshListView) findViewById(R.id.shop_message_right);
        zhiding = (TextView) findViewById(R.id.zhiding);
        head_right = (LinearLayout) findViewById(R.id.head_right);
        // 设置listview根据位置对其的图片高亮
        mLiftFoodCateAdapter = new LiftFoodCateAdapter(this, list);
        shop_message_left.setAdapter(mLiftFoodCateAdapter);
        mShopMessageAdapter = new ShopMessageAdapter(this, shopList);
        shop_message_right.setAdapter(mShopMessageAdapter);
    }

    // 设置UI按钮点击事件
    private void initListener() {
        back_line.setOnClickListener(this);
        shop_message_left.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 刷新列表
                pageNum = 1;
                // The selected category id is stored in the field, so later pull gestures fetch
                // pages for this category.
                cateId = list.get(position).getId();
                // Exactly one item gets info set to true, which the left adapter uses for
                // highlighting.
                for (int i = 0; i < list.size(); i++) {
                    if (i == position) {
                        list.get(i).setInfo(true);
                    } else {
                        list.get(i).setInfo(false);
                    }
                }
                mLiftFoodCateAdapter.setCount(WonderfulLiftActivity.this, list);
                postListData(cateId, pageNum);

            }
        });

        shop_message_right.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // 下拉刷新
        shop_message_right.setOnRefreshListener(new OnRefreshListener2() {

            // Pull-down always reloads page one of the current category, and that response clears
            // shopList.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // 刷新第一页
                pageNum = 1;
                postListData(cateId, pageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // 刷新后一页
                pageNum++;
                postListData(cateId, pageNum);

            }
        });

        shop_message_right.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // 点击ListView中的item传递给详情页数据
                ShopMessageListVo mShopMessageListVo = shopList.get(position - 1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("shopdetail", mShopMessageListVo);
                intent.putExtra("bundle", bundle);
                intent.setClass(WonderfulLiftActivity.this, WonderfulLiftDetailActivity.class);
                startActivity(intent);

            }
        });

        head_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 跳转到查询
                Intent intent = new Intent();
                // The search screen receives the extra "index" with the value "2".
                intent.putExtra("index", "2");
                intent.setClass(WonderfulLiftActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

        zhiding.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 返回到顶部

                shop_message_right.getRefreshableView().setSelection(0);
            }
        });

    }

    // 请求列表的网络数据
    private void postData() {
        String getWonderFulUrl = "https://api.lifeshop.example/shop/mcategory!list.action";
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "7");
        loadDialog.show(getResources().getString(R.string.loading_data));
        // Passing this routes the category response to the activity's own httpRequestDidFinish and
        // httpRequestDidFail.
        request.post(this, getWonderFulUrl, params);

    }

    // Activity重新启动时调用
    @Override
    protected void onResume() {
        super.onResume();
    }

    // 捕获到Activity被销毁时调用
    @Override
    protected void onDestroy() {
        // Clearing all pending messages stops the carousel loop from touching the pager after the
        // activity is gone.
        handlerAdv.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    // 获取按钮点击效果
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_line:
                HeadUntil.Onback(this);
                break;

        }

    }

    @Override
    public void onCancelLoadingDialog() {
        // Also serves as the dialog listener callback, so every request path funnels its dismissal
        // through here.
        loadDialog.dismiss();
    }

    /**
     * Handles only the category response. It marks the first category as selected, redraws the
     * left list and, when any category exists, requests page one of that category's shops.
     */
    @Override
    public void httpRequestDidFinish(String response) {
        onCancelLoadingDialog();
        if (response != null && !response.equals("")) {
            JSONObject obj = JSON.parseObject(response);
            if (obj.getString("status").equals("0")) {
                String list = obj.getString("list");
                listVo = JSON.parseObject(list, LiftVo.class);
                this.list = listVo.getPageList();
                for (int i = 0; i < this.list.size(); i++) {
                    if (i == 0) {
                        this.list.get(i).setInfo(true);
                    } else {
                        this.list.get(i).setInfo(false);
                    }
                }
                mLiftFoodCateAdapter.setCount(WonderfulLiftActivity.this, this.list);

                // With an empty category list no shop request is made, and cateId keeps its
                // previous value.
                if (this.list.size() > 0) {// 默认选中第一个，根据其id请求商家列表数据
                    cateId = this.list.get(0).getId();
                    pageNum = 1;
                    postListData(cateId, pageNum);
                }
            }
        }
    }

    /**
     * The parameters shadow the fields of the same names, so both callbacks see the category and
     * page of this particular request rather than whatever the fields hold when the response
     * arrives.
     */
    private void postListData(String cateId, int pageNum) {
        String getListByTypeIdUrl = "https://api.lifeshop.example/shop/mbussinfo!list.action";
        // Coordinates come from local config with an empty string as the default; the longitude is
        // sent under the key "log".
        String lat = (String) AppsLocalConfig.readConfig(this, "lat", "lat", "", 5);
        String lng = (String) AppsLocalConfig.readConfig(this, "lng", "lng", "", 5);

        Map<String, String> params = new HashMap<String, String>();
        params.put("categoryId", cateId);
        params.put("lat", lat);
        params.put("log", lng);
        params.put("pageNum", String.valueOf(pageNum));
        loadDialog.show(getResources().getString(R.string.loading_data));
        request.post(new AppsHttpRequestListener() {

            @Override
            public void httpRequestDidFinish(String response) {
                onCancelLoadingDialog();
                // 关闭刷新
                shop_message_right.onRefreshComplete();
                if (response == null || response.equals("")) {
                    return;
                }
                JSONObject obj = JSON.parseObject(response);
                if (obj.getString("status").equals("0")) {
                    String list = obj.getString("list");
                    mShopMessageVo = JSON.parseObject(list, ShopMessageVo.class);
                    simpleList = mShopMessageVo.getPageList();
                    // 处理加载数据
                    if (pageNum == 1) {
                        if (simpleList.size() == 0) {
                            Toast.makeText(WonderfulLiftActivity.this, "暂无商品", Toast.LENGTH_SHORT).show();
                        }
                        shopList.clear();
                    } else {
                        if (simpleList.size() == 0) {
                            Toast.makeText(WonderfulLiftActivity.this, "已经是最后一页", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Appending after the clear means page one shows exactly its own rows, while
                    // later pages extend what is already shown.
                    shopList.addAll(simpleList);
                    mShopMessageAdapter.setCount(WonderfulLiftActivity.this, shopList);
                }
            }

            @Override
            public void httpRequestDidFail(String response) {
                WonderfulLiftActivity.this.onCancelLoadingDialog();
                // 关闭刷新，失败的那一页下次上拉时重新加载
                shop_message_right.onRefreshComplete();
                // Lowers the field to the page before the failed one. For example, pulling up from
                // page 3 requests 4; if that fails, the field returns to 3, so the next pull-up
                // asks for 4 again. Page 1 is never lowered.
                if (pageNum > 1) {
                    WonderfulLiftActivity.this.pageNum = pageNum - 1;
                }
                Toast.makeText(WonderfulLiftActivity.this, response, Toast.LENGTH_SHORT).show();
            }
        }, getListByTypeIdUrl, params);
    }

    /**
     * Only the category request reports failure here; the advert and shop requests use their own
     * callbacks.
     */
    @Override
    public void httpRequestDidFail(String response) {
        onCancelLoadingDialog();
        Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void vewPageOnclick(int position) {

        // The pager index is large, so the modulo maps it back to an advert: index 402 with 4
        // images opens advert 2.
        String url = advList.get(position % mImageViews.length).getUrl();
        Uri uri;
        // Addresses that do not start with "http" get the plain http scheme prepended before the
        // browser intent is built.
        if (url.startsWith("http") == true) {
            uri = Uri.parse(url);
        } else {
            uri = Uri.parse("http://" + url);
        }
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // Dragging cancels the pending tick so the timer cannot move the page under the user's
        // finger; settling posts a fresh tick, so auto-rotation resumes 3 seconds after release.
        switch (state) {
            case ViewPager.SCROLL_STATE_SETTLING:
                // 表示滑动viewpager的时候
                // 先删除消息队列发送的消息，然后再发送一个新的消息用来控制viewpager的移动
                handlerAdv.removeMessages(1);
                handlerAdv.sendEmptyMessageDelayed(1, 3 * 1000);
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                // 表示开始滑动的时候
                handlerAdv.removeMessages(1);
                break;

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Updates the dots continuously while the pager moves, using the same modulo mapping as
        // onPageSelected.
        int pos = position % advList.size();
        setImageBackground(pos);

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the highlighted dot in step with the page the pager settles on.
        setImageBackground(position % mImageViews.length);

    }

    /**
     * 设置选中的tip的背景
     */
    private void setImageBackground(int selectItems) {
        // Exactly one dot is orange and the rest are gray; the loop walks advList, so tips must
        // hold one view per advert, as built in postFirstData.
        for (int i = 0; i < advList.size(); i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.point_orange);
            } else {
                tips[i].setBackgroundResource(R.drawable.point_gray);
            }
        }
    }
}

/*
 * Shows a two-pane product browser: a category list on the left, a paged pull-to-refresh product
 * list on the right, and an auto-advancing banner pager above them. onCreate builds the views,
 * wires the listeners and posts the category request. Its response selects the first category and
 * requests that category's products, and the product response also carries the banner ads.
 * Category taps and pull-down reset pageNum to 1 and replace the product list, while pull-up
 * requests the next page and appends it. A handler message loop moves the banner every three
 * seconds, and the dot row follows the page modulo the ad count.
 */
package com.torrolio.shenghuoyijia;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.RelativeLayout;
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
import com.torrolio.shenghuoyijia.adapter.LiftListAdapter;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest.AppsHttpRequestListener;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.until.PhotoUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.view.LoadingProgress.AppsLoadingDialogListener;
import com.torrolio.shenghuoyijia.vo.AdvVo;
import com.torrolio.shenghuoyijia.vo.LiftDataListVo;
import com.torrolio.shenghuoyijia.vo.LiftDataVo;
import com.torrolio.shenghuoyijia.vo.LiftListVo;
import com.torrolio.shenghuoyijia.vo.LiftVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity itself receives the category request's result, the loading dialog's cancel, pager
 * scroll events and banner taps; product requests use their own anonymous listener.
 */
public class LiftFoodActivity extends BaseActivity implements OnClickListener,
		AppsHttpRequestListener, AppsLoadingDialogListener,OnPageChangeListener,AppsViewpageListener{
	

	private AppsHttpRequest request;
	private LoadingProgress loadDilaog;
	private IntentFilter filter;
	private LiftFoodCateAdapter mLiftFoodCateAdapter;
	private LiftListAdapter mLiftListAdapter;

	private LinearLayout back_line; // 回退键
	private RelativeLayout adv_head_line;
	private ListView shop_message_left; // 左侧菜单
	private PullToRefreshListView shop_message_right; // 右侧菜单
	private BackReceiver receiver; // 广播
	private TextView zhiding; // 置顶

	private LiftDataVo mLiftDataVo;
	private LiftVo listVo;
	/**
	 * Replaced by the server's list when categories arrive; exactly one entry has setInfo(true),
	 * and that entry is the highlighted category.
	 */
	private ArrayList<LiftListVo> list = new ArrayList<LiftListVo>(); //侧边栏列表
	private ArrayList<LiftDataListVo> simpleliftDataList = new ArrayList<LiftDataListVo>();  //分页列表
	/**
	 * Pages are appended here; a product row at list position p maps to entry p - 1.
	 */
	private ArrayList<LiftDataListVo> liftDataList = new ArrayList<LiftDataListVo>();  //累计列表
	/**
	 * One-based page number sent as "pageNum": reset to 1 on a new category or pull-down, raised
	 * on pull-up, and lowered again when a later page fails.
	 */
	private int pageNum = 1;
	private String cateId;  //侧边栏选中的分类id
	private ArrayList<AdvVo> advList = new ArrayList<AdvVo>();
      //广告相关
	private ViewPager viewPager;
	private LinearLayout point_line;
	/**
	 * Rebuilt on every product response with one entry per ad; tips holds the matching indicator
	 * dots shown in point_line.
	 */
	private ImageView[] mImageViews;
	private ImageView[] tips;
	/**
	 * When headTitle is null, the title falls back to the lift_food string; the three type values
	 * are sent as request parameters.
	 */
	protected String headTitle, cateType = "1", productType = "1", advertType = "3"; // 页面标题与分类、商品、广告类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_lift_food_layout);
		HeadUntil.initHead(this,
				headTitle != null ? headTitle : getResources().getString(R.string.lift_food), true,
				false, 0, 0, "");
		initView();
		initListener();
		postCateData();
	}
	
	private void initView() {
		request = new AppsHttpRequest(this);
		loadDilaog = new LoadingProgress(this, R.style.DialogTheme,this);
		
		back_line = (LinearLayout) findViewById(R.id.back_line);
		adv_head_line = (RelativeLayout) findViewById(R.id.adv_head_line);
		shop_message_left = (ListView) findViewById(R.id.shop_message_left);
		shop_message_right = (PullToRefreshListView) findViewById(R.id.shop_message_right);
		zhiding = (TextView) findViewById(R.id.zhiding);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		point_line = (LinearLayout) findViewById(R.id.point_line);
		
		int screenWidth = HeadUntil.getScreenWidth(this);
		// The banner is half as tall as the screen is wide, e.g. 1080 px wide gives 540 px.
		int advHeight = screenWidth / 2;		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, advHeight);
		adv_head_line.setLayoutParams(params);	
		mLiftFoodCateAdapter = new LiftFoodCateAdapter(this, list);
		shop_message_left.setAdapter(mLiftFoodCateAdapter);
		mLiftListAdapter = new LiftListAdapter(this, liftDataList);
		shop_message_right.setAdapter(mLiftListAdapter);
		
		// A "CONTINUSHOP" broadcast closes this screen through BackReceiver; the receiver is
		// unregistered in onDestroy.
		filter = new IntentFilter("CONTINUSHOP");
		receiver = new BackReceiver();
		registerReceiver(receiver, filter);
		

	}
	

	private void initListener() {
		back_line.setOnClickListener(this);
		shop_message_left.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id){
				// Highlights only the tapped category and loads its first page; clearing advList
				// makes banner taps do nothing until the new ads arrive.
				cateId = list.get(position).getId();
				advList.clear();
				for(int i = 0 ; i < list.size(); i++){
					if(i == position){
						list.get(i).setInfo(true);
					}else {
						list.get(i).setInfo(false);
					}
				}
				mLiftFoodCateAdapter.setCount(LiftFoodActivity.this, list);
				pageNum = 1;
				postListData(cateId,pageNum);
			}

		});

		shop_message_right
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNum = 1;
						advList.clear();
						postListData(cateId,pageNum);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// If this page fails, the failure handler lowers pageNum again, so the
						// next pull-up asks for the same page.
						pageNum++;
						advList.clear();
						postListData(cateId,pageNum);
					}
				});
		shop_message_right.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.putExtra("id", liftDataList.get(position -1).getId());
				intent.setClass(LiftFoodActivity.this, ProduceDetailActivity.class);
				startActivity(intent);
			}
		});
		zhiding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting the selection to row 0 scrolls the product list back to the top.
				shop_message_right.getRefreshableView().setSelection(0);
			}
		});
	}
	
	/**
	 * The listener here is the activity itself, so the category response arrives in the activity's
	 * httpRequestDidFinish and httpRequestDidFail.
	 */
	private void postCateData(){
		String categoryListUrl = "https://www.shop-host.example/shop/mcategory!list.action";
		Map<String, String> param = new HashMap<String, String>();
		param.put("type", cateType);
		loadDilaog.show(getResources().getString(R.string.loading_data));
		request.post(this, categoryListUrl, param);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Removing pending handler messages stops the banner loop, which otherwise keeps
		// rescheduling itself after the activity is gone.
		unregisterReceiver(receiver);
		handlerAdv.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_line:
			HeadUntil.Onback(LiftFoodActivity.this);
			break;
		}
	}

	@Override
	public void onCancelLoadingDialog() {
		loadDilaog.dismiss();
	}

	@Override
	public void httpRequestDidFinish(String response) {
		onCancelLoadingDialog();
		JSONObject obj = JSON.parseObject(response);
		// Only status "0" is handled. The first category is marked and its products are requested.
		// An empty category list leaves the right pane unloaded.
		if (obj.getString("status").equals("0")) {
			//侧边栏分类：
			String list1 = obj.getString("list");
			listVo = JSON.parseObject(list1, LiftVo.class);
			list = listVo.getPageList();
			for(int i = 0; i < list.size(); i++){
				if(i == 0){
					list.get(i).setInfo(true);
				}else {
					list.get(i).setInfo(false);
				}
			}
			mLiftFoodCateAdapter.setCount(LiftFoodActivity.this, list);
			if (list.size() > 0) {
				cateId = list.get(0).getId();

				//所有商品:
				postListData(cateId,pageNum);
			}
		}
	}
	
	private void postListData(String cateId ,int pageNum){
		String productListUrl = "https://www.shop-host.example/shop/mproduct!list.action";
		// Old dots are removed before the request is sent; the response adds one new dot per ad.
		point_line.removeAllViews();

		Map<String, String> param = new HashMap<String, String>();
		param.put("advertType", advertType);
		param.put("productType", productType);
		param.put("type", "2");
		param.put("bigCategoryId", cateId);

		param.put("pageNum", String.valueOf(pageNum));
		loadDilaog.show(getResources().getString(R.string.loading_data));
		request.post(new AppsHttpRequestListener() {
			@Override
			public void httpRequestDidFinish(String response) {
				// The products response is handled here rather than in the activity's
				// httpRequestDidFinish, which parses categories.
				onCancelLoadingDialog();
				shop_message_right.onRefreshComplete();
				// A null or empty response only ends the refresh and dialog, and the shown data
				// stays as it was.
				if (response != null && !response.equals("")) {
					JSONObject obj = JSON.parseObject(response);
					if (obj.getString("status").equals("0")) {
						//广告
						String param = obj.getString("param");
						JSONObject obj2 = JSON.parseObject(param);
						String advertListStr = obj2.getString("advertList");
					    // advList is replaced by the response's ads and sizes both arrays built
					    // below.
					    advList =  (ArrayList<AdvVo>) JSON.parseArray(advertListStr,AdvVo.class);
						
						mImageViews = new ImageView[advList.size()];
						for (int i = 0; i < mImageViews.length; i++) {
							ImageView imageView = new ImageView(LiftFoodActivity.this);
							mImageViews[i] = imageView;
							PhotoUntil.imageload(LiftFoodActivity.this, mImageViews[i],
									advList.get(i).getPic());
						}
						tips = new ImageView[advList.size()];
						for (int i = 0; i < advList.size(); i++) {
							// Each dot is 15 by 15 pixels with a 10-pixel left and 5-pixel bottom
							// margin; the first dot starts orange.
							LinearLayout.LayoutParams paramstip = new LinearLayout.LayoutParams(
									15, 15);
							paramstip.setMargins(10, 0, 0, 0);
							paramstip.bottomMargin = 5;
							ImageView image = new ImageView(LiftFoodActivity.this);
							tips[i] = image;
							if (i == 0) {
								image.setBackgroundResource(R.drawable.point_orange);
							} else {
								image.setBackgroundResource(R.drawable.point_gray);
							}
							image.setLayoutParams(paramstip);
							point_line.addView(image);
						}

						if (mImageViews.length > 0) {
							viewPager.setAdapter(new IndexAdvAdapter(
									LiftFoodActivity.this, mImageViews,
									LiftFoodActivity.this));
							viewPager.setOnPageChangeListener(LiftFoodActivity.this);
							// 中间层
							viewPager.setCurrentItem((mImageViews.length * 100));
							// Removing a queued advance first keeps repeated loads from running
							// several timers at once; the first advance comes after one second.
							handlerAdv.removeMessages(1);
							handlerAdv.sendEmptyMessageDelayed(1, 1000);
						}
						
						
						String list1 = obj.getString("list");
						mLiftDataVo = JSON.parseObject(list1, LiftDataVo.class);
						simpleliftDataList = mLiftDataVo.getPageList();
						// pageNum here is the parameter of this request, not the field. Page 1
						// replaces the accumulated list, and later pages are appended. An empty
						// page shows a toast, either "no products" or "last page".
						if(pageNum == 1){
							if(simpleliftDataList.size() == 0){
								Toast.makeText(LiftFoodActivity.this, "暂无商品" , Toast.LENGTH_SHORT).show();
							}
							liftDataList.clear();
						}else{
							if(simpleliftDataList.size() == 0){
								Toast.makeText(LiftFoodActivity.this, "已经是最后一页" , Toast.LENGTH_SHORT).show();
							}
						}
						liftDataList.addAll(simpleliftDataList);
						mLiftListAdapter.setCount(LiftFoodActivity.this,
								liftDataList);
					}

				}

			}

			@Override
			public void httpRequestDidFail(String response) {
				onCancelLoadingDialog();
				shop_message_right.onRefreshComplete();
				// A failed later page is asked for again by the next pull up.
				if (pageNum > 1) {
					// The parameter shadows the field, so the field is reached through
					// LiftFoodActivity.this; for example, a failed page 3 sets it back to 2.
					LiftFoodActivity.this.pageNum = pageNum - 1;
				}
				Toast.makeText(LiftFoodActivity.this, response,
						Toast.LENGTH_SHORT).show();
			}
		}, productListUrl, param);
	}

	


	/**
	 * Any matching broadcast closes the activity through HeadUntil.Onback.
	 */
	class BackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			HeadUntil.Onback(LiftFoodActivity.this);
		}

	}


	/**
	 * Only the category request reports here; it dismisses the dialog and shows the response text
	 * as a toast.
	 */
	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		Toast.makeText(LiftFoodActivity.this, response,
				Toast.LENGTH_SHORT).show();
	}
	
	@SuppressLint("HandlerLeak")
    public Handler handlerAdv = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mImageViews != null && mImageViews.length > 0) {
					int myposition = viewPager.getCurrentItem();
					// Only when the pager stands at item length - 1 does it jump back to length *
					// 100, whose modulo is 0.
					if (myposition == (mImageViews.length - 1)) {
						viewPager.setCurrentItem(mImageViews.length * 100);
					} else {
						int position = viewPager.getCurrentItem() + 1;
						viewPager.setCurrentItem(position);
					}
					handlerAdv.sendEmptyMessageDelayed(1, 3000);
				}
				break;
			}
		}
	};

	@Override
	public void vewPageOnclick(int position) {
		Uri uri;
		// advList is emptied while a reload is on its way, and the old pictures stay until it comes.
		if (advList.size() == 0) {
			return;
		}
		String url = advList.get(position % mImageViews.length).getUrl();
		if (url.startsWith("http")) {
			uri = Uri.parse(url);
		} else {
			uri = Uri.parse("http://" + url);
		}
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		// Dragging pauses the auto-advance; settling restarts its 3-second timer.
		if (state == ViewPager.SCROLL_STATE_SETTLING) {
			handlerAdv.removeMessages(1);
			handlerAdv.sendEmptyMessageDelayed(1, 3000);
		} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			handlerAdv.removeMessages(1);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if(advList.size() > 0){
			// Dots update while scrolling as well as on selection, so the lit dot follows the
			// finger.
			setImageBackground(position % advList.size());
		}
	}

	@Override
	public void onPageSelected(int position) {
		if(advList.size() > 0){
			setImageBackground(position % advList.size());
		}
	}
	
	/**
	 * Lights only the dot at selectItems and greys the rest; tips comes from the same response as
	 * advList, so each index in the loop has a dot.
	 */
	private void setImageBackground(int selectItems) {
        for (int i = 0; i < advList.size(); i++) {
            if (i == selectItems) {
            	tips[i].setBackgroundResource(R.drawable.point_orange);
            } else {
            	tips[i].setBackgroundResource(R.drawable.point_gray);
            }
        }
    }

}

/*
 * Shows one product listing with a banner carousel above a two-column grid, all inside a
 * pull-to-refresh scroll view. postData posts fixed filter values and a page number. Each reply
 * rebuilds the banners and their dot indicators, then replaces (page 1) or extends Alllist, which
 * backs the grid. handlerAdv advances the banner pager by itself, re-posting message 1 every three
 * seconds; the page-change callbacks pause and restart it and recolor the dots. Tapping a banner
 * opens its url with ACTION_VIEW, and tapping a product opens its detail screen.
 */
package com.torrolio.shenghuoyijia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torrolio.shenghuoyijia.adapter.ClassificationAdapter;
import com.torrolio.shenghuoyijia.adapter.IndexAdvAdapter;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.until.PhotoUntil;
import com.torrolio.shenghuoyijia.view.AddMoneyDialog;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.vo.AdvVo;
import com.torrolio.shenghuoyijia.vo.CategoryData;
import com.torrolio.shenghuoyijia.vo.CategoryDataList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MemberTenActivity extends BaseActivity implements
AppsHttpRequest.AppsHttpRequestListener, LoadingProgress.AppsLoadingDialogListener,
AddMoneyDialog.AppsAddMoneyListener, ViewPager.OnPageChangeListener,IndexAdvAdapter.AppsViewpageListener  {
	
	private LoadingProgress loadDialog;
	private AppsHttpRequest request;

	private PullToRefreshScrollView pull_refresh_scrollview;
	private GridView pull_refresh_grid;
	
	private TextView zhiding;

	/**
	 * Holds only the latest page; Alllist holds every page loaded and is what the grid and item
	 * taps index.
	 */
	private ArrayList<CategoryData> list = new ArrayList<CategoryData>();
	private ArrayList<CategoryData> Alllist = new ArrayList<CategoryData>();
	private CategoryDataList mCategoryDataList;
	
	private ClassificationAdapter mClassificationAdapter;

	/**
	 * Reset to 1 on pull-down and incremented on pull-up; the reply handler reads it to choose
	 * between replacing and appending.
	 */
	private int pageNum = 1;

	private AddMoneyDialog mAddMoneyDialog;
	
	//轮播图
	private RelativeLayout adv_line;
	private LinearLayout point_line;
	private ViewPager viewPager;
	private ArrayList<AdvVo> advList = new ArrayList<AdvVo>();
	/**
	 * mImageViews holds one view per banner for the pager; tips holds the matching dots shown in
	 * point_line.
	 */
	private ImageView[] mImageViews;
	private ImageView[] tips;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_two_layout);
		
		HeadUntil.initHead(this, getResources().getString(R.string.member_ten), false,
				false, 0, 0, getResources().getString(R.string.set));
		
		initView();
		initListener();
		postData(pageNum);
	}
	
	private void initView() {
		request = new AppsHttpRequest(this);
		loadDialog = new LoadingProgress(this,
				R.style.DialogTheme, this);
		mAddMoneyDialog = new AddMoneyDialog(this, R.style.DialogTheme, this);
		
		pull_refresh_grid = (GridView) findViewById(R.id.pull_refresh_grid);
		adv_line = (RelativeLayout) findViewById(R.id.adv_line);
		point_line = (LinearLayout) findViewById(R.id.point_line);
		pull_refresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		zhiding = (TextView) findViewById(R.id.zhiding);
		
		// The banner area is half the screen width tall; a 1080 px wide screen gives 540 px.
		int height = HeadUntil.getScreenWidth(this)/2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
		adv_line.setLayoutParams(params);
		
		mClassificationAdapter = new ClassificationAdapter(list, this);
		pull_refresh_grid.setAdapter(mClassificationAdapter);
		pull_refresh_grid.setBackgroundColor(this.getResources().getColor(R.color.white));
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	private void initListener() {
		pull_refresh_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent proDetailIntent = new Intent();
				// The grid has no header row, so position indexes Alllist directly.
				proDetailIntent.putExtra("id", Alllist.get(position).getId());
				proDetailIntent.setClass(
						MemberTenActivity.this,
						ProduceDetailActivity.class);
				startActivity(proDetailIntent);
			}
		});
		
		pull_refresh_scrollview
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				pageNum = 1;
				postData(pageNum);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				pageNum++;
				postData(pageNum);
			}
		});
		
		zhiding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Scrolls the inner scroll view back to the top.
				pull_refresh_scrollview.getRefreshableView().scrollTo(0, 0);
			}
		});
	}
	
	/**
	 * The three type values are fixed, and only pageNum changes between calls. The reply goes to
	 * httpRequestDidFinish or httpRequestDidFail.
	 */
	private void postData(int pageNum) {
		String productListUrl = "https://www.store.example/shop/mproduct!list.action";
		Map<String, String> params = new HashMap<String, String>();
		params.put("advertType", "6");
		params.put("productType", "5");
		params.put("type", "5");
		params.put("pageNum", String.valueOf(pageNum));
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(this, productListUrl, params);
	}

	@Override
	protected void onResume() {
		// Keeps the grid from taking focus, which inside a scroll view can make the view jump to
		// the grid.
		pull_refresh_grid.setFocusable(false);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Drops pending carousel ticks so handlerAdv stops moving the pager once the activity is
		// destroyed.
		handlerAdv.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onCancelLoadingDialog() {
		loadDialog.dismiss();
	}

	@Override
	public void httpRequestDidFinish(String response) {
		onCancelLoadingDialog();
		pull_refresh_scrollview.onRefreshComplete();
		JSONObject obj = JSON.parseObject(response);
		String status = obj.getString("status");
		if (status.equals("0")) {
			String param = obj.getString("param");
			JSONObject obj1 = JSON.parseObject(param);
			String advertListStr = obj1.getString("advertList");
			advList = (ArrayList<AdvVo>) JSON.parseArray(advertListStr, AdvVo.class);
			
			mImageViews = new ImageView[advList.size()];
			tips = new ImageView[advList.size()];
			// Old dots are removed first so the dot count matches the new advList.
			point_line.removeAllViews();
			
			int i;
			for (i = 0; i < advList.size(); i++) {
				LinearLayout.LayoutParams paramstip = new LinearLayout.LayoutParams(20, 20);
				paramstip.setMargins(10, 0, 0, 0);
				paramstip.bottomMargin = 15;
				ImageView image = new ImageView(this);
				tips[i] = image;
				// The first dot starts orange because the pager starts on the first banner.
				if (i == 0) {
					image.setBackgroundResource(R.drawable.point_orange);
				} else {
					image.setBackgroundResource(R.drawable.point_gray);
				}
				image.setLayoutParams(paramstip);
				point_line.addView(image);
			}
			
			for (i = 0; i < mImageViews.length; i++) {
				ImageView imageView = new ImageView(this);
				mImageViews[i]=imageView;
				PhotoUntil.imageload(this, mImageViews[i], advList.get(i).getPic());
			}
			
			// An empty banner list skips pager setup and the first tick.
			if(mImageViews.length>0){
				viewPager.setAdapter(new IndexAdvAdapter(this, mImageViews,this));
				viewPager.setOnPageChangeListener(this);
				// The starting item is a multiple of the banner count, so item % count is 0, the
				// first banner; with 3 banners it starts at 300.
				viewPager.setCurrentItem(mImageViews.length * 100);
				// The first tick comes after 1 s, and later ticks every 3 s.
				handlerAdv.sendEmptyMessageDelayed(1, 1000);  
			}
			
			String list1 = obj.getString("list");
			mCategoryDataList = JSON.parseObject(list1, CategoryDataList.class);
			list = mCategoryDataList.getPageList();
			// Page 1 clears earlier products; later pages are appended.
			if(pageNum ==1){
				if (list.size() == 0) {
					Toast.makeText(this, "暂无商品", Toast.LENGTH_SHORT).show();
				}
				Alllist.clear();
			}else{
				if (list.size() == 0) {
					Toast.makeText(this, "已经是最后一页", Toast.LENGTH_SHORT).show();
				}
			}
			Alllist.addAll(list);

			mClassificationAdapter.setCount(Alllist, this);
			
			// Measures the first grid item and takes its height as the row height.
			int totalHeight = 0;
			if(Alllist.size()>0){
				View listItem = mClassificationAdapter.getView(0, null, pull_refresh_grid);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight = listItem.getMeasuredHeight();
			}
			
			// Rows are the item count halved and rounded up: 5 items give 2, then 3.
			int num = Alllist.size()/2;
			if(Alllist.size()%2 != 0){
				num = num +1;
			}
			totalHeight = totalHeight*num; // 统计所有子项的总高度

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, totalHeight + 100);
			pull_refresh_grid.setLayoutParams(params); // 重新设置GridView的高度大小
		}
	}

	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		pull_refresh_scrollview.onRefreshComplete();
		Toast.makeText(MemberTenActivity.this, response, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void go_addMoney() {
		Intent intent = new Intent();
		intent.setClass(this, UpdateMemberDetailActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void close() {
		// Broadcasts QUITLOGIN, then closes the money dialog.
		Intent intent = new Intent("QUITLOGIN");
		sendBroadcast(intent);
		
		mAddMoneyDialog.dismiss();
	}
	
	//定时器
	public Handler handlerAdv = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick moves the pager one item forward and schedules the next tick 3 s later. If
			// the current item equals the last banner index (count - 1), it jumps to count × 100
			// instead. With 3 banners the items run 300, 301, 302, and so on, and the dots follow
			// item % 3.
			switch (msg.what) {
			case 1:
				if (mImageViews != null && mImageViews.length > 0) {
					int myposition = viewPager.getCurrentItem();
					if (myposition == mImageViews.length - 1) {
						viewPager.setCurrentItem(mImageViews.length * 100);
					} else {
						int position = viewPager.getCurrentItem() + 1;
						viewPager.setCurrentItem(position);
					}
					handlerAdv.sendEmptyMessageDelayed(1, 3000);
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onPageScrollStateChanged(int state) {
		// Dragging cancels the pending tick. When the pager settles, a fresh 3 s countdown starts,
		// so auto-advance waits after a manual swipe.
		if (state == ViewPager.SCROLL_STATE_SETTLING) {
			handlerAdv.removeMessages(1);
			handlerAdv.sendEmptyMessageDelayed(1, 3000);
		} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			handlerAdv.removeMessages(1);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (advList.size() > 0) {
			// A pager item maps to a dot by modulo; item 304 with 3 banners lights dot 1.
			setImageBackground(arg0 % advList.size());
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		if (mImageViews.length > 0) {
			setImageBackground(arg0 % mImageViews.length);
		}
	}
	
	//轮播图点颜色改变
	private void setImageBackground(int selectItems) {
		// Loops over the advList size, so tips must have been built from the same list.
		for (int i = 0; i < advList.size(); i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.point_orange);
			} else {
				tips[i].setBackgroundResource(R.drawable.point_gray);
			}
		}
	}

	@Override
	public void vewPageOnclick(int position) {
		// a refresh without banners leaves the earlier ones on the pager
		if (advList.size() == 0) {
			return;
		}
		String url = advList.get(position % mImageViews.length).getUrl();
		Uri uri;
		if (url.startsWith("http")) {
			uri = Uri.parse(url);
		} else {
			uri = Uri.parse("http://" + url);
		}
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}
}

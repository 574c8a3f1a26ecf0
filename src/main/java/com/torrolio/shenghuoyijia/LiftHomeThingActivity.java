/*
 * Shows a two-pane shop screen: a category list on the left and a paged product list on the right,
 * under an ad carousel. onCreate builds the views and listeners, then requests categories; the
 * activity's own httpRequestDidFinish picks the first category and calls postListData.
 * postListData uses its own callback to rebuild the carousel and to replace or append products.
 * cateId, pageNum, advList, mImageViews and tips are shared between that callback, the
 * pull-to-refresh handlers and the pager callbacks. handlerAdv advances the carousel every three
 * seconds while it has images.
 */
package com.torrolio.shenghuoyijia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.shenghuoyijia.adapter.IndexAdvAdapter;
import com.torrolio.shenghuoyijia.adapter.LiftFoodCateAdapter;
import com.torrolio.shenghuoyijia.adapter.LiftListAdapter;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.until.PhotoUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.vo.AdvVo;
import com.torrolio.shenghuoyijia.vo.LiftDataListVo;
import com.torrolio.shenghuoyijia.vo.LiftDataVo;
import com.torrolio.shenghuoyijia.vo.LiftListVo;
import com.torrolio.shenghuoyijia.vo.LiftVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the request, dialog, pager and ad-click listeners itself, so the category response,
 * page changes and ad taps all arrive as methods of this activity.
 */
public class LiftHomeThingActivity extends BaseActivity implements
		View.OnClickListener, AppsHttpRequest.AppsHttpRequestListener,
		LoadingProgress.AppsLoadingDialogListener,
		ViewPager.OnPageChangeListener, IndexAdvAdapter.AppsViewpageListener {

	// 返回
	private LinearLayout back_line;
	// 跳转界面返回
	private BackReceiver receiver;
	/**
	 * Registered in initView and unregistered in onDestroy; any "CONTINUSHOP" broadcast makes
	 * BackReceiver leave this screen.
	 */
	private IntentFilter filter;

	private TextView zhiding;

	private AppsHttpRequest request;

	private ListView shop_message_left;
	private PullToRefreshListView shop_message_right;

	// 分类数据
	private LiftFoodCateAdapter mLiftFoodCateAdapter;
	private LiftVo listVo;
	/**
	 * Starts empty for the adapter, then is replaced by the parsed category list in
	 * httpRequestDidFinish and handed back to the adapter through setCount.
	 */
	private ArrayList<LiftListVo> list = new ArrayList<LiftListVo>();

	private ArrayList<LiftDataListVo> simpleliftDataList = new ArrayList<LiftDataListVo>();
	/**
	 * Holds every product page loaded so far for the current category; simpleliftDataList holds
	 * only the most recent page.
	 */
	private ArrayList<LiftDataListVo> liftDataList = new ArrayList<LiftDataListVo>();

	protected String cateId;
	/**
	 * One-based page. It is reset to 1 on a category tap or pull down, raised on pull up, and
	 * lowered again when a later page fails.
	 */
	protected int pageNum = 1;

	private LiftDataVo mLiftDataVo;
	private LiftListAdapter mLiftListAdapter;

	// 广告轮换
	private RelativeLayout adv_head_line;
	private ViewPager viewPager;
	private LinearLayout point_line;
	// 广告图片集合
	private ImageView[] mImageViews;

	private ArrayList<AdvVo> advList = new ArrayList<AdvVo>();

	/**
	 * Message 1 advances the carousel and reposts itself after 3000 ms, so one message keeps the
	 * loop running. From the last real index it jumps to length*100: with 3 images, item 2 jumps
	 * to 300, which maps back to image 0 by modulo.
	 */
	public Handler handlerAdv = new Handler() {
		public void handleMessage(Message msg) {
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
	private LoadingProgress loadDialog;
	private ImageView[] tips;

	/**
	 * initView must run before initListener and postCateData, because they use the views, request
	 * and loadDialog that it creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_lift_home_thing_layout);
		HeadUntil.initHead(this, getResources().getString(R.string.lift_home),
				true, false, 0, 0, "");
		initView();
		initListener();
		postCateData();
	}

	/**
	 * Passes this activity as listener, so the category response arrives in httpRequestDidFinish
	 * below.
	 */
	private void postCateData() {
		String categoryListUrl = "https://www.shop.example/shop/mcategory!list.action";
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "3");
		loadDialog.show(this.getResources().getString(R.string.loading_data));
		request.post(this, categoryListUrl, params);
	}

	private void initView() {
		request = new AppsHttpRequest(this);
		loadDialog = new LoadingProgress(this, R.style.DialogTheme, this);
		back_line = (LinearLayout) findViewById(R.id.back_line);
		adv_head_line = (RelativeLayout) findViewById(R.id.adv_head_line);

		shop_message_left = (ListView) findViewById(R.id.shop_message_left);
		shop_message_right = (PullToRefreshListView) findViewById(R.id.shop_message_right);
		zhiding = (TextView) findViewById(R.id.zhiding);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		point_line = (LinearLayout) findViewById(R.id.point_line);

		int screenWidth = HeadUntil.getScreenWidth(this);
		// Gives the ad header half the screen width in height, e.g. 1080 px wide gives 540 px.
		int advHeight = screenWidth / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, advHeight);
		adv_head_line.setLayoutParams(params);

		mLiftFoodCateAdapter = new LiftFoodCateAdapter(this, list);
		shop_message_left.setAdapter(mLiftFoodCateAdapter);
		mLiftListAdapter = new LiftListAdapter(this, liftDataList);
		shop_message_right.setAdapter(mLiftListAdapter);

		filter = new IntentFilter("CONTINUSHOP");
		receiver = new BackReceiver();
		this.registerReceiver(receiver, filter);
	}

	private void initListener() {
		back_line.setOnClickListener(this);
		shop_message_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Resets paging, marks only the tapped category with setInfo(true) so the adapter
				// can highlight it, then loads page 1 of that category.
				pageNum = 1;
				advList.clear();
				cateId = list.get(position).getId();
				for (int i = 0; i < list.size(); i++) {
					if (i == position) {
						list.get(i).setInfo(true);
					} else {
						list.get(i).setInfo(false);
					}
				}
				mLiftFoodCateAdapter
						.setCount(LiftHomeThingActivity.this, list);
				postListData(cateId, pageNum);

			}
		});

		shop_message_right
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNum = 1;
						advList.clear();
						postListData(cateId, pageNum);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is raised before the request; httpRequestDidFail lowers it
						// again if the load fails.
						pageNum++;
						advList.clear();
						postListData(cateId, pageNum);
					}
				});

		shop_message_right.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						// Subtracts one because the refreshable ListView counts a header row ahead
						// of the data, so position 1 maps to liftDataList index 0.
						intent.putExtra("id", liftDataList.get(position - 1)
								.getId());
						intent.setClass(LiftHomeThingActivity.this,
								ProduceDetailActivity.class);
						startActivity(intent);

					}
				});

		zhiding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls the product list back to its first row.
				shop_message_right.getRefreshableView().setSelection(0);
			}
		});
	}

	/**
	 * pageNum is final so the callback can read the page it asked for. That page decides whether
	 * to replace or append, and it is restored on failure even if the field changes meanwhile.
	 */
	private void postListData(String cateId, final int pageNum) {
		String productListUrl = "https://www.shop.example/shop/mproduct!list.action";
		// Old indicator dots are removed before the response rebuilds one per ad.
		point_line.removeAllViews();
		Map<String, String> params = new HashMap<String, String>();
		params.put("advertType", "4");
		params.put("productType", "3");
		params.put("type", "3");
		params.put("bigCategoryId", cateId);
		params.put("pageNum", String.valueOf(pageNum));
		loadDialog.show(this.getResources().getString(R.string.loading_data));
		request.post(new AppsHttpRequest.AppsHttpRequestListener() {

			@Override
			public void httpRequestDidFinish(String response) {
				onCancelLoadingDialog();
				shop_message_right.onRefreshComplete();
				// An empty or null response only ends the dialog and refresh, leaving the lists
				// unchanged.
				if (response != null && !response.equals("")) {
					JSONObject obj = JSON.parseObject(response);
					if (obj.getString("status").equals("0")) {

						String param = obj.getString("param");
						JSONObject obj1 = JSON.parseObject(param);
						String advertListStr = obj1.getString("advertList");
						// advList, mImageViews and tips are rebuilt from the same parsed list, so
						// index i matches across all three.
						advList = (ArrayList<AdvVo>) JSON.parseArray(
								advertListStr, AdvVo.class);
						mImageViews = new ImageView[advList.size()];

						for (int i = 0; i < mImageViews.length; i++) {
							ImageView imageView = new ImageView(
									LiftHomeThingActivity.this);
							mImageViews[i] = imageView;
							PhotoUntil.imageload(
									LiftHomeThingActivity.this,
									mImageViews[i],
									advList.get(i).getPic());
						}

						// Builds one 15x15 dot per ad; the first starts orange as the selected
						// one.
						tips = new ImageView[advList.size()];
						for (int i = 0; i < advList.size(); i++) {
							LinearLayout.LayoutParams paramstip = new LinearLayout.LayoutParams(
									15, 15);
							paramstip.setMargins(10, 0, 0, 0);
							paramstip.bottomMargin = 5;
							ImageView image = new ImageView(
									LiftHomeThingActivity.this);
							tips[i] = image;
							if (i == 0) {
								image.setBackgroundResource(R.drawable.point_orange);
							} else {
								image.setBackgroundResource(R.drawable.point_gray);
							}
							image.setLayoutParams(paramstip);
							point_line.addView(image);
						}

						if (advList.size() > 0) {
							// With one ad the pager gets an adapter but no page listener or timer,
							// so it never rotates.
							if (advList.size() == 1) {// 广告图只有一张时，不自动轮换
								viewPager
										.setAdapter(new IndexAdvAdapter(
												LiftHomeThingActivity.this,
												mImageViews,
												LiftHomeThingActivity.this));
								viewPager.setSelected(false);
							} else {
								if (mImageViews.length > 0) {
									viewPager
											.setAdapter(new IndexAdvAdapter(
													LiftHomeThingActivity.this,
													mImageViews,
													LiftHomeThingActivity.this));
									viewPager
											.setOnPageChangeListener(LiftHomeThingActivity.this);
									// Starting at length*100 leaves room to swipe backwards; the
									// modulo in the pager callbacks maps positions back to real
									// ads.
									viewPager.setCurrentItem(mImageViews.length * 100);
									// Removes any pending tick from an earlier load before posting
									// a new one, so only one rotation loop runs.
									handlerAdv.removeMessages(1);
									handlerAdv.sendEmptyMessageDelayed(1, 1000);

								} 
							}

						}

						String list1 = obj.getString("list");
						mLiftDataVo = JSON.parseObject(list1, LiftDataVo.class);
						simpleliftDataList = mLiftDataVo.getPageList();
						// Page 1 replaces the list and shows "暂无商品" if it is empty. A later empty
						// page adds nothing and shows "已经是最后一页".
						if (pageNum == 1) {
							if (simpleliftDataList.size() == 0) {
								Toast.makeText(LiftHomeThingActivity.this,
										"暂无商品", Toast.LENGTH_SHORT).show();
							}
							liftDataList.clear();
						} else {
							if (simpleliftDataList.size() == 0) {
								Toast.makeText(LiftHomeThingActivity.this,
										"已经是最后一页", Toast.LENGTH_SHORT).show();
							}
						}
						liftDataList.addAll(simpleliftDataList);
						mLiftListAdapter.setCount(LiftHomeThingActivity.this,
								liftDataList);
					}
				}
			}

			@Override
			public void httpRequestDidFail(String response) {
				onCancelLoadingDialog();
				shop_message_right.onRefreshComplete();
				// a failed later page is asked for again by the next pull up
				if (pageNum > 1) {
					LiftHomeThingActivity.this.pageNum = pageNum - 1;
				}
				Toast.makeText(LiftHomeThingActivity.this, response, Toast.LENGTH_SHORT).show();

			}
		}, productListUrl, params);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Removing all handler messages stops the self-reposting carousel loop after the screen is
		// gone.
		unregisterReceiver(receiver);
		handlerAdv.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	class BackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any matching broadcast closes this screen the same way the back button does.
			HeadUntil.Onback(LiftHomeThingActivity.this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_line:
			HeadUntil.Onback(LiftHomeThingActivity.this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCancelLoadingDialog() {
		loadDialog.dismiss();

	}

	/**
	 * Handles only the category request from postCateData. It selects the first category and loads
	 * its products with the current pageNum, which is 1 at startup.
	 */
	@Override
	public void httpRequestDidFinish(String response) {
		onCancelLoadingDialog();
		JSONObject obj = JSON.parseObject(response);
		if (obj.getString("status").equals("0")) {

			String list1 = obj.getString("list");
			listVo = JSON.parseObject(list1, LiftVo.class);
			// Replaces the list field, so later category taps index into this parsed list.
			list = listVo.getPageList();
			for (int i = 0; i < list.size(); i++) {
				if (i == 0) {
					list.get(i).setInfo(true);
				} else {
					list.get(i).setInfo(false);
				}
			}
			mLiftFoodCateAdapter.setCount(LiftHomeThingActivity.this, list);
			if (list.size() > 0) {
				cateId = list.get(0).getId();
				postListData(cateId, pageNum);
			}
		}
	}

	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void vewPageOnclick(int position) {
		Uri uri;
		// advList is cleared while a new page of data is loading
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
		// Settling restarts the 3000 ms timer from now, and dragging cancels it, so the carousel
		// does not move while the user is swiping.
		if (state == ViewPager.SCROLL_STATE_SETTLING) {
			handlerAdv.removeMessages(1);
			handlerAdv.sendEmptyMessageDelayed(1, 3000);
		} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			handlerAdv.removeMessages(1);

		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// advList is cleared while a new page of data is loading
		if (advList.size() > 0) {
			// Reduces the virtual position to a real ad index, e.g. 300 with 3 ads gives 0.
			position = position % advList.size();
			setImageBackground(position);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only runs with more than one ad, matching the case where this listener is attached.
		if (advList.size() > 1) {
			position = position % advList.size();
			setImageBackground(position);
		}
	}

	/**
	 * Colors the dot at selectItems orange and the others gray. It depends on tips having the same
	 * length as advList, since both are rebuilt together in postListData.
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

/*
 * Shows the products of one shop category in a pull-to-refresh grid, fetched page by page from a
 * shop server, with a category picker popup and price and sales sort toggles. On creation the
 * activity builds its views, adapters and popups, then requests the category list. When that list
 * arrives, the first category is selected and page 1 of its products is requested. Product
 * responses come back through the activity's own httpRequestDidFinish, and the shared field action
 * records which request was started last. CategoryId, pageNum, priceSort and salesCountSort
 * together form the query sent with every product request. Any change of category or sort order
 * restarts at page 1, while a pull-up asks for the next page.
 */
package com.torrolio.shenghuoyijia;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torrolio.shenghuoyijia.adapter.ClassificationAdapter;
import com.torrolio.shenghuoyijia.adapter.PopWinBigClassAdapter;
import com.torrolio.shenghuoyijia.adapter.PopWinPriceClassAdapter;
import com.torrolio.shenghuoyijia.adapter.PopWinSalseClassAdapter;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.CheckUntil;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.vo.Category;
import com.torrolio.shenghuoyijia.vo.CategoryData;
import com.torrolio.shenghuoyijia.vo.CategoryDataList;
import com.torrolio.shenghuoyijia.vo.CategoryList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own listener for header taps, for product-page HTTP results, for
 * loading-dialog cancellation and for category choices reported by the popup's adapter.
 */
public class ClassificationActivity extends BaseActivity implements View.OnClickListener, AppsHttpRequest.AppsHttpRequestListener, LoadingProgress.AppsLoadingDialogListener, PopWinBigClassAdapter.AppsClassListener{
	private PullToRefreshGridView pull_refresh_grid;
	private TextView category_name,center_txt,sale_num_txt,no_class_product,zhiding;
	private ImageView arraw1,arraw2,arraw3;
	private AppsHttpRequest request;
	private PopupWindow BigClassPopWin,PriceClassPopWin,SalesClassPopWin;
	private LinearLayout BigClassLine,PriceClassLine,SalesClassLine;
	private GridView BigClassListView;
	private LoadingProgress loadDialog;
	private ListView PriceClassListView,SalesClassListView;
	private RelativeLayout big_class_line,prices_class_line,sales_class_line;
	private CategoryList mCategoryList;
	private CategoryDataList mCategoryDataList;
	/**
	 * Id of the selected category, sent as bigCategoryId. It stays null until the category list
	 * has loaded.
	 */
	private String CategoryId;
	/**
	 * Tag of the request started last; each response handler compares it before parsing.
	 */
	private String action;
	/**
	 * Every product on screen, in grid order. The grid adapter holds this same list, and item
	 * clicks index into it by position.
	 */
	private ArrayList<CategoryData> list = new ArrayList<CategoryData>();
	/**
	 * Only the page most recently received, before it is merged into list.
	 */
	private ArrayList<CategoryData> simplelist = new ArrayList<CategoryData>();
	/**
	 * Categories from the server. After a load or a choice, exactly one entry has setInfo(true).
	 */
	private ArrayList<Category> big_class_arraylist = new ArrayList<Category>();
	private ArrayList<String> price_class_arraylist = new ArrayList<String>();
	private ArrayList<String> sales_class_arraylist = new ArrayList<String>();
	private PopWinBigClassAdapter mPopWinBigClassAdapter;
	private PopWinPriceClassAdapter mPopWinPriceClassAdapter;
	private PopWinSalseClassAdapter mPopWinSalseClassAdapter;
	private ClassificationAdapter mClassificationAdapter;
	/**
	 * One-based page of the next product request. Responses compare against it to decide between
	 * replacing and appending.
	 */
	private int pageNum = 1;
	/**
	 * Empty means no price ordering; the price toggle sets "0" (top-to-down label) or "1"
	 * (down-to-top label).
	 */
	private String priceSort = "";
	/**
	 * Set to 0 or 1 by the sales toggle, and sent as is with every product request, including
	 * price-sorted ones.
	 */
	private int salesCountSort = 0;
	/**
	 * When true, the next tap on the price header sends priceSort "1"; when false, it sends "0".
	 */
	private boolean priceInfo = true;
	/**
	 * When false, the next tap on the sales header sends salesCountSort 1; when true, it sends 0.
	 */
	private boolean salesInfo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_three_layout);
		HeadUntil.initHead(this, getResources().getString(R.string.classification),false, false, 0, 0,getResources().getString(R.string.set));
		// initView must run first, because initListener attaches to the views and adapters it
		// creates.
		initView();
		initListener();
	}

	private void initView() {
		request = new AppsHttpRequest(this);
		loadDialog = new LoadingProgress(this, R.style.DialogTheme,this);
		big_class_line = (RelativeLayout) findViewById(R.id.big_class_line);
		prices_class_line = (RelativeLayout) findViewById(R.id.prices_line);
		sales_class_line = (RelativeLayout) findViewById(R.id.sales_early_line);
		category_name = (TextView) findViewById(R.id.category_name);
		center_txt = (TextView) findViewById(R.id.center_txt);
		sale_num_txt  = (TextView) findViewById(R.id.sale_num_txt );
		no_class_product = (TextView) findViewById(R.id.no_class_product);
		zhiding = (TextView) findViewById(R.id.zhiding);
		arraw1 = (ImageView) findViewById(R.id.arraw1);
		arraw2 = (ImageView) findViewById(R.id.arraw2);
		arraw3 = (ImageView) findViewById(R.id.arraw3);		
		// Builds two labels made of the string plus the index, giving label+"0" and label+"1"; the
		// sales loop below builds four in the same way.
		for (int i = 0; i < 2; i++) {
			price_class_arraylist.add(i, getResources().getString(R.string.prices_top_to_down)+i);
		}
		for (int i = 0; i < 4; i++) {
			sales_class_arraylist.add(i,getResources().getString(R.string.speical_sales)+i);
		}
		// The adapter is given the same list object, so later changes to list show up after
		// setCount.
		mClassificationAdapter = new ClassificationAdapter(list,this);
		pull_refresh_grid = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		pull_refresh_grid.setAdapter(mClassificationAdapter);
		// This adapter starts with the empty initial list; once the real category list is fetched,
		// it is handed over through setCount.
		mPopWinBigClassAdapter = new PopWinBigClassAdapter(this,big_class_arraylist);		
		mPopWinPriceClassAdapter = new PopWinPriceClassAdapter(this, price_class_arraylist);
		mPopWinSalseClassAdapter = new PopWinSalseClassAdapter(this,sales_class_arraylist);
		// The popups bind the adapters created above, so these calls must come after the adapters
		// exist.
		initBigPopWin();
		initPricePopWin();
		initSalesEarlyPopWin();
		pull_refresh_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent proDetailIntent = new Intent();
				// The tapped position indexes list, whose product id is passed to the detail
				// screen as the "id" extra.
				proDetailIntent.putExtra("id", list.get(position).getId()) ;
				proDetailIntent.setClass(ClassificationActivity.this, ProduceDetailActivity.class);
				startActivity(proDetailIntent);
			}
		});
		postCateGoryData();
	}
	
	private void initListener(){
		big_class_line.setOnClickListener(this);
		prices_class_line.setOnClickListener(this);
		sales_class_line.setOnClickListener(this);
		mPopWinBigClassAdapter.setAppsClassListener(this);
		pull_refresh_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// A pull-down restarts at page 1, so the response replaces list instead of
				// appending to it.
				pageNum = 1;
				postListData(pageNum);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// A pull-up asks for the next page; because pageNum is then above 1, the response
				// is appended.
				pageNum = pageNum +1;
				postListData(pageNum);
			}
		});
		zhiding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scrolls the inner grid back to its first item.
				pull_refresh_grid.getRefreshableView().setSelection(0);
			}
		});
	}
	
	 /**
	  * Fetches the categories through a separate anonymous listener, so this response never passes
	  * through the activity's product handler.
	  */
	 public void postCateGoryData(){
	    	String categoryListUrl = "https://www.shop-host.example/shop/mcategory!list.action";
	    	Map<String, String> params = new HashMap<String, String>();
	    	// A fixed "type" value is sent with every category request.
	    	params.put("type", "6");
	    	action = "getCategoryList";
		   	loadDialog.show(getResources().getString(R.string.loading_data));
	    	request.post(new AppsHttpRequest.AppsHttpRequestListener() {
				
				@Override
				public void httpRequestDidFinish(String response) {
					onCancelLoadingDialog();
					if(response != null && !response.equals("")){
						if(action.equals("getCategoryList")){
							JSONObject obj = JSON.parseObject(response);										
							// Only status "0" is handled; any other status leaves the screen
							// unchanged after the dialog closes.
							if(obj.getString("status").equals("0")){
								String listStr = obj.getString("list");
								mCategoryList = JSON.parseObject(listStr, CategoryList.class);
								// Replaces the list object, so the adapter must receive the new
								// reference through setCount below.
								big_class_arraylist = mCategoryList.getPageList();
								for(int i = 0; i < big_class_arraylist.size(); i++){
									if(i == 0){
										big_class_arraylist.get(i).setInfo(true);
									}else{
										big_class_arraylist.get(i).setInfo(false);
									}
								}
								// With no category there is nothing to select or request. Otherwise the
								// first one becomes the selected category, and its id is used for
								// the first product request.
								if(big_class_arraylist.size() == 0){
									return;
								}
								CategoryId = big_class_arraylist.get(0).getId();
								category_name.setText(big_class_arraylist.get(0).getTitle());
								mPopWinBigClassAdapter.setCount(ClassificationActivity.this,big_class_arraylist);
								// pageNum is still 1 here, because nothing changes it before the
								// first category has loaded.
								postListData(pageNum);
							}
						}
					}									
				}
				
				@Override
				public void httpRequestDidFail(String response) {
					onCancelLoadingDialog();
					Toast.makeText(ClassificationActivity.this, response, Toast.LENGTH_SHORT).show();
				}
			},categoryListUrl, params);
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
		switch (v.getId()) {
		// Tapping the category header resets the price toggle to its top-to-down label with
		// priceSort "0", but sends no request; the new sort is first sent when a category is
		// chosen. Setting salesInfo to true makes the next sales tap send 0.
		case R.id.big_class_line:
			priceInfo = true;
			salesInfo = true;
			priceSort ="0";
			arraw1.setImageResource(R.drawable.arraw_down_orange);
			arraw2.setImageResource(R.drawable.arraw_down_);
			arraw3.setImageResource(R.drawable.arraw_down_);
			center_txt.setText(getResources().getString(R.string.prices_top_to_down));
			category_name.setTextColor(this.getResources().getColor(R.color.orange));
			center_txt.setTextColor(this.getResources().getColor(R.color.black));
			sale_num_txt.setTextColor(this.getResources().getColor(R.color.black));
			// Closes the other two popups so that only the category popup can be open.
			PriceClassPopWin.dismiss();
			SalesClassPopWin.dismiss();
			// Toggle the category popup
			if(!BigClassPopWin.isShowing())
			{
				BigClassPopWin.setFocusable(true);
				// The background is opaque white before the alpha of 100/255 is
				// applied. A popup needs a background to close on an outside touch.
				BigClassPopWin.setBackgroundDrawable(new ColorDrawable(Color.WHITE)); 
				BigClassPopWin.getBackground().setAlpha(100);
				BigClassPopWin.setOutsideTouchable(true);
				BigClassPopWin.update();
				BigClassPopWin.showAsDropDown(big_class_line, 5, 1);
			}else{
				// Tapping the header again while the popup is open closes it.
				BigClassPopWin.setFocusable(false);
				BigClassPopWin.dismiss();
			}
			break;
		// priceInfo starts true, so the first tap sends priceSort "1" with an up arrow and the
		// second sends "0" with a down arrow. The sales arrow goes grey, but salesCountSort keeps
		// its value.
		case R.id.prices_line:
			center_txt.setTextColor(this.getResources().getColor(R.color.orange));
			category_name.setTextColor(this.getResources().getColor(R.color.black));
			sale_num_txt.setTextColor(this.getResources().getColor(R.color.black));
			arraw1.setImageResource(R.drawable.arraw_down_);
			arraw3.setImageResource(R.drawable.arraw_down_);
			salesInfo = true;
			if(!priceInfo){
				priceSort = "0";
				priceInfo = true;
				arraw2.setImageResource(R.drawable.arraw_down_orange);
				center_txt.setText(getResources().getString(R.string.prices_top_to_down));
			}else{
				priceSort = "1";
				priceInfo = false;
				arraw2.setImageResource(R.drawable.arraw_up_orange);
				center_txt.setText(getResources().getString(R.string.prices_down_to_top));
			}
			// A new order invalidates the loaded pages, so the query restarts at page 1 and list
			// is replaced.
			pageNum = 1;
			postListData(pageNum);
			break;
		// Clears priceSort to "" and sets priceInfo to true, so the next price tap starts again at
		// "1". salesInfo starts false, so the first tap sends salesCountSort 1 and the second
		// sends 0.
		case R.id.sales_early_line:
			priceInfo = true;
			priceSort = "";
			center_txt.setText(getResources().getString(R.string.prices_top_to_down));
			center_txt.setTextColor(this.getResources().getColor(R.color.black));
			category_name.setTextColor(this.getResources().getColor(R.color.black));
			sale_num_txt.setTextColor(this.getResources().getColor(R.color.orange));
			arraw1.setImageResource(R.drawable.arraw_down_);
			if(!salesInfo){
				salesCountSort = 1;
				salesInfo = true;
				arraw3.setImageResource(R.drawable.arraw_up_orange);
			}else{
				salesCountSort = 0;
				salesInfo = false;
				arraw3.setImageResource(R.drawable.arraw_down_orange);
			}
			arraw2.setImageResource(R.drawable.arraw_down_);
			pageNum = 1;
			postListData(pageNum);
			break;
		default:
			break;
		}
	}
	
	private void initBigPopWin(){
		BigClassLine = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popwin_big_class, null);
		// The popup is as wide as CheckUntil.getScreenWith reports, as tall as its content, and
		// focusable.
		BigClassPopWin = new PopupWindow(BigClassLine, CheckUntil.getScreenWith(this),  android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		BigClassPopWin.setAnimationStyle(R.style.PopupWindowAnimation);
		BigClassPopWin.setBackgroundDrawable(new ColorDrawable(Color.BLACK)); 
		BigClassPopWin.getBackground().setAlpha(100);
		BigClassPopWin.update();
		BigClassListView = (GridView)BigClassLine.findViewById(R.id.big_class_listview);
		BigClassListView.setAdapter(mPopWinBigClassAdapter);
		// The grid itself is disabled; choices arrive through chooseClass, the listener registered
		// on its adapter in initListener.
		BigClassListView.setEnabled(false);
	}
	
    /**
     * The parameter shadows the field of the same name. Callers pass the field, which
     * httpRequestDidFinish reads later to choose between replacing and appending.
     */
    private void postListData(int pageNum){
    	String productListUrl = "https://www.shop-host.example/shop/mproduct!list.action";
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("bigCategoryId", CategoryId);
    	params.put("pageNum", String.valueOf(pageNum));
    	params.put("priceSort", String.valueOf(priceSort));
    	params.put("salesCountSort", String.valueOf(salesCountSort));
    	// Marks the pending request as a product page, so the activity's own handler accepts the
    	// response.
    	action = "CategoryListData";
    	loadDialog.show(getResources().getString(R.string.loading_data));
    	// The result goes to this activity's httpRequestDidFinish or httpRequestDidFail.
    	request.post(this, productListUrl, params);
    }
	
	private void initPricePopWin(){
		PriceClassLine = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popwin_price_class, null);
		PriceClassPopWin = new PopupWindow(PriceClassLine, CheckUntil.getScreenWith(this), android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		PriceClassPopWin.setAnimationStyle(R.style.PopupWindowAnimation);
		PriceClassPopWin.setBackgroundDrawable(new ColorDrawable(Color.BLACK)); 
		PriceClassPopWin.getBackground().setAlpha(100);
		PriceClassPopWin.update();
		PriceClassListView = (ListView) PriceClassLine.findViewById(R.id.price_class_listview);
		PriceClassListView.setAdapter(mPopWinPriceClassAdapter);
		PriceClassListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Picking a row only shows its position in a toast and closes the popup; the query
				// does not change.
				CheckUntil.allToast2(ClassificationActivity.this, position+"");
				PriceClassPopWin.dismiss();
			}
		});
	}
	
	private void initSalesEarlyPopWin(){
		SalesClassLine = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popwin_sales_class, null);
		SalesClassPopWin = new PopupWindow(SalesClassLine,CheckUntil.getScreenWith(this),  android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		SalesClassPopWin.setAnimationStyle(R.style.PopupWindowAnimation);
		SalesClassPopWin.setBackgroundDrawable(new ColorDrawable(Color.BLACK)); 
		SalesClassPopWin.getBackground().setAlpha(100);
		SalesClassPopWin.update();
		SalesClassListView = (ListView) SalesClassLine.findViewById(R.id.sales_class_listview);
		SalesClassListView.setAdapter(mPopWinSalseClassAdapter);
		SalesClassListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				CheckUntil.allToast2(ClassificationActivity.this, position+"");
				SalesClassPopWin.dismiss();
				
			}
		});
	}

	@Override
	public void onCancelLoadingDialog() {
		loadDialog.dismiss();
	}

	@Override
	public void httpRequestDidFinish(String response) {
		// Each response ends both the loading dialog and any pull-to-refresh in progress, even
		// when nothing is parsed.
		onCancelLoadingDialog();
		pull_refresh_grid.onRefreshComplete();
		if(response != null && !response.equals("")){
			if(action.equals("CategoryListData")){
				JSONObject obj = JSON.parseObject(response);										
				if(obj.getString("status").equals("0")){
					String listStr = obj.getString("list");
					mCategoryDataList = JSONObject.parseObject(listStr, CategoryDataList.class);
					simplelist = mCategoryDataList.getPageList();
					// Page 1 replaces the contents and later pages append. For example, 10 items
					// on page 1 and 10 on page 2 leave 20 in list.
					if(pageNum == 1){
						list.clear();
						list.addAll(simplelist);
					}else{
						list.addAll(simplelist);
					}
					// With no products at all, the grid is hidden and the no-product text is shown
					// in its place.
					if(list.size() == 0){
						no_class_product.setVisibility(View.VISIBLE);
						pull_refresh_grid.setVisibility(View.GONE);
					}else{
						no_class_product.setVisibility(View.GONE);
						pull_refresh_grid.setVisibility(View.VISIBLE);
					}
					// Passes the same list object back, so the adapter redraws with the merged
					// contents.
					mClassificationAdapter.setCount(list,this);
				}
			}
		}
	}

	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		pull_refresh_grid.onRefreshComplete();
		// Shows the failure text passed by the request as a toast; pageNum keeps whatever value it
		// had before the request.
		Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void chooseClass(int position) {
		CategoryId = big_class_arraylist.get(position).getId();
		String cateTitle = big_class_arraylist.get(position).getTitle();
		category_name.setText(cateTitle);
		// Marks only the chosen category, so the popup highlights a single entry.
		for(int i = 0; i < big_class_arraylist.size(); i++){
			if(i == position){
				big_class_arraylist.get(i).setInfo(true);
			}else{
				big_class_arraylist.get(i).setInfo(false);
			}
		}
		mPopWinBigClassAdapter.setCount(this,big_class_arraylist);
		// A new category restarts paging with the current sort settings; the popup closes after
		// the request is sent.
		pageNum = 1;
		postListData(pageNum);
		BigClassPopWin.dismiss();
	}
}

/*
 * Runs a keyword search over either products or shops, chosen by the "index" extra: "1" loads hot
 * keywords and product results, while "2" loads shop results using the stored user id and
 * coordinates. A search starts from the search button, a tapped hot keyword or a pull on the list,
 * and all three go through postData. Every server reply arrives in httpRequestDidFinish or
 * httpRequestDidFail. The shared action field records which request was sent last and decides how
 * a reply is parsed, while pageNum and the result lists carry paging between calls. A feedback
 * dialog lets a logged-in user post a complaint, and a "CONTINUSHOP" broadcast closes the screen.
 */
package com.torrolio.shenghuoyijia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.shenghuoyijia.adapter.HotSearchAdapter;
import com.torrolio.shenghuoyijia.adapter.SearchResultListAdapter;
import com.torrolio.shenghuoyijia.adapter.ShopMessageAdapter;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.view.AdviceDialog;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.vo.SearchListVo;
import com.torrolio.shenghuoyijia.vo.SearchResultListVo;
import com.torrolio.shenghuoyijia.vo.SearchResultVo;
import com.torrolio.shenghuoyijia.vo.SearchVo;
import com.torrolio.shenghuoyijia.vo.ShopMessageListVo;
import com.torrolio.shenghuoyijia.vo.ShopMessageVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as its own click, HTTP, loading-dialog, feedback-dialog and hot-keyword listener, so each
 * callback below is reached through the objects that initView hands this activity to.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,AppsHttpRequest.AppsHttpRequestListener,LoadingProgress.AppsLoadingDialogListener,AdviceDialog.AdviceDialogListener,HotSearchAdapter.AppsSearchListener{
    /* 网络请求 */
    private AppsHttpRequest request;
	/*网址*/
	private String HotSearchUrl,productListUrl,getListByTypeIdUrl,CreateAdviceUrl,action;
	
	/*网络请求提示框*/
	private LoadingProgress loadDialog;
	private LinearLayout back_line,search_line;
	private EditText search_content;
	private String searchKey;
	/**
	 * Search mode read from the launching intent: "1" for products, "2" for shops.
	 */
	private String index;
	private GridView search_gridview;
	private HotSearchAdapter mHotSearchAdapter;
	/**
	 * Hot keyword entries, replaced rather than appended by each hot search reply and read by
	 * searchClick to find the tapped keyword.
	 */
	private ArrayList<SearchListVo> list =new ArrayList<SearchListVo>();
	/**
	 * simplelistResult holds the page just received, while listResult accumulates every page shown
	 * by the product adapter.
	 */
	private ArrayList<SearchResultListVo> simplelistResult =new ArrayList<SearchResultListVo>();
	private ArrayList<SearchResultListVo> listResult =new ArrayList<SearchResultListVo>();
	/*新建SearchVo*/
	private SearchVo mSearchVo;
	private SearchResultVo mSearchResultVo;
	private PullToRefreshListView search_listview;
	/**
	 * Page last requested, where 1 means a fresh search that replaces earlier results.
	 */
	private int pageNum=1;
	private LinearLayout search_null_line,hot_search_line,listview_line;
	private TextView sorry,sorry_you_want;
	private ShopMessageAdapter mShopMessageAdapter;
	/**
	 * shopList accumulates the shop pages shown in mode 2, and simpleList is only the last page
	 * received.
	 */
	private ArrayList<ShopMessageListVo> shopList =new ArrayList<ShopMessageListVo>();
	private ArrayList<ShopMessageListVo> simpleList =new ArrayList<ShopMessageListVo>();
	
	/*商家信息vo类*/
	private ShopMessageVo mShopMessageVo;
	
	/*投诉问题返回建议*/
	private Button search_back_message_btn;
	
	private AdviceDialog mAdviceDialog;
	
	private SearchResultListAdapter mSearchResultListAdapter;
	
	/*广播*/
	DestroyReceiver receiver;
	IntentFilter intentFilter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/*去除系统默认头部*/
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_search_layout);
		/*初始化头部*/
		HeadUntil.initHead(SearchActivity.this, getResources().getString(R.string.search), true, false, 0, 0, "");
		
		index=getIntent().getStringExtra("index");
		
		initView();
		initListener();
		
		// The mode picks the hint, the visible sections and the adapter, and only product mode
		// fetches hot keywords.
		if(index.equals("1")){
			/*获取热门搜索*/
			postHotSearch();
			search_content.setHint(getResources().getString(R.string.key));
			hot_search_line.setVisibility(View.VISIBLE);
			listview_line.setVisibility(View.VISIBLE);
			// The adapter is bound to listResult itself, and that list is cleared and appended in
			// place rather than replaced, so the adapter keeps seeing the same object.
			mSearchResultListAdapter=new SearchResultListAdapter(SearchActivity.this, listResult);
			search_listview.setAdapter(mSearchResultListAdapter);
		}else if(index.equals("2")){
			search_content.setHint(getResources().getString(R.string.shop_key));
			listview_line.setVisibility(View.VISIBLE);
			hot_search_line.setVisibility(View.GONE);
			search_null_line.setVisibility(View.GONE);
			mShopMessageAdapter=new ShopMessageAdapter(this, shopList);
			search_listview.setAdapter(mShopMessageAdapter);
		}
		
	}
	

	/**
	 * Requests hot keywords with no parameters and without the loading dialog, tagged
	 * "HotSearchUrl" for the reply handler.
	 */
	private void postHotSearch() {
		HotSearchUrl="https://www.mall-host.example/shop/mproduct!getSearchkeyList.action";
		Map<String, String> params=new HashMap<String, String>();
		action="HotSearchUrl";
		request.post(this, HotSearchUrl, params);
		
	}


	private void initView() {
		// The request helper and dialogs are created here, and onCreate calls this before
		// postHotSearch, which needs request to exist.
		request=new AppsHttpRequest(this);
		loadDialog=new LoadingProgress(this, R.style.DialogTheme, this);
		mAdviceDialog=new AdviceDialog(this, R.style.DialogTheme, this);
		back_line=(LinearLayout) findViewById(R.id.back_line);
		search_content=(EditText) findViewById(R.id.search_content);
		search_gridview=(GridView) findViewById(R.id.search_gridview);
		search_line=(LinearLayout) findViewById(R.id.search_line);
		hot_search_line=(LinearLayout) findViewById(R.id.hot_search_line);
		search_listview=(PullToRefreshListView) findViewById(R.id.search_listview);
		search_null_line=(LinearLayout) findViewById(R.id.search_null_line);
		listview_line=(LinearLayout) findViewById(R.id.listview_line);
		sorry=(TextView) findViewById(R.id.sorry);
		sorry_you_want=(TextView) findViewById(R.id.sorry_you_want);
		search_back_message_btn=(Button) findViewById(R.id.search_back_message_btn);
		mHotSearchAdapter=new HotSearchAdapter(SearchActivity.this, list,this);
		search_gridview.setAdapter(mHotSearchAdapter);
		// The grid itself is disabled, and the adapter receives this activity as its search
		// listener, whose searchClick runs a tapped keyword.
		search_gridview.setEnabled(false);
		
		/*广播接收结束*/
		intentFilter= new IntentFilter("CONTINUSHOP");
		// 实例化过滤器并设置要过滤的广播
		receiver = new DestroyReceiver();
		// Registered here and unregistered in onDestroy, which keeps the pair balanced over the
		// activity's life.
		registerReceiver(receiver, intentFilter);
	}

	private void initListener() {
		back_line.setOnClickListener(this);
		search_line.setOnClickListener(this);
		search_back_message_btn.setOnClickListener(this);
		
		search_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// A pull-down restarts at page 1 with the current key, and a pull-up asks for the
            	// next page, for example page 2 after page 1, which the reply then appends.
            	pageNum=1;
            	postData(searchKey, pageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	pageNum=pageNum+1;
            	postData(searchKey, pageNum);
                
            }
        });
		search_listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent, View view,int position, long id) {
				if(index.equals("1")){
					Intent intent=new Intent();
					// Positions are shifted down by one before indexing the list the adapter
					// shows.
					intent.putExtra("id", listResult.get(position-1).getId());
					intent.setClass(SearchActivity.this,ProduceDetailActivity.class);
					startActivity(intent);
				}else if(index.equals("2")){
					Intent intent=new Intent();
					// The whole shop item is serialized into a bundle under "shopdetail" for the
					// detail screen, while a product passes only its id.
					ShopMessageListVo mShopMessageListVo=shopList.get(position-1);
					Bundle bundle=new Bundle();
					bundle.putSerializable("shopdetail", mShopMessageListVo);
					intent.putExtra("bundle",bundle);
					intent.setClass(SearchActivity.this,WonderfulLiftDetailActivity.class);
					startActivity(intent);
				}

			}
		});
	}
	
	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
			
	}

	/*结束界面*/
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
		
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.back_line://返回
			HeadUntil.Onback(SearchActivity.this);
			break;
          case R.id.search_line://搜索
        	  // An empty key stops before pageNum is reset, so the current results and page stay
        	  // as they were.
        	  searchKey=search_content.getText().toString();
        	  if(searchKey.equals("")){
        		  Toast.makeText(this, getResources().getString(R.string.input_key_code), Toast.LENGTH_SHORT).show();
        		  return;
        	  }
        	  /*新搜索从第一页开始*/
        	  pageNum=1;
	          // Both branches make the same call, because postData itself chooses the endpoint by
	          // mode.
	          if(index.equals("1")){
	        	  postData(searchKey, 1); 
	          }else if(index.equals("2")){
	        	  postData(searchKey, 1); 
	          }
			break;
          case R.id.search_back_message_btn://返回留言
        	  // The user id is read from local config, and an empty value is treated as not logged
        	  // in, which sends the user to the login screen instead of the dialog.
        	  String userid = (String)AppsLocalConfig.readConfig(SearchActivity.this,"id", "id", "", 5);
  			if (userid.equals("")) {
				Toast.makeText(this, getResources().getString(R.string.pls_early_login), Toast.LENGTH_SHORT).show();
				Intent intent_list=new Intent();
				intent_list.setClass(SearchActivity.this, LoginActivity.class);
				startActivity(intent_list);
			}else{
				mAdviceDialog.showAdvice(index);
			}
			break;	
		}
	
	}


	/**
	 * Builds the mode-specific parameters, shows the loading dialog and posts. Both modes use the
	 * "productListUrl" tag, so a single reply branch handles them and splits again by index.
	 */
	private void postData(String searchKey, int pageNum) {
		if(index.equals("1")){
			productListUrl="https://www.mall-host.example/shop/mproduct!list.action";
			Map<String, String> params=new HashMap<String, String>();
			params.put("searchKey", searchKey);
			// Product search always sends zero for both the price sort and the sales sort.
			params.put("priceSort", "0");
			params.put("salesCountSort", "0");
			params.put("pageNum", String.valueOf(pageNum));
			action="productListUrl";
			loadDialog.show(getResources().getString(R.string.loading_data));
			request.post(this, productListUrl, params);
		}else if(index.equals("2")){
			getListByTypeIdUrl="https://www.mall-host.example/shop/mbussinfo!list.action";
			String userId = (String)AppsLocalConfig.readConfig(this,"id", "id", "", 5);
			String lat=(String) AppsLocalConfig.readConfig(this, "lat", "lat", "", 5);
			String lng=(String) AppsLocalConfig.readConfig(this, "lng", "lng", "", 5);
			Map<String, String> params=new HashMap<String, String>();
			params.put("searchKey", searchKey);
			params.put("userId", userId);
			params.put("pageNum", String.valueOf(pageNum));
			// The longitude is sent under the key "log".
			params.put("log", lng);
			params.put("lat", lat);
			action="productListUrl";
			loadDialog.show(getResources().getString(R.string.loading_data));
			request.post(this, getListByTypeIdUrl, params);
		}
	
		
	}

	@Override
	public void onCancelLoadingDialog() {
		loadDialog.dismiss();
	}

	@Override
	public void httpRequestDidFinish(String response) {
		// The dialog is closed and the refresh indicator stopped before any check, so both end
		// even when the reply is empty.
		onCancelLoadingDialog();
		search_listview.onRefreshComplete();
		if (response == null || response.equals("")) {
			return;
		} 
	
		if(action.equals("HotSearchUrl")){
			JSONObject obj = JSON.parseObject(response);
			// Hot keyword and advice replies count as success on status "1", and list replies on
			// status "0"; any other status is ignored without a message.
			if (obj.getString("status").equals("1")) {
				String list=obj.getString("list");
				mSearchVo=JSON.parseObject(list, SearchVo.class);
				this.list=mSearchVo.getPageList();
				mHotSearchAdapter.setCount(this,this.list);
			}
			
		}
		
		if(action.equals("productListUrl")){
			if(index.equals("1")){
				JSONObject obj = JSON.parseObject(response);
				if (obj.getString("status").equals("0")) {
					String list=obj.getString("list");
					mSearchResultVo=JSON.parseObject(list, SearchResultVo.class);
					this.simplelistResult=mSearchResultVo.getPageList();
					// Page 1 replaces and later pages append. For example, 10 items from page 1
					// and then 10 from page 2 give 20 rows, while page 1 with 0 items leads to the
					// empty state below.
					if(pageNum==1){
						listResult.clear();
					}
					listResult.addAll(simplelistResult);
					
					// The empty state hides both lists and shows the sorry texts for products.
					if(listResult.size()<=0){
						hot_search_line.setVisibility(View.GONE);
						listview_line.setVisibility(View.GONE);
						sorry.setText(getResources().getString(R.string.sorry_no_produce));
						sorry_you_want.setText(getResources().getString(R.string.tall_me_your_love_thing));
						search_null_line.setVisibility(View.VISIBLE);
					}else{
						hot_search_line.setVisibility(View.GONE);
						search_null_line.setVisibility(View.GONE);
						listview_line.setVisibility(View.VISIBLE);
						mSearchResultListAdapter.setCount(this,listResult);
					}
				}
			}else if(index.equals("2")){
				JSONObject obj = JSON.parseObject(response);
				if (obj.getString("status").equals("0")) {
					String list=obj.getString("list");
					mShopMessageVo=JSON.parseObject(list, ShopMessageVo.class);
					this.simpleList=mShopMessageVo.getPageList();
					if(pageNum==1){
						shopList.clear();
					}
					shopList.addAll(simpleList);
					
					// The same empty check as in product mode, with shop wording.
					if(shopList.size()<=0){
						hot_search_line.setVisibility(View.GONE);
						listview_line.setVisibility(View.GONE);
						sorry.setText(getResources().getString(R.string.sorry_no_shop));
						sorry_you_want.setText(getResources().getString(R.string.tall_me_your_love_shop));
						search_null_line.setVisibility(View.VISIBLE);
					}else{
						hot_search_line.setVisibility(View.GONE);
						search_null_line.setVisibility(View.GONE);
						listview_line.setVisibility(View.VISIBLE);
						mShopMessageAdapter.setCount(this, shopList);
					}
				}
				
			}
			

			
		}
		
		// On success, a confirmation toast is shown and setAdviceContent is called on the dialog.
		if(action.equals("CreateAdviceUrl")){
			JSONObject obj = JSON.parseObject(response);
			if (obj.getString("status").equals("1")) {
				Toast.makeText(this, getResources().getString(R.string.commit_success), Toast.LENGTH_SHORT).show();
				mAdviceDialog.setAdviceContent();
			}
		}
			
	}

	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		search_listview.onRefreshComplete();
		// A next page that did not come is asked for again on the next pull.
		if(action.equals("productListUrl")&&pageNum>1){
			pageNum=pageNum-1;
		}
		// The text passed to the failure callback is shown directly as the toast.
		Toast.makeText(SearchActivity.this, response, Toast.LENGTH_SHORT).show();
	}

	/*关闭对话框*/
	@Override
	public void close() {
		mAdviceDialog.dismiss();
		
	}

	/*提交*/
	@Override
	public void commit(String adviceContent) {
		// Empty advice keeps the dialog open with a toast, and otherwise the dialog closes before
		// posting.
		if(adviceContent.equals("")){
			Toast.makeText(this, getResources().getString(R.string.content_no_null), Toast.LENGTH_SHORT).show();
		}else{
			mAdviceDialog.dismiss();
			/*提交请求*/
			postAdviceData(adviceContent);
		}
		
	}

	@Override
	public void searchClick(int position) {
		// The tapped keyword becomes the current searchKey, so later pulls page through that same
		// search.
		searchKey=list.get(position).getSearchKey();
		pageNum=1;
		postData(searchKey, 1);
		
		
	}
	
	
	/*提交投诉建议*/
	private void postAdviceData(String adviceContent) {
		CreateAdviceUrl="https://www.mall-host.example/shop/minform!create.action";
		String userId = (String)AppsLocalConfig.readConfig(this,"id", "id", "", 5);
		Map<String, String> params=new HashMap<String, String>();
		params.put("userId", userId);
		params.put("type", "4");
		params.put("content", adviceContent);
		// Tagged "CreateAdviceUrl", and no loading dialog is shown for this request.
		action="CreateAdviceUrl";
		request.post(this, CreateAdviceUrl, params);
		
	}
	
	
	/*结束界面广播接收器*/
	class DestroyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "CONTINUSHOP" broadcast received while the receiver is registered finishes this
			// activity.
			SearchActivity.this.finish();
		}
	}
	
}

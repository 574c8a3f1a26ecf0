/*
 * Shows the signed-in user's shopping cart in a pull-to-refresh list and lets the user select
 * rows, change quantities, delete rows and start checkout. Every change is sent to the server and
 * followed by postData. The list response comes back to this activity's own httpRequestDidFinish,
 * which replaces list and resets all selection state. Selection is kept in three places that must
 * stay in step: each item's info flag, the shopList of selected items, and the counters
 * choose_yes_num, yes_num and totalmoney shown in the footer. isEdit switches the footer button
 * between checkout and delete, and four broadcast receivers also trigger a reload.
 */
package com.torrolio.shenghuoyijia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.shenghuoyijia.adapter.ShopCarAdapter;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.view.CommonDialog;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.vo.ShopList;
import com.torrolio.shenghuoyijia.vo.ShopListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopCarActivity extends BaseActivity implements View.OnClickListener ,AppsHttpRequest.AppsHttpRequestListener, LoadingProgress.AppsLoadingDialogListener, ShopCarAdapter.AppsTrueOrFalseListener, CommonDialog.CommonDialogListener{
	private TextView go_bug,delete_text;//点我掏东西
	private TextView total_money;//总的金额
	private RelativeLayout shop_car_bottom;//底部布局,总的布局
	private RelativeLayout list_rela;
	private LinearLayout data;
	private LinearLayout line_total_money;//价格信息和结算布局
	private LinearLayout total_all_line;
	private LinearLayout choose_Line;
	private PullToRefreshListView shopcar_listview;
	private ShopCarAdapter mShopCarAdapter;
	private ArrayList<String> arraylist = new ArrayList<String>();
	/**
	 * false means the footer button checks out, true means it deletes the selected rows; the value
	 * is handed to the adapter on every setCount.
	 */
	boolean isEdit = false;
	/**
	 * Cart rows now shown; each successful list response replaces the whole object, so the adapter
	 * only sees the new rows after setCount.
	 */
	private ArrayList<ShopListVo> list = new ArrayList<ShopListVo>();
	private ImageView all_choose_image;
	private LinearLayout head_right_line;
	private TextView true_num;
	/**
	 * Sum of amounts over the selected rows, shown as "(n)" in true_num; rebuilt from zero in
	 * true_or_false.
	 */
	private int yes_num = 0;
	/**
	 * Number of selected rows; when it equals list.size() the select-all toggle treats everything
	 * as selected.
	 */
	private int choose_yes_num=0;
	/**
	 * Whether the select-all image is in its orange state.
	 */
	private boolean all_choose_info = false;
	private String json;
	private AppsHttpRequest request;
	private LoadingProgress loadDialog;
	/**
	 * Quantity sent by add or reduce, overwritten on each call from the row's current amount.
	 */
	private int num = 1;
	/**选中的商品*/
	private ArrayList<ShopListVo> shopList=new ArrayList<ShopListVo>();
	/**接收广播*/
	private ShopCarBroadcastReceiver receiver;
	private ContinuShopReceiver receiver1;
	private LoginReceiver receiver2;
	private RefreshReceiver receiver3;
	private IntentFilter filter,filter1,filter2,filter3;
	/**总金额*/
	private double totalmoney;
	private CommonDialog mCommonDialog;
	
    /**
     * initView must run before initListener, because the listeners are attached to views and to
     * the adapter that initView creates.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeadUntil.setnoSystemHead(this);
        setContentView(R.layout.activity_four_layout);
        HeadUntil.initHead(this, this.getResources().getString(R.string.shopcar), false, false,0, 0, this.getResources().getString(R.string.edit));
        initView();
        initListener();
    }
    
    /**组件*/ 
	private void initView() {
		// Fills arraylist with ten entries, the food_name string with the index 0 to 9 appended.
		for (int i = 0; i < 10; i++) {
			arraylist.add(i, this.getResources().getString(R.string.food_name)+i);
		}
		
		loadDialog = new LoadingProgress(this,R.style.DialogTheme,this);
		mCommonDialog = new CommonDialog(this, R.style.DialogTheme, this);
		// postData passes this activity as the listener, so list responses arrive in
		// httpRequestDidFinish and httpRequestDidFail below; the other requests pass their own
		// listeners.
		request = new AppsHttpRequest(this);
		shopcar_listview =(PullToRefreshListView) findViewById(R.id.shopcar_listview);
		// Only pulling from the top is enabled, and that refresh calls postData.
		shopcar_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		head_right_line=(LinearLayout) findViewById(R.id.head_right);
		total_all_line=(LinearLayout) findViewById(R.id.total_all_line);
		all_choose_image=(ImageView) findViewById(R.id.all_choose_image);
		choose_Line = (LinearLayout) findViewById(R.id.choose_Line);
		data = (LinearLayout) findViewById(R.id.data);
		list_rela = (RelativeLayout) findViewById(R.id.list_rela);
		true_num = (TextView) findViewById(R.id.true_num);
		total_money = (TextView) findViewById(R.id.total_money);
		delete_text = (TextView) findViewById(R.id.delete_text);
		shop_car_bottom = (RelativeLayout) findViewById(R.id.shop_car_bottom);
		go_bug = (TextView) findViewById(R.id.go_bug);
		line_total_money = (LinearLayout) findViewById(R.id.line_total_money);
		// The adapter starts with the empty list; rows appear only after the first response is
		// handed over through setCount.
		mShopCarAdapter = new ShopCarAdapter(this,list,isEdit);
		shopcar_listview.setAdapter(mShopCarAdapter);
		
		receiver = new ShopCarBroadcastReceiver();
		receiver1 = new ContinuShopReceiver();
		receiver2 = new LoginReceiver();
		receiver3 = new RefreshReceiver();
		// Each of these four actions makes its receiver call postData; every registration here is
		// paired with an unregisterReceiver in onDestroy.
		filter = new IntentFilter("REFRESHSHOPCAR");
		filter1 = new IntentFilter("CONTINUSHOP");
		filter2 = new IntentFilter("LOGINSUCCESS");
		filter3 = new IntentFilter("continu_shop");
		registerReceiver(receiver, filter);
		registerReceiver(receiver1, filter1);
		registerReceiver(receiver2, filter2);
		registerReceiver(receiver3, filter3);
	}
	/**监听*/ 
	private void initListener() {
		head_right_line.setOnClickListener(this);
		total_all_line.setOnClickListener(this);
		mShopCarAdapter.setAppsTrueOrFalseListener(this);
		choose_Line.setOnClickListener(this);
		
		go_bug.setOnClickListener(this);
		shopcar_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Rows open the product detail page only outside edit mode. The pull-to-refresh
				// list counts its header row, so position is one past the index in list, hence
				// position-1.
				if(!isEdit){
				Intent proDetailIntent = new Intent();
				proDetailIntent.putExtra("id", list.get(position-1).getProductId());
				proDetailIntent.setClass(ShopCarActivity.this,ProduceDetailActivity.class);
				ShopCarActivity.this.startActivity(proDetailIntent);
				}
			}
		});
		
		shopcar_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				postData();
			}
		});
		
	}
	
    /**请求服务器*/ 
	public void postData(){
		String shopListUrl = "https://www.shop.example/shop/mshopcart!list.action";
		Map<String,String> params = new HashMap<String,String>();
		// The user id is read from local config under key "id", with an empty string as default,
		// and sent as userId.
		String userId = (String) AppsLocalConfig.readConfig(this, "id", "id","", 5);
		params.put("userId", userId);
		// The dialog is closed by both result callbacks through onCancelLoadingDialog.
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(this, shopListUrl, params);
	}

	@Override
	protected void onResume() {
		//全选编辑变回原状
		delete_text.setText(this.getResources().getString(R.string.add_all));
		// Loads only when nothing is shown yet; otherwise rows stay until a pull, a broadcast or a
		// cart change reloads them.
		if (list == null || list.size() <= 0) {
			postData();
		}
		super.onResume();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onPause() {
		// Leaving the screen always turns edit mode off in the adapter and redraws the rows in
		// normal mode.
		isEdit = false;
		mShopCarAdapter.setCount(ShopCarActivity.this,list,isEdit);
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the four receivers registered in initView.
		unregisterReceiver(receiver);
		unregisterReceiver(receiver1);
		unregisterReceiver(receiver2);
		unregisterReceiver(receiver3);
		super.onDestroy();
	}
	 /**点击事件*/
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.go_bug:
			//返回分类页
			Intent intent = new Intent("GO_CLASSIFICATION");
			sendBroadcast(intent);
			break;
		case R.id.choose_Line:
			// When every row is selected, the tap clears the selection. With an empty list both
			// sides are 0, so this branch runs and only resets the footer.
			if (list.size() ==choose_yes_num) {
				shopList.clear();
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setInfo(false);
				}
				mShopCarAdapter.setCount(this, list, isEdit);
				all_choose_image.setBackgroundResource(R.drawable.choose_shop_car);
				choose_yes_num=0;
				all_choose_info = false;
				true_num.setVisibility(View.GONE);
				totalmoney=0.00;
				total_money.setText("￥0.00"); 
			} else{
				 // Otherwise the tap selects every row, unless all_choose_info already says all
				 // are selected, in which case it deselects them.
				 totalmoney = 0.00;
				// This local num only sums amounts and hides the field that add and reduce use.
				int num = 0;
				// 价钱
				if (all_choose_info == false) {
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setInfo(true);
						num+=list.get(i).getAmount();
						if(!TextUtils.isEmpty(list.get(i).getPnprice())){
							// Rows with an empty price add nothing. Example: amounts 2 and 3 at
							// prices "1.50" and "4.00" give 2*1.5+3*4 = 15.00, shown as ￥15.00
							// with (5).
							totalmoney+=list.get(i).getAmount()*Double.valueOf(list.get(i).getPnprice());
						}
					}
					mShopCarAdapter.setCount(this, list, isEdit);
					all_choose_image.setBackgroundResource(R.drawable.choose_shop_car_orange);
					all_choose_info = true;
					choose_yes_num = list.size();
					true_num.setVisibility(View.VISIBLE);
					total_money.setText("￥" + String.format("%.2f", totalmoney));
					true_num.setText("(" + num + ")");
				} else {
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setInfo(false);
					}
					mShopCarAdapter.setCount(this, list, isEdit);
					all_choose_image.setBackgroundResource(R.drawable.choose_shop_car);
					all_choose_info = false;
					choose_yes_num=0;
					true_num.setVisibility(View.GONE);
				}
				// shopList is rebuilt from the info flags, so checkout and delete see exactly the
				// rows now selected.
				shopList.clear();
				for(int i=0;i<list.size();i++){
					if(list.get(i).isInfo()){
						shopList.add(list.get(i));
					}
				}
				total_money.setText("￥"+String.format("%.2f", totalmoney));
			}
			break;
		case R.id.total_all_line:
			//如果isEidtor为false,则结算;否则就是删除
			if(!isEdit){
			// Outside edit mode the button checks out, and it needs at least one selected row.
			if (shopList.size() == 0) {
				Toast.makeText(this, this.getResources().getString(R.string.pls_choose_product), Toast.LENGTH_SHORT).show();
			} else {
				//先请求服务器校验商品,通过后进入订单确认的页面
				String CheckProductUrl = "https://www.shop.example/shop/mproduct!checkProduct.action";
				Map<String,String> params = new HashMap<String,String>();
				StringBuffer productIds =new StringBuffer();
				StringBuffer amounts =new StringBuffer();
				StringBuffer productNormsIds =new StringBuffer();
				StringBuffer ids =new StringBuffer();
				// Builds three parallel comma-joined strings in shopList order, with no separator
				// after the last item. For two rows with amounts 2 and 1, amounts becomes "2,1".
				// The entries line up by position, so all three must be appended in the same loop.
				for(int i =0;i<shopList.size();i++){
					
					if (i == shopList.size() - 1) {//判断，如果是最后一个数据
                        productIds.append(shopList.get(i).getProductId());
                        amounts.append(shopList.get(i).getAmount());
                        productNormsIds.append(shopList.get(i).getProductNormsId());
                    } else {//每个数据加分割符
                    	productIds.append(shopList.get(i).getProductId()).append(",");
                        amounts.append(shopList.get(i).getAmount()).append(",");
                        productNormsIds.append(shopList.get(i).getProductNormsId()).append(",");
                    }
                }
				params.put("productIds", productIds.toString());
				params.put("amounts", amounts.toString());
				params.put("productNormsIds", productNormsIds.toString());
				loadDialog.show(getResources().getString(R.string.loading_data));
				request.post(new AppsHttpRequest.AppsHttpRequestListener() {
					
					@Override
					public void httpRequestDidFinish(String response) {
						onCancelLoadingDialog();
						// Only a non-empty response is parsed; an empty one just closes the
						// dialog.
						if (!response.equals("")) {
							JSONObject jsonObj = JSON.parseObject(response);
							String status=jsonObj.getString("status");
							// Status "1" passes the check. The selected rows are serialized with
							// Gson into the json field and passed to OrderSureActivity as the
							// "json" extra. Statuses "2" to "4" each show a message, and any other
							// status does nothing.
							if (status.equals("1")) {
								Intent totalIntent = new Intent();
								Gson gson = new Gson();    	    		         
								json = gson.toJson(shopList);	
								totalIntent.putExtra("json", json);
								totalIntent.setClass(ShopCarActivity.this,OrderSureActivity.class);
								ShopCarActivity.this.startActivity(totalIntent);
								
							}else if (status.equals("2")) {
								Toast.makeText(ShopCarActivity.this, ShopCarActivity.this.getResources().getString(R.string.product_down), Toast.LENGTH_SHORT).show();
								
							}else if (status.equals("3")) {
								Toast.makeText(ShopCarActivity.this, ShopCarActivity.this.getResources().getString(R.string.many_more), Toast.LENGTH_SHORT).show();
								
							}else if (status.equals("4")) {
								Toast.makeText(ShopCarActivity.this, ShopCarActivity.this.getResources().getString(R.string.many_more_buy), Toast.LENGTH_SHORT).show();
								
							}
						}

					}
					
					@Override
					public void httpRequestDidFail(String response) {
						onCancelLoadingDialog();
						Toast.makeText(ShopCarActivity.this, response, Toast.LENGTH_SHORT).show();
				
					}
				}, CheckProductUrl, params);
			}
			}else {
				//删除数据
				if(shopList.size()==0){
					Toast.makeText(this,this.getResources().getString(R.string.pls_choose_product), Toast.LENGTH_SHORT).show();
				}else {
					// In edit mode a confirmation dialog is used; its confirm callback commonSure
					// is what runs deleteData.
					mCommonDialog.SetContent(this.getResources().getString(R.string.is_delete));
				}
			}
			break;
		case R.id.head_right:
			// Toggling edit mode always discards the selection: shopList is cleared, every info
			// flag is reset and the total label shows the price string.
			total_money.setText(this.getResources().getString(R.string.price));
			//将所选的商品选项清空
			shopList.clear();
			//切换编辑状态,右侧按钮在编辑和完成之间切换
			if (!isEdit) {
				isEdit = true;
				HeadUntil.initHead(this, this.getResources().getString(R.string.shopcar), false, true,0, 0, this.getResources().getString(R.string.finish));
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setInfo(false);
				}
				delete_text.setText(this.getResources().getString(R.string.delete));
				mShopCarAdapter.setCount(this, list, isEdit);
				// The price and total area is hidden while editing and shown again when editing
				// ends.
				line_total_money.setVisibility(View.GONE);
				true_num.setVisibility(View.GONE);
			} else {
				isEdit = false;
				HeadUntil.initHead(this, this.getResources().getString(R.string.shopcar), false, true,0, 0, this.getResources().getString(R.string.edit));
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setInfo(false);
				}
				delete_text.setText(this.getResources().getString(R.string.add_all));
				mShopCarAdapter.setCount(this, list, isEdit);
				line_total_money.setVisibility(View.VISIBLE);
				true_num.setVisibility(View.GONE);
			}
			all_choose_image.setBackgroundResource(R.drawable.choose_shop_car);
			break;
		}
	}
	
  /**删除*/
	 private void deleteData() {
		 String deleteShopCarUrl = "https://www.shop.example/shop/mshopcart!delete.action";
		 Map<String,String> params = new HashMap<String,String>();
		 StringBuffer buffer = new StringBuffer();
		 // Collects the ids of selected rows in shopList, joined with commas, for example "7,9".
		 for(int i=0;i<shopList.size();i++){
			 if(shopList.get(i).isInfo()){
				 if (i < shopList.size() - 1) {
                     buffer.append(shopList.get(i).getId() + ",");
                 } else {
                     buffer.append(shopList.get(i).getId());
                 }	 
			 }
		 }
		 params.put("id", buffer.toString());
		 loadDialog.show(getResources().getString(R.string.loading_data));
		 request.post(new AppsHttpRequest.AppsHttpRequestListener() {
			
			@Override
			public void httpRequestDidFinish(String response) {
				onCancelLoadingDialog();
				// The response body is not inspected. Any finish clears the selection and footer
				// and then reloads the cart with postData.
				shopList.clear();
				all_choose_image.setBackgroundResource(R.drawable.choose_shop_car);
				total_money.setText("￥0.00");
				true_num.setVisibility(View.GONE);				
			     postData();
			}
			
			@Override
			public void httpRequestDidFail(String response) {
				onCancelLoadingDialog();
				Toast.makeText(ShopCarActivity.this, response, Toast.LENGTH_SHORT).show();

			}
		}, deleteShopCarUrl, params);
		
		
	}
	 
	/**取消loadingDialog*/
	@Override
	public void onCancelLoadingDialog() {
		// Also serves as the dismissal step in every request callback of this activity.
		loadDialog.dismiss();
	}
	
	/**服务器数据请求成功*/ 
	@Override
	public void httpRequestDidFinish(String response) {
		onCancelLoadingDialog();
		// Ends the pull-to-refresh animation before parsing, so it stops even when the status is
		// not handled.
		shopcar_listview.onRefreshComplete();
		if (response != null && !response.equals("") ) {
			JSONObject obj = JSON.parseObject(response);
			// Only status "0" is handled. The rows sit as a JSON string under "list" and are
			// parsed into ShopList, whose page list replaces the field.
			if (obj.getString("status").equals("0")) {
				String list2 = obj.getString("list");
				// This local shopList hides the selection field, which is why the field is reached
				// below as this.shopList.
				ShopList shopList = JSON.parseObject(list2, ShopList.class);
				list = shopList.getPageList();
				// An empty cart hides the list and footer, shows the data layout and rebuilds the
				// head with the same arguments as onCreate.
				if (list.size() == 0) {
					shop_car_bottom.setVisibility(View.GONE);
					list_rela.setVisibility(View.GONE);
					data.setVisibility(View.VISIBLE);
					HeadUntil.initHead(this, this.getResources().getString(R.string.shopcar), false, false,0, 0, this.getResources().getString(R.string.edit));
				} else {
					shop_car_bottom.setVisibility(View.VISIBLE);
					list_rela.setVisibility(View.VISIBLE);
					data.setVisibility(View.GONE);
					if(isEdit){
						// The head text follows isEdit: finish while editing, edit otherwise.
						HeadUntil.initHead(this, this.getResources().getString(R.string.shopcar), false, true,0, 0, this.getResources().getString(R.string.finish));
					}else {
						HeadUntil.initHead(this, this.getResources().getString(R.string.shopcar), false, true,0, 0, this.getResources().getString(R.string.edit));
					}
					// A fresh list never carries a selection over. The flag, counts and total are
					// reset before the adapter gets the new rows.
					all_choose_image.setBackgroundResource(R.drawable.choose_shop_car);
					all_choose_info = false;
					this.shopList.clear();
					choose_yes_num = 0;
					true_num.setVisibility(View.GONE);
					total_money.setText("￥0.00");
					mShopCarAdapter.setCount(this, list, isEdit);
				}
			}

		}
	}
	
	  /**服务器数据请求失败*/ 
	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		shopcar_listview.onRefreshComplete();
		// The failure text from the request is shown as it is.
		Toast.makeText(ShopCarActivity.this, response, Toast.LENGTH_SHORT).show();
		
	}
    /**
     * 商品的选中状态之后发生改变*/
	@Override
	public void true_or_false(int postion) {
		//改变数据源
		if (list.get(postion).isInfo() == false) {
			list.get(postion).setInfo(true);
		} else {
			list.get(postion).setInfo(false);
		}
		mShopCarAdapter.setCount(this, list, isEdit);
		
		choose_yes_num=0;
		yes_num=0;
		totalmoney=0.00;
		shopList.clear();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isInfo() == true) {
                Integer num = list.get(i).getAmount();
                yes_num+=num;
                choose_yes_num++;
			}
		}
		// With every row selected the image turns orange and all_choose_info is set, so the next
		// tap on choose_Line deselects everything.
		if (list.size() == choose_yes_num) {
			all_choose_image.setBackgroundResource(R.drawable.choose_shop_car_orange);
			all_choose_info = true;
		}else {
			all_choose_image.setBackgroundResource(R.drawable.choose_shop_car);
			all_choose_info = false;
		}
		true_num.setVisibility(View.VISIBLE);
		// The count label is hidden when the selected amounts sum to zero.
		if(yes_num==0){
			true_num.setVisibility(View.GONE);
		}else{
			true_num.setText("("+yes_num+")");
		}    
		// Same pricing as select-all: amount times the parsed pnprice, skipping empty prices. The
		// matching rows become the new shopList.
		for(int i=0;i<list.size();i++){
			
			if(list.get(i).isInfo()){
				if(!TextUtils.isEmpty(list.get(i).getPnprice())){
					totalmoney+=list.get(i).getAmount()*Double.valueOf(list.get(i).getPnprice());
				}
				shopList.add(list.get(i));
			}
		}
		total_money.setText("￥"+String.format("%.2f", totalmoney));
	}
	/**商品的数量增加*/ 
	@Override
	public void add(int position) {
		// Sends the new total quantity, not a step: a row with amount 3 produces a request with
		// amount 4.
		num = list.get(position).getAmount();
		num+=1;
		postUpdateData(position,num);
		
	}
	
	/**请求服务器*/ 
	public void postUpdateData(final int position,int num){
		String addShopCarUrl = "https://www.shop.example/shop/mshopcart!create.action";
		Map<String,String> params = new HashMap<String,String>();
		// The row is identified by productId, userId and productNormsId, and amount carries the
		// new quantity, with handleType "1".
		params.put("amount",  String.valueOf(num));
		params.put("productId", list.get(position).getProductId());
		params.put("userId",list.get(position).getUserId());
		params.put("handleType", "1");
		params.put("productNormsId", list.get(position).getProductNormsId());
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(new AppsHttpRequest.AppsHttpRequestListener() {
			
			@Override
			public void httpRequestDidFinish(String response) {
				onCancelLoadingDialog();
				if (!response.equals("")) {
					JSONObject jsonObj = JSON.parseObject(response);
					String status=jsonObj.getString("status");
					// Statuses "2" and "3" show a limit message. Any non-empty response then
					// reloads the cart, so the rows show the server's quantity.
					if (status.equals("2")) {
						Toast.makeText(ShopCarActivity.this, ShopCarActivity.this.getResources().getString(R.string.more_num), Toast.LENGTH_SHORT).show();

						
					}else if (status.equals("3")) {
						Toast.makeText(ShopCarActivity.this, ShopCarActivity.this.getResources().getString(R.string.more_limit), Toast.LENGTH_SHORT).show();
						
					}
					postData();	
				}

			}
			
			@Override
			public void httpRequestDidFail(String response) {
				onCancelLoadingDialog();
				Toast.makeText(ShopCarActivity.this, response, Toast.LENGTH_SHORT).show();
				
			}
		}, addShopCarUrl, params);	
	}
	/**商品的数量减少*/ 
	@Override
	public void reduce(int position) {
		num = list.get(position).getAmount();
		// A quantity is never lowered below 1 from here; at 1 the tap does nothing.
		if (num > 1) {
			num-=1;
			postUpdateData(position,num);
		}

	}
	/**确定删除*/ 
	@Override
	public void commonSure() {
		// Closes the confirmation before the delete request starts.
		mCommonDialog.dismiss();
	     //删除数据
		deleteData();
	}
	  /**取消*/ 
	@Override
	public void commonCancel() {
		 mCommonDialog.dismiss();
	}
	/**广播*/
    class ShopCarBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {//改变加入购物车重新更新服务器数据
                // Any change to the cart announced by this broadcast reloads the list from the
                // server.
                postData();
        }

    }

    class ContinuShopReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
        	// Unlike the other receivers, this one recreates the request and the loading dialog if
        	// they are missing before reloading.
        	if (request == null) {
                request = new AppsHttpRequest(ShopCarActivity.this);
            }
        	if(loadDialog==null){
        		loadDialog = new LoadingProgress(ShopCarActivity.this,R.style.DialogTheme,ShopCarActivity.this);
        	}
               postData();
        }

    }
    
    class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
        	 // A successful login reloads the cart, so the list follows the newly stored user id.
        	 postData();
        }

    }
    
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
        	// Also reloads the cart; it differs from ContinuShopReceiver only in its action name
        	// and in not rebuilding request or dialog.
        	postData();
        }

    }
}

/*
 * Shows a member's account history as twelve month slots, each a title TextView above a ListView.
 * onCreate sets up the header and builds the HTTP helper and loading dialog. It then binds views
 * and adapters in initView and posts the stored user id in postData. The reply arrives in
 * httpRequestDidFinish, which parses twelve JSON arrays keyed "01" to "12" and hands each to the
 * adapter of its slot. It then hides empty slots and stretches each non-empty list to the height
 * of all its rows. The loading dialog is shown before the post and dismissed on success, on
 * failure or when the user cancels.
 */
package com.torrolio.shenghuoyijia;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrolio.shenghuoyijia.adapter.CountAdapter;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.until.TransformationUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.vo.CountVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the listener for both the HTTP callbacks and the loading dialog's cancel callback, so
 * request and loadDialog both report back to this one instance.
 */
public class Member_MyCountActivity extends BaseActivity implements AppsHttpRequest.AppsHttpRequestListener, LoadingProgress.AppsLoadingDialogListener{
	
	/**
	 * Created in onCreate with this activity as listener; onCreate builds it before calling
	 * postData, which posts through it.
	 */
	private AppsHttpRequest request;
	/**
	 * Uses R.style.DialogTheme and reports a user cancel through onCancelLoadingDialog.
	 */
	private LoadingProgress loadDialog;
	private LinearLayout back_line;
	/**
	 * monthN is the title above listviewN; every branch in httpRequestDidFinish makes each pair
	 * VISIBLE or GONE together.
	 */
	private TextView month1, month2, month3, month4, month5, month6, month7, month8,
	           month9, month10, month11, month12;
	
	/**
	 * listviewN always displays countListN, because initView binds listviewN to the adapter built
	 * on countListN.
	 */
	private ListView listview1, listview2, listview3, listview4, listview5, listview6, 
	       listview7, listview8, listview9, listview10, listview11, listview12;
	
	/**
	 * Numbered in reverse of the lists: adapter1 serves countList12 and listview12, and adapter12
	 * serves countList1 and listview1.
	 */
	private CountAdapter adapter1, adapter2, adapter3, adapter4, adapter5, adapter6,
	           adapter7, adapter8, adapter9, adapter10, adapter11, adapter12;
	
	/**
	 * These start empty so every adapter has a list before any reply. httpRequestDidFinish later
	 * assigns new objects to these fields. Reassigning a field does not change the list an adapter
	 * was constructed with, which is why each slot calls setCount.
	 */
	private ArrayList<CountVo> countList1 = new ArrayList<CountVo>();
    private ArrayList<CountVo> countList2 = new ArrayList<CountVo>();
    private ArrayList<CountVo> countList3 = new ArrayList<CountVo>();
    private ArrayList<CountVo> countList4 = new ArrayList<CountVo>();
    private ArrayList<CountVo> countList5 = new ArrayList<CountVo>();
    private ArrayList<CountVo> countList6 = new ArrayList<CountVo>();
    private ArrayList<CountVo> countList7 = new ArrayList<CountVo>();
    private ArrayList<CountVo> countList8 = new ArrayList<CountVo>();
    private ArrayList<CountVo> countList9 = new ArrayList<CountVo>();
    private ArrayList<CountVo> countList10 = new ArrayList<CountVo>();
    private ArrayList<CountVo> countList11 = new ArrayList<CountVo>();
    private ArrayList<CountVo> countList12 = new ArrayList<CountVo>();
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_my_count_layout);
		HeadUntil.initHead(this,
				getResources().getString(R.string.account_list),
				true,
				false,
				0,
				0,
				"");
		
		// Both helpers must exist before postData runs, because it shows loadDialog and posts
		// through request.
		request = new AppsHttpRequest(this);
    	loadDialog = new LoadingProgress(this, R.style.DialogTheme, this);
		
		// initView runs before postData, so every adapter is attached before a reply can call
		// setCount on it.
		initView();
		
		postData();
		
	}

	


	/**
	 * Binds back_line and the twelve title/list pairs, then attaches the adapters crosswise. For
	 * example, listview3 gets adapter10, which is built on countList3.
	 */
	private void initView() {
		back_line = (LinearLayout) findViewById(R.id.back_line);
		month1 = (TextView) findViewById(R.id.month1);
		month2 = (TextView) findViewById(R.id.month2);
		month3 = (TextView) findViewById(R.id.month3);
		month4 = (TextView) findViewById(R.id.month4);
		month5 = (TextView) findViewById(R.id.month5);
		month6 = (TextView) findViewById(R.id.month6);
		month7 = (TextView) findViewById(R.id.month7);
		month8 = (TextView) findViewById(R.id.month8);
		month9 = (TextView) findViewById(R.id.month9);
		month10 = (TextView) findViewById(R.id.month10);
		month11 = (TextView) findViewById(R.id.month11);
		month12 = (TextView) findViewById(R.id.month12);
		
		listview1 = (ListView) findViewById(R.id.listview1);
		listview2 = (ListView) findViewById(R.id.listview2);
		listview3 = (ListView) findViewById(R.id.listview3);
		listview4 = (ListView) findViewById(R.id.listview4);
		listview5 = (ListView) findViewById(R.id.listview5);
		listview6 = (ListView) findViewById(R.id.listview6);
		listview7 = (ListView) findViewById(R.id.listview7);
		listview8 = (ListView) findViewById(R.id.listview8);
		listview9 = (ListView) findViewById(R.id.listview9);
		listview10 = (ListView) findViewById(R.id.listview10);
		listview11 = (ListView) findViewById(R.id.listview11);
		listview12 = (ListView) findViewById(R.id.listview12);
		
		// Each adapter is built on the list with the mirrored number: adapterK wraps
		// countList(13-K).
		adapter1 = new CountAdapter(this, countList12);
		adapter2 = new CountAdapter(this, countList11);
		adapter3 = new CountAdapter(this, countList10);
		adapter4 = new CountAdapter(this, countList9);
		adapter5 = new CountAdapter(this, countList8);
		adapter6 = new CountAdapter(this, countList7);
		adapter7 = new CountAdapter(this, countList6);
		adapter8 = new CountAdapter(this, countList5);
		adapter9 = new CountAdapter(this, countList4);
		adapter10 = new CountAdapter(this, countList3);
		adapter11 = new CountAdapter(this, countList2);
		adapter12 = new CountAdapter(this, countList1);
		
		// Each listviewN receives the adapter that wraps countListN, which keeps list numbers and
		// view numbers aligned.
		listview12.setAdapter(adapter1);
		listview11.setAdapter(adapter2);
		listview10.setAdapter(adapter3);
		listview9.setAdapter(adapter4);
		listview8.setAdapter(adapter5);
		listview7.setAdapter(adapter6);
		listview6.setAdapter(adapter7);
		listview5.setAdapter(adapter8);
		listview4.setAdapter(adapter9);
		listview3.setAdapter(adapter10);
		listview2.setAdapter(adapter11);
		listview1.setAdapter(adapter12);
		
		// back_line leaves the screen through HeadUntil.Onback with this activity.
		back_line.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HeadUntil.Onback(Member_MyCountActivity.this);
			}
		});
		
	}




	/**
	 * Sends one POST whose only parameter is userId. The loading dialog is shown first so it
	 * covers the whole wait. The result comes back in httpRequestDidFinish or httpRequestDidFail.
	 */
	private void postData() {
		
		String MyCountUrl = "https://www.app-host.example/shop/mmoneyHistory!listGroupBy.action";
		// Reads the stored user id from local config with the arguments as given; the value is
		// posted as is, with no check for empty.
		String userId = (String)AppsLocalConfig.readConfig(this, "id", "id", "", 5);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(this, MyCountUrl, params);
		
	}


	@Override
	protected void onResume() {
		super.onResume();
		
		
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	


	/**
	 * LoadingProgress calls this when the user cancels the dialog, and both HTTP callbacks call it
	 * directly. It only dismisses the dialog and does nothing to request, so a reply that arrives
	 * later still fills the slots.
	 */
	@Override
	public void onCancelLoadingDialog() {
		loadDialog.dismiss();
	}


	/**
	 * Dismisses the dialog, then acts only on a non-empty body whose status is the string "1". Any
	 * other status leaves every slot as it was. The keys are read in mirror order: countListN gets
	 * the array under key 13-N, so listview1 shows key "12" and listview12 shows key "01".
	 */
	@Override
	public void httpRequestDidFinish(String str) {
		onCancelLoadingDialog();
		// An empty body is skipped; str must not be null, since equals is called on it.
		if(!str.equals("")){
			JSONObject obj = JSON.parseObject(str);
			String status = obj.getString("status");
			if(status.equals("1")){
				// The "obj" member holds JSON of its own and is parsed a second time into obj1.
				String objStr = obj.getString("obj");
				JSONObject obj1 = JSON.parseObject(objStr);
				String Str01 = obj1.getString("01");
				String Str02= obj1.getString("02");
				String Str03 = obj1.getString("03");
				String Str04 = obj1.getString("04");
				String Str05 = obj1.getString("05");
				String Str06 = obj1.getString("06");
				String Str07 = obj1.getString("07");
				String Str08 = obj1.getString("08");
				String Str09 = obj1.getString("09");
				String Str10 = obj1.getString("10");
				String Str11 = obj1.getString("11");
				String Str12 = obj1.getString("12");
				
				// Mirror mapping: countList1 takes key "12", countList2 takes "11", and so on down
				// to countList12 taking "01". The checks below treat a null list the same as an
				// empty one.
				countList1 = (ArrayList<CountVo>)JSON.parseArray(Str12, CountVo.class);
				countList2 = (ArrayList<CountVo>)JSON.parseArray(Str11, CountVo.class);
				countList3 = (ArrayList<CountVo>)JSON.parseArray(Str10, CountVo.class);
				countList4 = (ArrayList<CountVo>)JSON.parseArray(Str09, CountVo.class);
				countList5 = (ArrayList<CountVo>)JSON.parseArray(Str08, CountVo.class);
				countList6 = (ArrayList<CountVo>)JSON.parseArray(Str07, CountVo.class);
				countList7 = (ArrayList<CountVo>)JSON.parseArray(Str06, CountVo.class);
				countList8 = (ArrayList<CountVo>)JSON.parseArray(Str05, CountVo.class);
				countList9 = (ArrayList<CountVo>)JSON.parseArray(Str04, CountVo.class);
				countList10 = (ArrayList<CountVo>)JSON.parseArray(Str03, CountVo.class);
				countList11 = (ArrayList<CountVo>)JSON.parseArray(Str02, CountVo.class);
				countList12 = (ArrayList<CountVo>)JSON.parseArray(Str01, CountVo.class);
				
				// Slot 1 (key "12") is shown only when it has at least one row; otherwise its
				// title and list are set GONE.
				if(countList1!=null && countList1.size()!=0){
             
	        		month1.setVisibility(View.VISIBLE);
	        		listview1.setVisibility(View.VISIBLE);
	        		// Hands the newly parsed list to adapter12, the adapter listview1 holds,
	        		// because the field reassignment above did not reach that adapter.
	        		adapter12.setCount(Member_MyCountActivity.this, countList1);
	        		ListAdapter listAdapter1 = listview1.getAdapter();
	        		// If the adapter is ever null, the whole method returns here, and slots 2 to
	        		// 12 keep whatever visibility and height they had before.
	        		if(listAdapter1==null){
	        			return;
	        		}
	        		// Size the list to show all of its items
	        		int totalHeight = 0;
	                // Builds each row with no recycled view and measures it with 0 for both specs.
	                // A 0 spec is MeasureSpec.UNSPECIFIED, so each row reports its natural height.
	                for (int j = 0, len = listAdapter1.getCount(); j < len; j++) {
	                    View listItem = listAdapter1.getView(j, null, listview1);
	       
	                    listItem.measure(0, 0);
	                    totalHeight += listItem.getMeasuredHeight();

	                }
	                
	                ViewGroup.LayoutParams params = listview1.getLayoutParams();
	                // Height is the dividers between rows plus dip2px(this, 20) plus the rows'
	                // sum. For example, 3 rows of 100 px with 2 px dividers give 2*2 + 300 = 304
	                // px, plus whatever dip2px returns for 20.
	                params.height = (listview1.getDividerHeight()*(listAdapter1.getCount()-1))+TransformationUntil.dip2px(Member_MyCountActivity.this, 20)+totalHeight;
	                // Applies the new height so the list is tall enough to show every row instead
	                // of scrolling within itself.
	                listview1.setLayoutParams(params);
           
					
				}else{
					// GONE rather than INVISIBLE, so an empty month leaves no gap.
					month1.setVisibility(View.GONE);
					listview1.setVisibility(View.GONE);
				}
				
				// Slot 2 takes key "11" through adapter11 into listview2, with the same show,
				// measure and resize steps as slot 1.
				if(countList2!=null && countList2.size()!=0){
					month2.setVisibility(View.VISIBLE);
					listview2.setVisibility(View.VISIBLE);
					adapter11.setCount(Member_MyCountActivity.this, countList2);
	        		ListAdapter listAdapter2 = listview2.getAdapter();
	        		if(listAdapter2==null){
	        			return;
	        		}
	        		int totalHeight = 0;
	                for (int j = 0, len = listAdapter2.getCount(); j < len; j++) {
	                    View listItem = listAdapter2.getView(j, null, listview2);
	       
	                    listItem.measure(0, 0);
	                    totalHeight += listItem.getMeasuredHeight();

	                }
	                
	                ViewGroup.LayoutParams params = listview2.getLayoutParams();
	                // Same sum as slot 1: dividers times (rows - 1), plus dip2px of 20, plus the
	                // measured row heights.
	                params.height = (listview2.getDividerHeight()*(listAdapter2.getCount()-1))+TransformationUntil.dip2px(Member_MyCountActivity.this, 20)+totalHeight;
	                listview2.setLayoutParams(params);
				}else{
					month2.setVisibility(View.GONE);
					listview2.setVisibility(View.GONE);
				}
				
				// Slot 3 takes key "10" through adapter10 into listview3.
				if(countList3!=null && countList3.size()!=0){
					month3.setVisibility(View.VISIBLE);
					listview3.setVisibility(View.VISIBLE);
					adapter10.setCount(Member_MyCountActivity.this, countList3);
	        		ListAdapter listAdapter3 = listview3.getAdapter();
	        		// As in slot 1, a null adapter here ends the method and leaves slots 4 to 12
	        		// untouched.
	        		if(listAdapter3==null){
	        			return;
	        		}
	        		int totalHeight = 0;
	                for (int j = 0, len = listAdapter3.getCount(); j < len; j++) {
	                    View listItem = listAdapter3.getView(j, null, listview3);
	       
	                    listItem.measure(0, 0);
	                    totalHeight += listItem.getMeasuredHeight();

	                }
	                
	                ViewGroup.LayoutParams params = listview3.getLayoutParams();
	                params.height = (listview3.getDividerHeight()*(listAdapter3.getCount()-1))+TransformationUntil.dip2px(Member_MyCountActivity.this, 20)+totalHeight;
	                listview3.setLayoutParams(params);
				}else{
					month3.setVisibility(View.GONE);
					listview3.setVisibility(View.GONE);
				}
				
				// Slot 4 takes key "09" through adapter9 into listview4.
				if(countList4!=null && countList4.size()!=0){
					month4.setVisibility(View.VISIBLE);
					listview4.setVisibility(View.VISIBLE);
					adapter9.setCount(Member_MyCountActivity.this, countList4);
	        		ListAdapter listAdapter4 = listview4.getAdapter();
	        		if(listAdapter4==null){
	        			return;
	        		}
	        		int totalHeight = 0;
	                for (int j = 0, len = listAdapter4.getCount(); j < len; j++) {
	                    View listItem = listAdapter4.getView(j, null, listview4);
	       
	                    listItem.measure(0, 0);
	                    totalHeight += listItem.getMeasuredHeight();

	                }
	                
	                ViewGroup.LayoutParams params = listview4.getLayoutParams();
	                params.height = (listview4.getDividerHeight()*(listAdapter4.getCount()-1))+TransformationUntil.dip2px(Member_MyCountActivity.this, 20)+totalHeight;
	                listview4.setLayoutParams(params);
				}else{
					month4.setVisibility(View.GONE);
					listview4.setVisibility(View.GONE);
				}
				
				// Slot 5 takes key "08" through adapter8 into listview5.
				if(countList5!=null && countList5.size()!=0){
					month5.setVisibility(View.VISIBLE);
					listview5.setVisibility(View.VISIBLE);
					
					adapter8.setCount(Member_MyCountActivity.this, countList5);
	        		ListAdapter listAdapter5 = listview5.getAdapter();
	        		if(listAdapter5==null){
	        			return;
	        		}
	        		int totalHeight = 0;
	                for (int j = 0, len = listAdapter5.getCount(); j < len; j++) {
	                    View listItem = listAdapter5.getView(j, null, listview5);
	       
	                    listItem.measure(0, 0);
	                    totalHeight += listItem.getMeasuredHeight();

	                }
	                
	                ViewGroup.LayoutParams params = listview5.getLayoutParams();
	                params.height = (listview5.getDividerHeight()*(listAdapter5.getCount()-1))+TransformationUntil.dip2px(Member_MyCountActivity.this, 20)+totalHeight;
	                listview5.setLayoutParams(params);
				}else{
					month5.setVisibility(View.GONE);
					listview5.setVisibility(View.GONE);
				}
				
				// Slot 6 takes key "07" through adapter7 into listview6.
				if(countList6!=null && countList6.size()!=0){
					month6.setVisibility(View.VISIBLE);
					listview6.setVisibility(View.VISIBLE);
					adapter7.setCount(Member_MyCountActivity.this, countList6);
	        		ListAdapter listAdapter6 = listview6.getAdapter();
	        		if(listAdapter6==null){
	        			return;
	        		}
	        		int totalHeight = 0;
	                for (int j = 0, len = listAdapter6.getCount(); j < len; j++) {
	                    View listItem = listAdapter6.getView(j, null, listview6);
	       
	                    listItem.measure(0, 0);
	                    totalHeight += listItem.getMeasuredHeight();

	                }
	                
	                ViewGroup.LayoutParams params = listview6.getLayoutParams();
	                params.height = (listview6.getDividerHeight()*(listAdapter6.getCount()-1))+TransformationUntil.dip2px(Member_MyCountActivity.this, 20)+totalHeight;
	                listview6.setLayoutParams(params);
				}else{
					month6.setVisibility(View.GONE);
					listview6.setVisibility(View.GONE);
				}
				
				
				// Slot 7 takes key "06" through adapter6 into listview7.
				if(countList7!=null && countList7.size()!=0){
					
					month7.setVisibility(View.VISIBLE);
					listview7.setVisibility(View.VISIBLE);
					adapter6.setCount(Member_MyCountActivity.this, countList7);
	        		ListAdapter listAdapter7 = listview7.getAdapter();
	        		if(listAdapter7==null){
	        			return;
	        		}
	        		int totalHeight = 0;
	                for (int j = 0, len = listAdapter7.getCount(); j < len; j++) {
	                    View listItem = listAdapter7.getView(j, null, listview7);
	       
	                    listItem.measure(0, 0);
	                    totalHeight += listItem.getMeasuredHeight();

	                }
	                
	                ViewGroup.LayoutParams params = listview7.getLayoutParams();
	                params.height = (listview7.getDividerHeight()*(listAdapter7.getCount()-1))+TransformationUntil.dip2px(Member_MyCountActivity.this, 20)+totalHeight;
	                listview7.setLayoutParams(params);
				}else{
					
					month7.setVisibility(View.GONE);
					listview7.setVisibility(View.GONE);
				}
				
				// Slot 8 takes key "05" through adapter5 into listview8.
				if(countList8!=null && countList8.size()!=0){
					
					month8.setVisibility(View.VISIBLE);
					listview8.setVisibility(View.VISIBLE);
					adapter5.setCount(Member_MyCountActivity.this, countList8);
	        		ListAdapter listAdapter8 = listview8.getAdapter();
	        		if(listAdapter8==null){
	        			return;
	        		}
	        		int totalHeight = 0;
	                for (int j = 0, len = listAdapter8.getCount(); j < len; j++) {
	                    View listItem = listAdapter8.getView(j, null, listview8);
	       
	                    listItem.measure(0, 0);
	                    totalHeight += listItem.getMeasuredHeight();

	                }
	                
	                ViewGroup.LayoutParams params = listview8.getLayoutParams();
	                params.height = (listview8.getDividerHeight()*(listAdapter8.getCount()-1))+TransformationUntil.dip2px(Member_MyCountActivity.this, 20)+totalHeight;
	                listview8.setLayoutParams(params);
				}else{
					month8.setVisibility(View.GONE);
					listview8.setVisibility(View.GONE);
				}
				
				// Slot 9 takes key "04" through adapter4 into listview9.
				if(countList9!=null && countList9.size()!=0){
					month9.setVisibility(View.VISIBLE);
					listview9.setVisibility(View.VISIBLE);
					adapter4.setCount(Member_MyCountActivity.this, countList9);
	        		ListAdapter listAdapter9 = listview9.getAdapter();
	        		if(listAdapter9==null){
	        			return;
	        		}
	        		int totalHeight = 0;
	                for (int j = 0, len = listAdapter9.getCount(); j < len; j++) {
	                    View listItem = listAdapter9.getView(j, null, listview9);
	       
	                    listItem.measure(0, 0);
	                    totalHeight += listItem.getMeasuredHeight();

	                }
	                
	                ViewGroup.LayoutParams params = listview9.getLayoutParams();
	                params.height = (listview9.getDividerHeight()*(listAdapter9.getCount()-1))+TransformationUntil.dip2px(Member_MyCountActivity.this, 20)+totalHeight;
	                listview9.setLayoutParams(params);
				}else{
					month9.setVisibility(View.GONE);
					listview9.setVisibility(View.GONE);
				}
				
				// Slot 10 takes key "03" through adapter3 into listview10.
				if(countList10!=null && countList10.size()!=0){
					month10.setVisibility(View.VISIBLE);
					listview10.setVisibility(View.VISIBLE);
					adapter3.setCount(Member_MyCountActivity.this, countList10);
	        		ListAdapter listAdapter10 = listview10.getAdapter();
	        		if(listAdapter10==null){
	        			return;
	        		}
	        		int totalHeight = 0;
	                for (int j = 0, len = listAdapter10.getCount(); j < len; j++) {
	                    View listItem = listAdapter10.getView(j, null, listview10);
	       
	                    listItem.measure(0, 0);
	                    totalHeight += listItem.getMeasuredHeight();

	                }
	                
	                ViewGroup.LayoutParams params = listview10.getLayoutParams();
	                params.height = (listview10.getDividerHeight()*(listAdapter10.getCount()-1))+TransformationUntil.dip2px(Member_MyCountActivity.this, 20)+totalHeight;
	                listview10.setLayoutParams(params);
				}else{
					month10.setVisibility(View.GONE);
					listview10.setVisibility(View.GONE);
				}
				
				// Slot 11 takes key "02" through adapter2 into listview11.
				if(countList11!=null && countList11.size()!=0){
					month11.setVisibility(View.VISIBLE);
					listview11.setVisibility(View.VISIBLE);
					adapter2.setCount(Member_MyCountActivity.this, countList11);
					ListAdapter listAdapter11 = listview11.getAdapter();
	        		if(listAdapter11==null){
	        			return;
	        		}
	        		int totalHeight = 0;
	                for (int j = 0, len = listAdapter11.getCount(); j < len; j++) {
	                    View listItem = listAdapter11.getView(j, null, listview11);
	       
	                    listItem.measure(0, 0);
	                    totalHeight += listItem.getMeasuredHeight();

	                }
	                
	                ViewGroup.LayoutParams params = listview11.getLayoutParams();
	                params.height = (listview11.getDividerHeight()*(listAdapter11.getCount()-1))+TransformationUntil.dip2px(Member_MyCountActivity.this, 20)+totalHeight;
	                listview11.setLayoutParams(params);
				}else{
					month11.setVisibility(View.GONE);
					listview11.setVisibility(View.GONE);
				}
				
				// Slot 12 takes key "01" through adapter1 into listview12.
				if(countList12!=null && countList12.size()!=0){
					month12.setVisibility(View.VISIBLE);
					listview12.setVisibility(View.VISIBLE);
					adapter1.setCount(Member_MyCountActivity.this, countList12);
	        		ListAdapter listAdapter12 = listview12.getAdapter();
	        		if(listAdapter12==null){
	        			return;
	        		}
	        		int totalHeight = 0;
	                for (int j = 0, len = listAdapter12.getCount(); j < len; j++) {
	                    View listItem = listAdapter12.getView(j, null, listview12);
	       
	                    listItem.measure(0, 0);
	                    totalHeight += listItem.getMeasuredHeight();

	                }
	                
	                ViewGroup.LayoutParams params = listview12.getLayoutParams();
	                // Unlike slots 1 to 11, this sum has no dip2px(…, 20) term, so this list's
	                // height is exactly its rows plus dividers.
	                params.height = (listview12.getDividerHeight()*(listAdapter12.getCount()-1))+totalHeight;
	                listview12.setLayoutParams(params);
				}else{
					month12.setVisibility(View.GONE);
					listview12.setVisibility(View.GONE);
				}
				
				
			}
		}
		
	}


	/**
	 * Dismisses the dialog and shows the failure text from request in a short toast; the month
	 * slots are left as they were.
	 */
	@Override
	public void httpRequestDidFail(String str) {
		onCancelLoadingDialog();
		Toast.makeText(Member_MyCountActivity.this, str, Toast.LENGTH_SHORT).show();
	}
	

}

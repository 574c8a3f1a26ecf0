/*
 * Lets the user review every product of one order on a single screen. onCreate reads the order
 * data from the launching Intent. initView parses the JSON product list into commentList and binds
 * it to GoCommentAdapter. setcomment then uses isCommented to choose between offering the submit
 * button and loading the saved reviews from the server. postComment gathers each row's text,
 * product id and star value into one JSON array and posts it; on success the page switches to the
 * reviewed mode and broadcasts ORDERSTATUS.
 */
package com.torrolio.shenghuoyijia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.torrolio.shenghuoyijia.adapter.GoCommentAdapter;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.vo.CommentContntVo;
import com.torrolio.shenghuoyijia.vo.productNormsListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品评价页面，可以一次性填写多条商品的评价
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener,
		LoadingProgress.AppsLoadingDialogListener {
	private LinearLayout back_line;
	private ListView prosuct_listview;
	private TextView comment;
	private String productId;
	private AppsHttpRequest request;
	private LoadingProgress loadDialog;
	private String orderId;
	private String isCommented;
	private EditText comment_content;
	private ImageView star1,star2,star3,star4,star5;
	private int starNum=0;
	private String json;
	/**
	 * Rows shared with GoCommentAdapter. initView and the order-detail reply each replace the
	 * whole list, and postComment reads it to build the submission.
	 */
	private ArrayList<productNormsListVo> commentList=new ArrayList<productNormsListVo>();
	private GoCommentAdapter mGoCommentAdapter;
	private String orderNo;
	/**
	 * Reused buffer for the outgoing review objects. postComment clears it first, so a repeated
	 * submit never carries earlier entries.
	 */
	private ArrayList<CommentContntVo> list=new ArrayList<CommentContntVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_comment_layout);
		HeadUntil.initHead(this, getResources().getString(R.string.comment), true,
				false, 0, 0, "");
		// All five extras are read before initView, because initView parses json and setcomment
		// reads isCommented straight away.
		productId = this.getIntent().getStringExtra("productId");
		json = this.getIntent().getStringExtra("json");
		orderNo = this.getIntent().getStringExtra("orderNo");
		orderId = this.getIntent().getStringExtra("orderId");
		isCommented=this.getIntent().getStringExtra("isCommented");
		initView();
		initListener();

	}

	

	private void initView() {
		request = new AppsHttpRequest(this);
		loadDialog = new LoadingProgress(this, R.style.DialogTheme, this);
		back_line = (LinearLayout) findViewById(R.id.back_line);
		comment = (TextView) findViewById(R.id.comment);
		// The order-detail callback uses mGoCommentAdapter, which is only assigned a few lines
		// below, so that callback must not run before initView returns.
		setcomment();
		
		prosuct_listview=(ListView) findViewById(R.id.prosuct_listview);
		// Turns the json extra into the product rows that the screen shows and that postComment
		// later reads back.
		commentList=(ArrayList<productNormsListVo>) JSON.parseArray(json, productNormsListVo.class);
		mGoCommentAdapter=new GoCommentAdapter(this, commentList,isCommented);
		prosuct_listview.setAdapter(mGoCommentAdapter);
	}
	/**
	 * Exactly "0" means not yet reviewed and shows the submit button. Any other value hides it and
	 * reloads the order's rows from the server. isCommented must not be null, since equals is
	 * called on it.
	 */
	private void setcomment(){
		if(isCommented.equals("0")){
			comment.setVisibility(View.VISIBLE);
		}else{
			comment.setVisibility(View.GONE);
			postGetComment();
		}
	}
	/**
	 * Posts the order id, then unwraps the reply in two steps: the top-level obj field is itself a
	 * JSON string, which is parsed again to take its productList array. Those rows replace
	 * commentList and are pushed into the existing adapter with setCount.
	 */
	private void postGetComment() {
		String orderDetailUrl = "https://www.shop-backend.example/shop/morder!get.action";
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", orderId);
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(new AppsHttpRequest.AppsHttpRequestListener() {
			@Override
			public void httpRequestDidFinish(String response) {
				onCancelLoadingDialog();
				// An empty reply keeps the rows that came from the Intent.
				if (!response.equals("")) {
					String str=JSON.parseObject(response).getString("obj");
					String data=JSON.parseObject(str).getString("productList");
					commentList=(ArrayList<productNormsListVo>) JSON.parseArray(data, productNormsListVo.class);
					mGoCommentAdapter.setCount(CommentActivity.this, commentList,isCommented);
				}

			}

			@Override
			public void httpRequestDidFail(String response) {
				onCancelLoadingDialog();
				Toast.makeText(CommentActivity.this, response,
						Toast.LENGTH_SHORT).show();
			}
		}, orderDetailUrl, params);

	}
	private void initListener() {
		comment.setOnClickListener(this);
		back_line.setOnClickListener(this);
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
		case R.id.comment:
			postComment();
			break;
		case R.id.back_line:
			HeadUntil.Onback(this);
			break;
		default:
			break;
		}

	}

	
	/**
	 * Builds one CommentContntVo per row, in row order, from the row's edited text, product id and
	 * star value. Gson turns them into the content parameter, which is posted with the stored user
	 * id and the order number. For an order with two products, content is a JSON array of two
	 * objects.
	 */
	private void postComment() {
		String CreateCommentUrl="https://www.shop-backend.example/shop/mcomments!createByProduct.action";
		String userId = (String) AppsLocalConfig.readConfig(this, "id", "id",
				"", 5);
		Gson gson=new Gson();
		list.clear();
			for(int i=0;i<commentList.size();i++){
				CommentContntVo commentVo=new CommentContntVo();
				commentVo.setCommentContent(commentList.get(i).getEditStr());
				commentVo.setProductId(commentList.get(i).getProductId());
				commentVo.setStar(commentList.get(i).getStar());
			// After the clear, i always equals the current size, so each object is appended at the
			// end.
			list.add(i, commentVo);
			}
		json=gson.toJson(list);
		Map<String, String> params=new HashMap<String, String>();
		params.put("userId", userId);
		params.put("orderNo", orderNo);
		params.put("content", json);
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(new AppsHttpRequest.AppsHttpRequestListener() {
			@Override
			public void httpRequestDidFinish(String response) {
				onCancelLoadingDialog();
				// Only status "1" counts as success; any other reply closes the loading dialog and
				// nothing more.
				if(!response.equals("")&&JSON.parseObject(response).getString("status").equals("1")){
					Toast.makeText(CommentActivity.this, getResources().getString(R.string.comment_success), Toast.LENGTH_SHORT).show();
					// Setting "1" and calling setcomment hides the submit button and reloads the
					// rows from the server. The broadcast lets any receiver of ORDERSTATUS
					// refresh.
					isCommented="1";
					setcomment();
					Intent intent=new Intent("ORDERSTATUS");
					sendBroadcast(intent);
				}
			}
			
			@Override
			public void httpRequestDidFail(String response) {
				onCancelLoadingDialog();
				Toast.makeText(CommentActivity.this, response, Toast.LENGTH_SHORT).show();
			}
		}, CreateCommentUrl, params);
	}

	@Override
	public void onCancelLoadingDialog() {
		loadDialog.dismiss();
	}

}

/*
 * Shows one message's text and time, taken from the launching Intent's "content" and "date"
 * extras. A back control leaves the screen through HeadUntil.Onback.
 */
package com.torrolio.shenghuoyijia;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.until.HeadUntil;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class MessageDetailActivity extends BaseActivity{
	
	private LinearLayout back_line;
	private TextView content;
	private TextView date;
	private String dateStr;
	private String contentStr;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_message_detail_layout);
		HeadUntil.initHead(this,
				getResources().getString(R.string.message_detail),
				true,
				false,
				0,
				0,
				"");
		
		// Read up front for the default branch; the "type" branch reads content again and replaces
		// dateStr.
		dateStr = getIntent().getStringExtra("date");
		contentStr = getIntent().getStringExtra("content");
		back_line = (LinearLayout) findViewById(R.id.back_line);
		content = (TextView) findViewById(R.id.content);
		date = (TextView) findViewById(R.id.date);
		
		// Any non-null "type" extra, whatever its value, makes the screen show the current device
		// time instead of the passed date.
		if(getIntent().getStringExtra("type")!=null){
			
			contentStr = getIntent().getStringExtra("content");
			content.setText(contentStr);
			
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
			Date date1 = new Date();
			dateStr = df.format(date1);
			date.setText(dateStr);
		}else{
			
			// Without "type", both texts come straight from the extras as they were passed.
			date.setText(dateStr);
			content.setText(contentStr);
		}
		
		back_line.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HeadUntil.Onback(MessageDetailActivity.this);
			}
		});
		
		
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	


}

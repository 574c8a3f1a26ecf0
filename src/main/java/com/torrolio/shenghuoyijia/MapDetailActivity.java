/*
 * Shows one route. The serialized route from the intent is wrapped in a one-item list so
 * RouleLineAdapter can render its summary row straight into a LinearLayout. The route's step list
 * fills the ListView through RouleLineDetailAdapter, and the Way extra picks the summary adapter's
 * mode.
 */
package com.torrolio.shenghuoyijia;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torrolio.shenghuoyijia.adapter.RouleLineAdapter;
import com.torrolio.shenghuoyijia.adapter.RouleLineDetailAdapter;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.vo.RouleLineVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线详情
 */
public class MapDetailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_map_detail_layout);
		HeadUntil.initHead(this, "路线详情", true, false, 0, 0, "");
		RouleLineVo mRouleLineVo = (RouleLineVo) getIntent().getSerializableExtra("mRouleLineVo");
		List<RouleLineVo> line = new ArrayList<RouleLineVo>();
		line.add(mRouleLineVo);
		// "gongjiao" gives mode "1"; any other value, or a missing Way, gives "2".
		String info = "gongjiao".equals(getIntent().getStringExtra("Way")) ? "1" : "2";
		LinearLayout roule_line = (LinearLayout) findViewById(R.id.roule_line);
		// getView is called once for position 0 and the row is added directly, instead of
		// attaching the adapter to a list.
		roule_line.addView(new RouleLineAdapter(this, line, info).getView(0, null, roule_line));
		((ListView) findViewById(R.id.listview)).setAdapter(new RouleLineDetailAdapter(this, mRouleLineVo.getList()));
		findViewById(R.id.back_line).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only back_line has this listener, so every click means going back.
		HeadUntil.Onback(this);
	}
}

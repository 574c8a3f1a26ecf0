/*
 * Shows a product's choosable options as a list of labels and reports taps to a listener. Each
 * option's isInfo flag selects between a gray bordered look with black text and an orange filled
 * look with white text. A tap only passes the row position to AppsChooseRuleListener, so a new
 * look appears only once the list is updated and setCount or another notify redraws it.
 */
package com.torrolio.shenghuoyijia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.R;
import com.torrolio.shenghuoyijia.vo.productNormsListVo;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class RuleAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<productNormsListVo> list;
	/**
	 * Row views are keyed by position and never cleared, even by setCount, so each position keeps
	 * its first inflated view and only its content is rebound.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	/**
	 * This may be null, in which case clicks are ignored. It is read at click time, so it can be
	 * set before or after rows are built.
	 */
	AppsChooseRuleListener mAppsChooseRuleListener;
	
	public RuleAdapter(Context mContext, ArrayList<productNormsListVo> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void setAppsChooseRuleListener(
			AppsChooseRuleListener mAppsChooseRuleListener) {
		this.mAppsChooseRuleListener = mAppsChooseRuleListener;
	}
	
	public void setCount(Context mContext, ArrayList<productNormsListVo> list) {
		this.mContext = mContext;
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		View itemView;
		if (lmap.get(position) == null) {
			mViewHolder = new ViewHolder();
			itemView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_rule_item_layout, null);

			mViewHolder.rule_value = (TextView) itemView
					.findViewById(R.id.rule_value);

			lmap.put(position, itemView);
			itemView.setTag(mViewHolder);

		} else {
			itemView = lmap.get(position);
			mViewHolder = (ViewHolder) itemView.getTag();
		}

		if (list.get(position).isInfo() == false) {
			mViewHolder.rule_value
					.setBackgroundResource(R.drawable.bg_border_gray);
			mViewHolder.rule_value.setTextColor(mContext.getResources()
					.getColor(R.color.black));
		} else {
			mViewHolder.rule_value
					.setBackgroundResource(R.drawable.bg_border_orange_backgroud);
			mViewHolder.rule_value.setTextColor(mContext.getResources()
					.getColor(R.color.white));
		}
		
		// A new click listener replaces the old one on every bind, so the captured position always
		// matches the item now shown in the row.
		mViewHolder.rule_value.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mAppsChooseRuleListener != null){
					mAppsChooseRuleListener.choose(position);
				}
			}
		});

		mViewHolder.rule_value.setText(list.get(position).getTitle());

		return itemView;
	}

	class ViewHolder {
		TextView rule_value;
	}

	public interface AppsChooseRuleListener{
		public void choose(int position);
	}
}

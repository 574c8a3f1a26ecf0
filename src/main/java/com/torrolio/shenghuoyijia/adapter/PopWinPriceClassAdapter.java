/*
 * List adapter showing one string per row, reused by the sales-sort and return-reason adapters. It
 * ignores convertView and keeps its own map from position to inflated row, so each position is
 * inflated once and the same row is returned later.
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

import java.util.ArrayList;
import java.util.HashMap;

// 文字行：价格排序弹窗（销量排序弹窗、退货原因同用）
@SuppressLint("UseSparseArrays")
public class PopWinPriceClassAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> list;
	/**
	 * One row per position, kept for the adapter's lifetime; rows are never shared between
	 * positions.
	 */
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	public PopWinPriceClassAdapter(Context context, ArrayList<String> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows zero rows.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		View itemView;
		// Only the first request for a position inflates a row; later requests reuse the stored
		// row and its holder.
		if (lmap.get(position) == null) {
			mViewHolder = new ViewHolder();
			// Inflated with no parent, so the layout params on the row XML root are not applied.
			itemView = LayoutInflater.from(mContext).inflate(R.layout.popwin_big_class_adapter, null);
			mViewHolder.name = (TextView) itemView.findViewById(R.id.big_class_item_name);
			lmap.put(position, itemView);
			itemView.setTag(mViewHolder);
		} else {
			itemView = lmap.get(position);
			mViewHolder = (ViewHolder) itemView.getTag();
		}
		// The text is set on every call, so a changed list entry shows in the reused row.
		mViewHolder.name.setText(list.get(position));
		return itemView;
	}

	class ViewHolder {
		TextView name;
	}
}

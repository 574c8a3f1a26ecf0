/*
 * Feeds a list widget with one row per Index item, each row showing a picture and a title. The
 * caller hands over the list in the constructor and can swap it later through setCount, which also
 * asks the widget to redraw. Rows are inflated once per position and stored in lmap. Every getView
 * call then rebinds the cached row with the current item's picture and title.
 */
package com.torrolio.shenghuoyijia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.R;
import com.torrolio.shenghuoyijia.until.PhotoUntil;
import com.torrolio.shenghuoyijia.vo.Index;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class IndexSpecailSalesAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<Index> list;
	/**
	 * Maps each position to the row built for it. Entries are never removed, so after setCount a
	 * position keeps its old row and only the bound data changes.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	public IndexSpecailSalesAdapter(Context context, ArrayList<Index> infos) {
		mContext = context;
		list = infos;
	}

	public void setCount(Context context, ArrayList<Index> infos) {
		mContext = context;
		list = infos;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the widget draws nothing until data arrives.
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
		ViewHolder mViewHolder = null;
		View view = null;
		// The convertView the widget offers is ignored and the row is looked up by position
		// instead, so each position is inflated only once.
		if (lmap.get(position) == null) {
			mViewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_index_special_salse_layout, null);
			mViewHolder.index_special_sales_imageview = (ImageView) view
					.findViewById(R.id.index_special_sales_imageview);
			mViewHolder.index_special_sales_name = (TextView) view
					.findViewById(R.id.index_special_sales_name);
			lmap.put(position, view);
			view.setTag(mViewHolder);
		} else {
			view = lmap.get(position);
			mViewHolder = (ViewHolder) view.getTag();
		}
		// A null or empty picture or title shows the placeholder picture or no title.
		if (list.get(position).getPic() != null
				&& !list.get(position).getPic().equals("")) {
			PhotoUntil.imageload(mContext,
					mViewHolder.index_special_sales_imageview, list
							.get(position).getPic());
		} else {
			mViewHolder.index_special_sales_imageview.setImageResource(R.drawable.product_thum_bgpng);
		}
		if (list.get(position).getTitle() != null
				&& !list.get(position).getTitle().equals("")) {
			mViewHolder.index_special_sales_name.setText(list.get(position)
					.getTitle());
		} else {
			mViewHolder.index_special_sales_name.setText("");
		}
		return view;
	}

	class ViewHolder {
		ImageView  index_special_sales_imageview;
		TextView  index_special_sales_name;
	}
}

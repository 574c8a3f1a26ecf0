/*
 * Shows search results as rows with a product name, a price and a thumbnail. Data comes from a
 * list of SearchResultListVo that setCount replaces. getView inflates each position's row once,
 * keeps it in lmap and rebinds the name, price and picture from the list every time the row is
 * requested.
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
import com.torrolio.shenghuoyijia.vo.SearchResultListVo;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class SearchResultListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SearchResultListVo> list;
	/**
	 * This is not cleared when setCount swaps the list, so a position reuses its earlier view with
	 * new content.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	public SearchResultListAdapter(Context mContext,
			ArrayList<SearchResultListVo> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void setCount(Context mContext, ArrayList<SearchResultListVo> list) {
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
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		View itemView;
		if (lmap.get(position) == null) {
			mViewHolder = new ViewHolder();
			itemView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_search_item_layout, null);

			mViewHolder.member_my_collect_image = (ImageView) itemView
					.findViewById(R.id.search_image);
			mViewHolder.member_my_collect_food_name = (TextView) itemView
					.findViewById(R.id.search_name);
			mViewHolder.member_my_collect_price = (TextView) itemView
					.findViewById(R.id.search_price);

			lmap.put(position, itemView);
			itemView.setTag(mViewHolder);
		} else {
			itemView = lmap.get(position);
			mViewHolder = (ViewHolder) itemView.getTag();
		}

		mViewHolder.member_my_collect_food_name.setText(list.get(position)
				.getTitle());
		// The price goes through Double.valueOf before concatenation, so a price of 12 appears as
		// ￥12.0.
		mViewHolder.member_my_collect_price.setText("￥"
				+ Double.valueOf(list.get(position).getSalesPrice()));

		// The loader leaves the view as it is for an empty or non-image URL.
		mViewHolder.member_my_collect_image.setImageResource(R.drawable.product_thum_bgpng);
		// Because the placeholder above is set on every bind, a cached row starts from it before
		// this load rather than from its previous picture.
		PhotoUntil.imageload(mContext,
				mViewHolder.member_my_collect_image, list.get(position)
						.getPic());

		return itemView;
	}

	class ViewHolder {
		TextView member_my_collect_food_name;// 名字
		TextView member_my_collect_price;// 单价
		ImageView member_my_collect_image;// 图片
	}
}

/*
 * Lists shops, with each row showing a picture, a name, a short description and a distance. Data
 * comes from a list of ShopMessageListVo that setCount replaces. Rows are inflated once per
 * position, kept in lmap and rebound from the list on each getView call. Each field is written
 * only when its string is not empty, so an empty value leaves the row's existing content in place.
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
import com.torrolio.shenghuoyijia.vo.ShopMessageListVo;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class ShopMessageAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ShopMessageListVo> list;
	/**
	 * Row views are keyed by position and kept for the adapter's life, including across setCount.
	 */
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	public ShopMessageAdapter(Context mContext, ArrayList<ShopMessageListVo> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void setCount(Context mContext, ArrayList<ShopMessageListVo> list) {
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
			itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_shop_message_layout, null);

			mViewHolder.shop_image = (ImageView) itemView.findViewById(R.id.shop_image);
			mViewHolder.shop_name = (TextView) itemView.findViewById(R.id.shop_name);
			mViewHolder.shop_area = (TextView) itemView.findViewById(R.id.shop_area);
			mViewHolder.shop_type = (TextView) itemView.findViewById(R.id.shop_type);
			mViewHolder.shop_price = (TextView) itemView.findViewById(R.id.shop_price);
			mViewHolder.distance = (TextView) itemView.findViewById(R.id.distance);
			mViewHolder.km = (TextView) itemView.findViewById(R.id.km);
			lmap.put(position, itemView);
			itemView.setTag(mViewHolder);
		} else {
			itemView = lmap.get(position);
			mViewHolder = (ViewHolder) itemView.getTag();
		}

		// Empty strings are skipped field by field. Because the row for a position is reused, a
		// skipped field keeps what an earlier bind wrote there, or the layout default on the first
		// bind.
		if (!list.get(position).getPic().equals("")) {
			PhotoUntil.imageload(mContext, mViewHolder.shop_image, list.get(position).getPic());
		}
		if (!list.get(position).getCompanyName().equals("")) {
			mViewHolder.shop_name.setText(list.get(position).getCompanyName());
		}
		if (!list.get(position).getShortDesc().equals("")) {
			mViewHolder.shop_area.setText(list.get(position).getShortDesc());
		}
		if (!list.get(position).getDistance().equals("")) {
			// The distance string is shown as it is with km appended, so 1.5 becomes 1.5km.
			mViewHolder.km.setText(list.get(position).getDistance()+"km");
		}
		return itemView;
	}

	class ViewHolder {
		ImageView shop_image;
		TextView shop_name;
		TextView shop_area;
		TextView shop_type;
		TextView shop_price;
		TextView distance;
		TextView km;

	}
}

/*
 * Shows LiftDataListVo products as rows with a picture, a title, a sales price and a
 * struck-through market price, reusing the collect-item layout. The list comes from the
 * constructor or from setCount, which redraws the widget. Each position gets one inflated row kept
 * in lmap, and getView rebinds the text, prices and picture from the current item every time.
 */
package com.torrolio.shenghuoyijia.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.R;
import com.torrolio.shenghuoyijia.until.PhotoUntil;
import com.torrolio.shenghuoyijia.vo.LiftDataListVo;

import java.util.ArrayList;
import java.util.HashMap;

public class LiftListAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<LiftDataListVo> list;
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	public LiftListAdapter(Context context, ArrayList<LiftDataListVo> infos) {
		mContext = context;
		list = infos;
	}

	public void setCount(Context context, ArrayList<LiftDataListVo> infos) {
		mContext = context;
		list = infos;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		ViewHolder mViewHolder = null;
		View view = null;
		// Rows are keyed by position rather than recycled through convertView, so a row found here
		// already carries its ViewHolder as its tag.
		if (lmap.get(position) == null) {
			mViewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_member_my_collect_item_layout, null);
			mViewHolder.member_my_collect_yes_or_no = (ImageView) view
					.findViewById(R.id.member_my_collect_yes_or_no);
			mViewHolder.member_my_collect_image = (ImageView) view
					.findViewById(R.id.member_my_collect_image);
			mViewHolder.member_my_collect_food_name = (TextView) view
					.findViewById(R.id.member_my_collect_food_name);
			mViewHolder.member_my_collect_price = (TextView) view
					.findViewById(R.id.member_my_collect_price);
			mViewHolder.market_price_line=(LinearLayout)view.findViewById(R.id.market_price_line);
			mViewHolder.market_price=(TextView)view.findViewById(R.id.market_price);

			lmap.put(position, view);
			view.setTag(mViewHolder);
		} else {
			view = lmap.get(position);
			mViewHolder = (ViewHolder) view.getTag();
		}
		// setFlags sets the whole flag set, which leaves strike-through as the only flag on the
		// market price's paint.
		mViewHolder.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		// The market price line is shown for every row of this list.
		mViewHolder.market_price_line.setVisibility(View.VISIBLE);
		mViewHolder.member_my_collect_food_name.setText(list.get(position)
				.getTitle());
		// Double.valueOf yields a double whose text form always has a decimal part, so a price of
		// 12 shows as ￥12.0 and 12.5 shows as ￥12.5.
		mViewHolder.member_my_collect_price.setText("￥"
				+ Double.valueOf(list.get(position).getSalesPrice()));
		mViewHolder.market_price.setText("￥"
				+ Double.valueOf(list.get(position).getMarketPrice()) );
		// The picture path is passed to PhotoUntil on each bind, with no check for an empty value.
		PhotoUntil.imageload(mContext, mViewHolder.member_my_collect_image,list.get(position).getPic());
		
		return view;
	}

	class ViewHolder {
		ImageView member_my_collect_yes_or_no;
		ImageView member_my_collect_image;
		TextView member_my_collect_food_name;
		TextView member_my_collect_price;
		LinearLayout choose_line;
		TextView market_price;
		LinearLayout market_price_line;
	}

	public interface AppsChooseListener {
		public void choose(int position);
	}

}

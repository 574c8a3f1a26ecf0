/*
 * Lists a member's collected products, each row with a picture, a name and a sales price, and in
 * edit mode a selection mark. The edit flag and the list come from the constructor or from
 * setCount, which redraws the widget. Tapping a row's choose_line area reports that row's position
 * to the registered AppsChooseListener. The mark then follows the item's isInfo value on the next
 * bind.
 */
package com.torrolio.shenghuoyijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.R;
import com.torrolio.shenghuoyijia.until.PhotoUntil;
import com.torrolio.shenghuoyijia.vo.CollectListVo;

import java.util.ArrayList;
import java.util.HashMap;

public class MemberMyCollectAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<CollectListVo> list;
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	/**
	 * When true, rows show the selection mark; when false, the mark is hidden.
	 */
	boolean edit;

	public MemberMyCollectAdapter(Context context,
			ArrayList<CollectListVo> infos, boolean flag) {
		mContext = context;
		list = infos;
		edit = flag;
	}

	/**
	 * Must be set before any row is tapped, because the click handler calls it without a null
	 * check.
	 */
	AppsChooseListener mAppsChooseListener;

	public void setAppsChooseListener(AppsChooseListener mAppsChooseListener) {
		this.mAppsChooseListener = mAppsChooseListener;
	}

	public void setCount(Context context, ArrayList<CollectListVo> infos,
			boolean flag) {
		mContext = context;
		list = infos;
		edit = flag;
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
			mViewHolder.choose_line = (LinearLayout) view
					.findViewById(R.id.choose_line);

			lmap.put(position, view);
			view.setTag(mViewHolder);
		} else {
			view = lmap.get(position);
			mViewHolder = (ViewHolder) view.getTag();
		}

		mViewHolder.member_my_collect_food_name.setText(list.get(position)
				.getProductName());
		// Double.valueOf gives a double whose text always carries a decimal part, so a price of 8
		// shows as ￥8.0.
		mViewHolder.member_my_collect_price.setText("￥"
				+ Double.valueOf(list.get(position).getSalesPrice()));
		PhotoUntil.imageload(mContext, mViewHolder.member_my_collect_image,
				list.get(position).getProductPic());
		if (edit) {
			mViewHolder.member_my_collect_yes_or_no.setVisibility(View.VISIBLE);
			// isInfo false draws the plain mark and true draws the orange one. The image is reset
			// on each bind, so a cached row always shows the current choice.
			if (!list.get(position).isInfo()) {
				mViewHolder.member_my_collect_yes_or_no
						.setImageResource(R.drawable.choose_shop_car);
			} else {
				mViewHolder.member_my_collect_yes_or_no
						.setImageResource(R.drawable.choose_shop_car_orange);
			}
		} else {
			mViewHolder.member_my_collect_yes_or_no.setVisibility(View.GONE);
		}
		// A new listener replaces the old one on every bind. Because position is final, the
		// handler reports the row it was bound for.
		mViewHolder.choose_line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mAppsChooseListener.choose(position);
			}
		});
		return view;
	}

	class ViewHolder {
		ImageView member_my_collect_yes_or_no;
		ImageView member_my_collect_image;
		TextView member_my_collect_food_name;
		TextView member_my_collect_price;
		LinearLayout choose_line;
	}

	public interface AppsChooseListener {
		public void choose(int position);
	}

}

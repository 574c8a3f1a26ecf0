/*
 * Renders shopping-cart rows and forwards taps on them to a listener. Each row shows a name, a
 * price, the amount in two views, an optional option title, a picture, and a check mark whose look
 * follows the item's isInfo flag. The isEdit flag, set through the constructor or setCount,
 * switches which of two row sections is visible. Taps on the check area and the minus and plus
 * images pass only the row position to AppsTrueOrFalseListener, so new amounts or checks appear
 * only after the list is updated and setCount redraws.
 */
package com.torrolio.shenghuoyijia.adapter;

import android.annotation.SuppressLint;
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
import com.torrolio.shenghuoyijia.vo.ShopListVo;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class ShopCarAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<ShopListVo> list;
	/**
	 * Rows are cached by position and never cleared, so setCount rebinds existing views rather
	 * than inflating new ones.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	/**
	 * When true, shopcar_edit_unfinish_line is shown and shopcar_edit_finish_line is hidden; when
	 * false, the reverse.
	 */
	boolean isEdit = false;
	/**
	 * This may be null, in which case taps do nothing. It is read when the tap happens, not when
	 * the row is built.
	 */
	AppsTrueOrFalseListener mAppsTrueOrFalseListener;

	public ShopCarAdapter(Context mContext, ArrayList<ShopListVo> list,
			boolean isEdit) {
		this.list = list;
		this.mContext = mContext;
		this.isEdit = isEdit;
	}

	public void setAppsTrueOrFalseListener(
			AppsTrueOrFalseListener mAppsTrueOrFalseListener) {
		this.mAppsTrueOrFalseListener = mAppsTrueOrFalseListener;
	}

	public void setCount(Context mContext, ArrayList<ShopListVo> list,
			boolean isEdit) {
		this.list = list;
		this.mContext = mContext;
		this.isEdit = isEdit;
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
					R.layout.adapter_shopcar_item_layout, null);

			mViewHolder.shopcar_food_name = (TextView) itemView
					.findViewById(R.id.shopcar_food_name);
			mViewHolder.shopcar_food_image = (ImageView) itemView
					.findViewById(R.id.shopcar_food_image);
			mViewHolder.shopcar_food_num1 = (TextView) itemView
					.findViewById(R.id.shopcar_food_num1);
			mViewHolder.shopcar_food_num2 = (TextView) itemView
					.findViewById(R.id.shopcar_food_num2);
			mViewHolder.shopcar_food_price = (TextView) itemView
					.findViewById(R.id.shopcar_food_price);
			mViewHolder.shopcar_food_add_image = (ImageView) itemView
					.findViewById(R.id.shopcar_food_add_image);
			mViewHolder.shopcar_food_reduce_image = (ImageView) itemView
					.findViewById(R.id.shopcar_food_reduce_image);
			mViewHolder.shopcar_food_rule = (TextView) itemView
					.findViewById(R.id.shopcar_food_rule);

			mViewHolder.shopcar_yes_or_no_image = (ImageView) itemView
					.findViewById(R.id.shopcar_yes_or_no_image);

			mViewHolder.shopcar_edit_unfinish_line = (LinearLayout) itemView
					.findViewById(R.id.shopcar_edit_unfinish_line);
			mViewHolder.shopcar_edit_finish_line = (LinearLayout) itemView
					.findViewById(R.id.shopcar_edit_finish_line);
			mViewHolder.yes_or_no_line = (LinearLayout) itemView
					.findViewById(R.id.yes_or_no_line);

			lmap.put(position, itemView);
			itemView.setTag(mViewHolder);

		} else {
			itemView = lmap.get(position);
			mViewHolder = (ViewHolder) itemView.getTag();
		}

		mViewHolder.shopcar_food_name.setText(list.get(position)
				.getProductName());
		// Double.valueOf turns the price into a double before printing, so 8 shows as ￥8.0.
		mViewHolder.shopcar_food_price.setText("￥"
				+ Double.valueOf(list.get(position).getPnprice()));
		// The same amount goes into both count views, so they never differ.
		mViewHolder.shopcar_food_num1.setText(String.valueOf(list
				.get(position).getAmount()));
		mViewHolder.shopcar_food_num2.setText(String.valueOf(list
				.get(position).getAmount()));

		// A null option title leaves the view untouched, so a cached row keeps the title from its
		// previous bind at this position.
		if (list.get(position).getPntitle() != null) {
			mViewHolder.shopcar_food_rule.setText(list.get(position)
					.getPntitle());
		}

		// The option picture is used when it is non-null and non-empty; otherwise the product
		// picture is loaded instead.
		if (list.get(position).getPnpic() != null
				&& !list.get(position).getPnpic().equals("")) {
			PhotoUntil.imageload(mContext,
					mViewHolder.shopcar_food_image, list.get(position)
							.getPnpic());
		} else {
			PhotoUntil.imageload(mContext,
					mViewHolder.shopcar_food_image, list.get(position)
							.getProductPic());
		}

		// The check image follows isInfo the same way in both modes, with false giving
		// choose_shop_car and true giving choose_shop_car_orange. Only the section visibility
		// differs between the branches.
		if (isEdit == true) {
			mViewHolder.shopcar_edit_unfinish_line.setVisibility(View.VISIBLE);
			mViewHolder.shopcar_edit_finish_line.setVisibility(View.GONE);
			if (list.get(position).isInfo() == false) {
				mViewHolder.shopcar_yes_or_no_image
						.setBackgroundResource(R.drawable.choose_shop_car);
			} else {
				mViewHolder.shopcar_yes_or_no_image
						.setBackgroundResource(R.drawable.choose_shop_car_orange);
			}
		} else {
			mViewHolder.shopcar_edit_unfinish_line.setVisibility(View.GONE);
			mViewHolder.shopcar_edit_finish_line.setVisibility(View.VISIBLE);
			if (list.get(position).isInfo() == false) {
				mViewHolder.shopcar_yes_or_no_image
						.setBackgroundResource(R.drawable.choose_shop_car);
			} else {
				mViewHolder.shopcar_yes_or_no_image
						.setBackgroundResource(R.drawable.choose_shop_car_orange);
			}
		}

		// Listeners are set again on each bind so the captured position matches the item now in
		// this row.
		mViewHolder.yes_or_no_line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAppsTrueOrFalseListener != null) {
					mAppsTrueOrFalseListener.true_or_false(position);
				}
			}
		});

		mViewHolder.shopcar_food_reduce_image
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mAppsTrueOrFalseListener != null) {
							mAppsTrueOrFalseListener.reduce(position);
						}
					}
				});

		mViewHolder.shopcar_food_add_image
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mAppsTrueOrFalseListener != null) {
							mAppsTrueOrFalseListener.add(position);
						}
					}
				});

		return itemView;
	}

	class ViewHolder {
		TextView shopcar_food_name;// 食品名字
		ImageView shopcar_food_image;// 食品图片
		TextView shopcar_food_num1;// 数量1
		TextView shopcar_food_num2;// 数量2
		TextView shopcar_food_price;// 食品金额

		ImageView shopcar_food_reduce_image;
		ImageView shopcar_food_add_image;

		LinearLayout shopcar_edit_unfinish_line;
		LinearLayout shopcar_edit_finish_line;
		TextView shopcar_food_rule;
		ImageView shopcar_yes_or_no_image;

		LinearLayout yes_or_no_line;
	}

	/**
	 * Each callback carries only the row position: true_or_false for the check area, and reduce
	 * and add for the minus and plus images.
	 */
	public interface AppsTrueOrFalseListener {
		public void true_or_false(int position);

		public void reduce(int position);

		public void add(int position);
	}
}

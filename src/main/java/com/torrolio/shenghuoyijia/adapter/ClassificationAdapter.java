/*
 * Binds CategoryData items to product cells showing a picture, a title, the sale price and a
 * struck-through market price. Rows are cached per position in lmap and rebound on every getView
 * call. setCount replaces the list and triggers a redraw.
 */
package com.torrolio.shenghuoyijia.adapter;

import android.annotation.SuppressLint;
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
import com.torrolio.shenghuoyijia.until.TransformationUntil;
import com.torrolio.shenghuoyijia.vo.CategoryData;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class ClassificationAdapter extends BaseAdapter {
	ArrayList<CategoryData> list;
	Context mContext;
	/**
	 * One inflated view per position, kept for the adapter's lifetime; getView always returns the
	 * view stored here for that position.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();  
	public ClassificationAdapter(ArrayList<CategoryData> list,Context mContext){
		this.mContext=mContext;
		this.list=list; 
	}
	public void setCount(ArrayList<CategoryData> list,Context mContext) {
		this.mContext=mContext;
		this.list=list; 
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder mViewHolder=null;
		if(lmap.get(position)==null){
			 mViewHolder=new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
				R.layout.adapter_classification_item_layout, null);
				mViewHolder.food_line=(LinearLayout) convertView.findViewById(R.id.food_line);
				mViewHolder.class_food_active_price=(TextView) convertView.findViewById(R.id.active_price);
				mViewHolder.class_food_his_price=(TextView) convertView.findViewById(R.id.his_price);
				mViewHolder.class_food_image=(ImageView) convertView.findViewById(R.id.class_food_image);
				mViewHolder.class_food_name=(TextView) convertView.findViewById(R.id.class_food_name);
				mViewHolder.line=convertView.findViewById(R.id.line_v);
					lmap.put(position, convertView);
             convertView.setTag(mViewHolder);
		}else{
			convertView = lmap.get(position);  
	         mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Odd positions hide line_v and even positions show it. INVISIBLE keeps the space the line
		// takes, so cells keep the same size either way.
		if(position%2==1){
			mViewHolder.line.setVisibility(View.INVISIBLE);
		}else{
			mViewHolder.line.setVisibility(View.VISIBLE);
		}
		int width=mContext.getResources().getDisplayMetrics().widthPixels;
		// Half of the screen width left after three 8 dp gaps and four 1 dp gaps. For example,
		// with a 1080 px screen and dip2px giving 24 and 3, (1080 − 72 − 12) / 2 = 498 px. The
		// result is used as both width and height, so the image is square.
		int width_img=(width-TransformationUntil.dip2px(mContext, 8)*3-TransformationUntil.dip2px(mContext, 1)*4)/2;
		mViewHolder.class_food_image.setScaleType(ImageView.ScaleType.FIT_XY);
		mViewHolder.class_food_image.setLayoutParams(new LinearLayout.LayoutParams(width_img, width_img));
		// A missing or empty pic falls back to the bundled placeholder. Setting it explicitly also
		// replaces any image a cached row showed earlier.
		if(list.get(position).getPic()!=null&&!list.get(position).getPic().equals("")){
			PhotoUntil.imageload(mContext,mViewHolder.class_food_image, list.get(position).getPic());
		}else{
			mViewHolder.class_food_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.product_thum_bgpng));
		}
		// Prices and title must be non-null, since trim is called on them directly.
		mViewHolder.class_food_active_price.setText(mContext.getResources().getString(R.string.fuhao)+list.get(position).getSalesPrice().trim());
		mViewHolder.class_food_his_price.setText(mContext.getResources().getString(R.string.fuhao)+list.get(position).getMarketPrice().trim());
		// setFlags replaces all of the paint's flags with the strike-through flag rather than
		// adding it to them.
		mViewHolder.class_food_his_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
		mViewHolder.class_food_name.setText(list.get(position).getTitle().trim());
		return convertView;
	}
	class ViewHolder{
		ImageView class_food_image;
		TextView class_food_name,class_food_his_price,class_food_active_price;
		LinearLayout food_line;
		private View line;
	}
}

/*
 * Shows categories as single-text rows for a class picker and reports a tapped row's position
 * through AppsClassListener. A category whose isInfo is true is drawn with the orange bordered
 * background and white text, and any other with the plain item background and gray text. Views are
 * stored per position in lmap and restyled on each getView, so a change to isInfo shows once the
 * list redraws.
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
import com.torrolio.shenghuoyijia.vo.Category;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类型 适配器
 *
 */ 
@SuppressLint("UseSparseArrays")
public class PopWinBigClassAdapter extends BaseAdapter{
	private Context mContext; 
	private ArrayList<Category> list;
	/**
	 * One stored row per position, never cleared, including by setCount.
	 */
	private HashMap<Integer, View> lmap = new HashMap<>();
	private AppsClassListener mAppsClassListener;
	

	public PopWinBigClassAdapter(Context context,ArrayList<Category> list) {
		this.mContext = context;
		this.list = list;
	}

	public void setAppsClassListener(AppsClassListener mAppsClassListener) {
		this.mAppsClassListener = mAppsClassListener;
	}

	/**
	 * Only swaps context and list; it does not call notifyDataSetChanged, so the rows redraw only
	 * when that is called separately.
	 */
	public void setCount(Context context, ArrayList<Category> list){
		this.mContext = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list== null?0:list.size();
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
		ViewHolder mViewHolder ;
		View itemView;
		if(lmap.get(position)==null){
			mViewHolder = new ViewHolder();
			itemView = LayoutInflater.from(mContext).inflate(R.layout.popwin_big_class_adapter, null);
			mViewHolder.big_name = (TextView) itemView.findViewById(R.id.big_class_item_name);
			lmap.put(position, itemView);
			itemView.setTag(mViewHolder);
		}else{
			itemView = lmap.get(position);
			mViewHolder = (ViewHolder) itemView.getTag();
		}
		// Both branches set background and text color, so a reused row does not keep the styling
		// of its earlier state when isInfo changes.
		if(list.get(position).isInfo()){
			mViewHolder.big_name.setBackgroundResource(R.drawable.bg_border_orange_backgroud);
			mViewHolder.big_name.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			mViewHolder.big_name.setBackgroundResource(R.drawable.class_itemt_color_item);
			mViewHolder.big_name.setTextColor(mContext.getResources().getColor(R.color.gray4));
		}
		mViewHolder.big_name.setText(list.get(position).getTitle());
		// Taps go to the text view rather than the whole row, and call the listener with no null
		// check, so setAppsClassListener has to be called first.
		mViewHolder.big_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAppsClassListener.chooseClass(position);
			}
		});
		return itemView;
	}
	
	class ViewHolder {
		TextView big_name; 
	}
	
	public interface AppsClassListener{
		void chooseClass(int position);
	}
}

/*
 * Turns a list of LiftListVo entries into one text cell per entry, whose background marks whether
 * the entry is chosen. The list is set in the constructor or replaced through setCount, which
 * triggers a redraw. Built cells are cached per position in lmap and rebound with the entry's
 * title and state on each getView call.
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
import com.torrolio.shenghuoyijia.vo.LiftListVo;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class LiftFoodCateAdapter extends BaseAdapter {
	private ArrayList<LiftListVo> list;
	private Context mContext;
    /**
     * Holds one inflated cell per position. Cells stay cached after setCount and are reused for
     * the same position with the new entry's data.
     */
    HashMap<Integer, View> lmap=new HashMap<Integer, View>();
	public LiftFoodCateAdapter(Context context, ArrayList<LiftListVo> infos) {
		mContext = context;
		list = infos;
	}

	public void setCount(Context context, ArrayList<LiftListVo> infos) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		View view = null;
		if (lmap.get(position) == null) {
			mViewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_lift_food_cate_layout, null);
			mViewHolder.lift_food_value=(TextView)view.findViewById(R.id.lift_food_value);
			lmap.put(position, view);
			view.setTag(mViewHolder);
		} else {
			view = lmap.get(position);
			mViewHolder = (ViewHolder)view.getTag();
		}
		// isInfo true gives the choose_yes drawable and false gives the gray2 color. Both branches
		// set the background, so a reused cell never keeps the previous state.
		if(list.get(position).isInfo()){
			mViewHolder.lift_food_value.setBackgroundResource(R.drawable.choose_yes);
		}else{
			mViewHolder.lift_food_value.setBackgroundResource(R.color.gray2);
		}
		mViewHolder.lift_food_value.setText(list.get(position).getTitle());
		return view;
	}
	
	class ViewHolder{
		TextView lift_food_value;
	}

}

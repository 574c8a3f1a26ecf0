/*
 * Lists CityVo names, one TextView row per city, and setCount swaps in a new list and redraws.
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
import com.torrolio.shenghuoyijia.vo.CityVo;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class CityAdapter extends BaseAdapter {
	Context context;
	ArrayList<CityVo> array;
	/**
	 * Holds every inflated row keyed by position. getView reuses a row only for that same position
	 * and never adopts the convertView the list passes in, so one view is kept for each position
	 * ever shown. Entries stay even when setCount replaces the list.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();  
	public CityAdapter(Context context,ArrayList<CityVo> array){
		this.context=context;
		this.array=array;
	}
	public void setCount(Context context,ArrayList<CityVo> array) {
		this.context=context;
		this.array=array;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before any data arrives.
		return array==null?0:array.size();
	}

	@Override
	public Object getItem(int arg0) {
		return array.get(arg0);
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_city_item_layout, null);
			mViewHolder.cityName=(TextView) convertView.findViewById(R.id.cityName);
             lmap.put(position, convertView);
             convertView.setTag(mViewHolder);
		}else{
			convertView = lmap.get(position);  
            mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.cityName.setText(array.get(position).getName());
		return convertView;
	}
	class ViewHolder{
		TextView cityName;
	}
}

/*
 * Lists the steps of one route, where each row shows an icon chosen by the step's type and the
 * step's instruction text. Rows are inflated once per position and kept in lmap for the adapter's
 * life, while the icon and text are rebound from the list on every getView call.
 */
package com.torrolio.shenghuoyijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.R;
import com.torrolio.shenghuoyijia.vo.RouleDetailVo;

import java.util.HashMap;
import java.util.List;

public class RouleLineDetailAdapter extends BaseAdapter {

	Context context;
	List<RouleDetailVo> list;
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	
	
	public RouleLineDetailAdapter(Context context,List<RouleDetailVo>list){
		this.context = context;
		this.list = list;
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
		// The convertView offered by the list is ignored. Reuse goes through lmap, keyed by
		// position.
		if (lmap.get(position) == null) {
			mViewHolder = new ViewHolder();
			itemView = LayoutInflater.from(context).inflate(
					R.layout.adapter_roule_detail_layout, null);
			
			
			mViewHolder.image_txt = (TextView) itemView.findViewById(R.id.image_txt);
			mViewHolder.title = (TextView) itemView.findViewById(R.id.title);	
			
			lmap.put(position, itemView);
			itemView.setTag(mViewHolder);

		} else {
			itemView = lmap.get(position);
			mViewHolder = (ViewHolder) itemView.getTag();
		}

		// Types 1 and 3 share the gongjiao_gray drawable and type 2 uses zoulu_gray. Any other
		// type keeps whatever background the row already had.
		if(list.get(position).getType() == 1){
			mViewHolder.image_txt.setBackgroundResource(R.drawable.gongjiao_gray);
		}else if(list.get(position).getType() == 2){
			mViewHolder.image_txt.setBackgroundResource(R.drawable.zoulu_gray);
		}else if(list.get(position).getType() == 3){
			mViewHolder.image_txt.setBackgroundResource(R.drawable.gongjiao_gray);
		}
		mViewHolder.title.setText(list.get(position).getInstructions());
		
		return itemView;
	}

	class ViewHolder {
		TextView image_txt,title;
	}

}

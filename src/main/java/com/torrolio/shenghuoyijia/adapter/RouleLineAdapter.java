/*
 * Fills a list of route options, where each row shows a title, a travel time in hours and minutes,
 * and either a kilometre distance or only a walking distance in metres. The rows come from a list
 * of RouleLineVo and a mode string info, which are replaced together through setCount before the
 * list is told to redraw. The mode decides where the title comes from: "1" joins the titles of the
 * item's sub-list, while "2" and "3" take the item's own title. getView inflates the row, looks
 * its text views up into shared fields and writes into them straight away.
 */
package com.torrolio.shenghuoyijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.R;
import com.torrolio.shenghuoyijia.vo.RouleLineVo;

import java.util.HashMap;
import java.util.List;

public class RouleLineAdapter extends BaseAdapter {

	Context context;
	
	/**
	 * These hold the views of the row most recently built by getView. They are reassigned on each
	 * call, so every setText below writes into the row about to be returned.
	 */
	private TextView bug_num,long_time,distance,walk_long,line_hhhhh;
	List<RouleLineVo> list;
	/**
	 * The mode string is compared against "1", "2" and "3" in getView. Any other value leaves the
	 * title view as inflated.
	 */
	private String info;
	/**
	 * Maps a position to its row view.
	 */
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	
	
	public RouleLineAdapter(Context context,List<RouleLineVo> list,String info){
		this.context = context;
		this.list = list;
		this.info = info;
	}
	public void setCount(Context context,List<RouleLineVo> list,String info){
		this.context = context;
		this.list = list;
		this.info = info;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Unlike the other adapters here, there is no null check, so list must be set before the
		// list view asks for a count.
		return list.size();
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
		// The map is emptied on every call, so the lookup below finds nothing and a new row is
		// inflated each time. The convertView offered by the list is not used.
		lmap.clear();
		if (lmap.get(position) == null) {
			mViewHolder = new ViewHolder();
			itemView = LayoutInflater.from(context).inflate(
					R.layout.adapter_roule_line_layout, null);
			
			bug_num = (TextView) itemView.findViewById(R.id.bug_num);
			long_time = (TextView) itemView.findViewById(R.id.long_time);
			distance = (TextView) itemView.findViewById(R.id.distance);
			walk_long = (TextView) itemView.findViewById(R.id.walk_long);
			line_hhhhh = (TextView) itemView.findViewById(R.id.line_hhhhh);

			lmap.put(position, itemView);
			itemView.setTag(mViewHolder);

		} else {
			itemView = lmap.get(position);
			mViewHolder = (ViewHolder) itemView.getTag();
		}

		// Mode 1 joins the non-empty sub-item titles with "-", putting a dash only before the
		// second and later ones: titles A, empty and B give A-B.
		if(info.equals("1")){
			StringBuffer title = new StringBuffer();
			for (int i = 0; i < list.get(position).getList().size(); i++) {
				if(list.get(position).getList().get(i).getTitile() == null || list.get(position).getList().get(i).getTitile().equals("")){
					
				}else{
					title.append(title.length() == 0 ? "" : "-").append(list.get(position).getList().get(i).getTitile());
				}
			}															
			bug_num.setText(title);
		}else if(info.equals("2")){
			bug_num.setText(list.get(position).getTitle());
		}else if(info.equals("3")){
			bug_num.setText(list.get(position).getTitle());
		}
		distance.setText(list.get(position).getDistance()+"");
		
		// Duration splits into whole hours plus leftover whole minutes.
		// Leftover seconds are dropped: 3725 gives 1小时2分钟, 3600 gives 1小时, and 59 gives 0分钟.
		int hour = 0;
		int minute = 0;
		
		if(list.get(position).getDuration() / 3600 > 0){
			hour = list.get(position).getDuration() / 3600;
			if(list.get(position).getDuration() % 3600 != 0){
				int restSeconds = list.get(position).getDuration() % 3600;
				if(restSeconds / 60 > 0){
					minute = restSeconds / 60;
				}
			}
		}else if(list.get(position).getDuration() / 60 > 0){
			minute = list.get(position).getDuration() / 60;
		}
		if(hour == 0){
			long_time.setText(minute+"分钟");
		}else if(minute == 0){
			long_time.setText(hour+"小时");
		}else{
			long_time.setText(hour+"小时"+minute+"分钟");
		}
		
		
		int disctanceInt = 0;
		int distenceMile = 0;
		// Kilometres show only when the integer quotient distance / 1000 is above 1, which needs
		// at least 2000 m. For example, 2500 gives 2公里 and 步行500米, and 2000 gives 2公里 and 步行0米. At
		// 1500 the quotient is 1, so the kilometre view and its separator are hidden and all 1500
		// metres go to the walking text.
		if(list.get(position).getDistance() / 1000 > 1){
			disctanceInt = list.get(position).getDistance() / 1000;
			if(list.get(position).getDistance() % 1000 != 0){
				distenceMile = list.get(position).getDistance() % 1000;
			}		
			distance.setVisibility(View.VISIBLE);
			line_hhhhh.setVisibility(View.VISIBLE);
		}else{
			distance.setVisibility(View.GONE);
			line_hhhhh.setVisibility(View.GONE);
			distenceMile = list.get(position).getDistance();
		}
		// Even when hidden, the distance view is given this text, which reads 0公里 in the
		// short-distance case.
		distance.setText(disctanceInt+"公里");
		walk_long.setText("步行"+distenceMile+"米");
		
		return itemView;
	}

	class ViewHolder {
		TextView reasonName;
	}

}

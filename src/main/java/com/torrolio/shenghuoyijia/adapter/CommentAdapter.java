/*
 * Binds ComentListVo comments to rows showing the user name, date, text and a five-star rating
 * built from ImageViews at bind time. Rows are cached per position in lmap and rebound on each
 * call. setCount replaces the list and redraws.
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
import com.torrolio.shenghuoyijia.until.TransformationUntil;
import com.torrolio.shenghuoyijia.vo.ComentListVo;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class CommentAdapter extends BaseAdapter {
	private ArrayList<ComentListVo>  array;
	/**
	 * One cached row per position, never removed, so the same star container is refilled each time
	 * a position is shown again.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();  
	private Context context;
	public CommentAdapter(Context context,ArrayList<ComentListVo> array) {
		this.context=context;
		this.array=array;
	}
	public void setCount(Context context,ArrayList<ComentListVo> array) {
		this.context=context;
		this.array=array;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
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
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder mViewHolder=null;
		if(lmap.get(position)==null){
			 mViewHolder=new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
				R.layout.adapter_comment_layout, null);
				mViewHolder.comment_name=(TextView) convertView.findViewById(R.id.comment_name);
				mViewHolder.comment_date=(TextView) convertView.findViewById(R.id.comment_date);
				mViewHolder.comment_star_line=(LinearLayout) convertView.findViewById(R.id.comment_star_line);
				mViewHolder.comment_value=(TextView) convertView.findViewById(R.id.comment_value);
				lmap.put(position, convertView);
             convertView.setTag(mViewHolder);
		}else{
			convertView = lmap.get(position);  
	         mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.comment_name.setText(array.get(position).getUserName());
		mViewHolder.comment_date.setText(array.get(position).getCreateDate());
		mViewHolder.comment_value.setText(array.get(position).getContent());
		// The rating arrives as a string and is matched against exact literals below.
		String star=array.get(position).getStar();
		// Cleared first because cached rows are rebound; without this, every bind would append
		// another five stars to the row.
		mViewHolder.comment_star_line.removeAllViews();
		// Each branch from "1" to "5" builds the same five 16 dp icons, orange while i is below
		// the rating and gray after it. For "3", icons 0 to 2 are orange and 3 to 4 are gray. Any
		// other string, including "0" or " 3", matches no branch and leaves the row with no stars.
		if(star.equals("1")){
			for( int i=0;i<5;i++){
				// Each icon gets its own layout params and ImageView, because a view can have only
				// one parent and the container was just emptied.
				ViewGroup.LayoutParams params1=new ViewGroup.LayoutParams(TransformationUntil.dip2px(context, 16),TransformationUntil.dip2px(context, 16));
				ImageView image1=new ImageView(context);
				// Integer.valueOf parses the rating again on each pass; it always succeeds here
				// because the branch has already matched a single digit.
				if(i<Integer.valueOf(star)){
					image1.setImageResource(R.drawable.star_orange);
				}else{
					image1.setImageResource(R.drawable.star_gray);
				}
				image1.setLayoutParams(params1);
				mViewHolder.comment_star_line.addView(image1);
			}
		}else if(star.equals("2")){
			for( int i=0;i<5;i++){
				ViewGroup.LayoutParams params1=new ViewGroup.LayoutParams(TransformationUntil.dip2px(context, 16),TransformationUntil.dip2px(context, 16));
				ImageView image1=new ImageView(context);
				if(i<Integer.valueOf(star)){
					image1.setImageResource(R.drawable.star_orange);
				}else{
					image1.setImageResource(R.drawable.star_gray);
				}
				image1.setLayoutParams(params1);
				mViewHolder.comment_star_line.addView(image1);
			}
		}else if(star.equals("3")){
			for( int i=0;i<5;i++){
				ViewGroup.LayoutParams params1=new ViewGroup.LayoutParams(TransformationUntil.dip2px(context, 16),TransformationUntil.dip2px(context, 16));
				ImageView image1=new ImageView(context);
				if(i<Integer.valueOf(star)){
					image1.setImageResource(R.drawable.star_orange);
				}else{
					image1.setImageResource(R.drawable.star_gray);
				}
				image1.setLayoutParams(params1);
				mViewHolder.comment_star_line.addView(image1);
			}
		}else if(star.equals("4")){
			for( int i=0;i<5;i++){
				ViewGroup.LayoutParams params1=new ViewGroup.LayoutParams(TransformationUntil.dip2px(context, 16),TransformationUntil.dip2px(context, 16));
				ImageView image1=new ImageView(context);
				if(i<Integer.valueOf(star)){
					image1.setImageResource(R.drawable.star_orange);
				}else{
					image1.setImageResource(R.drawable.star_gray);
				}
				image1.setLayoutParams(params1);
				mViewHolder.comment_star_line.addView(image1);
			}
		}else if(star.equals("5")){
			for( int i=0;i<5;i++){
				ViewGroup.LayoutParams params1=new ViewGroup.LayoutParams(TransformationUntil.dip2px(context, 16),TransformationUntil.dip2px(context, 16));
				ImageView image1=new ImageView(context);
				if(i<Integer.valueOf(star)){
					image1.setImageResource(R.drawable.star_orange);
				}else{
					image1.setImageResource(R.drawable.star_gray);
				}
				image1.setLayoutParams(params1);
				mViewHolder.comment_star_line.addView(image1);
			}
		}	
		// The returned view is the one cached for this position in lmap.
		return convertView;
	}
	class ViewHolder{
		TextView  comment_name,comment_date,comment_value;
		LinearLayout  comment_star_line;
	}
}

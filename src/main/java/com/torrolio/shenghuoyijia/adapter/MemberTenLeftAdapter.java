/*
 * Binds a list of strings to item rows, putting each string into the name text of an inflated
 * item. Rows are created once per position and kept in lmap, so each later getView for that
 * position returns the same view with its text set again. The holder also finds the image and two
 * price views, which this adapter leaves as the layout defines them. setCount swaps the list and
 * context and triggers a redraw.
 */
package com.torrolio.shenghuoyijia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品展示列表
 *
 */
@SuppressLint("UseSparseArrays")
public class MemberTenLeftAdapter extends BaseAdapter {
    List<String> list;
    Context mContext;
    /**
     * One row view per position, filled on first request and kept for the adapter's lifetime;
     * setCount does not clear it, so a position keeps its first view.
     */
    HashMap<Integer, View> lmap = new HashMap<Integer, View>();

    public MemberTenLeftAdapter(Context mContext, List<String> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setCount(ArrayList<String> list, Context mContext) {
        this.mContext = mContext;
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow row order rather than the item at that row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        View itemView;
        if (lmap.get(position) == null) {
            mViewHolder = new ViewHolder();
            itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_member_ten_left_item_layout, null);
            mViewHolder.memberten_food_active_price = (TextView) itemView
                    .findViewById(R.id.active_price);
            mViewHolder.memberten_food_his_price = (TextView) itemView
                    .findViewById(R.id.his_price);
            mViewHolder.memberten_food_image = (ImageView) itemView
                    .findViewById(R.id.member_ten_image);
            mViewHolder.memberten_food_name = (TextView) itemView
                    .findViewById(R.id.member_ten_name);
            lmap.put(position, itemView);
            itemView.setTag(mViewHolder);
        } else {
            itemView = lmap.get(position);
            mViewHolder = (ViewHolder) itemView.getTag();
        }
        mViewHolder.memberten_food_name
                .setText(list.get(position));
        return itemView;
    }

    class ViewHolder {
        ImageView memberten_food_image;
        TextView memberten_food_name;
        TextView memberten_food_active_price;
        TextView memberten_food_his_price;
    }
}

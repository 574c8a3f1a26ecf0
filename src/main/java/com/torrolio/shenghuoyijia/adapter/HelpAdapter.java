/*
 * Lists help-center entries with one title per row. getView inflates adapter_help_center_layout
 * and sets the title text. No code in the class stores a view in lmap or sets a tag, so the
 * inflate branch runs on every call and each row is a new view. setCount replaces the context and
 * list and redraws.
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
import com.torrolio.shenghuoyijia.vo.HelpListVo;

import java.util.ArrayList;
import java.util.HashMap;

// 帮助中心Adapter
@SuppressLint("UseSparseArrays")
public class HelpAdapter extends BaseAdapter {
    private ArrayList<HelpListVo> list;
    private Context mContext;
    HashMap<Integer, View> lmap = new HashMap<Integer, View>();

    public HelpAdapter(Context mContext, ArrayList<HelpListVo> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Swaps the context and list, then notifies the view so the rows are rebuilt from the new
     * list.
     */
    public void setCount(Context mContext, ArrayList<HelpListVo> list) {
        this.mContext = mContext;
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields an empty list view.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        View itemView = null;
        if (lmap.get(position) == null) {
            mViewHolder = new ViewHolder();
            itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_help_center_layout, null);
            mViewHolder.name = (TextView) itemView.findViewById(R.id.name);
        } else {
            itemView = lmap.get(position);
            mViewHolder = (ViewHolder) itemView.getTag();
        }

        // The title is the only field bound to the row.
        mViewHolder.name.setText(list.get(position).getTitle());

        return itemView;
    }

    class ViewHolder {
        TextView name; // 名称
    }
}

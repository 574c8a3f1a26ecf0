/*
 * Shows messages as rows of title and creation date, one MessageVo per row. Each position's view
 * is inflated on first request, stored in lmap and returned again on later requests with both
 * texts set anew. setCount replaces the list and context and then calls notifyDataSetChanged so
 * the view redraws.
 */
package com.torrolio.shenghuoyijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.R;
import com.torrolio.shenghuoyijia.vo.MessageVo;

import java.util.ArrayList;
import java.util.HashMap;

public class MyMessageAdapter extends BaseAdapter {
    /**
     * Keyed by position; grows by one entry for each position first shown and is never cleared,
     * even when setCount replaces the list.
     */
    private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
    private ArrayList<MessageVo> list;
    private Context mContext;

    public MyMessageAdapter(Context mContext, ArrayList<MessageVo> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setCount(Context mContext, ArrayList<MessageVo> list) {
        this.mContext = mContext;
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows until setCount supplies one.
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
        // convertView is ignored; a view is reused only when lmap already holds one for this same
        // position.
        if (lmap.get(position) == null) {
            mViewHolder = new ViewHolder();
            itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_message_item_layout, null);
            mViewHolder.title = (TextView) itemView
                    .findViewById(R.id.title);
            mViewHolder.date = (TextView) itemView
                    .findViewById(R.id.date);
            lmap.put(position, itemView);
            itemView.setTag(mViewHolder);
        } else {
            itemView = lmap.get(position);
            mViewHolder = (ViewHolder) itemView.getTag();
        }
        mViewHolder.title.setText(list.get(position).getTitle());
        mViewHolder.date.setText(list.get(position).getCreateDate());
        return itemView;
    }

    class ViewHolder {
        TextView title, date;
    }
}

/*
 * Shows hot search keywords and reports taps back to the caller through AppsSearchListener.
 * getView keeps one row per position in lmap, stores the holder as the row's tag, and rebinds the
 * keyword and click listener on every call. The callback receives only the position, so the caller
 * resolves it against the same list it passed in.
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
import com.torrolio.shenghuoyijia.vo.SearchListVo;

import java.util.ArrayList;
import java.util.HashMap;

// 热门搜索
@SuppressLint("UseSparseArrays")
public class HotSearchAdapter extends BaseAdapter {
    ArrayList<SearchListVo> list;
    Context mContext;
    // 回调接口
    AppsSearchListener mAppsSearchListener;
    HashMap<Integer, View> lmap = new HashMap<Integer, View>();

    /**
     * The listener is set only here, so it stays the same across later setCount calls.
     */
    public HotSearchAdapter(Context mContext, ArrayList<SearchListVo> list, AppsSearchListener mAppsSearchListener) {
        this.mContext = mContext;
        this.list = list;
        this.mAppsSearchListener = mAppsSearchListener;
    }

    /**
     * Updates the context and list but keeps the listener from the constructor. Cached rows in
     * lmap are rebound to the new list by position.
     */
    public void setCount(Context mContext, ArrayList<SearchListVo> list) {
        this.mContext = mContext;
        this.list = list;
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        View itemView = null;
        if (lmap.get(position) == null) {
            mViewHolder = new ViewHolder();
            itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_hot_search_item_layout, null);
            mViewHolder.hot_search_name = (TextView) itemView.findViewById(R.id.hot_search_name);
            lmap.put(position, itemView);
            itemView.setTag(mViewHolder);
        } else {
            itemView = lmap.get(position);
            mViewHolder = (ViewHolder) itemView.getTag();
        }
        mViewHolder.hot_search_name.setText(list.get(position).getSearchKey());
        // The listener is replaced on every bind, so a cached row always reports its own position.
        // mAppsSearchListener must be non-null by the time a keyword is tapped.
        mViewHolder.hot_search_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mAppsSearchListener.searchClick(position);
            }
        });
        return itemView;
    }

    /**
     * 点击接口
     */
    public interface AppsSearchListener {
        /**
         * Called on a keyword tap with the tapped row's position in the adapter's list.
         */
        public void searchClick(int position);
    }

    class ViewHolder {
        TextView hot_search_name; // 热门搜索文字
    }
}

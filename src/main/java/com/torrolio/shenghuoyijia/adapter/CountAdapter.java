/*
 * Shows account detail entries as rows with a status label, a signed amount and a date. The type
 * field picks the label and sign: "1" gives the add_money string and a plus sign, "2" gives the
 * xiaofei string and a minus sign. No code in the class writes to lmap or sets a view tag, so
 * getView takes the inflate branch on every call and builds a fresh row each time.
 */
package com.torrolio.shenghuoyijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.R;
import com.torrolio.shenghuoyijia.vo.CountVo;

import java.util.ArrayList;
import java.util.HashMap;

// 账户明细页面Adapter
public class CountAdapter extends BaseAdapter {
    private ArrayList<CountVo> list;
    private Context mContext;
    private HashMap<Integer, View> lmap = new HashMap<Integer, View>();

    public CountAdapter(Context mContext, ArrayList<CountVo> list) {
        this.list = list;
        this.mContext = mContext;
    }

    /**
     * Swaps the context and list, then asks the list view to redraw.
     */
    public void setCount(Context mContext, ArrayList<CountVo> list) {
        this.list = list;
        this.mContext = mContext;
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
                    R.layout.adapter_count_item_layout, null);
            mViewHolder.status = (TextView) itemView.findViewById(R.id.status);
            mViewHolder.date = (TextView) itemView.findViewById(R.id.date);
            mViewHolder.money_value = (TextView) itemView.findViewById(R.id.money_value);
        } else {
            itemView = lmap.get(position);
            mViewHolder = (ViewHolder) itemView.getTag();
        }
        // For example, type "2" with price 30 shows the xiaofei label and -30. Any type other than
        // "1" or "2" leaves status and money_value with whatever the layout defines.
        if (list.get(position).getType().equals("1")) {
            mViewHolder.status.setText(mContext.getResources().getString(R.string.add_money));
            mViewHolder.money_value.setText("+" + list.get(position).getPrice() + "");
        } else if (list.get(position).getType().equals("2")) {
            mViewHolder.status.setText(mContext.getResources().getString(R.string.xiaofei));
            mViewHolder.money_value.setText("-" + list.get(position).getPrice() + "");
        }
        // An empty createDate leaves the date view as inflated. Otherwise the date string is shown
        // as given, with no parsing.
        if (!list.get(position).getCreateDate().equals("")) {
            mViewHolder.date.setText(list.get(position).getCreateDate());
        }

        return itemView;
    }

    class ViewHolder {
        TextView status; // 账号提现或充值状态
        TextView date; // 账号提现或充值日期
        TextView money_value; // 账号余额

    }
}

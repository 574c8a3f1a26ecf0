/*
 * Feeds a list of receiver addresses into an AdapterView, one row per AddressVo, showing name,
 * phone, a joined address line and a default badge. Taps on a row's edit icon go back to the
 * caller through AppsEditListener. Each position's row view is built once and held in lmap, so
 * later getView calls for it return that same view with its texts and badge visibility set again.
 * setCount swaps in a new list and asks the view to redraw, and setAppsEditListener has to be
 * called before any edit icon is tapped.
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
import com.torrolio.shenghuoyijia.vo.AddressVo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人中心，收货地址
 *
 */
@SuppressLint("UseSparseArrays")
public class MemberReceiverAddressAdapter extends BaseAdapter {
    /**
     * Maps a list position to the row view first built for it; entries are added in getView and
     * never removed, including when setCount replaces the list, so a position keeps its first view
     * and is only rebound.
     */
    HashMap<Integer, View> lmap = new HashMap<Integer, View>();
    Context mContext;
    ArrayList<AddressVo> list;
    AppsEditListener mAppsEditListener;

    public MemberReceiverAddressAdapter(Context mContext,
                                        ArrayList<AddressVo> list) {
        super();
        this.mContext = mContext;
        this.list = list;
    }

    public void setAppsEditListener(AppsEditListener mAppsEditListener) {
        this.mAppsEditListener = mAppsEditListener;
    }

    public void setCount(Context mContext, ArrayList<AddressVo> list) {
        this.list = list;
        this.mContext = mContext;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested until a list is supplied.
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
        // convertView is not used: a view is reused only when lmap already holds one for this same
        // position.
        if (lmap.get(position) == null) {
            mViewHolder = new ViewHolder();
            itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_member_receiver_address_item_layout, null);
            mViewHolder.receiver_name = (TextView) itemView.findViewById(R.id.receiver_name);
            mViewHolder.receiver_phone_num = (TextView) itemView.findViewById(R.id.receiver_phone_num);
            mViewHolder.receiver_address = (TextView) itemView.findViewById(R.id.receiver_address);
            mViewHolder.defualt = (TextView) itemView.findViewById(R.id.defualt);
            mViewHolder.edit = (ImageView) itemView.findViewById(R.id.edit);
            lmap.put(position, itemView);
            itemView.setTag(mViewHolder);
        } else {
            itemView = lmap.get(position);
            mViewHolder = (ViewHolder) itemView.getTag();
        }
        mViewHolder.receiver_name.setText(list.get(position).getUserName());
        mViewHolder.receiver_phone_num.setText(list.get(position).getPhone());
        // Province, city, district and street are joined directly, with no space or separator
        // between them.
        mViewHolder.receiver_address.setText(list.get(position)
                .getProvinceName() + list.get(position).getCityName() + list.get(position).getDistrictName() + list.get(position).getAddress());
        // isDefault must be non-null; only the exact string "1" shows the default badge, and any
        // other value hides it with GONE so it takes no space in the row.
        if (list.get(position).getIsDefault().equals("1")) {
            mViewHolder.defualt.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.defualt.setVisibility(View.GONE);
        }
        // A new listener is set on every bind so a tap reports this call's position; it calls the
        // listener with no null check.
        mViewHolder.edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAppsEditListener.edit(position);
            }
        });
        return itemView;
    }

    class ViewHolder {
        TextView receiver_name, receiver_phone_num, receiver_address, defualt;
        ImageView edit;
    }

    public interface AppsEditListener {
        public void edit(int position);
    }
}

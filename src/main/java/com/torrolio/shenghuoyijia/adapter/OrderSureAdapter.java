/*
 * Fills the order confirmation list from ShopListVo items using the shopping-cart row layout. Each
 * row shows spec title, product name, price with a yuan sign, amount and a picture, with the
 * cart's selection image hidden. Row views are inflated once per position and kept in lmap, and
 * later getView calls for that position rebind the same view. The picture comes from the spec
 * picture when one is set and from the product picture otherwise. setCount replaces the list and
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.R;
import com.torrolio.shenghuoyijia.until.PhotoUntil;
import com.torrolio.shenghuoyijia.vo.ShopListVo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单确认界面适配器
 *
 */
@SuppressLint("UseSparseArrays")
public class OrderSureAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<ShopListVo> list;
    /**
     * One stored row per position for the adapter's life; setCount does not clear it, so a
     * position keeps the view it first built.
     */
    HashMap<Integer, View> lmap = new HashMap<Integer, View>();

    public OrderSureAdapter(Context mContext, ArrayList<ShopListVo> list) {
        this.list = list;
        this.mContext = mContext;
    }

    public void setCount(Context mContext, ArrayList<ShopListVo> list) {
        this.list = list;
        this.mContext = mContext;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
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
        if (lmap.get(position) == null) {
            mViewHolder = new ViewHolder();
            // The cart's row layout is inflated here, so the holder also looks up the add, reduce
            // and edit views, which stay as the layout sets them.
            itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_shopcar_item_layout, null);
            mViewHolder.shopcar_food_name = (TextView) itemView
                    .findViewById(R.id.shopcar_food_name);
            mViewHolder.shopcar_food_image = (ImageView) itemView
                    .findViewById(R.id.shopcar_food_image);
            mViewHolder.shopcar_food_num = (TextView) itemView
                    .findViewById(R.id.shopcar_food_num1);
            mViewHolder.shopcar_food_price = (TextView) itemView
                    .findViewById(R.id.shopcar_food_price);
            mViewHolder.shopcar_food_add_image = (ImageView) itemView
                    .findViewById(R.id.shopcar_food_add_image);
            mViewHolder.shopcar_food_reduce_image = (ImageView) itemView
                    .findViewById(R.id.shopcar_food_reduce_image);
            mViewHolder.shopcar_food_rule = (TextView) itemView
                    .findViewById(R.id.shopcar_food_rule);
            mViewHolder.shopcar_yes_or_no_image = (ImageView) itemView
                    .findViewById(R.id.shopcar_yes_or_no_image);
            mViewHolder.shopcar_edit_unfinish_line = (LinearLayout) itemView
                    .findViewById(R.id.shopcar_edit_unfinish_line);
            mViewHolder.shopcar_edit_finish_line = (LinearLayout) itemView
                    .findViewById(R.id.shopcar_edit_finish_line);
            mViewHolder.shopcar_food_num2 = (TextView) itemView
                    .findViewById(R.id.shopcar_food_num2);

            lmap.put(position, itemView);
            itemView.setTag(mViewHolder);
        } else {
            itemView = lmap.get(position);
            mViewHolder = (ViewHolder) itemView.getTag();
        }
        mViewHolder.shopcar_food_rule.setText(list.get(position).getPntitle());
        // Hidden on every bind, so no selection mark shows in these rows.
        mViewHolder.shopcar_yes_or_no_image.setVisibility(View.GONE);
        mViewHolder.shopcar_food_name.setText(list.get(position).getProductName());
        // Double.valueOf yields a Double whose text form carries a decimal part, so a price of 12
        // shows as "￥12.0" and 9.9 as "￥9.9".
        mViewHolder.shopcar_food_price.setText("￥" + Double.valueOf(list.get(position).getPnprice()));
        mViewHolder.shopcar_food_num2.setText(String.valueOf(list.get(position).getAmount()));
        // A null or empty spec picture falls back to the product picture, which is passed to
        // PhotoUntil as is, with no check of its own; for example a pnpic of "" loads
        // getProductPic instead.
        if (list.get(position).getPnpic() != null && !list.get(position).getPnpic().equals("")) {
            PhotoUntil.imageload(mContext, mViewHolder.shopcar_food_image, list.get(position).getPnpic());
        } else {
            PhotoUntil.imageload(mContext, mViewHolder.shopcar_food_image, list.get(position).getProductPic());
        }
        

        return itemView;
    }

    class ViewHolder {
        ImageView shopcar_yes_or_no_image;
        ImageView shopcar_food_image;
        ImageView shopcar_food_add_image;
        ImageView shopcar_food_reduce_image;
        TextView shopcar_food_name, shopcar_food_num, shopcar_food_price,
                shopcar_food_rule,shopcar_food_num2;
        LinearLayout shopcar_edit_finish_line, shopcar_edit_unfinish_line;

    }
}

/*
 * Binds a list of productNormsListVo items to rows that show product name, weight text, price and
 * amount for the comment screen. getView keeps one inflated row per position in lmap and returns
 * it on later calls instead of using convertView, so each position owns its view for the adapter's
 * lifetime. setCount swaps in a new list and triggers a redraw. lmap is not cleared, so cached
 * rows are rebound to the new data at the same positions.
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
import com.torrolio.shenghuoyijia.vo.productNormsListVo;

import java.util.ArrayList;
import java.util.HashMap;

// 评论商品
@SuppressLint("UseSparseArrays")
public class CommentProductAdapter extends BaseAdapter {
    /**
     * Backing data. It may be null, in which case getCount reports 0 and no row is requested.
     */
    ArrayList<productNormsListVo> list;
    Context mContext;
    /**
     * Position-to-row cache filled by getView. Entries are never removed, so it holds a row for
     * every position shown so far. The class-level SuppressLint silences the lint hint to use a
     * SparseArray for this Integer-keyed map.
     */
    HashMap<Integer, View> lmap = new HashMap<Integer, View>();

    public CommentProductAdapter(Context mContext,
                                 ArrayList<productNormsListVo> list) {
        this.list = list;
        this.mContext = mContext;
    }

    /**
     * Replaces both the context and the list, then notifies the view so getCount and getView run
     * again against the new list.
     */
    public void setCount(Context mContext, ArrayList<productNormsListVo> list) {
        this.list = list;
        this.mContext = mContext;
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
        // On the first request for a position, the row is inflated and each child is looked up
        // once. Then the row goes into lmap and the holder into its tag, so the else branch can
        // read both back. The convertView passed in is never used.
        if (lmap.get(position) == null) {
            mViewHolder = new ViewHolder();
            itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_comment_product_item_layout, null);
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
            // A cached row is returned with the holder found on its tag; its children are not
            // looked up again.
            itemView = lmap.get(position);
            mViewHolder = (ViewHolder) itemView.getTag();
        }

        // Every shown field is rebound on each call, so a cached row displays the current list
        // item even after setCount has replaced the list.
        mViewHolder.shopcar_food_rule.setText(list.get(position).getPnweight());
        mViewHolder.shopcar_yes_or_no_image.setVisibility(View.GONE);// 隐藏没用
        mViewHolder.shopcar_food_name.setText(list.get(position).getProductName());
        // Price is the yuan sign followed by the raw getPnprice value with no formatting; a value
        // of 12.5 shows as ￥12.5.
        mViewHolder.shopcar_food_price.setText("￥"
                + list.get(position).getPnprice());
        // The amount is written to shopcar_food_num2, not shopcar_food_num, after conversion with
        // String.valueOf.
        mViewHolder.shopcar_food_num2.setText(String.valueOf(list.get(position)
                .getAmount()));
        // The image loads only for a non-null, non-empty pic. Otherwise the row shows the
        // placeholder, so a cached row drops an earlier item's image.
        if (list.get(position).getPic() != null
                && !list.get(position).getPic().equals("")) {
            PhotoUntil.imageload(mContext, mViewHolder.shopcar_food_image,
                    list.get(position).getPic());
        } else {
            mViewHolder.shopcar_food_image.setImageResource(R.drawable.product_thum_bgpng);
        }
        return itemView;
    }

    class ViewHolder {
        ImageView shopcar_food_image; // 商品图片
        TextView shopcar_food_name; // 商品名称
        TextView shopcar_food_price; // 商品价格
        TextView shopcar_food_rule; // 商品规则

        LinearLayout shopcar_edit_unfinish_line; // 编辑未完成时的线型布局
        LinearLayout shopcar_edit_finish_line; // 编辑完成后的线性布局
        ImageView shopcar_yes_or_no_image; // 选择是或否图片
        ImageView shopcar_food_add_image; // 商品加数量
        TextView shopcar_food_num; // 商品数量
        TextView shopcar_food_num2; // 支付完毕的界面显示的商品数量
        ImageView shopcar_food_reduce_image; // 商品减数量

    }
}

/*
 * Builds one row per product on the evaluate screen. The user picks a one-to-five star rating and
 * types a comment, or, when isCommented is "1", sees the stored rating and comment read-only. Row
 * state lives in the productNormsListVo items, not in the views. getView inflates a new row on
 * every call, and star taps write the rating to the item and then call notifyDataSetChanged, so
 * all rows are rebuilt from it. Typed text is copied into each item's editStr, and the tapped row
 * is recorded in each item's index; that is how text and focus survive those rebuilds.
 */
package com.torrolio.shenghuoyijia.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.R;
import com.torrolio.shenghuoyijia.until.PhotoUntil;
import com.torrolio.shenghuoyijia.vo.productNormsListVo;

import java.util.ArrayList;
import java.util.HashMap;

// 立即评价
public class GoCommentAdapter extends BaseAdapter {
    private ArrayList<productNormsListVo> list;
    private Context mContext;
    /**
     * Mode flag read in getView. "0" shows the editable comment and the pending star rating; "1"
     * shows the saved comment text. Any value other than "0" leaves the comment views at their
     * layout visibility if it is not "1", and draws stars from getCommentStar.
     */
    private String isCommented;
    private HashMap<Integer, View> lmap = new HashMap<Integer, View>();

    public GoCommentAdapter(Context mContext,
                            ArrayList<productNormsListVo> list, String isCommented) {
        this.mContext = mContext;
        this.list = list;
        this.isCommented = isCommented;
    }

    /**
     * Replaces the context, list and mode together, then redraws every row.
     */
    public void setCount(Context mContext,
                         ArrayList<productNormsListVo> list, String isCommented) {
        this.mContext = mContext;
        this.list = list;
        this.isCommented = isCommented;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view and holder are made on each call with no caching, so every bind below must
        // restore its state from the list item.
        ViewHolder mViewHolder = new ViewHolder();
        View itemView = LayoutInflater.from(mContext).inflate(
                R.layout.adapter_go_comment_item_layout, null);
        mViewHolder.food_image = (ImageView) itemView
                .findViewById(R.id.food_image);
        mViewHolder.food_name = (TextView) itemView
                .findViewById(R.id.food_name);
        mViewHolder.star1 = (ImageView) itemView.findViewById(R.id.star1);
        mViewHolder.star2 = (ImageView) itemView.findViewById(R.id.star2);
        mViewHolder.star3 = (ImageView) itemView.findViewById(R.id.star3);
        mViewHolder.star4 = (ImageView) itemView.findViewById(R.id.star4);
        mViewHolder.star5 = (ImageView) itemView.findViewById(R.id.star5);
        mViewHolder.price = (TextView) itemView.findViewById(R.id.price);
        mViewHolder.comment_content = (EditText) itemView
                .findViewById(R.id.comment_content);
        mViewHolder.num = (TextView) itemView.findViewById(R.id.num);
        mViewHolder.comment_text = (TextView) itemView
                .findViewById(R.id.comment_text);
        // Only one of the two comment views is made visible. A mode other than "0" or "1" matches
        // neither branch.
        if (isCommented.equals("0")) {// 当前状态为去评价
            mViewHolder.comment_text.setVisibility(View.GONE);
            mViewHolder.comment_content.setVisibility(View.VISIBLE);
        } else if (isCommented.equals("1")) {// 当前状态为已经评价
            mViewHolder.comment_text.setVisibility(View.VISIBLE);
            mViewHolder.comment_content.setVisibility(View.GONE);
        }
        mViewHolder.comment_text //已评价的情况下显示的评论
                .setText(list.get(position).getCommentContent());
        // editStr is set here before the TextWatcher is attached further down, so this setText
        // does not write back into the item. Moving the watcher above this line would make it fire
        // on the restored text as well.
        mViewHolder.comment_content //评论
                .setText(list.get(position).getEditStr());
        // On finger-up, this row is marked as the focused one: its item's index becomes its
        // position and every other item's index becomes -1. Tapping row 2 of four gives indices
        // -1, -1, 2, -1. Returning false lets the EditText still handle the touch, so it takes
        // focus and opens the keyboard as usual.
        mViewHolder.comment_content.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        if (arg1.getAction() == MotionEvent.ACTION_UP) {
                            Log.d("position", position + "");
                            for (int i = 0; i < list.size(); i++) {
                                if (i == position) {
                                    list.get(i).setIndex(position);

                                } else {
                                    list.get(i).setIndex(-1);
                                }
                            }
                        }
                        return false;
                    }
                });
        // Focus is cleared and then given back only to the row whose item index equals its
        // position, so after a rebuild the focus stays on the row last tapped. Items set to -1 by
        // the touch listener never match a position.
        mViewHolder.comment_content.clearFocus();
        if (list.get(position).getIndex() == position) {
            mViewHolder.comment_content.requestFocus();
        }
        // 将光标放在文本最后
        Editable text = mViewHolder.comment_content.getText();// 获取EditText的文本
        mViewHolder.comment_content.setSelection(text.length());// 设置光标在文本末尾

        // Each keystroke stores the full text in the item's editStr, and the setText above
        // restores it when this row is inflated again. Because every call builds a new EditText,
        // each view gets exactly one watcher.
        mViewHolder.comment_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                list.get(position).setEditStr(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Each star writes its rank as a string, "1" to "5", into the item and rebuilds every row,
        // and the star branch below then draws the new rating. Tapping star 3 stores "3", which
        // gives three orange and two gray stars. These listeners are attached in both modes.
        mViewHolder.star1.setOnClickListener(new View.OnClickListener() { // 第一颗星

                    @Override
                    public void onClick(View arg0) {
                        list.get(position).setStar("1");
                        notifyDataSetChanged();
                    }
                });
        mViewHolder.star2.setOnClickListener(new View.OnClickListener() { // 第二颗星

                    @Override
                    public void onClick(View arg0) {
                        list.get(position).setStar("2");
                        notifyDataSetChanged();
                    }
                });
        mViewHolder.star3.setOnClickListener(new View.OnClickListener() { // 第三颗星

                    @Override
                    public void onClick(View arg0) {
                        list.get(position).setStar("3");
                        notifyDataSetChanged();
                    }
                });
        mViewHolder.star4.setOnClickListener(new View.OnClickListener() { // 第四颗星

                    @Override
                    public void onClick(View arg0) {
                        list.get(position).setStar("4");
                        notifyDataSetChanged();
                    }
                });
        mViewHolder.star5.setOnClickListener(new View.OnClickListener() { // 第五颗星

                    @Override
                    public void onClick(View arg0) {
                        list.get(position).setStar("5");
                        notifyDataSetChanged();
                    }
                });
        // 图片
        PhotoUntil.imageload(mContext, mViewHolder.food_image, list.get(position)
                .getPic());
        mViewHolder.food_name.setText(list.get(position).getProductName());// 名称
        // Price is the yuan sign plus the raw getPnprice value.
        mViewHolder.price.setText("￥" + list.get(position).getPnprice()); // 价格
        // In edit mode, the pending rating from getStar is drawn. A value n lights stars 1 to n
        // orange and leaves the rest gray, and "0" shows all gray. A value outside "0" to "5"
        // matches no branch and keeps the layout's default star images.
        if (isCommented.equals("0")) {// 去评价
            if (list.get(position).getStar() // 状态
                    .equals("0")) {
                mViewHolder.star1.setImageResource(R.drawable.star_gray);
                mViewHolder.star2.setImageResource(R.drawable.star_gray);
                mViewHolder.star3.setImageResource(R.drawable.star_gray);
                mViewHolder.star4.setImageResource(R.drawable.star_gray);
                mViewHolder.star5.setImageResource(R.drawable.star_gray);
            } else if (list.get(position).getStar().equals("1")) {
                mViewHolder.star1.setImageResource(R.drawable.star_orange);
                mViewHolder.star2.setImageResource(R.drawable.star_gray);
                mViewHolder.star3.setImageResource(R.drawable.star_gray);
                mViewHolder.star4.setImageResource(R.drawable.star_gray);
                mViewHolder.star5.setImageResource(R.drawable.star_gray);
            } else if (list.get(position).getStar().equals("2")) {
                mViewHolder.star1.setImageResource(R.drawable.star_orange);
                mViewHolder.star2.setImageResource(R.drawable.star_orange);
                mViewHolder.star3.setImageResource(R.drawable.star_gray);
                mViewHolder.star4.setImageResource(R.drawable.star_gray);
                mViewHolder.star5.setImageResource(R.drawable.star_gray);
            } else if (list.get(position).getStar().equals("3")) {
                mViewHolder.star1.setImageResource(R.drawable.star_orange);
                mViewHolder.star2.setImageResource(R.drawable.star_orange);
                mViewHolder.star3.setImageResource(R.drawable.star_orange);
                mViewHolder.star4.setImageResource(R.drawable.star_gray);
                mViewHolder.star5.setImageResource(R.drawable.star_gray);
            } else if (list.get(position).getStar().equals("4")) {
                mViewHolder.star1.setImageResource(R.drawable.star_orange);
                mViewHolder.star2.setImageResource(R.drawable.star_orange);
                mViewHolder.star3.setImageResource(R.drawable.star_orange);
                mViewHolder.star4.setImageResource(R.drawable.star_orange);
                mViewHolder.star5.setImageResource(R.drawable.star_gray);
            } else if (list.get(position).getStar().equals("5")) {
                mViewHolder.star1.setImageResource(R.drawable.star_orange);
                mViewHolder.star2.setImageResource(R.drawable.star_orange);
                mViewHolder.star3.setImageResource(R.drawable.star_orange);
                mViewHolder.star4.setImageResource(R.drawable.star_orange);
                mViewHolder.star5.setImageResource(R.drawable.star_orange);
            }

        } else {// 已评价
            // In read-only mode, the same mapping is applied to the saved getCommentStar value;
            // "4" gives four orange stars and one gray.
            if (list.get(position)
                    .getCommentStar().equals("0")) {
                mViewHolder.star1.setImageResource(R.drawable.star_gray);
                mViewHolder.star2.setImageResource(R.drawable.star_gray);
                mViewHolder.star3.setImageResource(R.drawable.star_gray);
                mViewHolder.star4.setImageResource(R.drawable.star_gray);
                mViewHolder.star5.setImageResource(R.drawable.star_gray);
            } else if (list.get(position)
                    .getCommentStar().equals("1")) {
                mViewHolder.star1.setImageResource(R.drawable.star_orange);
                mViewHolder.star2.setImageResource(R.drawable.star_gray);
                mViewHolder.star3.setImageResource(R.drawable.star_gray);
                mViewHolder.star4.setImageResource(R.drawable.star_gray);
                mViewHolder.star5.setImageResource(R.drawable.star_gray);
            } else if (list.get(position).getCommentStar().equals("2")) {
                mViewHolder.star1.setImageResource(R.drawable.star_orange);
                mViewHolder.star2.setImageResource(R.drawable.star_orange);
                mViewHolder.star3.setImageResource(R.drawable.star_gray);
                mViewHolder.star4.setImageResource(R.drawable.star_gray);
                mViewHolder.star5.setImageResource(R.drawable.star_gray);
            } else if (list.get(position).getCommentStar().equals("3")) {
                mViewHolder.star1.setImageResource(R.drawable.star_orange);
                mViewHolder.star2.setImageResource(R.drawable.star_orange);
                mViewHolder.star3.setImageResource(R.drawable.star_orange);
                mViewHolder.star4.setImageResource(R.drawable.star_gray);
                mViewHolder.star5.setImageResource(R.drawable.star_gray);
            } else if (list.get(position).getCommentStar().equals("4")) {
                mViewHolder.star1.setImageResource(R.drawable.star_orange);
                mViewHolder.star2.setImageResource(R.drawable.star_orange);
                mViewHolder.star3.setImageResource(R.drawable.star_orange);
                mViewHolder.star4.setImageResource(R.drawable.star_orange);
                mViewHolder.star5.setImageResource(R.drawable.star_gray);
            } else if (list.get(position).getCommentStar().equals("5")) {
                mViewHolder.star1.setImageResource(R.drawable.star_orange);
                mViewHolder.star2.setImageResource(R.drawable.star_orange);
                mViewHolder.star3.setImageResource(R.drawable.star_orange);
                mViewHolder.star4.setImageResource(R.drawable.star_orange);
                mViewHolder.star5.setImageResource(R.drawable.star_orange);
            }
        }

        return itemView;
    }

    /**
     * Holds the row's child views only for the length of one getView call, since it is not stored
     * as a tag.
     */
    class ViewHolder {
        ImageView food_image; // 商品图片
        ImageView star1; // 星1
        ImageView star2; // 星2
        ImageView star3; // 星3
        ImageView star4; // 星4
        ImageView star5; // 星5
        TextView food_name; // 商品名称
        TextView price; // 商品价格
        TextView num; // 商品数量
        TextView comment_text; // 已经评价的内容
        EditText comment_content; // 要评价的内容
    }

}

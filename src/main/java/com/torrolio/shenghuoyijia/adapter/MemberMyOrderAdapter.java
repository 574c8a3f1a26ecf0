/*
 * Renders a member's orders as rows, each showing the order number, a status label, the first
 * product's picture, name, spec and price, the item count and the total paid. The order's pay
 * status decides which of the row's action buttons are shown or hidden. A tap on any button is
 * passed, with the row's position, to the AppsOrderListener. Lists come from the constructor or
 * from setCount, which redraws. One row per position is inflated and cached in lmap, then rebound
 * with all listeners and text on every getView call.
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
import com.torrolio.shenghuoyijia.until.PhotoUntil;
import com.torrolio.shenghuoyijia.vo.OrderListVo;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class MemberMyOrderAdapter extends BaseAdapter {
	private ArrayList<OrderListVo> list;
	private Context mContext;
	/**
	 * Keeps one cached row per position across setCount calls, so a row's widgets keep any value
	 * that a bind does not overwrite.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	public MemberMyOrderAdapter(ArrayList<OrderListVo> infos, Context context) {
		mContext = context;
		list = infos;
	}

	/**
	 * Must be set before any button is tapped, because every click handler calls it without a null
	 * check.
	 */
	private AppsOrderListener mAppsOrderListener;

	public void setAppsOrderListener(AppsOrderListener mAppsOrderListener) {
		this.mAppsOrderListener = mAppsOrderListener;
	}

	public void setCount(ArrayList<OrderListVo> infos, Context context) {
		mContext = context;
		list = infos;
		this.notifyDataSetChanged();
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
		ViewHolder mViewHolder = null;
		View view = null;
		if (lmap.get(position) == null) {
			mViewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_member_my_order_item_layout, null);
			mViewHolder.order_code = (TextView) view
					.findViewById(R.id.order_code);
			mViewHolder.status = (TextView) view.findViewById(R.id.status);
			mViewHolder.order_imageview = (ImageView) view
					.findViewById(R.id.order_imageview);
			mViewHolder.adapter_my_order_name = (TextView) view
					.findViewById(R.id.adapter_my_order_name);
			mViewHolder.adapter_rule = (TextView) view
					.findViewById(R.id.adapter_rule);
			mViewHolder.adapter_price = (TextView) view
					.findViewById(R.id.adapter_price);
			mViewHolder.dapter_num = (TextView) view
					.findViewById(R.id.adapter_num);
			mViewHolder.all_num = (TextView) view.findViewById(R.id.all_num);
			mViewHolder.total_money = (TextView) view
					.findViewById(R.id.total_money);
			mViewHolder.cancel_order = (TextView) view
					.findViewById(R.id.cancel_order);
			mViewHolder.quit_pay = (TextView) view.findViewById(R.id.quit_pay);
			mViewHolder.sure_get_thing = (TextView) view
					.findViewById(R.id.sure_get_thing);
			mViewHolder.delete_order = (TextView) view
					.findViewById(R.id.delete_order);
			mViewHolder.go_coment = (TextView) view
					.findViewById(R.id.go_coment);
			lmap.put(position, view);
			view.setTag(mViewHolder);
		} else {
			view = lmap.get(position);
			mViewHolder = (ViewHolder) view.getTag();
		}
		// All five handlers are replaced on each bind and capture the final position, so a tap
		// reports the row's current index to the listener.
		mViewHolder.sure_get_thing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mAppsOrderListener.sureGetThingByPaystatus(position);
			}
		});
		mViewHolder.cancel_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mAppsOrderListener.cancelOrder(position);
			}
		});
		mViewHolder.quit_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mAppsOrderListener.quitPay(position);
			}
		});
		mViewHolder.delete_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mAppsOrderListener.deleteOrder(position);
			}
		});
		mViewHolder.go_coment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mAppsOrderListener.commentOrder(position);
			}
		});
		// Only the first product of an order is shown. An order with an empty product list gets a
		// blank name, a ￥0.00 price and a hidden spec line.
		if (list.get(position).getProductList().size() > 0) {
			// A null picture path skips loading, so the image view keeps whatever the cached row
			// last showed.
			if (list.get(position).getProductList().get(0).getPic() != null) {
				PhotoUntil.imageload(mContext, mViewHolder.order_imageview,
						list.get(position).getProductList().get(0).getPic());
			}
			mViewHolder.adapter_my_order_name.setText(list.get(position)
					.getProductList().get(0).getProductName());
			// Double.valueOf yields text with a decimal part, so a product price of 25 shows as
			// ￥25.0.
			mViewHolder.adapter_price.setText("￥"
					+ Double.valueOf(list.get(position).getProductList().get(0)
							.getPnprice()));
			mViewHolder.adapter_rule.setVisibility(View.VISIBLE);
			// The spec line is the rule string resource followed directly by the first product's
			// pntitle.
			mViewHolder.adapter_rule.setText(mContext.getResources().getString(
					R.string.rule)
					+ list.get(position).getProductList().get(0).getPntitle());
		} else {
			mViewHolder.adapter_my_order_name.setText("");
			mViewHolder.adapter_price.setText("￥0.00");
			mViewHolder.adapter_rule.setVisibility(View.GONE);
		}
		mViewHolder.order_code.setText(list.get(position).getOrderNo());
		// The count line joins the gong resource, the order's amount and the jian resource with no
		// spaces between them.
		mViewHolder.all_num.setText(mContext.getResources().getString(
				R.string.gong)
				+ list.get(position).getAmount()
				+ mContext.getResources().getString(R.string.jian));
		// When the product list is empty, the quantity field is not touched and keeps its earlier
		// text.
		if (list.get(position).getProductList().size() > 0) {
			mViewHolder.dapter_num.setText(list.get(position).getProductList()
					.get(0).getAmount());
		}
		// The total uses the same double formatting, so a payAllPrice of 99.9 shows as ￥99.9.
		mViewHolder.total_money.setText("￥"
				+ Double.valueOf(list.get(position).getPayAllPrice()));
		// isCommented "0" gives an orange button with the go_coment text. Any other value gives a
		// gray button with the bean_comment text. Whether the button shows at all is decided by
		// the pay-status branches below.
		if (list.get(position).getIsCommented().equals("0")) {
			mViewHolder.go_coment.setText(mContext.getResources().getString(
					R.string.go_coment));
			mViewHolder.go_coment
					.setBackgroundResource(R.drawable.bg_border_orange);
			mViewHolder.go_coment.setTextColor(mContext.getResources()
					.getColor(R.color.orange));
		} else {
			mViewHolder.go_coment.setText(mContext.getResources().getString(
					R.string.bean_comment));
			mViewHolder.go_coment
					.setBackgroundResource(R.drawable.bg_border_gray);
			mViewHolder.go_coment
					.setTextColor(mContext.getResources().getColor(R.color.gray));
		}
		// Pay status decides which buttons show and which status label is used: "1" shows cancel
		// and quit-pay, "2" shows none, "3" shows only confirm-receipt, "4" shows delete and
		// comment, and "5" and "6" show only delete.
		if (list.get(position).getPayStatus().equals("1")) {
			mViewHolder.cancel_order.setVisibility(View.VISIBLE);
			mViewHolder.quit_pay.setVisibility(View.VISIBLE);
			mViewHolder.sure_get_thing.setVisibility(View.GONE);
			mViewHolder.delete_order.setVisibility(View.GONE);
			mViewHolder.go_coment.setVisibility(View.GONE);
			mViewHolder.status.setText(mContext.getResources().getString(
					R.string.wait_pay));
		} else if (list.get(position).getPayStatus().equals("2")) {
			mViewHolder.cancel_order.setVisibility(View.GONE);
			mViewHolder.quit_pay.setVisibility(View.GONE);
			mViewHolder.sure_get_thing.setVisibility(View.GONE);
			mViewHolder.delete_order.setVisibility(View.GONE);
			mViewHolder.go_coment.setVisibility(View.GONE);
			mViewHolder.status.setText(mContext.getResources().getString(
					R.string.wait_send_thing));
		} else if (list.get(position).getPayStatus().equals("3")) {
			mViewHolder.cancel_order.setVisibility(View.GONE);
			mViewHolder.quit_pay.setVisibility(View.GONE);
			mViewHolder.sure_get_thing.setVisibility(View.VISIBLE);
			mViewHolder.delete_order.setVisibility(View.GONE);
			mViewHolder.go_coment.setVisibility(View.GONE);
			mViewHolder.status.setText(mContext.getResources().getString(
					R.string.wait_receive_thing));
		} else if (list.get(position).getPayStatus().equals("4")) {
			mViewHolder.cancel_order.setVisibility(View.GONE);
			mViewHolder.quit_pay.setVisibility(View.GONE);
			mViewHolder.sure_get_thing.setVisibility(View.GONE);
			mViewHolder.delete_order.setVisibility(View.VISIBLE);
			// Finished orders show the comment button whether or not they were already commented;
			// only its text and colors from the isCommented check differ.
			mViewHolder.go_coment.setVisibility(View.VISIBLE);
			mViewHolder.status.setText(mContext.getResources().getString(
					R.string.bean_finish));
		} else if (list.get(position).getPayStatus().equals("5")) {
			mViewHolder.cancel_order.setVisibility(View.GONE);
			mViewHolder.quit_pay.setVisibility(View.GONE);
			mViewHolder.sure_get_thing.setVisibility(View.GONE);
			mViewHolder.delete_order.setVisibility(View.VISIBLE);
			mViewHolder.go_coment.setVisibility(View.GONE);
			mViewHolder.status.setText(mContext.getResources().getString(
					R.string.back_thinging));
		} else if (list.get(position).getPayStatus().equals("6")) {
			mViewHolder.cancel_order.setVisibility(View.GONE);
			mViewHolder.quit_pay.setVisibility(View.GONE);
			mViewHolder.sure_get_thing.setVisibility(View.GONE);
			mViewHolder.delete_order.setVisibility(View.VISIBLE);
			mViewHolder.go_coment.setVisibility(View.GONE);
			mViewHolder.status.setText(mContext.getResources().getString(
					R.string.bean_tuihuo));
		}
		// Also reached for a status outside "1" to "6", in which case the buttons and label keep
		// what this row's cached view last showed.
		return view;
	}

	/**
	 * Holds the row's widgets so a cached row can be rebound without findViewById lookups; it is
	 * stored as the row's tag.
	 */
	class ViewHolder {
		TextView order_code;
		TextView status;
		ImageView order_imageview;
		TextView adapter_my_order_name;
		TextView adapter_rule;
		TextView adapter_price;
		TextView dapter_num;
		TextView all_num;
		TextView total_money;
		TextView cancel_order;
		TextView quit_pay;
		TextView sure_get_thing;
		TextView delete_order;
		TextView go_coment;
	}

	/**
	 * Callbacks for the five row buttons. Each receives the position of the tapped row, which is
	 * an index into the list last given to the adapter.
	 */
	public interface AppsOrderListener {
		public void sureGetThingByPaystatus(int position);

		public void cancelOrder(int position);

		public void quitPay(int position);

		public void deleteOrder(int position);

		public void commentOrder(int position);
	}
}

/*
 * Offers two upgrade options, each marked by swapping its indicator background to orange, with
 * confirm and cancel buttons reporting to the listener. The info field carries the choice between
 * taps: selecting a line sets it to "1" or "2", and sure passes the current value to chooseSure
 * before resetting marks and info, so pressing sure without a choice sends "". Touches outside do
 * not cancel it.
 */
package com.torrolio.shenghuoyijia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.R;

/**
 * 会员升级选择弹出框
 */
public class ChooseMemberUpdateDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private int width;
	private LinearLayout update_member_choose_line;
	private LinearLayout update_gudong_choose_line;
	private TextView cancle;
	private TextView sure;
	private TextView update_member_choose;
	private TextView update_gudong_choose;
	/**
	 * Empty means no choice; "1" is the member line, "2" the other line, and the latest tap wins.
	 */
	private String info = "";
	private AppsChooseUpdateMemberListener mAppsChooseUpdateMemberListener;

	public interface AppsChooseUpdateMemberListener {
		void chooseCancel();

		void chooseSure(String info);

		void chooseVip();

		void chooseGudong();
	}

	public ChooseMemberUpdateDialog(Context context, int theme, AppsChooseUpdateMemberListener listener) {
		super(context, theme);
		mContext = context;
		mAppsChooseUpdateMemberListener = listener;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_choose_update_member_dialog, null);
		update_member_choose_line = (LinearLayout) view.findViewById(R.id.update_member_choose_line);
		update_gudong_choose_line = (LinearLayout) view.findViewById(R.id.update_gudong_choose_line);
		update_member_choose = (TextView) view.findViewById(R.id.update_member_choose);
		update_gudong_choose = (TextView) view.findViewById(R.id.update_gudong_choose);
		cancle = (TextView) view.findViewById(R.id.up_cancle);
		sure = (TextView) view.findViewById(R.id.sure);
		setCanceledOnTouchOutside(false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = width;
		getWindow().setGravity(Gravity.CENTER);
		this.addContentView(view, params);
		cancle.setOnClickListener(this);
		sure.setOnClickListener(this);
		update_member_choose_line.setOnClickListener(this);
		update_gudong_choose_line.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		// Marks are reset before the callback and info only after it, so chooseSure still sees the
		// selection.
		case R.id.sure:
			update_member_choose.setBackgroundResource(R.drawable.choose_shop_car);
			update_gudong_choose.setBackgroundResource(R.drawable.choose_shop_car);
			mAppsChooseUpdateMemberListener.chooseSure(info);
			info = "";
			break;
		// The listener hears chooseVip at once on selection; the final choice still needs sure.
		case R.id.update_member_choose_line:
			update_member_choose.setBackgroundResource(R.drawable.choose_shop_car_orange);
			update_gudong_choose.setBackgroundResource(R.drawable.choose_shop_car);
			mAppsChooseUpdateMemberListener.chooseVip();
			info = "1";
			break;
		// Mirror of the branch above, marking the second option and setting info to "2".
		case R.id.update_gudong_choose_line:
			update_member_choose.setBackgroundResource(R.drawable.choose_shop_car);
			update_gudong_choose.setBackgroundResource(R.drawable.choose_shop_car_orange);
			mAppsChooseUpdateMemberListener.chooseGudong();
			info = "2";
			break;
		// Clears both marks and info, so a later sure sends "".
		case R.id.up_cancle:
			mAppsChooseUpdateMemberListener.chooseCancel();
			update_member_choose.setBackgroundResource(R.drawable.choose_shop_car);
			update_gudong_choose.setBackgroundResource(R.drawable.choose_shop_car);
			info = "";
			break;
		default:
			break;
		}
	}
}

/*
 * Shows a recharge prompt with a close area and a recharge button, each forwarding its tap to the
 * listener given at construction; the dialog never dismisses itself. The content is inflated once
 * in the constructor and stretched to the display width, and touches outside do not cancel it.
 */
package com.torrolio.shenghuoyijia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.R;

/**
 * 充值弹出框
 */
public class AddMoneyDialog extends Dialog implements View.OnClickListener {
	Context mContext;
	private int width;
	// 关闭按钮的点击区域
	private LinearLayout close_line;
	private TextView go_add_money;
	private AppsAddMoneyListener mAppsAddMoneyListener;

	public interface AppsAddMoneyListener {
		void close();

		void go_addMoney();
	}

	public AddMoneyDialog(Context context, int theme, AppsAddMoneyListener listener) {
		super(context, theme);
		mContext = context;
		mAppsAddMoneyListener = listener;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Full display width in pixels, read before initView so the content params can use it.
		width = wm.getDefaultDisplay().getWidth();
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_addmoney_dialog, null);
		close_line = (LinearLayout) view.findViewById(R.id.close_line);
		go_add_money = (TextView) view.findViewById(R.id.go_add_money);
		close_line.setOnClickListener(this);
		go_add_money.setOnClickListener(this);
		setCanceledOnTouchOutside(false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = width;
		getWindow().setGravity(Gravity.CENTER);
		this.addContentView(view, params);
		// Fires on every key event while showing, down and up alike, broadcasting QUITLOGIN each
		// time; returning false leaves normal key handling, such as back cancelling the dialog, in
		// place.
		this.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (AddMoneyDialog.this.isShowing()) {
					Intent intent = new Intent("QUITLOGIN");
					mContext.sendBroadcast(intent);
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.close_line:
			mAppsAddMoneyListener.close();
			break;
		case R.id.go_add_money:
			mAppsAddMoneyListener.go_addMoney();
			break;
		default:
			break;
		}
	}
}

/*
 * Shows a bottom-anchored share dialog of four option rows and a cancel label, all with this
 * dialog as their click listener. onClick routes each tap by view id to the matching method of the
 * ShareDialogListener given to the constructor; onClick does not dismiss the dialog, so what
 * follows a tap is up to the listener.
 */
package com.torrolio.shenghuoyijia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.R;

public class ShareDialog extends Dialog implements View.OnClickListener {
	private LinearLayout share_weixin_line, share_friendship_line,
			share_sina_line, share_email_line;
	private TextView share_cancel;
	ShareDialogListener mShareDialogListener;
	Context mContext;
	private int width;

	/**
	 * One callback per tappable view: weixin and weixinfriendship for the first two rows, sina and
	 * email for the next two, oncance for the cancel label.
	 */
	public interface ShareDialogListener {
		void weixin();

		void weixinfriendship();

		void sina();

		void email();

		void oncance();
	}

	public ShareDialog(Context context, ShareDialogListener mShareDialogListener) {
		super(context);
		this.mContext = context;
		this.mShareDialogListener = mShareDialogListener;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Read before initView, which copies it into the content's layout params.
		width = wm.getDefaultDisplay().getWidth();
		initView();
		initListener();
	}

	/**
	 * In both constructors initListener runs after initView, because it needs the rows that
	 * initView looks up.
	 */
	public ShareDialog(Context context, int theme,
			ShareDialogListener mShareDialogListener) {
		super(context, theme);
		this.mContext = context;
		this.mShareDialogListener = mShareDialogListener;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		initView();
		initListener();
	}

	private void initView() {
		// Inflated without a parent; addContentView supplies the size.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_share_dialog, null);
		share_weixin_line = (LinearLayout) view
				.findViewById(R.id.share_weixin_line);
		share_friendship_line = (LinearLayout) view
				.findViewById(R.id.share_friendship_line);
		share_sina_line = (LinearLayout) view.findViewById(R.id.share_sina_line);
		share_email_line = (LinearLayout) view
				.findViewById(R.id.share_email_line);
		share_cancel = (TextView) view.findViewById(R.id.share_cancel);
		// Touching outside leaves the dialog open.
		setCanceledOnTouchOutside(false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Replaces MATCH_PARENT with the display width so the sheet spans the screen.
		params.width = width;
		Window dialogWindow = getWindow();
		// Anchors the sheet at the bottom and applies the AnimBottom style as its window
		// animation.
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.AnimBottom);
		addContentView(view, params);
	}

	private void initListener() {
		share_weixin_line.setOnClickListener(this);
		share_friendship_line.setOnClickListener(this);
		share_sina_line.setOnClickListener(this);
		share_email_line.setOnClickListener(this);
		share_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The listener is called without a null check, so a non-null listener is required; unknown
		// ids fall to default and do nothing.
		int id = v.getId();
		switch (id) {
		case R.id.share_weixin_line:
			mShareDialogListener.weixin();
			break;
		case R.id.share_friendship_line:
			mShareDialogListener.weixinfriendship();
			break;

		case R.id.share_sina_line:
			mShareDialogListener.sina();
			break;
		case R.id.share_email_line:
			mShareDialogListener.email();
			break;
		case R.id.share_cancel:
			mShareDialogListener.oncance();
			break;
		default:
			break;
		}
	}
}

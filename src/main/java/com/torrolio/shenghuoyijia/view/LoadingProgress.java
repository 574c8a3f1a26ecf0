/*
 * A modal dialog that shows only a padded text message on a translucent black background. Both
 * constructors build the view the same way, and show(String) swaps the text before showing. When
 * the user cancels, for example with back, the listener given at construction is called so the
 * caller can drop the work it was waiting for.
 */
package com.torrolio.shenghuoyijia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.until.TransformationUntil;

/**
 * 加载中对话框
 */
public class LoadingProgress extends Dialog {

	private TextView message;
	/**
	 * Must not be null, because the cancel callback calls it directly.
	 */
	private AppsLoadingDialogListener mListener;

	public LoadingProgress(Context context, int theme, AppsLoadingDialogListener listener) {
		super(context, theme);
		this.mListener = listener;
		initView(context);
	}

	public LoadingProgress(Context context, AppsLoadingDialogListener listener) {
		super(context);
		this.mListener = listener;
		initView(context);
	}

	private void initView(Context context) {
		// 20 dp of padding on every side, converted to pixels for this screen.
		int padding = TransformationUntil.dip2px(context, 20);
		message = new TextView(context);
		message.setPadding(padding, padding, padding, padding);
		message.setGravity(Gravity.CENTER);
		message.setTextColor(Color.WHITE);
		message.setBackgroundColor(0xCC000000);
		message.setText("加载中...");
		// Must come before setContentView, or the window rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(message);
		// A tap outside does not close it; only a cancel such as back does, and that reaches
		// onCancelLoadingDialog.
		setCanceledOnTouchOutside(false);
		setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mListener.onCancelLoadingDialog();
			}
		});
	}

	public void show(String msg) {
		message.setText(msg);
		show();
	}

	public interface AppsLoadingDialogListener {
		void onCancelLoadingDialog();
	}
}

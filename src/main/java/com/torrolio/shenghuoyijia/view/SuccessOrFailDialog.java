/*
 * Shows a centered message dialog: setContent sets the text and shows it in one call, and the
 * single sure label forwards its tap to paySuccessSure of the AppsPayDialogListener given to the
 * constructor. onClick does not dismiss the dialog.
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

public class SuccessOrFailDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private AppsPayDialogListener mAppsPayDialogListener;
	private TextView sure,content;
	private int width;

	public SuccessOrFailDialog(Context context, int theme,
			AppsPayDialogListener mAppsPayDialogListener) {
		super(context, theme);
		this.mContext = context;
		this.mAppsPayDialogListener = mAppsPayDialogListener;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Read before initView copies it into the layout params so the content spans the screen.
		width = wm.getDefaultDisplay().getWidth();
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_success_or_fail_dialog, null);
		sure = (TextView) view.findViewById(R.id.sure);
		content = (TextView) view.findViewById(R.id.content);
		sure.setOnClickListener(this);
		// Touching outside leaves it open.
		setCanceledOnTouchOutside(false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = width;
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		addContentView(view, params);
	}

	@Override
	public void onClick(View v) {
		// The listener is called without a null check, so it must be non-null.
		int id = v.getId();
		switch (id) {
		case R.id.sure:
			mAppsPayDialogListener.paySuccessSure();
			break;
		default:
			break;
		}
	}

	public interface AppsPayDialogListener {
		public void paySuccessSure();
	}
	
	/**
	 * Text is set before show, so the dialog opens with it already in place.
	 */
	public void setContent(String con){
		content.setText(con);
		show();
	}
}

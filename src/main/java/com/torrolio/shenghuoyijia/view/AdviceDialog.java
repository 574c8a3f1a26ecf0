/*
 * Shows a feedback box whose hint depends on a type code, passes the trimmed text to the listener
 * on commit, or signals close. Both constructors read the display width and inflate the view, so
 * showAdvice, onClick and setAdviceContent can rely on advice_content existing. The dialog neither
 * dismisses nor clears itself; callers use setAdviceContent to empty the field.
 */
package com.torrolio.shenghuoyijia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.R;

/**
 * 意见反馈弹出框
 */
public class AdviceDialog extends Dialog implements View.OnClickListener {
	Context mContext;
	AdviceDialogListener mAdviceDialogListener;
	/**
	 * Display width in pixels used to stretch the content.
	 */
	private int width;
	// 关闭按钮的点击区域
	private LinearLayout close_line;
	private TextView commit;
	private EditText advice_content;

	public interface AdviceDialogListener {
		void close();
		void commit(String content);
	}

	public AdviceDialog(Context context, AdviceDialogListener listener) {
		super(context);
		mContext = context;
		mAdviceDialogListener = listener;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		initView();
	}

	public AdviceDialog(Context context, int theme, AdviceDialogListener listener) {
		super(context, theme);
		mContext = context;
		mAdviceDialogListener = listener;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_advice_dialog, null);
		close_line = (LinearLayout) view.findViewById(R.id.close_line);
		advice_content= (EditText) view.findViewById(R.id.advice_content);
		commit= (TextView) view.findViewById(R.id.commit);
		commit.setOnClickListener(this);
		close_line.setOnClickListener(this);
		setCanceledOnTouchOutside(false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = width;
		getWindow().setGravity(Gravity.CENTER);
		this.addContentView(view, params);
	}

	/**
	 * index must be non-null; "1" and "2" choose a hint, any other value keeps the previous hint,
	 * and the dialog is shown in every case.
	 */
	public void showAdvice(String index) {
		if (index.equals("1")) {
			advice_content.setHint(mContext.getResources().getString(R.string.want_product));
		} else if (index.equals("2")) {
			advice_content.setHint(mContext.getResources().getString(R.string.want_shop));
		}
		show();
	}
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.commit:
			// Trimmed, so whitespace-only input reaches the listener as an empty string.
			String adviceContent=advice_content.getText().toString().trim();
			mAdviceDialogListener.commit(adviceContent);
			break;
		case R.id.close_line:
			mAdviceDialogListener.close();
			break;
		default:
			break;
		}
	}

	/**
	 * Empties the text so a reopened dialog starts blank and shows its hint again.
	 */
	public void setAdviceContent() {
		advice_content.setText("");
	}
}

/*
 * Shows a centered confirm/cancel dialog built from the view_common_dialog layout and tells a
 * caller-supplied listener which button was tapped. Either constructor stores the listener, reads
 * the display width and calls initView. initView inflates the layout, wires both buttons to
 * onClick and adds the view at full display width. Callers then use SetContent, which sets the
 * message and shows the dialog. onClick maps the two button ids to commonSure and commonCancel.
 */
package com.torrolio.shenghuoyijia.view;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private CommonDialogListener mCommonDialogListener;
    private TextView common_cancel;
    private TextView common_sure;
    private TextView content;
    /**
     * Display width in pixels, read once at construction. initView sizes the content from it, so
     * it must be set before initView runs.
     */
    private int width;

    public CommonDialog(Context context, CommonDialogListener mCommonDialogListener) {
        super(context);
        this.mCommonDialogListener = mCommonDialogListener;
        this.context = context;
        WindowManager wm = (WindowManager) this.context.getSystemService(Service.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();// 屏幕宽度
        initView();
    }


    /**
     * Works like the two-argument constructor but also passes a theme resource to Dialog. A null
     * listener is allowed: clicks then do nothing.
     */
    public CommonDialog(Context context, int theme, CommonDialogListener mCommonDialogListener) {
        super(context, theme);
        this.context = context;
        this.mCommonDialogListener = mCommonDialogListener;
        WindowManager wm = (WindowManager) this.context.getSystemService(Service.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();// 屏幕宽度
        initView();
    }


    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_common_dialog, null);
        common_sure = (TextView) view.findViewById(R.id.common_sure);
        common_cancel = (TextView) view.findViewById(R.id.common_cancel);
        content = (TextView) view.findViewById(R.id.content);
        common_sure.setOnClickListener(this);
        common_cancel.setOnClickListener(this);
        // Touching outside dismisses the dialog without calling either listener method.
        this.setCanceledOnTouchOutside(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Replaces MATCH_PARENT with the stored pixel width, so the content is as wide as the
        // display; for example, 1080 on a 1080-pixel-wide screen.
        params.width = width;
        this.getWindow().setGravity(Gravity.CENTER);
        addContentView(view, params);
    }

    @Override
    public void onClick(View v) {
        // Neither branch dismisses the dialog, so the listener decides whether to close it.
        switch (v.getId()) {
            case R.id.common_sure:
                if (mCommonDialogListener != null) {
                    mCommonDialogListener.commonSure();
                }
                break;
            case R.id.common_cancel:
                if (mCommonDialogListener != null) {
                    mCommonDialogListener.commonCancel();
                }
                break;
        }
    }

    /**
     * Sets the message and shows the dialog in one call. Calling it again on a visible dialog just
     * replaces the text.
     */
    public void SetContent(String title) {
        content.setText(title);
        show();
    }

    public interface CommonDialogListener {
        void commonSure();

        void commonCancel();
    }
}

/*
 * Shows a centered single-button notice from the view_no_user_dialog layout and reports a tap on
 * its sure button to a listener. Construction reads the display width and runs initView. initView
 * inflates the layout, wires only the sure button to onClick and adds the view at display width.
 * SetContent sets the message and shows the dialog.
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

public class NoUserDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private NoUserDialogListener mNoUserDialogListener;
    private TextView common_cancel;
    private TextView common_sure;
    private TextView content;
    private TextView sure;
    /**
     * Display width in pixels, captured before initView so the content view can be sized to it.
     */
    private int width;

    public NoUserDialog(Context context, NoUserDialogListener mNoUserDialogListener) {
        super(context);
        this.mNoUserDialogListener = mNoUserDialogListener;
        this.context = context;
        WindowManager wm = (WindowManager) this.context.getSystemService(Service.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();// 屏幕宽度
        initView();
    }


    public NoUserDialog(Context context, int theme, NoUserDialogListener mCommonDialogListener) {
        super(context, theme);
        this.context = context;
        this.mNoUserDialogListener = mCommonDialogListener;
        WindowManager wm = (WindowManager) this.context.getSystemService(Service.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();// 屏幕宽度
        initView();
    }


    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_no_user_dialog, null);
        content = (TextView) view.findViewById(R.id.content);
        sure = (TextView) view.findViewById(R.id.sure);
        content = (TextView) view.findViewById(R.id.content);
        sure.setOnClickListener(this);
        // Touching outside dismisses the dialog without calling the listener.
        this.setCanceledOnTouchOutside(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Replaces MATCH_PARENT with the display width in pixels.
        params.width = width;
        this.getWindow().setGravity(Gravity.CENTER);
        addContentView(view, params);
    }

    @Override
    public void onClick(View v) {
        // Only the sure button is registered, so commonSure is the only listener method this class
        // calls. The dialog is not dismissed here.
        switch (v.getId()) {
            case R.id.sure:
                if (mNoUserDialogListener != null) {
                    mNoUserDialogListener.commonSure();
                }
                break;
        }
    }

    /**
     * Replaces the message text and shows the dialog. The listener comes from construction.
     */
    public void SetContent(String title) {
        content.setText(title);
        show();
    }

    public interface NoUserDialogListener {
        void commonSure();

        void commonCancel();
    }
}

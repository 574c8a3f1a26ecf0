/*
 * Shows a centered confirm/cancel dialog for an action on one item identified by a position,
 * reusing the view_common_dialog layout. The caller passes the message and position to SetContent,
 * which stores the position and shows the dialog. onClick later hands that stored position back
 * through orderSure or orderCancel. Construction reads the display width and runs initView, which
 * inflates the layout, wires both buttons and adds the view at display width.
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

public class OrderDealDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private OrderDialogListener mOrderDialogListener;
    private TextView common_cancel;
    private TextView common_sure;
    private TextView content;
    private int width;
    /**
     * Position of the item the dialog currently acts on. It stays 0 until the first SetContent
     * call and is overwritten by each later call, so callbacks report the most recent value.
     */
    private int position;

    public OrderDealDialog(Context context, OrderDialogListener mOrderDialogListener) {
        super(context);
        this.mOrderDialogListener = mOrderDialogListener;
        this.context = context;
        WindowManager wm = (WindowManager) this.context.getSystemService(Service.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();// 屏幕宽度
        initView();
    }


    public OrderDealDialog(Context context, int theme, OrderDialogListener mOrderDialogListener) {
        super(context, theme);
        this.context = context;
        this.mOrderDialogListener = mOrderDialogListener;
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
        // Touching outside closes the dialog without calling orderCancel.
        this.setCanceledOnTouchOutside(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Sets the content width to the display width in pixels, replacing MATCH_PARENT.
        params.width = width;
        this.getWindow().setGravity(Gravity.CENTER);
        addContentView(view, params);
    }

    @Override
    public void onClick(View v) {
        // Neither branch dismisses the dialog, and a null listener makes clicks do nothing.
        switch (v.getId()) {
            case R.id.common_sure:
                if (mOrderDialogListener != null) {
                    mOrderDialogListener.orderSure(position);
                }
                break;
            case R.id.common_cancel:
                if (mOrderDialogListener != null) {
                    mOrderDialogListener.orderCancel(position);
                }
                break;
        }
    }

    /**
     * Stores the position before show so a button press reports the item that opened this dialog.
     * For example, SetContent(msg, 3) followed by a tap on sure calls orderSure(3).
     */
    public void SetContent(String title, int position) {
        content.setText(title);
        this.position = position;
        show();
    }

    public interface OrderDialogListener {
        void orderSure(int position);

        void orderCancel(int position);
    }
}

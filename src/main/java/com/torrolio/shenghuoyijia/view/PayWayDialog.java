/*
 * Shows a bottom-anchored choice of payment options for one item and reports the choice along with
 * that item's position. The single constructor takes a theme, reads the display width, then runs
 * initView followed by initListener. initView inflates view_pay_way_dialog, sizes it to the
 * display width and sets the AnimBottom window animation style. initListener wires the four
 * options to onClick. showDialog stores the position and shows the dialog. Each payment option
 * returns that position; cancel returns none.
 */
package com.torrolio.shenghuoyijia.view;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.R;

public class PayWayDialog extends Dialog implements View.OnClickListener {
    private AppsPayWayListener mAppsPayWayListener;
    private Context mContext;
    private TextView beg_pay;
    private TextView zhifubao_pay;
    private TextView weixin_pay;
    private TextView cancel_pay;
    private int width;
    /**
     * Item position set by showDialog. It is 0 until the first call and is replaced on each later
     * call.
     */
    private int position;

    public PayWayDialog(Context context, int theme, AppsPayWayListener mAppsPayWayListener) {
        super(context, theme);
        this.mContext = context;
        this.mAppsPayWayListener = mAppsPayWayListener;
        WindowManager wm = (WindowManager) mContext.getSystemService(Service.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();// 屏幕宽度
        initView();
        initListener();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_pay_way_dialog, null);
        beg_pay = (TextView) view.findViewById(R.id.beg_pay);
        zhifubao_pay = (TextView) view.findViewById(R.id.zhifubao_pay);
        weixin_pay = (TextView) view.findViewById(R.id.weixin_pay);
        cancel_pay = (TextView) view.findViewById(R.id.cancel_pay);
        // Touches outside do not dismiss this dialog.
        this.setCanceledOnTouchOutside(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = width;

        Window window = this.getWindow();
        // Anchors the window to the bottom edge and gives its show and hide animations the
        // AnimBottom style.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);

        addContentView(view, params);
    }

    private void initListener() {
        beg_pay.setOnClickListener(this);
        zhifubao_pay.setOnClickListener(this);
        weixin_pay.setOnClickListener(this);
        cancel_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // No branch dismisses the dialog. The listener is called without a null check, so it must
        // be non-null.
        switch (id) {
            case R.id.beg_pay:
                mAppsPayWayListener.begPay(position);
                break;
            case R.id.zhifubao_pay:
                mAppsPayWayListener.zhifubaoPay(position);
                break;
            case R.id.weixin_pay:
                mAppsPayWayListener.weixinPay(position);
                break;
            case R.id.cancel_pay:
                mAppsPayWayListener.cancel_pay();
                break;
        }
    }

    /**
     * Stores the position before show so the tapped option reports the item that opened the
     * dialog. For example, showDialog(2) followed by a tap on weixin_pay calls weixinPay(2).
     */
    public void showDialog(int position) {
        this.position = position;
        show();
    }

    public interface AppsPayWayListener {
        void begPay(int position);

        void zhifubaoPay(int position);

        void weixinPay(int position);

        void cancel_pay();
    }
}

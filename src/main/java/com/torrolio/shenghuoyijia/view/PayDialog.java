/*
 * Collects a six-character payment password in a centered dialog that shows the amount due and
 * does not close on outside touches. initView inflates view_pay_dialog and captures the input, the
 * amount label, both buttons and six indicator views. initListener then registers the clicks and a
 * TextWatcher. Every text change goes to onReFresh, which shows one indicator per typed character
 * and enables confirm only at six. payshow fills in the amount and shows the dialog. Confirm
 * passes the trimmed input to pay; cancel clears the input first and then calls oncance.
 */
package com.torrolio.shenghuoyijia.view;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.R;

public class PayDialog extends Dialog implements View.OnClickListener {
    Context mContext;
    /**
     * Receives the cancel and pay events. onClick calls it without a null check, so a non-null
     * listener is required before either button is tapped.
     */
    PayDialogListener mPayDialogListener;
    private TextView pay_cancel;
    private TextView pay_sure;
    private EditText edit;
    private TextView totalMoney;
    /**
     * Six indicator views, one per password character. For n typed characters, onReFresh makes the
     * first n visible.
     */
    private TextView point1, point2, point3, point4, point5, point6;
    /**
     * Display width in pixels, read before initView so the content can be sized to it.
     */
    private int width;

    public PayDialog(Context context, PayDialogListener mPayDialogListener) {
        super(context);
        this.mPayDialogListener = mPayDialogListener;
        this.mContext = context;
        WindowManager wm = (WindowManager) mContext.getSystemService(Service.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();// 屏幕宽度
        initView();
        // initListener uses the views that initView assigned, so initView must run first.
        initListener();
    }

    public PayDialog(Context context, int theme, PayDialogListener mPayDialogListener) {
        super(context, theme);
        this.mContext = context;
        this.mPayDialogListener = mPayDialogListener;
        WindowManager wm = (WindowManager) mContext.getSystemService(Service.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();// 屏幕宽度
        initView();
        initListener();
    }

    private void initListener() {
        pay_cancel.setOnClickListener(this);
        pay_sure.setOnClickListener(this);
        // Only onTextChanged changes the UI; the before and after callbacks only log.
        edit.addTextChangedListener(new TextWatcher() {  //设置监听
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("jjjjjj", "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                Log.d("jjjjjj", "onTextChanged");
                int length = text.length();
                Log.d("jjjjjj", length + "");
                // text is the field's full new content, so its length is the total number of
                // characters entered.
                onReFresh(text);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("jjjjjj", "afterTextChanged");
            }
        });
    }


    /**
     * Maps the input length n (0 to 6) to UI state: indicators 1 to n are visible and the rest are
     * gone. For example, length 4 shows point1 to point4 and hides point5 and point6. Confirm
     * stays grey and disabled below six and turns orange and enabled only at six. Lengths above
     * six match no branch, so the views keep the state left by the previous change.
     */
    private void onReFresh(CharSequence text) {
        int length = text.length();
        if (length == 0) {
            point1.setVisibility(View.GONE);
            point2.setVisibility(View.GONE);
            point3.setVisibility(View.GONE);
            point4.setVisibility(View.GONE);
            point5.setVisibility(View.GONE);
            point6.setVisibility(View.GONE);
            pay_sure.setBackgroundResource(R.drawable.bg_border_back_gray);
            pay_sure.setEnabled(false);
        } else if (length == 1) {
            point1.setVisibility(View.VISIBLE);
            point2.setVisibility(View.GONE);
            point3.setVisibility(View.GONE);
            point4.setVisibility(View.GONE);
            point5.setVisibility(View.GONE);
            point6.setVisibility(View.GONE);
            pay_sure.setBackgroundResource(R.drawable.bg_border_back_gray);
            pay_sure.setEnabled(false);
        } else if (length == 2) {
            point1.setVisibility(View.VISIBLE);
            point2.setVisibility(View.VISIBLE);
            point3.setVisibility(View.GONE);
            point4.setVisibility(View.GONE);
            point5.setVisibility(View.GONE);
            point6.setVisibility(View.GONE);
            pay_sure.setBackgroundResource(R.drawable.bg_border_back_gray);
            pay_sure.setEnabled(false);
        } else if (length == 3) {
            point1.setVisibility(View.VISIBLE);
            point2.setVisibility(View.VISIBLE);
            point3.setVisibility(View.VISIBLE);
            point4.setVisibility(View.GONE);
            point5.setVisibility(View.GONE);
            point6.setVisibility(View.GONE);
            pay_sure.setBackgroundResource(R.drawable.bg_border_back_gray);
            pay_sure.setEnabled(false);
        } else if (length == 4) {
            point1.setVisibility(View.VISIBLE);
            point2.setVisibility(View.VISIBLE);
            point3.setVisibility(View.VISIBLE);
            point4.setVisibility(View.VISIBLE);
            point5.setVisibility(View.GONE);
            point6.setVisibility(View.GONE);
            pay_sure.setBackgroundResource(R.drawable.bg_border_back_gray);
            pay_sure.setEnabled(false);
        } else if (length == 5) {
            point1.setVisibility(View.VISIBLE);
            point2.setVisibility(View.VISIBLE);
            point3.setVisibility(View.VISIBLE);
            point4.setVisibility(View.VISIBLE);
            point5.setVisibility(View.VISIBLE);
            point6.setVisibility(View.GONE);
            pay_sure.setBackgroundResource(R.drawable.bg_border_back_gray);
            pay_sure.setEnabled(false);
        } else if (length == 6) {
            point1.setVisibility(View.VISIBLE);
            point2.setVisibility(View.VISIBLE);
            point3.setVisibility(View.VISIBLE);
            point4.setVisibility(View.VISIBLE);
            point5.setVisibility(View.VISIBLE);
            point6.setVisibility(View.VISIBLE);
            pay_sure.setBackgroundResource(R.drawable.bg_border_orange_backgroud);
            pay_sure.setEnabled(true);
        }
    }


    /**
     * Until the first text change, the indicator and confirm-button states come from the layout,
     * because onReFresh has not yet run.
     */
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_pay_dialog, null);
        pay_cancel = (TextView) view.findViewById(R.id.pay_cancel);
        pay_sure = (TextView) view.findViewById(R.id.pay_sure);
        edit = (EditText) view.findViewById(R.id.edit);
        totalMoney = (TextView) view.findViewById(R.id.totalMoney);
        point1 = (TextView) view.findViewById(R.id.point1);
        point2 = (TextView) view.findViewById(R.id.point2);
        point3 = (TextView) view.findViewById(R.id.point3);
        point4 = (TextView) view.findViewById(R.id.point4);
        point5 = (TextView) view.findViewById(R.id.point5);
        point6 = (TextView) view.findViewById(R.id.point6);
        this.setCanceledOnTouchOutside(false);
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
        int id = v.getId();
        switch (id) {
            case R.id.pay_cancel:
                // Clearing the text also runs onReFresh through the watcher. The indicators are
                // hidden here as well before oncance runs. The dialog itself is not dismissed.
                edit.setText("");
                point1.setVisibility(View.GONE);
                point2.setVisibility(View.GONE);
                point3.setVisibility(View.GONE);
                point4.setVisibility(View.GONE);
                point5.setVisibility(View.GONE);
                point6.setVisibility(View.GONE);
                mPayDialogListener.oncance();
                break;
            case R.id.pay_sure:
                // Sends the trimmed input and leaves the dialog open with its text. Callers that
                // reject the password can call setEdit to clear it.
                mPayDialogListener.pay(edit.getText().toString().trim());
                break;
        }
    }

    /**
     * Prefixes the amount with the ￥ sign, so "25.00" becomes "￥25.00", then shows the dialog.
     * Earlier input stays unless setEdit or cancel cleared it.
     */
    public void payshow(String totalMoney) {
        this.totalMoney.setText("￥" + totalMoney);
        show();
    }

    /**
     * Empties the input. Through the watcher, this also hides every indicator and disables
     * confirm.
     */
    public void setEdit() {
        edit.setText("");
    }


    public interface PayDialogListener {
        void oncance();

        void pay(String password);
    }

}

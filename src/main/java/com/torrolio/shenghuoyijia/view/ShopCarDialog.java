/*
 * Shows a centered dialog with two labels, continu_shop and go_car, whose taps reach conTinue and
 * goShop of the AppsShopDialogListener given to the constructor. initView both looks up the labels
 * and registers this dialog on them, so there is no separate listener setup.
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

public class ShopCarDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private AppsShopDialogListener mAppsShopDialogListener;
	private int width;
	private TextView continu_shop, go_car;

	public ShopCarDialog(Context context, int theme,
			AppsShopDialogListener mAppsShopDialogListener) {
		super(context, theme);
		this.mContext = context;
		this.mAppsShopDialogListener = mAppsShopDialogListener;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Display width, read before initView copies it into the layout params so the content
		// spans the screen.
		width = wm.getDefaultDisplay().getWidth();
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_shop_dialog, null);
		continu_shop = (TextView) view.findViewById(R.id.continu_shop);
		go_car = (TextView) view.findViewById(R.id.go_car);
		continu_shop.setOnClickListener(this);
		go_car.setOnClickListener(this);
		// Touching outside leaves the dialog open, and onClick does not dismiss it either.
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
		int id = v.getId();
		// The listener is used without a null check, so it must be non-null; other ids do nothing.
		switch (id) {
		case R.id.continu_shop:
			mAppsShopDialogListener.conTinue();
			break;
		case R.id.go_car:
			mAppsShopDialogListener.goShop();
			break;

		default:
			break;
		}
	}

	public interface AppsShopDialogListener {
		public void conTinue();

		public void goShop();
	}
}

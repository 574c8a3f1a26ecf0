/*
 * Sales-sort popup adapter; it behaves exactly like PopWinPriceClassAdapter under another name.
 */
package com.torrolio.shenghuoyijia.adapter;

import android.content.Context;

import java.util.ArrayList;

// 销量排序弹窗
public class PopWinSalseClassAdapter extends PopWinPriceClassAdapter {

	public PopWinSalseClassAdapter(Context context, ArrayList<String> list) {
		super(context, list);
	}
}

/*
 * Return-reason list adapter, identical in behaviour to PopWinPriceClassAdapter.
 */
package com.torrolio.shenghuoyijia.adapter;

import android.content.Context;

import java.util.ArrayList;

// 退货原因
public class ReasonAdapter extends PopWinPriceClassAdapter {

	public ReasonAdapter(Context context, ArrayList<String> list) {
		super(context, list);
	}
}

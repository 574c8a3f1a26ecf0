/*
 * Supplies a WheelView with one TextView per array element, showing that element's toString.
 * WheelView hands back the view it drew last time in the same slot. getEmptyItem reuses that view
 * when it is a TextView and builds a new one only otherwise. The array is held by reference, so
 * the count always follows its current length.
 */
package com.torrolio.shenghuoyijia.view;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * WheelView 的数组适配器
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private Context context;
	private T[] items;
	/**
	 * Keeps the observers registered through the two methods below; no method in this class calls
	 * notify on it.
	 */
	private DataSetObservable observable = new DataSetObservable();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView textView = (TextView) getEmptyItem(convertView, parent);
		// WheelView.onDraw only asks for indexes from 0 to getItemsCount()-1.
		textView.setText(items[index].toString());
		return textView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
			// Clears the old text, so a recycled view never shows the previous item's label for a
			// moment.
			textView.setText("");
			return textView;
		}
		// New views are centred, 16 sp, dark grey and single-line, so a long label never grows the
		// row.
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setTextColor(0xFF333333);
		textView.setSingleLine(true);
		return textView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}

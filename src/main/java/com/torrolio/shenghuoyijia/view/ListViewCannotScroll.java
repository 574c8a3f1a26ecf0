/*
 * A ListView that measures as tall as all of its rows, so it can sit inside a ScrollView and never
 * scroll by itself.
 */
package com.torrolio.shenghuoyijia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 中、显示全部行的 ListView
 */
public class ListViewCannotScroll extends ListView {

	public ListViewCannotScroll(Context context) {
		super(context);
	}

	public ListViewCannotScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size lets the list report its full content height. Shifting
		// right by two keeps the value inside the size bits that a MeasureSpec can carry.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

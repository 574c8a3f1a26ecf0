/*
 * Places its children left to right and starts a new row when the next child would pass the
 * available width. A 10 dp gap separates items and rows, and the LinearLayout orientation is
 * ignored. onMeasure and onLayout walk the children with the same wrapping rule, so the measured
 * size matches where children are placed. setTextBack gives one child the orange background and
 * the rest the grey one, and resets every child's padding.
 */
package com.torrolio.shenghuoyijia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torrolio.shenghuoyijia.R;
import com.torrolio.shenghuoyijia.until.TransformationUntil;

/**
 * 规格标签：自动换行排列，选中的标签用橙色背景
 */
public class MyLinearLayout extends LinearLayout {

	/**
	 * Gap in pixels between children and between rows. It is also the horizontal padding given to
	 * each tag by setTextBack.
	 */
	private int spacing;

	public MyLinearLayout(Context context) {
		super(context);
		spacing = TransformationUntil.dip2px(context, 10);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = TransformationUntil.dip2px(context, 10);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an UNSPECIFIED width nothing wraps, so all children stay on one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// GONE children take no space and do not count toward row height.
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// A child wraps only if the row already holds something, so a child wider than
			// maxWidth gets a row of its own. For example, with maxWidth 300, a 20 px gap and
			// widths 120, 120, 120, x goes 0, 140, 280, and 280+120 > 300 moves the third child to
			// row two.
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			x += w;
			// widest is taken before the trailing gap is added, so the last item on a row adds no
			// spacing to the width.
			widest = Math.max(widest, x);
			x += spacing;
			rowHeight = Math.max(rowHeight, h);
		}
		int width = widest + getPaddingLeft() + getPaddingRight();
		// The last row's height is added here because the loop adds a row's height only when it
		// wraps. With no visible children the size is padding alone.
		int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
		// resolveSize caps the size at an AT_MOST limit or takes an EXACTLY size as given.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Applies the same wrap rule as onMeasure to the width actually assigned, so rows line up
		// with the measured height.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			int left = getPaddingLeft() + x;
			int top = getPaddingTop() + y;
			child.layout(left, top, left + w, top + h);
			// Moves past the child and one gap, as onMeasure does.
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}

	/**
	 * 标出第 position 个标签
	 */
	public void setTextBack(int position) {
		// Vertical padding is half the gap and horizontal padding the full gap; for example, a 20
		// px gap gives 10 px above and below.
		int padV = spacing / 2;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A position outside the child range, such as -1, leaves every tag grey.
			if (i == position) {
				child.setBackgroundResource(R.drawable.bg_border_orange_backgroud);
			} else {
				child.setBackgroundResource(R.drawable.bg_border_gray);
			}
			// Padding is set after the background, because setBackgroundResource can replace
			// padding with the drawable's own.
			child.setPadding(spacing, padV, spacing, padV);
		}
	}

	/**
	 * 重新添加标签后标出第一个
	 */
	public void setInitView() {
		// Call this after the tags are added, because only children that already exist get styled.
		setTextBack(0);
	}
}

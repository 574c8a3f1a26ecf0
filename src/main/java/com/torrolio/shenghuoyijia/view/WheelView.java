/*
 * A picker that draws a fixed number of rows from a WheelViewAdapter around the current item, with
 * a tinted band behind the middle row. There is no scrolling or animation. A tap released above
 * the band moves one item back, and one released below it moves one item forward. setCurrentItem
 * clamps the index and notifies every registered listener. Rows are requested from the adapter on
 * each draw, and the view returned for each slot is passed back next time so the adapter can reuse
 * it.
 */
package com.torrolio.shenghuoyijia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torrolio.shenghuoyijia.until.TransformationUntil;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：显示当前项及上下相邻项，点上半部分上移一项，点下半部分下移一项
 */
public class WheelView extends View {

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	/**
	 * With an even count, for example 4, the current item is still centred, but one fewer row
	 * appears below it than above.
	 */
	private int visibleItems = 5;
	private int itemHeight;
	/**
	 * One cached view per visible slot, passed to the adapter as convertView. The array is
	 * replaced when the count or the adapter changes, so a view from the old setup is never
	 * reused.
	 */
	private View[] itemViews = new View[visibleItems];
	private Paint centerPaint = new Paint();
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		itemHeight = TransformationUntil.dip2px(context, 36);
		// Translucent orange fill for the middle band.
		centerPaint.setColor(0x22FF6600);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		itemViews = new View[count];
		requestLayout();
		invalidate();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// currentItem is kept as it is; slots whose index falls outside the new adapter are simply
		// skipped in onDraw.
		itemViews = new View[visibleItems];
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Ignored while there is no adapter or it is empty, so currentItem keeps its old value.
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// Clamps the index; for example, with 10 items, 12 becomes 9 and -1 becomes 0. A tap at
		// either end therefore changes nothing and notifies no listener.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Listeners receive the old and new index only when the index really changes.
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Default height is visibleItems rows of 36 dp, for example 5 rows; the width follows the
		// parent.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Top of the middle band, computed the same way in onTouchEvent so taps are judged against
		// what is drawn; for example, a height of 180 with itemHeight 36 gives 72.
		int centerTop = (getHeight() - itemHeight) / 2;
		canvas.drawRect(0, centerTop, getWidth(), centerTop + itemHeight, centerPaint);
		if (viewAdapter == null) {
			return;
		}
		int half = visibleItems / 2;
		for (int i = 0; i < visibleItems; i++) {
			// Slot i shows the item i-half places from the current one; an index before the start
			// or past the end leaves that slot blank.
			int index = currentItem - half + i;
			if (index < 0 || index >= viewAdapter.getItemsCount()) {
				continue;
			}
			View item = viewAdapter.getItem(index, itemViews[i], null);
			itemViews[i] = item;
			// Item views are never attached to a window, so they are measured, laid out and drawn
			// by hand at the wheel's width and one row's height.
			item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			item.layout(0, 0, getWidth(), itemHeight);
			canvas.save();
			// Shifts so that slot half lands on the band; for example, with 5 slots, slot 0 is
			// drawn two rows above it.
			canvas.translate(0, centerTop + (i - half) * itemHeight);
			item.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return super.onTouchEvent(event);
		}
		// Only the release is acted on, and returning true for every event keeps the gesture
		// coming here; a release inside the band does nothing.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int centerTop = (getHeight() - itemHeight) / 2;
			if (event.getY() < centerTop) {
				setCurrentItem(currentItem - 1);
			} else if (event.getY() > centerTop + itemHeight) {
				setCurrentItem(currentItem + 1);
			}
		}
		return true;
	}
}

/*
 * Draws its image clipped to the largest circle centred in the view, so a square or oblong picture
 * appears round.
 */
package com.torrolio.shenghuoyijia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 */
public class AppsCustomImageView extends ImageView {

	/**
	 * Reused on every draw and reset each time, so the circle follows the current size.
	 */
	private Path path = new Path();

	public AppsCustomImageView(Context context) {
		super(context);
	}

	public AppsCustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the shorter side; for example, a 200×120 view gets radius 60, so the circle always
		// fits.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		// save and restore keep the clip from affecting anything drawn after this view.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}

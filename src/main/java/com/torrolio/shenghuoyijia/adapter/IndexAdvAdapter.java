/*
 * Pager adapter for the advert banner that reports Integer.MAX_VALUE pages and maps page p to
 * image p % length, so the images repeat. Each page is a FrameLayout tracked in pages by position.
 * Because a view can have only one parent, an image is moved into whichever frame needs it, and
 * setPrimaryItem puts the current page's image back last. Taps report the raw page position to the
 * listener.
 */
package com.torrolio.shenghuoyijia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 广告轮播：页数无限，第 p 页显示第 p % length 张图
 */
public class IndexAdvAdapter extends PagerAdapter {

	private Context mContext;
	private ImageView[] mImageViews;
	private AppsViewpageListener mAppsViewpageListener;
	/**
	 * 每页一个外框；图片少于三张时同一张图会被相邻的页同时要，图片放进最后要它的外框，当前页再取回来
	 */
	private SparseArray<FrameLayout> pages = new SparseArray<FrameLayout>();

	public IndexAdvAdapter(Context context, ImageView[] mImageViews, AppsViewpageListener mAppsViewpageListener) {
		this.mContext = context;
		this.mImageViews = mImageViews;
		this.mAppsViewpageListener = mAppsViewpageListener;
	}

	@Override
	public int getCount() {
		// The listener receives positions from this range, so turning one into an image index
		// needs the same % as placeImage.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		FrameLayout page = new FrameLayout(mContext);
		page.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAppsViewpageListener.vewPageOnclick(position);
			}
		});
		pages.put(position, page);
		placeImage(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// Forgets the frame so placeImage ignores that position from now on.
		pages.remove(position);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Fills the next page first and the current page last, so a shared image ends up on
		// screen. With one image, pages 4 and 5 both want image 0; placing 5 and then 4 leaves it
		// on page 4.
		placeImage(position + 1);
		placeImage(position);
	}

	private void placeImage(int position) {
		FrameLayout page = pages.get(position);
		// mImageViews must be non-empty, because length 0 would divide by zero. With 3 images,
		// page 7 uses image 1.
		ImageView image = mImageViews[position % mImageViews.length];
		// Nothing to do when the position has no frame or the image is already in it.
		if (page == null || image.getParent() == page) {
			return;
		}
		// The image is detached from its previous frame first, because adding a view that still
		// has a parent throws.
		if (image.getParent() != null) {
			((ViewGroup) image.getParent()).removeView(image);
		}
		page.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public interface AppsViewpageListener {
		void vewPageOnclick(int position);
	}
}

/*
 * Loads images through the shared Universal Image Loader singleton and handles local bitmap files.
 * Every network loader first applies the same filter: a null or empty URL, or one containing none
 * of .jpg, .png or .bmp in lower or upper case, makes it return without loading; otherwise it
 * builds options with memory and disk caching and RGB_565 pixels. Some loaders display straight
 * into the view, one sizes the view in a callback, and one returns the bitmap synchronously.
 * ROOT_PATH, the external storage root, anchors the file that renameBitmap writes.
 */
package com.torrolio.shenghuoyijia.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class PhotoUntil {

	/**
	 * Evaluated once when the class loads; renameBitmap appends CachedImages to it.
	 */
	static String ROOT_PATH = Environment.getExternalStorageDirectory() + "/";

	// 圆角设置
	public static void imageload_yuan(final Context context, final ImageView img, String url) {
		// Scale type is set before the URL check, so the view is stretched even when no load
		// follows.
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		// contains matches anywhere, so a URL like a.jpg?x=1 passes, while a.webp or a.jpeg
		// returns early and leaves the current image in place.
		if (TextUtils.isEmpty(url)|| false == (url.contains(".jpg")||url.contains(".JPG")||url.contains(".PNG")||url.contains(".png")||url.contains(".BMP")||url.contains(".bmp"))) {
			return;
		}
		// RoundedBitmapDisplayer(20) clips corners with a 20 pixel radius; RGB_565 uses 2 bytes
		// per pixel instead of 4 and has no alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.displayer(new RoundedBitmapDisplayer(20)) //设置圆角图片  
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		try {
			imageLoader.displayImage(url, img, options);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same steps as imageload_yuan but with square corners.
	 */
	public static void imageload(final Context context, final ImageView img, String url) {
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		if (TextUtils.isEmpty(url)|| false == (url.contains(".jpg")||url.contains(".JPG")||url.contains(".PNG")||url.contains(".png")||url.contains(".BMP")||url.contains(".bmp"))) {
			return;
		}
		try {
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			ImageLoader imageLoader = ImageLoader
					.getInstance();
			imageLoader.displayImage(url, img, options);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Leaves the view's existing scale type untouched, unlike the two loaders above.
	 */
	public static void imageloadNoScaleType(final Context context, final ImageView img, String url) {
		if (TextUtils.isEmpty(url)|| false == (url.contains(".jpg")||url.contains(".JPG")||url.contains(".PNG")||url.contains(".png")||url.contains(".BMP")||url.contains(".bmp"))) {
			return;
		}
		try {
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			ImageLoader imageLoader = ImageLoader
					.getInstance();
			imageLoader.displayImage(url, img, options);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void imageFitload(final Context context,final ImageView img, String url,
			int width, int height) {
		if (TextUtils.isEmpty(url)|| false == (url.contains(".jpg")||url.contains(".JPG")||url.contains(".PNG")||url.contains(".png")||url.contains(".BMP")||url.contains(".bmp"))) {
			return;
		}
		try {
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			// width and height only set the decode target size; the view's final size is computed
			// in onLoadingComplete.
			ImageSize mImageSize = new ImageSize(width, height);
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.loadImage(url, mImageSize, options,
					new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri,
						View view, Bitmap loadedImage) {

					// Keeps the bitmap's aspect ratio at a width of 4/5 of dip2px(304): if dip2px
					// returns 608, maxwidth is 4*608/5 = 486, and a 1000x500 bitmap gives size 0.5
					// and height 243.
					int width_ = loadedImage.getWidth();
					int heigth_ = loadedImage.getHeight();
					int maxwidth = 4*TransformationUntil.dip2px(context, 304)/5;
					double size = ((heigth_ * 1.0) / (width_ * 1.0));
					int maxheigth = (int) (maxwidth * size);
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					// LinearLayout params, which suit a view whose parent is a LinearLayout;
					// gravity centers it horizontally.
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(maxwidth, maxheigth);
					params.gravity=Gravity.CENTER_HORIZONTAL;
					img.setLayoutParams(params);
					img.setImageBitmap(loadedImage);
					
				}

				@Override
				public void onLoadingCancelled(String imageUri,
						View view) {

				}
			});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Blocks the calling thread until loadImageSync finishes; returns null when the URL filter
	 * rejects it or loading throws.
	 */
	public static Bitmap imageLoadRe(String url) {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(url)|| false == (url.contains(".jpg")||url.contains(".JPG")||url.contains(".PNG")||url.contains(".png")||url.contains(".BMP")||url.contains(".bmp"))) {
			return bitmap;

		}
		try {
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			ImageLoader imageLoader = ImageLoader
					.getInstance();
			bitmap = imageLoader.loadImageSync(url, options);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}
	/**
	 * 按采样率 size 读取并压缩本地图片
	 */
	public static Bitmap readPictureFroSDK(String path, int size) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// inSampleSize 4 decodes a quarter of each dimension, 1/16 of the pixels; values below 1
		// count as 1.
		options.inSampleSize = size;
		Log.i("gg", "size" + size);
		File file = new File(path);
		FileInputStream fs = null;
		// Returns null when the file is missing or decoding fails.
		if (file.exists()) {
			try {
				fs = new FileInputStream(file.getPath());
				bitmap = BitmapFactory.decodeStream(fs, null, options);
				fs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	/**
	 * Writes bitmap as JPEG to CachedImages/testmyfile and returns the Base64 of that file path,
	 * or "" if any step throws.
	 */
	public static String renameBitmap(Bitmap bitmap,String testmyfile,float resizeRate) {
		String pic = "";
		try {
			File tempFile = new File(ROOT_PATH + "CachedImages");

			if (!tempFile.exists()) {
				// mkdirs is the fallback when parent directories are missing too.
				if (!tempFile.mkdir()) {
					tempFile.mkdirs();
				}
			}
			File mytest = new File(tempFile,testmyfile);
			// Deleting first replaces any earlier file with the same name.
			if (mytest.exists()) {
				mytest.delete();
			}
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(mytest));
			// Quality is 100*resizeRate truncated: 0.8 gives 80.
			bitmap.compress(Bitmap.CompressFormat.JPEG, (int) (100 * resizeRate), bos);
			bos.close();
			pic = Base64.encodeToString((mytest.getPath()).getBytes(), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pic;

	}
}

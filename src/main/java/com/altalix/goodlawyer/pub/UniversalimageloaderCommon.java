/*
 * Shared display options for Universal-Image-Loader, plus a listener that fades an image in the
 * first time each URI is shown. Every option set caches in memory and on disk and honours EXIF
 * orientation. The sets differ only in corner rounding and bitmap config.
 */
package com.altalix.goodlawyer.pub;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Universal-Image-Loader 显示参数
 */
public class UniversalimageloaderCommon {

	// 圆形头像
	public static DisplayImageOptions optionsForRoundedBitmap = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(1000)).build();

	// 长方形图片
	public static DisplayImageOptions optionsForOblongBitmap = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	// 服务列表项图片
	public static DisplayImageOptions optionsForServiceItem = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(10)).build();

	// 电商图片
	public static DisplayImageOptions ECOMMERCE_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * 图片第一次显示时淡入
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every listener instance shares one record of shown URIs.
		 * Nothing removes entries, so each URI fades in at most once while the process lives.
		 */
		public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Failed loads and targets that are not ImageViews are neither animated nor recorded,
			// so a later successful display of the same URI still fades in.
			if (loadedImage != null && view instanceof ImageView) {
				if (!displayedImages.contains(imageUri)) {
					// 500 is the fade duration in milliseconds.
					FadeInBitmapDisplayer.animate((ImageView) view, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}

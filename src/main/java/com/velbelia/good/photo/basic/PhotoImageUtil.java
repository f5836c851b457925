/*
 * Sets up the ImageLoader singleton with a default configuration on first use, then has it display
 * url in imageView with memory and disc caching and the caller's sample size.
 */
package com.velbelia.good.photo.basic;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads a picture into an ImageView through the memory and disc caches, decoded at 1/sampleSize.
 */
public class PhotoImageUtil {
	public static void downloadToCache(Context context, String url, ImageView imageView, int sampleSize) {
		ImageLoader loader = ImageLoader.getInstance();
		// Only the first call initialises; later calls reuse that configuration, and the
		// application context is passed so the singleton holds no activity.
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		BitmapFactory.Options decoding = new BitmapFactory.Options();
		// BitmapFactory rounds inSampleSize down to a power of two, and values of 1 or less decode
		// at full size.
		decoding.inSampleSize = sampleSize;
		loader.displayImage(url, imageView, new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).decodingOptions(decoding).build());
	}
}

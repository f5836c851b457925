package com.galmeto.meshow.util.image;

import android.content.Context;

/**
 * Fetches pictures from their URLs, decoded at width x height (or size x size) pixels.
 */
public class ImageFetcher extends ImageLoader2 {
	public ImageFetcher(Context context, int size) {
		super(context, size, size);
	}

	public ImageFetcher(Context context, int width, int height) {
		super(context, width, height);
	}
}

package com.galmeto.meshow.util.image;

import android.content.Context;

import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * An ImageWorker that decodes pictures at a given size in pixels.
 */
public abstract class ImageLoader2 extends ImageWorker {
	protected ImageLoader2(Context context, int width, int height) {
		super(context);
		imageSize = new ImageSize(width, height);
	}
}

package com.galmeto.meshow.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows a picture's URL in an ImageView: from the memory cache when it is there, else the loading
 * image first and the picture once Universal Image Loader has fetched it, which is then cached.
 */
public abstract class ImageWorker {
	private ImageCacheFactory imageCache;
	private int loadingImage;
	/** Decoding size; null decodes at the view's size. */
	ImageSize imageSize;

	protected ImageWorker(Context context) {
		synchronized (ImageWorker.class) {
			if (!ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
			}
		}
	}

	public void setImageCache(ImageCacheFactory imageCache) {
		this.imageCache = imageCache;
	}

	public ImageCacheFactory getImageCache() {
		return imageCache;
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void loadImage(String url, ImageView imageView) {
		final ImageCacheFactory cache = imageCache;
		Bitmap bitmap = (cache == null || url == null) ? null : cache.get(url);
		if (bitmap != null) {
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			imageView.setImageBitmap(bitmap);
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImage)
				.showImageForEmptyUri(loadingImage).showImageOnFail(loadingImage).build();
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), options, imageSize,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (cache != null && loadedImage != null) {
							cache.put(imageUri, loadedImage);
						}
					}
				}, null);
	}
}

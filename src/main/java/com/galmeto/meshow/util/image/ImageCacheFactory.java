package com.galmeto.meshow.util.image;

import android.content.Context;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

import java.util.HashMap;

/**
 * A memory cache of decoded pictures by URL; getImageCache hands out one per CacheParams name.
 */
public class ImageCacheFactory extends LruMemoryCache {
	private static final HashMap<String, ImageCacheFactory> caches = new HashMap<String, ImageCacheFactory>();

	private final String name;

	private ImageCacheFactory(String name, int maxSize) {
		super(maxSize);
		this.name = name;
	}

	public static synchronized ImageCacheFactory getImageCache(Context context, CacheParams params) {
		ImageCacheFactory cache = caches.get(params.uniqueName);
		if (cache == null) {
			cache = new ImageCacheFactory(params.uniqueName, params.memCacheSize);
			caches.put(params.uniqueName, cache);
		}
		return cache;
	}

	public void clearCache() {
		clear();
	}

	/** Empties the cache and lets the next getImageCache make a new one. */
	public void close() {
		synchronized (ImageCacheFactory.class) {
			if (caches.get(name) == this) {
				caches.remove(name);
			}
		}
		clear();
	}
}

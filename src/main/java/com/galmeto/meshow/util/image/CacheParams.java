package com.galmeto.meshow.util.image;

/**
 * Settings of an image memory cache: its name (screens asking for the same name share one cache)
 * and its size in bytes.
 */
public class CacheParams {
	final String uniqueName;
	public int memCacheSize = 4 * 1024 * 1024;

	public CacheParams(String uniqueName) {
		this.uniqueName = uniqueName;
	}
}

package com.galmeto.meshow.util;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galmeto.meshow.AppPaths;

/**
 * Shrinks a picture before it is sent in a room: scaled down by powers of two until its longer
 * side is at most 800 px, saved as JPEG in the picture cache.
 */
public class ImageCompressor {
	static final int MAX_SIDE = 800;

	public static CompressResult compress(String path) {
		if (path == null || !new File(path).isFile()) {
			return new CompressResult(CompressStatus.INVALID_FILE, null);
		}
		Bitmap bitmap;
		try {
			bitmap = decode(path, MAX_SIDE);
		} catch (OutOfMemoryError e) {
			return new CompressResult(CompressStatus.OUT_OF_MEMORY, null);
		}
		if (bitmap == null) {
			return new CompressResult(CompressStatus.INVALID_FILE, null);
		}
		File out = new File(AppPaths.pictureCacheDir, "chat_" + System.currentTimeMillis() + ".jpg");
		try {
			out.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(out);
			boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
			if (!written) {
				return new CompressResult(CompressStatus.FAILED, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new CompressResult(CompressStatus.FAILED, null);
		} finally {
			bitmap.recycle();
		}
		return new CompressResult(CompressStatus.SUCCESS, out.getPath());
	}

	/** A copy whose longer side is at most maxSide (by powers of two), or null if unreadable. */
	public static Bitmap loadThumbnail(String path, int maxSide) {
		try {
			return decode(path, maxSide);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private static Bitmap decode(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}

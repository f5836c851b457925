/*
 * Static room helpers: file-server URLs keyed by the profile tag, cache file paths named by a
 * URL's hash code, and display text for message times and audio lengths.
 */
package com.galmeto.meshow.room.mode;

import android.content.Context;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;

import java.text.SimpleDateFormat;

public class RoomUtils {
	@SuppressWarnings("unused")
	private static final String TAG = RoomUtils.class.getSimpleName();

	static String getUploadUrl() {
		return "http://files.example:5888/livefs/?m=u2&u=" + String.valueOf(SettingManager.getInstance().getProfileTag());
	}

	static String getDownloadUrl() {
		return "http://files.example:5888/livefs/?m=u1&u=" + String.valueOf(SettingManager.getInstance().getProfileTag());
	}

	// 头像缓存
	static String getAvatarCachePath(String url) {
		// The file name is url.hashCode() and may be negative; a null URL gives a null path.
		return url == null ? null : AppPaths.avatarCacheDir + url.hashCode();
	}

	// 图片缓存
	static String getImageCachePath(String url) {
		return url == null ? null : AppPaths.pictureCacheDir + url.hashCode();
	}

	// 音频文件缓存
	static String getVoiceCachePath(String url) {
		return url == null ? null : AppPaths.audioCacheDir + url.hashCode();
	}

	static String formatMessageTime(Context context, long time) {
		long nowTime = System.currentTimeMillis();
		long deltaTime = nowTime - time;
		// Whole days elapsed, truncated: 47 hours gives 1 (the yesterday format), and 49 hours
		// gives 2 (the month-day format).
		int day = (int) (deltaTime / (24 * 3600 * 1000));
		String timeStr = "";
		if (day > 1) {
			String formatStr = context.getString(R.string.kk_month) + "dd" + context.getString(R.string.kk_day) + " HH:mm";
			SimpleDateFormat format = new SimpleDateFormat("MM" + formatStr);
			timeStr = format.format(time);
		} else if (day == 1) {
			String formatStr = context.getString(R.string.kk_yesterday) + " HH:mm";
			SimpleDateFormat format = new SimpleDateFormat(formatStr);
			timeStr = format.format(time);
		} else {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			timeStr = format.format(time);
		}
		return timeStr;
	}

	static String formatDuration(long time) {
			// Treats time as seconds: 125 gives 2 minutes and 5 seconds, shown as 2'5"; under a
			// minute only the seconds part appears.
			final int second = (int) Math.ceil(time % 60);
			final int minute = (int) (time / 60);
			StringBuilder sb = new StringBuilder();
			if(minute > 0){
				sb.append(minute + "'");
			}
			sb.append(second + "\"");
		return sb.toString();
	}
}

/*
 * Adapter for search results. setItems copies RoomNode rows in, and getView binds the name, level
 * icons, seat count and avatar. An avatar is read from a picture-cache file named by the URL's
 * hash and decoded into a map of soft references; a missing file is queued on DownloadExecutor and
 * the default avatar shown meanwhile. pause recycles every cached bitmap and makes getView use
 * defaults until resume. release also drops the items and the context, after which getCount is 0.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.model.RoomNode;
import com.galmeto.meshow.upload.DownloadExecutor;
import com.galmeto.meshow.upload.DownloadTask;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

final class RoomSearchAdapter extends BaseAdapter {
	private boolean paused;

	RoomSearchAdapter(RoomSearch parent, Context context) {
		this.context = context;
		this.items = new ArrayList();
		bitmapCache = new HashMap();
	}

	final int getUserId(int position) {
		// Gives -1 for an out-of-range position: with 5 items, position 5 gives -1.
		return position >= 0 && position < items.size() ? ((RoomNode) items
				.get(position)).getUserId() : -1;
	}

	final void setItems(ArrayList items) {
		// Null or empty input keeps the current rows; otherwise the rows are replaced by a copy
		// and itemCount is updated.
		if (items != null && items.size() != 0) {
			this.items.clear();
			this.items.addAll(items);
			itemCount = this.items.size();
			notifyDataSetChanged();
		}
	}

	@Override
	public final int getCount() {
		// Reports itemCount, which only setItems and release set, not items.size().
		return itemCount;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View conventView, ViewGroup parent) {
		final SearchItemHolder holder;

		// Views are looked up once for each inflated row and reused through the tag.
		if (conventView == null) {
			conventView = LayoutInflater.from(context).inflate(
					R.layout.kk_my_fans_item, null);
			holder = new SearchItemHolder(this);
			holder.avatar = (ImageView) conventView
					.findViewById(R.id.avatar);
			holder.levelIcon = (ImageView) conventView
					.findViewById(R.id.a_lv);
			conventView.findViewById(R.id.item_arrow);
			holder.name = (TextView) conventView.findViewById(R.id.name);
			holder.richLevelIcon = (ImageView) conventView
					.findViewById(R.id.r_lv);
			holder.luckId = (TextView) conventView.findViewById(R.id.luck_id);
			conventView.setTag(holder);
		} else {
			holder = (SearchItemHolder) conventView.getTag();
		}

		RoomNode room = (RoomNode) items.get(position);

		holder.name.setText(room.getRoomName());
		int levelRes = ApiUrls.getActorLevelRes(room.getLevel());
		// A -1 from either lookup hides the icon but keeps its space.
		if (levelRes != -1) {
			holder.levelIcon.setVisibility(View.VISIBLE);
			holder.levelIcon.setImageResource(levelRes);
		} else {
			holder.levelIcon.setVisibility(View.INVISIBLE);
		}
		levelRes = ApiUrls.getVipIconRes(room.getScore());
		if (levelRes != -1) {
			holder.richLevelIcon.setVisibility(View.VISIBLE);
			holder.richLevelIcon.setImageResource(levelRes);
		} else {
			holder.richLevelIcon.setVisibility(View.INVISIBLE);
		}

		ImageView avatap = holder.avatar;
		int defaultAvatar;

		// Sex 1 picks the male default avatar; any other value picks the female one.
		if (room.getSex() == 1) {
			defaultAvatar = R.drawable.kk_default_avatar_small_men;
		} else {
			defaultAvatar = R.drawable.kk_default_avatar_small_women;
		}

		final String url = room.getAvatar();

		// While paused no bitmap is used, since pause has recycled them all.
		if (paused || url == null || "".equals(url)) {
			avatap.setImageResource(defaultAvatar);
		} else if (SettingManager.getInstance().isSdcardAvailable()) {
			DownloadExecutor downloadInstance = DownloadExecutor.getInstance();
			boolean downloading = downloadInstance.isDownloading(url);

			// Only http URLs that are not already downloading are looked up or fetched; all others
			// show the default.
			if (url.startsWith("http://") && !downloading) {
				// The file name is the URL's hashCode, so a given URL always maps to the same
				// file.
				File file = new File(AppPaths.pictureCacheDir + url.hashCode());

				if (file.exists()) {
					// Decodes again when there is no entry or the soft reference has been cleared
					// under memory pressure.
					if (bitmapCache.get(url) == null
							|| ((SoftReference) bitmapCache.get(url)).get() == null) {
						Bitmap bitmap = null;

						try {
							bitmap = BitmapFactory.decodeFile(file
									.getAbsolutePath());
						} catch (Exception e) {
							String errorMessage = "" + e.getMessage();
							e.printStackTrace();
						}

						if (bitmap != null) {
							bitmapCache.put(url, new SoftReference(bitmap));
						}
					}

					// the cached file may not decode, so there may be no entry
					SoftReference<Bitmap> cached = (SoftReference<Bitmap>) bitmapCache
							.get(url);
					if (cached != null) {
						avatap.setImageBitmap(cached.get());
					} else {
						avatap.setImageResource(defaultAvatar);
					}
				} else {
					// Queues a download to the cache path and shows the default, so a later
					// getView finds the file.
					DownloadTask task = new DownloadTask(url,
							file.getAbsolutePath());

					DownloadExecutor.getInstance().addTask(task);
					avatap.setImageResource(defaultAvatar);
				}
			} else {
				String logMessage = "url->" + url;
				avatap.setImageResource(defaultAvatar);
			}
		} else {
			avatap.setImageResource(defaultAvatar);
		}

		// A seat count above 0 is shown as text; otherwise the view is GONE.
		if (room.getSeatCount() > 0) {
			holder.luckId.setVisibility(View.VISIBLE);
			holder.luckId.setText(room.getSeatCount() + "");
		} else {
			holder.luckId.setVisibility(View.GONE);
		}

		return conventView;
	}

	public final void resume() {
		paused = false;
		notifyDataSetChanged();
	}

	public final void pause() {
		paused = true;
		// Bitmaps are recycled before the list redraws, and the paused flag keeps getView from
		// drawing them.
		recycleBitmaps();
		notifyDataSetChanged();
	}

	private void recycleBitmaps() {
		Iterator i = bitmapCache.values().iterator();

		while (i.hasNext()) {
			SoftReference<Bitmap> reference = (SoftReference<Bitmap>) i.next();

			if (reference != null) {
				Bitmap bitmap = reference.get();

				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}

		// Clearing the map forces a fresh decode after resume.
		bitmapCache.clear();
	}

	public final void release() {
		paused = true;
		recycleBitmaps();

		if (items != null) {
			items.clear();
		}

		items = null;
		// With a count of 0, the list asks for no rows that would touch the nulled fields.
		itemCount = 0;
		context = null;
		bitmapCache = null;
	}

	private Context context;
	private int itemCount;
	private ArrayList items;
	private HashMap bitmapCache;
}

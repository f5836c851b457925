/*
 * Adapter over a private copy of RoomNode rows for RoomRankList. setItems replaces the copy and
 * refreshes, resume only refreshes, and release empties the copy and drops the activity and click
 * listener. getView reuses or inflates kk_rank_list_item, fills avatar, name, rich icon and rank
 * badge, and loads avatars through an ImageFetcher backed by the "picture" image cache.
 */
package com.galmeto.meshow.main.rank;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.model.RoomNode;
import com.galmeto.meshow.util.image.CacheParams;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a room's ranking (RoomNode): rank badge, avatar, name and rich level; a tap reports the
 * row's user id.
 */
final class RoomRankAdapter extends BaseAdapter {
	private RoomRankList activity;
	/**
	 * Raw list: getView casts each entry to RoomNode, so setItems must only receive RoomNode
	 * lists.
	 */
	private final ArrayList items = new ArrayList();
	private UserClickListener userClickListener;
	private ImageFetcher imageLoader;

	RoomRankAdapter(RoomRankList activity) {
		this.activity = activity;
		CacheParams params = new CacheParams("picture");
		params.memCacheSize = ApiUrls.getImageCacheSize(activity);
		// Fetcher size is 50 dp in pixels, e.g. 50 times density 2 gives 100.
		imageLoader = new ImageFetcher(activity, (int) (50 * AppPaths.screenDensity));
		imageLoader.setImageCache(ImageCacheFactory.getImageCache(activity, params));
	}

	final void setUserClickListener(UserClickListener listener) {
		userClickListener = listener;
	}

	final void setItems(List list) {
		items.clear();
		// A null list leaves the adapter empty.
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	final void resume() {
		notifyDataSetChanged();
	}

	/**
	 * After release, new rows can no longer be inflated, since inflation needs the activity.
	 */
	final void release() {
		items.clear();
		userClickListener = null;
		activity = null;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.kk_rank_list_item, null);
		}
		final RoomNode node = (RoomNode) items.get(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		// The default avatar is chosen by sex 1 or other; it is the image when there is no URL,
		// else the background behind the loading image.
		int res = node.getSex() == 1 ? R.drawable.kk_default_avatar_small_men : R.drawable.kk_default_avatar_small_women;
		if (TextUtils.isEmpty(node.getAvatar())) {
			avatar.setImageResource(res);
		} else {
			avatar.setBackgroundResource(res);
			imageLoader.loadImage(node.getAvatar(), avatar);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(" " + node.getRoomName());
		// The actor level icon is always hidden in this list.
		convertView.findViewById(R.id.a_lv).setVisibility(View.GONE);
		ImageView richIcon = (ImageView) convertView.findViewById(R.id.r_lv);
		// A lookup result of -1 means no icon and the view is set to gone; the rich icon comes
		// from the node's score, the rank badge from the row position.
		int resid = ApiUrls.getVipIconRes(node.getScore());
		richIcon.setVisibility(resid != -1 ? View.VISIBLE : View.GONE);
		if (resid != -1) {
			richIcon.setImageResource(resid);
		}
		ImageView rankIcon = (ImageView) convertView.findViewById(R.id.rank_idx);
		resid = ApiUrls.getRankIconRes(position);
		rankIcon.setVisibility(resid != -1 ? View.VISIBLE : View.GONE);
		if (resid != -1) {
			rankIcon.setImageResource(resid);
		}
		// A new listener is bound each time, so it reports the current row's user; it reads
		// userClickListener at tap time, so taps do nothing after release.
		convertView.findViewById(R.id.item_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userClickListener != null) {
					userClickListener.onUserClick(node.getUserId());
				}
			}
		});
		return convertView;
	}
}

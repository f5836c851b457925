/*
 * Paged adapter of followed users built on FansAdapter. refresh and requestNextPage ask
 * RequestManager for page pageIndex+1 of the profile's follow list, and FollowFragment hands each
 * arriving page to onDataLoaded. It keeps a copy of the follow id string so that needsReload can
 * tell whether the follows changed since the last load.
 */
package com.galmeto.meshow.main.follow;

import android.content.Context;
import android.widget.ListView;

import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.main.FansAdapter;
import com.galmeto.meshow.manager.RequestManager;

import java.util.ArrayList;

public final class FollowList extends FansAdapter {
	private ListView listView;
	private String followIds;
	
	public FollowList(ListView listView, Context context) {
		super(context);
		this.listView = listView;
		followIds = SettingManager.getInstance().getFollowIdsString();
		this.listView.setOnItemClickListener(new FollowItemClickListener(this));
	}
	
	@Override
	public final void release() {
		super.release();
		followIds = null;
	}
	
	public final boolean needsReload() {
		final String followIds = SettingManager.getInstance().getFollowIdsString().trim();
		// Returns true when the id strings differ, or when they are equal but the item list is
		// null or empty. The trimmed current string replaces the stored copy in either case.
		final boolean needsReload = followIds == null
				|| !followIds.equals(this.followIds) || items == null
				|| items.size() == 0;
		this.followIds = followIds;
		return needsReload;
	}

	public final void refresh() {
		// no rows until the first page arrives, so no footer asks for that page a second time
		reset();
		maxPage = 1;
		RequestManager.getInstance().followFriend(SettingManager.getInstance()
				.getProfileTag(), pageIndex+1, true);
	}

	public final boolean isLoading() {
		return loading;
	}

	public final void onDataLoaded(ArrayList list) {
		super.addPage(list);
		// Storing the ids again here means a later needsReload reports only changes made after
		// this page arrived.
		followIds = SettingManager.getInstance().getFollowIdsString();
	}

	@Override
	protected final void requestNextPage() {
		RequestManager.getInstance().followFriend(SettingManager.getInstance()
				.getProfileTag(), pageIndex+1, true);
	}

}

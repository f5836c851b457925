/*
 * Paged adapter for fan or follow rows built from RoomNode items, with one extra trailing row that
 * shows load state and fetches the next page. Drawing that row calls requestNextPage, which asks
 * RequestManager for page pageIndex + 1 using the static FansOrFollows tag and user id. addPage
 * takes each returned page, and the loading and endReached flags then decide on every redraw
 * whether the trailing row spins, shows an error or sends another request.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.model.RoomNode;

import java.util.ArrayList;

public class FansAdapter extends BaseAdapter {
	/**
	 * Rows reported to the list: the item count, plus one for the load-more row while pageIndex is
	 * below maxPage.
	 */
	private int count;
	protected int pageIndex;
	/**
	 * Stays 0 until setMaxPage is called, so until then isLoadMorePosition is false for every
	 * position.
	 */
	protected int maxPage;
	protected ArrayList items;
	protected boolean loading; // true表示正在加载，false表示显示加载文字、停止旋转动画
	/**
	 * Set by addPage when a page comes back null or empty; getView reads it to show a failure or
	 * to retry.
	 */
	private boolean endReached;
	public Context context;

	public FansAdapter(Context context) {
		pageIndex = 0;
		this.context = context;
		items = new ArrayList();
		// Prepares the static image loader that getView uses for avatars.
		FansOrFollows.initImageLoader(this.context);
	}

	/**
	 * True only for the index just past the last item while pages remain. Example: with 20 items,
	 * pageIndex 1 and maxPage 3, position 20 returns true.
	 */
	public final boolean isLoadMorePosition(int position) {
		return pageIndex < maxPage && position == items.size();
	}

	/**
	 * Returns -1 for any index outside the items, including the load-more row.
	 */
	public final int getUserId(int position) {
		return position >= 0 && position < items.size() ? ((RoomNode) items
				.get(position)).getUserId() : -1;
	}

	public final void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}

	public final boolean hasData() {
		return items != null && items.size() > 0;
	}

	final boolean isLoading() {
		return loading;
	}

	final int getPageIndex() {
		return pageIndex;
	}

	/**
	 * A null or empty page only sets endReached. Otherwise the page is appended and count is
	 * recomputed. Example: with maxPage 3, a second page of 20 gives pageIndex 2 and count 41, and
	 * after the third page count equals the item count. Both paths clear loading and refresh the
	 * list.
	 */
	public final void addPage(ArrayList items) {
		if (items == null || items.size() == 0) {
			endReached = true;
		} else {
			this.items.addAll(items);
			++pageIndex;
			String s = "pageIdx=" + pageIndex + ",maxPage=" + maxPage;
			if (pageIndex >= maxPage) {
				count = this.items.size();
			} else {
				count = this.items.size() + 1;
			}
			String s1 = "mCount=" + count + ",mFans.size=" + this.items.size();
		}

		loading = false;
		notifyDataSetChanged();
	}

	final void stopLoading() {
		loading = false;
		notifyDataSetChanged();
	}

	/**
	 * Clears the data and paging fields, but leaves endReached set and does not notify the list.
	 */
	protected final void reset() {
		if (items != null) {
			items.clear();
		}
		count = 0;
		maxPage = 0;
		pageIndex = 0;
		loading = false;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FansItemHolder holder = null;

		// Every row layout holds both the user views and the load-more views, so a recycled view
		// can serve either kind of row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.kk_my_fans_item, null);
			holder = new FansItemHolder(this);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.actorLevel = (ImageView) convertView.findViewById(R.id.a_lv);
			holder.arrow = (ImageView) convertView.findViewById(R.id.item_arrow);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.richLevel = ((ImageView) convertView.findViewById(R.id.r_lv));
			holder.loadingMoreLayout = convertView.findViewById(R.id.loading_more_layout);
			holder.luckId = ((TextView) convertView.findViewById(R.id.luck_id));
			holder.loadingMoreLayout.setOnClickListener(new LoadMoreClickListener(this));
			holder.loadingMoreInfo = ((TextView) convertView
					.findViewById(R.id.loading_more_info));
			holder.loadingMoreProgress = ((ProgressBar) convertView
					.findViewById(R.id.loading_more_progress));
			convertView.setTag(holder);
		} else {
			holder = (FansItemHolder) convertView.getTag();
		}
		// Positions from items.size() up can only be the single trailing load-more row.
		if (position >= items.size()) {
			holder.actorLevel.setVisibility(View.GONE);
			holder.avatar.setVisibility(View.GONE);
			holder.name.setVisibility(View.GONE);
			holder.arrow.setVisibility(View.GONE);
			holder.richLevel.setVisibility(View.GONE);
			holder.loadingMoreLayout.setVisibility(View.VISIBLE);
			holder.loadingMoreInfo.setVisibility(View.VISIBLE);
			// If the spinner was still visible, the last request returned nothing, so the row
			// shows a load failure. If the spinner is already hidden, a redraw with network clears
			// endReached and requests again.
			if (endReached) {
				if (holder.loadingMoreProgress.getVisibility() == View.VISIBLE) {
					holder.loadingMoreProgress.setVisibility(View.GONE);
					holder.loadingMoreInfo.setText(R.string.kk_load_failed);
				} else {
					if (SettingManager.getInstance().isNetworkConnected()) {
						endReached = false;
						loading = true;
						holder.loadingMoreProgress.setVisibility(View.VISIBLE);
						holder.loadingMoreInfo.setText(R.string.kk_loading);
						// 请求数据
						requestNextPage();
					} else {
						holder.loadingMoreProgress.setVisibility(View.GONE);
						holder.loadingMoreInfo.setText(R.string.kk_error_no_network);
					}
				}
			} else {
				// While a request is pending the row just spins. Otherwise, if the network is up,
				// a new request starts, so merely showing this row fetches the next page.
				if (loading) {
					holder.loadingMoreProgress.setVisibility(View.VISIBLE);
					holder.loadingMoreInfo.setText(R.string.kk_loading);
				} else {
					if (SettingManager.getInstance().isNetworkConnected()) {
						holder.loadingMoreProgress.setVisibility(View.VISIBLE);
						holder.loadingMoreInfo.setText(R.string.kk_loading);
						loading = true;
						requestNextPage();
					} else {
						holder.loadingMoreProgress.setVisibility(View.GONE);
						holder.loadingMoreInfo.setText(R.string.kk_error_no_network);
					}
				}
			}
		} else {
			holder.loadingMoreLayout.setVisibility(View.GONE);
			holder.actorLevel.setVisibility(View.VISIBLE);
			holder.arrow.setVisibility(View.VISIBLE);
			holder.avatar.setVisibility(View.VISIBLE);
			holder.name.setVisibility(View.VISIBLE);
			holder.richLevel.setVisibility(View.VISIBLE);

			RoomNode followFans = null;
			int resId = 0;

			followFans = (RoomNode) (items.get(position));
			holder.name.setText(followFans.getRoomName());
			// A result of -1 from ApiUrls means there is no icon; the view is set INVISIBLE rather
			// than GONE.
			resId = ApiUrls.getActorLevelRes(followFans.getLevel());
			if (resId != -1) {
				holder.actorLevel.setVisibility(View.VISIBLE);
				holder.actorLevel.setImageResource(resId);
			} else {
				holder.actorLevel.setVisibility(View.INVISIBLE);
			}

			resId = ApiUrls.getVipIconRes(followFans.getScore());
			if (resId != -1) {
				holder.richLevel.setVisibility(View.VISIBLE);
				holder.richLevel.setImageResource(resId);
			} else {
				holder.richLevel.setVisibility(View.INVISIBLE);
			}
			if (followFans.getSex() == 1) {
				resId = R.drawable.kk_default_avatar_small_men;

			} else {
				resId = R.drawable.kk_default_avatar_small_women;
			}
			String url = followFans.getAvatar();
			
			// release on any adapter nulls this shared loader, so it is recreated here when
			// needed.
			if (FansOrFollows.imageLoader == null) {
				FansOrFollows.initImageLoader(context);
			}
			// With a url, the default avatar becomes the background behind the loaded image;
			// without one, the default avatar is the image itself.
			if (TextUtils.isEmpty(url)) {
				holder.avatar.setImageResource(resId);
			} else {
				holder.avatar.setBackgroundResource(resId);
				FansOrFollows.imageLoader.loadImage(url, holder.avatar);
			}
			if (followFans.getSeatCount() > 0) {
				holder.luckId.setVisibility(View.VISIBLE);
				holder.luckId.setText(followFans.getSeatCount() + "");
			} else {
				holder.luckId.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Chooses the request by the static function tag; any other tag sends no request.
	 */
	protected void requestNextPage() {
		if (FansOrFollows.functionTag == 10003004) {
			RequestManager.getInstance().sendUserTask(
					FansOrFollows.userId, pageIndex + 1);

		} else if (FansOrFollows.functionTag == 10003003) {
			RequestManager.getInstance().followFriend(
					FansOrFollows.userId, pageIndex + 1, false);
		}
	}

	public final void onDataChanged() {
		notifyDataSetChanged();
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * Drops the items and the context and nulls the static image loader shared through
	 * FansOrFollows.
	 */
	public void release() {
		if (items != null) {
			items.clear();
		}
		items = null;
		count = 0;
		context = null;

		if(FansOrFollows.imageLoader != null){
			FansOrFollows.imageLoader = null;
		}
	}

}

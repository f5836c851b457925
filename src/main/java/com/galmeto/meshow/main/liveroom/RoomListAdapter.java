/*
 * Lays out live rooms as list rows for a ListView: row 0 holds two large cells (rooms 0 and 1) and
 * every later row holds three small cells. Pages arrive through appendRooms, which merges and
 * sorts them and recomputes rowCount. getView maps each row position to room indices and binds
 * them through bindRoom. When rooms are still missing, the last row is a footer, and binding that
 * footer is what requests the next page of 21 rooms. The loadingMore, refreshing and
 * loadMoreFailed flags coordinate reload, paging and retry, while two image fetchers sized for the
 * two cell widths load the thumbnails.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.model.RoomNode;
import com.galmeto.meshow.util.image.CacheParams;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageFetcher;
import com.galmeto.meshow.util.image.ImageWorker;

import java.util.ArrayList;
import java.util.Collections;

public class RoomListAdapter extends BaseAdapter {

	private static final String TAG = RoomListAdapter.class.getSimpleName();

	private Context context;
	/**
	 * Number of list rows, not rooms; it is set only in appendRooms and reset in release, and
	 * getCount returns it.
	 */
	private int rowCount;
	private ArrayList rooms;
	/**
	 * Set while a page request from the footer is outstanding, so repeated binds of the footer do
	 * not send duplicate requests.
	 */
	private boolean loadingMore;

	/**
	 * Set by reload, so the next appendRooms replaces the list instead of extending it.
	 */
	private boolean refreshing;

	/**
	 * Set when a page fails; the next footer bind shows the failure text and clears it, and the
	 * bind after that retries.
	 */
	private boolean loadMoreFailed;

	private View.OnClickListener clickListener;

	private int roomType = 0;

	/**
	 * Server-side total; while rooms.size() differs from it, the last row is the load-more footer.
	 */
	private int totalCount;

	private int item2Width;

	private int item2Height;

	private int item3Width;

	private int item3Height;

	private ImageWorker twoColumnLoader;

	private ImageWorker threeColumnLoader;

	private CacheParams cacheParams;

	private ListView listView;

	public RoomListAdapter(Context context, ListView listView, int type) {
		super();
		roomType = type;
		this.context = context;
		this.listView = listView;
		rooms = new ArrayList();

		// Cells have a 4:3 aspect ratio. For example, screen width 1080 and density 3 give a
		// two-column width of (1080-6)/2-12 = 525 and height 393, and a three-column width of
		// 360-12 = 348 and height 261.
		item2Width = (int) ((AppPaths.screenWidth - AppPaths.screenDensity * 2) / 2 - AppPaths.screenDensity * 4);
		item2Height = (int) (item2Width / 1.3333333333333333);
		item3Width = (int) (AppPaths.screenWidth / 3 - AppPaths.screenDensity * 4);
		item3Height = (int) (item3Width / 1.3333333333333333);

		cacheParams = new CacheParams("picture");
		cacheParams.memCacheSize = ApiUrls.getImageCacheSize(context);

		twoColumnLoader = new ImageFetcher(context, item2Width, item2Height);
		threeColumnLoader = new ImageFetcher(context, item3Width, item3Height);

		twoColumnLoader.setImageCache(ImageCacheFactory.getImageCache(context, cacheParams));
		threeColumnLoader.setImageCache(ImageCacheFactory.getImageCache(context, cacheParams));

		twoColumnLoader.setLoadingImage(R.drawable.kk_live_room_bg_2);
		threeColumnLoader.setLoadingImage(R.drawable.kk_live_room_bg_3);
	}


	/**
	 * Re-requests as many rooms as are loaded now, starting at 0, so a refresh keeps the current
	 * depth; appendRooms then clears the old rooms because refreshing is set.
	 */
	public final void reload() {
		twoColumnLoader.getImageCache().clearCache();
		threeColumnLoader.getImageCache().clearCache();
		refreshing = true;
		loadingMore = false;
		requestRooms(0, rooms.size());
	}


	public final boolean isRefreshing() {
		return refreshing;
	}


	public final void appendRooms(ArrayList rooms) {
		// An empty or null reply clears both flags and leaves the current rooms and rowCount
		// untouched, so a failed refresh keeps the old list.
		if (rooms == null || rooms.size() == 0) {
			loadingMore = false;
			refreshing = false;
			return;
		}
		int roomSize = rooms.size();

		if (refreshing)
			this.rooms.clear();

		loadingMore = false;
		refreshing = false;
		if (loadingMore && refreshing) {
			loadingMore = false;
			return;
		}

		int oldSize = this.rooms.size();
		this.rooms.addAll(rooms);
		RoomComparator roomComparator = new RoomComparator();
		// The whole list is re-sorted after each page, so earlier rooms can move rows when new
		// ones arrive.
		Collections.sort(this.rooms, roomComparator);

		oldSize = this.rooms.size();
		// A batch of 20 or more is treated as a full page. Because row 0 holds two rooms, it is
		// counted as three with one empty slot: 20 rooms give ceil(21/3) = 7 rows, plus one footer
		// row while rooms remain, for 8.
		if (roomSize >= 20) {
			rowCount = (int) Math.ceil((oldSize + 1) / 3.0);
			if (oldSize < totalCount) {
				rowCount = rowCount + 1;
			}
		} else if (roomSize == 0) {
			// load more returned no rooms
		} else {
			// A short batch changes rowCount only when it completes the list. For example, 25
			// rooms with a total of 25 give ceil(26/3) = 9 rows and no footer.
			if (oldSize == totalCount) {
				oldSize = oldSize + 1;
				rowCount = (int) Math.ceil(oldSize / 3.0);
			}
		}

		notifyDataSetChanged();
	}


	public final void setItemClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}


	public final void setTotalCount(int total) {
		totalCount = total;
	}


	public final boolean isLoadingMore() {
		return loadingMore;
	}
	

	public final void onLoadMoreFailed() {
		this.loadingMore = false;
		loadMoreFailed = true;
		notifyDataSetChanged();
	}


	@Override
	public int getViewTypeCount() {
		return 4;
	}

	/**
	 * Type 0 is the two-cell top row, type 2 the footer (the last row while rooms are missing),
	 * and type 1 every other three-cell row.
	 */
	@Override
	public int getItemViewType(int position) {
		int itemViewType = -1;
		if (position == 0)
			itemViewType = 0;
		if (itemViewType == -1) {
			if (position == rowCount - 1 && rooms.size() != totalCount)
				itemViewType = 2;
			else
				itemViewType = 1;
		}

		return itemViewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoomViewHolder holder;
		int itemType = getItemViewType(position);

		// Views are recycled per type. The click listener is attached only when a row is inflated,
		// so setItemClickListener must be called before the list first draws.
		if (convertView == null) {
			holder = new RoomViewHolder(RoomListAdapter.this);
			switch (itemType) {
			case 0:
				convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_list_item_2, null);
				holder.cell1 = convertView.findViewById(R.id.roomitem2_1);
				holder.name1 = (TextView) holder.cell1.findViewById(R.id.room_name);
				holder.count1 = (TextView) holder.cell1.findViewById(R.id.room_mem_count);
				holder.thumb1 = (ImageView) holder.cell1.findViewById(R.id.room_thumb);
				holder.playIcon1 = (ImageView) holder.cell1.findViewById(R.id.room_play_icon);
				holder.level1 = (ImageView) holder.cell1.findViewById(R.id.room_lv_icon);
				holder.beauty1 = (ImageView) holder.cell1.findViewById(R.id.new_beauty);
				// The same LayoutParams object sizes both thumbnails in the row.
				ViewGroup.LayoutParams params = holder.thumb1.getLayoutParams();
				params.width = item2Width;
				params.height = item2Height;
				holder.thumb1.setLayoutParams(params);

				holder.cell2 = convertView.findViewById(R.id.roomitem2_2);
				holder.name2 = (TextView) holder.cell2.findViewById(R.id.room_name);
				holder.count2 = (TextView) holder.cell2.findViewById(R.id.room_mem_count);
				holder.playIcon2 = (ImageView) holder.cell2.findViewById(R.id.room_play_icon);
				holder.thumb2 = (ImageView) holder.cell2.findViewById(R.id.room_thumb);
				holder.level2 = (ImageView) holder.cell2.findViewById(R.id.room_lv_icon);
				holder.beauty2 = (ImageView) holder.cell2.findViewById(R.id.new_beauty2);
				holder.thumb2.setLayoutParams(params);
				break;
			case 1:
				convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_list_item_3, null);
				holder.cell1 = convertView.findViewById(R.id.roomitem3_1);
				holder.name1 = (TextView) holder.cell1.findViewById(R.id.room_name);
				holder.count1 = (TextView) holder.cell1.findViewById(R.id.room_mem_count);
				holder.playIcon1 = (ImageView) holder.cell1.findViewById(R.id.room_play_icon);
				holder.thumb1 = (ImageView) holder.cell1.findViewById(R.id.room_thumb);
				holder.level1 = (ImageView) holder.cell1.findViewById(R.id.room_lv_icon);
				holder.beauty1 = (ImageView) holder.cell1.findViewById(R.id.new_beauty);
				ViewGroup.LayoutParams params2 = holder.thumb1.getLayoutParams();
				params2.width = item3Width;
				params2.height = item3Height;
				holder.thumb1.setLayoutParams(params2);

				holder.cell2 = convertView.findViewById(R.id.roomitem3_2);
				holder.name2 = (TextView) holder.cell2.findViewById(R.id.room_name);
				holder.count2 = (TextView) holder.cell2.findViewById(R.id.room_mem_count);
				holder.playIcon2 = (ImageView) holder.cell2.findViewById(R.id.room_play_icon);
				holder.thumb2 = (ImageView) holder.cell2.findViewById(R.id.room_thumb);
				holder.level2 = (ImageView) holder.cell2.findViewById(R.id.room_lv_icon);
				holder.beauty2 = (ImageView) holder.cell2.findViewById(R.id.new_beauty2);
				holder.thumb2.setLayoutParams(params2);

				holder.cell3 = convertView.findViewById(R.id.roomitem3_3);
				holder.name3 = (TextView) holder.cell3.findViewById(R.id.room_name);
				holder.count3 = (TextView) holder.cell3.findViewById(R.id.room_mem_count);
				holder.playIcon3 = (ImageView) holder.cell3.findViewById(R.id.room_play_icon);
				holder.thumb3 = (ImageView) holder.cell3.findViewById(R.id.room_thumb);
				holder.level3 = (ImageView) holder.cell3.findViewById(R.id.room_lv_icon);
				holder.beauty3 = (ImageView) holder.cell3.findViewById(R.id.new_beauty3);
				holder.thumb3.setLayoutParams(params2);
				break;
			case 2:
				convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_list_loadmore, null);

				holder.loadingProgress = (ProgressBar) convertView.findViewById(R.id.loading_more_progress);
				holder.loadingInfo = (TextView) convertView.findViewById(R.id.loading_more_info);

			default:
				break;
			}
			if (holder.cell1 != null) {
				holder.cell1.findViewById(R.id.click_area).setOnClickListener(clickListener);
			}
			if (holder.cell2 != null) {
				holder.cell2.findViewById(R.id.click_area).setOnClickListener(clickListener);
			}
			if (holder.cell3 != null) {
				holder.cell3.findViewById(R.id.click_area).setOnClickListener(clickListener);
			}
			convertView.setTag(holder);
		} else
			holder = (RoomViewHolder) convertView.getTag();

		RoomNode room;
		int start;
		switch (itemType) {
		case 0:
			room = (RoomNode) rooms.get(0);
			// The room is stored as a tag on the click area under room_node_tag, which is how the
			// shared click listener finds the room; getItem returns null.
			holder.cell1.findViewById(R.id.click_area).setTag(R.string.room_node_tag, room);
			bindRoom(holder.beauty1, holder.thumb1, holder.level1, holder.name1, holder.playIcon1, holder.count1, room, 0);

			room = null;
			if (rooms.size() > 1) {
				room = (RoomNode) rooms.get(1);
				holder.cell2.findViewById(R.id.click_area).setTag(R.string.room_node_tag, room);
			}
			bindRoom(holder.beauty2, holder.thumb2, holder.level2, holder.name2, holder.playIcon2, holder.count2, room, 0);
			break;
		case 1:
			// Row 1 starts at room 2 because row 0 took rooms 0 and 1; for example, row 3 shows
			// rooms 8, 9 and 10. Indices past the end leave the cell invisible.
			start = position * 3 - 1;
			room = null;
			int size = rooms.size();
			if (start < size) {
				room = (RoomNode) rooms.get(start);
			}
			holder.cell1.findViewById(R.id.click_area).setTag(R.string.room_node_tag, room);
			if (room != null) {
				holder.cell1.setVisibility(View.VISIBLE);
				bindRoom(holder.beauty1, holder.thumb1, holder.level1, holder.name1, holder.playIcon1, holder.count1, room, 1);
			} else {
				holder.cell1.setVisibility(View.INVISIBLE);
			}

			room = null;
			if (start + 1 < size) {
				room = (RoomNode) rooms.get(start + 1);
			}
			holder.cell2.findViewById(R.id.click_area).setTag(R.string.room_node_tag, room);
			if (room != null) {
				holder.cell2.setVisibility(View.VISIBLE);
				bindRoom(holder.beauty2, holder.thumb2, holder.level2, holder.name2, holder.playIcon2, holder.count2, room, 1);
			} else {
				holder.cell2.setVisibility(View.INVISIBLE);
			}

			room = null;
			if (start + 2 < size) {
				room = (RoomNode) rooms.get(start + 2);
			}
			holder.cell3.findViewById(R.id.click_area).setTag(R.string.room_node_tag, room);
			if (room != null) {
				holder.cell3.setVisibility(View.VISIBLE);
				bindRoom(holder.beauty3, holder.thumb3, holder.level3, holder.name3, holder.playIcon3, holder.count3, room, 1);
			} else {
				holder.cell3.setVisibility(View.INVISIBLE);
			}
			break;
		case 2:
			// Binding the footer, which happens when it scrolls into view, starts the next page
			// request from the current size. A pending load or refresh suppresses it.
			if (!loadingMore && !refreshing)
				if (loadMoreFailed) {
					holder.loadingProgress.setVisibility(View.GONE);
					holder.loadingInfo.setVisibility(View.VISIBLE);
					holder.loadingInfo.setText(R.string.kk_load_failed);
					loadMoreFailed = false;
				} else {
					loadingMore = true;
					holder.loadingProgress.setVisibility(View.VISIBLE);
					holder.loadingInfo.setVisibility(View.VISIBLE);
					holder.loadingInfo.setText(R.string.kk_loading);
					requestRooms(rooms.size(), 21);
				}
		default:
			break;
		}

		return convertView;
	}


	private void bindRoom(ImageView newBeauty, ImageView img, ImageView level, TextView name, ImageView play, TextView count, RoomNode room, int type) {
		// For a null room, the texts and icons are hidden but the thumbnail is left as it was.
		if (room == null) {
			newBeauty.setVisibility(View.INVISIBLE);
			name.setVisibility(View.INVISIBLE);
			count.setVisibility(View.INVISIBLE);
			level.setVisibility(View.INVISIBLE);
			play.setVisibility(View.INVISIBLE);
		} else {
			// When both coin and status are 1, the status icon wins because it is set second.
			if (room.getCoin() == 1 || room.getStatus() == 1) {
				newBeauty.setVisibility(View.VISIBLE);
				if (room.getCoin() == 1)
					 newBeauty.setImageResource(R.drawable.kk_new_beauty);
				if (room.getStatus() == 1) 
					newBeauty.setImageResource(R.drawable.kk_room_week_star);
			}else{
				newBeauty.setVisibility(View.INVISIBLE);
			}

			name.setText(room.getRoomName());
			count.setText("" + room.getFlag());
			int lvRst = -1;
			switch (room.getLevel()) {
			case 1:
				lvRst = R.drawable.kk_room_lv1;
				break;
			case 2:
				lvRst = R.drawable.kk_room_lv2;
				break;
			case 3:
				lvRst = R.drawable.kk_room_lv3;
				break;
			case 4:
				lvRst = R.drawable.kk_room_lv4;
				break;
			case 5:
				lvRst = R.drawable.kk_room_lv5;
				break;
			case 6:
				lvRst = R.drawable.kk_room_lv6;
				break;
			case 7:
				lvRst = R.drawable.kk_room_lv7;
				break;
			case 8:
				lvRst = R.drawable.kk_room_lv8;
				break;
			case 9:
				lvRst = R.drawable.kk_room_lv9;
				break;
			case 10:
				lvRst = R.drawable.kk_room_lv10;
				break;
			case 11:
				lvRst = R.drawable.kk_room_lv11;
				break;
			case 12:
				lvRst = R.drawable.kk_room_lv12;
				break;
			case 13:
				lvRst = R.drawable.kk_room_lv13;
				break;
			case 14:
				lvRst = R.drawable.kk_room_lv14;
				break;
			case 15:
				lvRst = R.drawable.kk_room_lv15;
				break;
			case 16:
				lvRst = R.drawable.kk_room_lv16;
				break;
			case 17:
				lvRst = R.drawable.kk_room_lv17;
				break;
			case 18:
				lvRst = R.drawable.kk_room_lv18;
				break;
			case 19:
				lvRst = R.drawable.kk_room_lv19;
				break;
			case 20:
				lvRst = R.drawable.kk_room_lv20;
				break;
			case 21:
				lvRst = R.drawable.kk_room_lv21;
				break;
			case 22:
				lvRst = R.drawable.kk_room_lv22;
				break;
			case 23:
				lvRst = R.drawable.kk_room_lv23;
				break;
			case 24:
				lvRst = R.drawable.kk_room_lv24;
				break;
			case 25:
				lvRst = R.drawable.kk_room_lv25;
				break;
			case 26:
				lvRst = R.drawable.kk_room_lv26;
				break;
			case 27:
				lvRst = R.drawable.kk_room_lv27;
				break;
			case 28:
				lvRst = R.drawable.kk_room_lv28;
				break;
			case 29:
				lvRst = R.drawable.kk_room_lv29;
				break;
			case 30:
				lvRst = R.drawable.kk_room_lv30;
				break;
			case 31:
				lvRst = R.drawable.kk_room_lv31;
				break;
			case 32:
				lvRst = R.drawable.kk_room_lv32;
				break;
			case 33:
				lvRst = R.drawable.kk_room_lv33;
				break;
			case 34:
				lvRst = R.drawable.kk_room_lv34;
				break;
			case 35:
				lvRst = R.drawable.kk_room_lv35;
				break;
			// Levels outside 1–35 fall back to the level 1 icon.
			default:
				lvRst = R.drawable.kk_room_lv1;
				break;
			}
			if (lvRst != -1) {
				level.setVisibility(View.VISIBLE);
				level.setImageResource(lvRst);
			} else {
				level.setVisibility(View.GONE);
			}
			
			play.setImageResource(R.drawable.kk_room_play_on);
			// Ticket 0 hides both the play icon and the count; 1 shows the single play icon, and
			// any other value shows the multiple-play icon.
			if (room.getTicket() == 0) {
				play.setVisibility(View.INVISIBLE);
				count.setVisibility(View.INVISIBLE);
			} else {
				if (room.getTicket() == 1) {
					play.setImageResource(R.drawable.kk_room_play_on);
				} else {
					play.setImageResource(R.drawable.kk_room_motiple_play_on);
				}
				play.setVisibility(View.VISIBLE);
				count.setVisibility(View.VISIBLE);
			}

			// Type 1 uses the three-column fetcher and type 0 the two-column one, so each
			// thumbnail is decoded at its cell size.
			if (type == 1) {
				threeColumnLoader.loadImage(room.getRoomThumbSmall(), img);
			} else if (type == 0) {
				twoColumnLoader.loadImage(room.getRoomThumbSmall(), img);
			}
		}
	}


	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public int getCount() {
		return rowCount;
	}


	@Override
	public Object getItem(int position) {
		return null;
	}


	private void requestRooms(int start, int count) {
		RequestManager.getInstance().getLiveRoomList(roomType, start, count);
	}


	public static void noop() {

	}


	/**
	 * Clears both loaders' image caches. The null checks allow calls after release.
	 */
	public final void pauseImageLoaders() {
		if (threeColumnLoader != null) {
			threeColumnLoader.getImageCache().clearCache();
		}
		if (twoColumnLoader != null) {
			twoColumnLoader.getImageCache().clearCache();
		}
	}


	/**
	 * Leaves the adapter unusable: reload or a later getView would hit the nulled loaders or
	 * context, so a new adapter is needed after this.
	 */
	public final void release() {
		threeColumnLoader.getImageCache().clearCache();
		twoColumnLoader.getImageCache().clearCache();
		twoColumnLoader = null;
		threeColumnLoader = null;
		context = null;
		listView.setAdapter(null);
		rowCount = 0;
		rooms.clear();
	}

}

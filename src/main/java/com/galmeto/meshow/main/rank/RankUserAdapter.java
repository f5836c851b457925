/*
 * List adapter for the non-gift room rankings: setItems copies a list of RoomNode into items and
 * records rankType, and getView binds avatar, name, an actor level or VIP badge depending on the
 * type, and a rank badge chosen from the position. Rows are recycled through RankViewHolder, and
 * the position stored as a tag lets RankUserClickListener find the clicked item. release clears
 * the image cache and drops all data.
 */
package com.galmeto.meshow.main.rank;

import android.content.Context;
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
import com.galmeto.meshow.util.image.ImageLoader2;

import java.util.ArrayList;

/**
 * 除礼物条目之外的rankList Adapter
 *
 */
public final class RankUserAdapter extends BaseAdapter {

	/**缓存选项*/
	private CacheParams avatarRequest;
	/**图片异步加在*/
	private ImageLoader2 imageLoader;

	Context context;
	ArrayList items;
	/**
	 * Cached size of items returned by getCount, updated by setItems and zeroed by release.
	 */
	private int count;
	
	/**排行榜类型，根据不同类型显示不同的等级*/
	private int rankType;
	
	RankUserAdapter(Context cxt) {
		context = cxt;
		items = new ArrayList();
		// Image loader sized at 50 dp in pixels, e.g. density 3.0 gives 150.
		imageLoader = new ImageFetcher(context, (int) (50 * AppPaths.screenDensity));
		avatarRequest = new CacheParams("picture");
		avatarRequest.memCacheSize = ApiUrls.getImageCacheSize(context);
    	imageLoader.setImageCache(ImageCacheFactory.getImageCache(cxt, avatarRequest));
	}

	/**
	 * A null list throws; otherwise the old items are cleared, the new ones added, count updated
	 * and the list redrawn.
	 */
	final void setItems(ArrayList list, int rankType) {
		if(list == null)
			throw new NullPointerException("can not add null rank list");
		if(items != null)
			items.clear();
    	this.rankType = rankType;
    	String tag = "type=" + this.rankType;
    	items.addAll(list);
    	count = items.size();
    	notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	/**
	 * 排行榜点击直接跳出用户信息详情页
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		RankViewHolder holder = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.kk_rank_list_item, null);
			holder = new RankViewHolder(RankUserAdapter.this);
			holder.faceImg = (ImageView) convertView.findViewById(R.id.avatar);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.vipImg = (ImageView) convertView.findViewById(R.id.a_lv);
			holder.levelImg = (ImageView) convertView.findViewById(R.id.r_lv);
			holder.convertView = convertView.findViewById(R.id.item_bg);
			holder.startImg = (ImageView) convertView.findViewById(R.id.rank_idx);
			holder.convertView.setOnClickListener(new RankUserClickListener(RankUserAdapter.this));
			convertView.setTag(holder);
		} else {
			holder = (RankViewHolder)convertView.getTag();
		}
		// Refreshed on every bind since a recycled row may now stand for another position.
		holder.convertView.setTag(R.string.kk_rank_idx_tag, position);
		RoomNode item = (RoomNode) items.get(position);
		if(item != null) {
			// Sex 1 uses the male default avatar, any other value the female one.
			int res = item.getSex() == 1 ? R.drawable.kk_default_avatar_small_men : R.drawable.kk_default_avatar_small_women;
			if(TextUtils.isEmpty(item.getAvatar()))
				holder.faceImg.setImageResource(res);
			else {
				// With an avatar URL the default goes into the background so it shows until the
				// loaded image covers it.
				holder.faceImg.setBackgroundResource(res);
				imageLoader.loadImage(item.getAvatar(), holder.faceImg);
			}
			holder.nameText.setText(" " + item.getRoomName());

			int resid = -1;

			// The actor level badge shows only for rankType 0 and only when a resource is found;
			// otherwise it is hidden.
			resid = ApiUrls.getActorLevelRes(item.getLevel());
			if(resid != -1 && this.rankType == 0) {
				holder.vipImg.setVisibility(View.VISIBLE);
				holder.vipImg.setImageResource(resid);
			} else {
				holder.vipImg.setVisibility(View.GONE);
			}

			// The VIP badge comes from the node's score and shows only for rankType 1 with a found
			// resource.
			resid = ApiUrls.getVipIconRes(item.getScore());
			if(resid != -1 && this.rankType == 1) {
				holder.levelImg.setVisibility(View.VISIBLE);
				holder.levelImg.setImageResource(resid);
			} else {
				holder.levelImg.setVisibility(View.GONE);
			}

			// The rank badge depends on the row position alone; -1 means no badge and the view is
			// hidden.
			resid = ApiUrls.getRankIconRes(position);
			if(resid != -1) {
				holder.startImg.setVisibility(View.VISIBLE);
				holder.startImg.setImageResource(resid);
			} else {
				holder.startImg.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Redraws rows from the current items without changing them.
	 */
	public final void refresh() {
		this.notifyDataSetChanged();
	}

	/**
	 * Clears the image cache, drops context, loader and items, and sets count to 0 so getCount
	 * reports an empty list.
	 */
	public final void release() {
		context = null;
		count = 0;
		imageLoader.getImageCache().clearCache();
		imageLoader = null;
		if(items != null)
			items.clear();
		items = null;
	}

}

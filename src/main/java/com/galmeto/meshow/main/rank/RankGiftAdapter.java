/*
 * List adapter for the gift ranking: setItems copies a list of RankGift into its own items and
 * caches the size, and getView binds each row's icon, week-star mark, gift name, count, user name
 * and a level icon chosen by rankType. Rows are recycled through GiftViewHolder, and each row's
 * position is stored as a view tag so RankGiftClickListener can look the item up in items and open
 * that user's name card. release tears down the loader and data when the list is finished with.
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
import com.galmeto.meshow.model.RankGift;
import com.galmeto.meshow.util.image.CacheParams;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageFetcher;
import com.galmeto.meshow.util.image.ImageLoader2;

import java.util.ArrayList;

public final class RankGiftAdapter extends BaseAdapter {

	/**缓存选项*/
	private CacheParams pictureRequest;
	/**图片异步加在*/
	private ImageLoader2 imageLoader;

	Context context;
	ArrayList items;
	/**
	 * Cached size of items, returned by getCount; setItems and release keep it in step with items.
	 */
	private int count;
	
	/**排行榜类型，根据不同类型显示不同的礼物数量见面*/
	private int rankType;
	
	RankGiftAdapter(Context cxt) {
		context = cxt;
		items = new ArrayList();
		// The loader is sized at 50 dp in pixels, e.g. density 2.0 gives 100.
		imageLoader = new ImageFetcher(context, (int) (50 * AppPaths.screenDensity));
		pictureRequest = new CacheParams("picture");
    	pictureRequest.memCacheSize = ApiUrls.getImageCacheSize(context);
    	imageLoader.setImageCache(ImageCacheFactory.getImageCache(cxt, pictureRequest));
	}

	/**
	 * Replaces the contents and rank type; a null list throws instead of leaving the adapter
	 * empty, and notifyDataSetChanged redraws the rows.
	 */
	final void setItems(ArrayList list, int rankType) {
		if(list == null)
			throw new NullPointerException("can not add null rank list");
		if(items != null)
			items.clear();
    	this.rankType = rankType;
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
		// Items are not exposed by position here; the click listener reads items directly.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	/**
	 * 排行榜礼物item点击直接跳出用户信息详情页
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder holder = null;
		if(convertView == null) {
			// Inflates with no parent, so the row is built only once and then reused through the
			// holder.
			convertView = LayoutInflater.from(context).inflate(R.layout.kk_gift_list_item, null);
			holder = new GiftViewHolder(RankGiftAdapter.this);
			holder.itemBackground = convertView.findViewById(R.id.item_bg);
			holder.giftIcon = (ImageView)convertView.findViewById(R.id.gift_icon);
			holder.userName = (TextView)convertView.findViewById(R.id.user_name);
			holder.giftCount = (TextView)convertView.findViewById(R.id.gift_count);
			holder.giftName = (TextView)convertView.findViewById(R.id.gift_name);
			holder.userLevel = (ImageView)convertView.findViewById(R.id.user_lv);
			holder.weekStar = (ImageView) convertView.findViewById(R.id.gift_week_star);
			// One click listener is made per new row; it finds the item from the position tag
			// rather than holding the item.
			holder.itemBackground.setOnClickListener(new RankGiftClickListener(RankGiftAdapter.this));
			convertView.setTag(holder);
		} else {
			holder = (GiftViewHolder)convertView.getTag();
		}
		// Set on every bind because a recycled row may now show a different position.
		holder.itemBackground.setTag(R.string.kk_rank_idx_tag, position);
		RankGift item = (RankGift) items.get(position);
		if(item != null) {
			//显示礼物图片
			if(!TextUtils.isEmpty(item.giftIconUrl)) {
				// The default gift drawable is shown while the image loads.
				imageLoader.setLoadingImage(R.drawable.kk_gift_default);
	    		imageLoader.loadImage(item.giftIconUrl, holder.giftIcon);
			} else {
				holder.giftIcon.setImageResource(R.drawable.kk_gift_default);
			}
			//显示是否是本周之星
			if(item.weekStar == 1) {
				holder.weekStar.setVisibility(View.VISIBLE);
			} else {
				holder.weekStar.setVisibility(View.GONE);
			}
			//礼物名称
			if(!TextUtils.isEmpty(item.giftName))
				holder.giftName.setText(item.giftName);
			else
				holder.giftName.setText("");
			
			//礼物数量
			if(item.giftCount > 0) {
				holder.giftCount.setVisibility(View.VISIBLE);
				// The count is joined with a localized suffix, e.g. 5 becomes "5" followed by that
				// string; counts of 0 or below hide the view.
				holder.giftCount.setText(item.giftCount + "" + context.getResources().getString(R.string.kk_rank_gift_number));
			} else {
				holder.giftCount.setVisibility(View.GONE);
			}
			
			//用户昵称
			if(!TextUtils.isEmpty(item.userName)) {
				String name = "" + item.userName;
				holder.userName.setText(name);
			} else {
				// Fallback shown when the item has no user name.
				holder.userName.setText("UnKnow");
			}

			//根据排行榜类型显示用户等级或者是vip等级
			int resid = -1;
			// rankType 2 shows the actor level icon, 3 the VIP icon, any other type hides the
			// view; when the lookup returns -1 the image is not set.
			switch(rankType) {
			case 2:
				holder.userLevel.setVisibility(View.VISIBLE);
				resid = ApiUrls.getActorLevelRes(item.actorLevel);
				if(resid != -1)
					holder.userLevel.setImageResource(resid);
				break;
			case 3:
				holder.userLevel.setVisibility(View.VISIBLE);
				resid = ApiUrls.getVipIconRes(item.vipLevel);
				if(resid != -1)
					holder.userLevel.setImageResource(resid);
				break;
			default:
				holder.userLevel.setVisibility(View.GONE);
				break;
			}
		}
		return convertView;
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

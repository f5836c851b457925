/*
 * Shows a list of gifts as a four-column grid and tracks which one is selected. The selection is a
 * plain index kept in this view: setGifts resets it to 0 and a tap moves it. Each change refreshes
 * the adapter so every cell redraws its highlight. Icons load through one ImageFetcher per grid
 * into an image cache looked up by static params, which lets the static clear() empty that cache
 * without any grid.
 */
package com.galmeto.meshow.room.poplayout;

import java.util.ArrayList;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.gift.GiftItem;
import com.galmeto.meshow.util.image.CacheParams;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageFetcher;

/**
 * The gifts of the gift pop, four a row, each with its icon (fetched from its URL as the other
 * lists do), name and price; a tap selects one. Fetched icons are shared by all pops until clear().
 */
public class GiftScroller extends GridView implements AdapterView.OnItemClickListener {
	private static final CacheParams icons = new CacheParams("gift");
	private ArrayList<GiftItem> gifts = new ArrayList<GiftItem>();
	private int selected;
	private final GiftAdapter adapter = new GiftAdapter();
	private final int iconSize;
	private final ImageFetcher imageLoader;

	public GiftScroller(Context context) {
		super(context);
		setNumColumns(4);
		// Icon cells are 40 units scaled by the screen density; at a screenDensity of 1.5 that is
		// 60 pixels, the size also handed to the fetcher.
		iconSize = (int) (40 * AppPaths.screenDensity);
		imageLoader = new ImageFetcher(context, iconSize);
		imageLoader.setImageCache(ImageCacheFactory.getImageCache(context, icons));
		imageLoader.setLoadingImage(R.drawable.kk_gift_default);
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	public static void clear() {
		ImageCacheFactory.getImageCache(null, icons).clearCache();
	}

	public final void setGifts(ArrayList<GiftItem> gifts) {
		// The list is held, not copied, so later changes to it show at the next adapter refresh.
		this.gifts = gifts;
		selected = 0;
		adapter.notifyDataSetChanged();
	}

	public final GiftItem getSelectedGift() {
		// An empty list, or an index past its end, gives null rather than an exception.
		return selected < gifts.size() ? gifts.get(selected) : null;
	}

	public final void setSelectedGift(int position) {
		selected = position;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setSelectedGift(position);
	}

	private final class GiftAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return gifts.size();
		}

		@Override
		public Object getItem(int position) {
			return gifts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells already hold the image at child 0 and the text at child 1, so only
			// new cells build them.
			LinearLayout view = (LinearLayout) convertView;
			if (view == null) {
				view = new LinearLayout(getContext());
				view.setOrientation(LinearLayout.VERTICAL);
				view.setGravity(Gravity.CENTER);
				view.addView(new ImageView(getContext()), new LinearLayout.LayoutParams(iconSize, iconSize));
				view.addView(new TextView(getContext()));
			}
			GiftItem gift = gifts.get(position);
			TextView text = (TextView) view.getChildAt(1);
			text.setGravity(Gravity.CENTER);
			text.setText(gift.giftName + "\n" + gift.price + getContext().getString(R.string.kk_money));
			imageLoader.loadImage(gift.iconUrl, (ImageView) view.getChildAt(0));
			// Every cell sets its background, not only the selected one, because a recycled cell
			// keeps the highlight of the gift it showed before.
			view.setBackgroundColor(position == selected ? 0x66ff7e00 : 0);
			return view;
		}
	}
}

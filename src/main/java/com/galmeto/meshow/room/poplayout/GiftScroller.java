package com.galmeto.meshow.room.poplayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.gift.GiftItem;

/**
 * The gifts of the gift pop, four a row, each with its icon (once downloaded to the gift cache),
 * name and price; a tap selects one. Decoded icons are shared by all pops until clear().
 */
public class GiftScroller extends GridView implements AdapterView.OnItemClickListener {
	private static final HashMap<String, Bitmap> icons = new HashMap<String, Bitmap>();
	private ArrayList<GiftItem> gifts = new ArrayList<GiftItem>();
	private int selected;
	private final GiftAdapter adapter = new GiftAdapter();

	public GiftScroller(Context context) {
		super(context);
		setNumColumns(4);
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	public static void clear() {
		synchronized (icons) {
			icons.clear();
		}
	}

	public final void setGifts(ArrayList<GiftItem> gifts) {
		this.gifts = gifts;
		selected = 0;
		adapter.notifyDataSetChanged();
	}

	public final GiftItem getSelectedGift() {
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

	private static Bitmap icon(String url) {
		if (url == null) {
			return null;
		}
		synchronized (icons) {
			Bitmap icon = icons.get(url);
			String path = AppPaths.giftCacheDir + url.hashCode();
			if (icon == null && new File(path).exists()) {
				icon = BitmapFactory.decodeFile(path);
				if (icon != null) {
					icons.put(url, icon);
				}
			}
			return icon;
		}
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
			TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
			GiftItem gift = gifts.get(position);
			view.setGravity(Gravity.CENTER);
			view.setText(gift.giftName + "\n" + gift.price + getContext().getString(R.string.kk_money));
			Bitmap icon = icon(gift.iconUrl);
			view.setCompoundDrawablesWithIntrinsicBounds(null,
					icon == null ? null : new BitmapDrawable(getResources(), icon), null, null);
			view.setBackgroundColor(position == selected ? 0x66ff7e00 : 0);
			return view;
		}
	}
}

/*
 * Shows the emoticon gifs from assets in a seven-column grid and reports a tapped one by name. The
 * constructor fills codes once. The adapter and the click handler both index that list by grid
 * position, so its order decides both what is drawn and what is reported.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The emoticon panel: a grid of the gifs in assets kktv/emo; a tap reports the emoticon's name.
 */
public class RoomEmoView extends GridView implements AdapterView.OnItemClickListener {
	/**
	 * Asset file names without the .gif ending, in sorted order; grid position i shows entry i.
	 */
	private final ArrayList<String> codes = new ArrayList<String>();
	private EmoSelectCallback listener;

	public RoomEmoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(7);
		try {
			String[] names = context.getAssets().list("kktv/emo");
			// Sorting gives the grid a fixed order.
			Arrays.sort(names);
			for (String name : names) {
				if (name.endsWith(".gif")) {
					// Drops the four-character ending, so "smile.gif" becomes "smile"; files with
					// other endings are skipped.
					codes.add(name.substring(0, name.length() - 4));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setAdapter(new EmoAdapter());
		setOnItemClickListener(this);
	}

	public final void setEmoClickListener(EmoSelectCallback listener) {
		this.listener = listener;
	}

	public final void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * After destroy, taps report nothing and the adapter counts no items.
	 */
	public final void destroy() {
		listener = null;
		codes.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			listener.onEmoticonSelected(codes.get(position));
		}
	}

	private final class EmoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return codes.size();
		}

		@Override
		public Object getItem(int position) {
			return codes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled ImageView; each call opens and decodes the gif from assets again
			// and closes the stream.
			ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
			try {
				InputStream is = getContext().getAssets().open("kktv/emo/" + codes.get(position) + ".gif");
				image.setImageDrawable(Drawable.createFromStream(is, null));
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return image;
		}
	}
}

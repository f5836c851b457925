/*
 * Builds the four ranking choices as a vertical list of white text rows on a dark gray background,
 * and each tap reports its row index to the listener. The pop's offsets come from static fields
 * shared by every instance. setPopX and setPopY therefore place all menus and should run before
 * the controller shows one. The view is rebuilt on every createView.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;

/**
 * The rankings menu under RankFragment's title: star, rich, week star and week rich (items 0..3).
 * Its position is shared by every menu (static), -1 until set. Written by CARDS.
 */
public class RankMenuPop implements PopLayout {
	private static int popX = -1;
	private static int popY = -1;
	private static final int[] ITEMS = { R.string.tab_title_startop, R.string.tab_title_richtop,
			R.string.tab_title_weekstar, R.string.tab_title_weekrich };

	private Context context;
	private OnItemSelectListener listener;

	public RankMenuPop(Context context) {
		this.context = context;
	}

	public static void setPopX(int x) {
		popX = x;
	}

	public static void setPopY(int y) {
		popY = y;
	}

	public final int getPopX() {
		return popX;
	}

	public final int getPopY() {
		return popY;
	}

	public final void setOnItemSelectListener(OnItemSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public View createView() {
		LinearLayout menu = new LinearLayout(context);
		menu.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < ITEMS.length; i++) {
			// The loop index is copied into a final local so each row's click handler keeps its
			// own value, 0 for the first row.
			final int index = i;
			TextView item = new TextView(context);
			item.setText(ITEMS[i]);
			item.setTextColor(Color.WHITE);
			item.setPadding(20, 16, 20, 16);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemSelected(index);
					}
				}
			});
			menu.addView(item);
		}
		return menu;
	}

	@Override
	public int getXOffset() {
		return popX;
	}

	@Override
	public int getYOffset() {
		return popY;
	}

	@Override
	public int getHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public int getAnimationStyle() {
		// PopupWindow takes -1 as its default animation, where 0 would turn animation off.
		return -1;
	}

	@Override
	public Drawable getBackground() {
		return new ColorDrawable(Color.DKGRAY);
	}

	@Override
	public void release() {
		// Dropping the listener makes taps on a view still on screen do nothing.
		listener = null;
	}
}

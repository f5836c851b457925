/*
 * Adapter for CategoryFragment's category menu. It reads rows from the fragment's categories list
 * on every call, so changes to that list appear once the list is redrawn. Each entry is a
 * ReportResult. A negative code draws a short, non-clickable header. Any other code draws a
 * tappable item: its success flag picks the highlighted style, and its tap goes to the fragment's
 * allTabClickListener.
 */
package com.galmeto.meshow.main.liveroom;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.model.ReportResult;

final class CategoryAdapter extends BaseAdapter {
	private CategoryFragment room;

	private CategoryAdapter(CategoryFragment paramSlideMenu) {
		room = paramSlideMenu;
	}

	/**
	 * The byte argument is never read; this package-visible constructor only forwards to the
	 * private one.
	 */
	CategoryAdapter(CategoryFragment paramSlideMenu, byte ignored) {
		this(paramSlideMenu);
	}

	@Override
	public final int getCount() {
		return room.categories == null ? 0 : room.categories.size();
	}

	/**
	 * Returns the position itself as an Integer rather than the ReportResult at that position.
	 */
	@Override
	public final Object getItem(int paramInt) {
		return Integer.valueOf(paramInt);
	}

	@Override
	public final long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public final View getView(int position, View paramView, ViewGroup paramViewGroup) {
		CategoryViewHolder viewHolder;
		// A new row is inflated when there is no view to reuse, or when the activity has no view
		// with the category_text id; otherwise the holder stored in the view's tag is reused.
		if ((paramView == null) || (room.getActivity().findViewById(R.id.category_text) == null)) {
			paramView = LayoutInflater.from(room.getActivity()).inflate(
					R.layout.kk_live_room_category_item, null);
			viewHolder = new CategoryViewHolder();
			viewHolder.background = paramView.findViewById(R.id.category_background);
			viewHolder.label = ((TextView) paramView.findViewById(R.id.category_text));
			paramView.setTag(viewHolder);
		} else {
			viewHolder = (CategoryViewHolder) paramView.getTag();
		}
		// Positions past the end of categories, or null entries, return the row without restyling
		// it.
		if ((room.categories != null) && (room.categories.size() > position)) {
			ReportResult localReportResult = (ReportResult) room.categories.get(position);
			if (localReportResult != null) {
				// Headers get their click listener removed because a reused row may still carry an
				// item's listener.
				if (localReportResult.code < 0) {
					viewHolder.background
							.setBackgroundResource(R.drawable.kk_room_category_big_bg);
					viewHolder.background.setOnClickListener(null);
					viewHolder.label.setTextColor(Color.parseColor("#747c85"));
					// Header height is 20 density-scaled units and item height is 50, e.g. 40 px
					// against 100 px at screenDensity 2.0.
					viewHolder.label.setHeight((int) (AppPaths.screenDensity * 20.0F));
					viewHolder.label.setTextSize(14.0F);
				} else {
					if (localReportResult.success) {
						viewHolder.background.setBackgroundResource(R.drawable.kk_slide_menu_focus);
						viewHolder.label.setTextColor(Color.parseColor("#ffffff"));
					} else {
						viewHolder.background.setBackgroundResource(R.drawable.kk_left_menu_item_bg);
						viewHolder.label.setTextColor(Color.parseColor("#c1c1c1"));
					}
					// The entry is stored as the background's tag so CategoryClickListener can
					// read its code and message.
					viewHolder.background.setTag(localReportResult);
					viewHolder.background.setOnClickListener(room.allTabClickListener);
					viewHolder.label.setHeight((int) (AppPaths.screenDensity * 50.0F));
					viewHolder.label.setTextSize(16.0F);
				}
				if (!TextUtils.isEmpty(localReportResult.message)) {
					viewHolder.label.setText(localReportResult.message);
				} else {
					String str = "get category name == null ,position=" + position;
				}
			} else {
				String str = "get category == null ,position=" + position;
			}
		}
		return paramView;
	}
}

/*
 * Lists string suggestions and highlights every occurrence of LocalSearchActivity.searchtext in
 * each one, using white text on the default colour of color_drgable_listview_red. The activity
 * passed in must be a LocalSearchActivity. Rows are reused through a ViewHolder tag, and setitems
 * replaces the list and redraws.
 */
package com.velbelia.good.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelia.good.LocalSearchActivity;
import com.velbelia.good.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 联想搜索适配器
 */
public class LocalSearchAdapter extends BaseAdapter {
	protected LocalSearchActivity activity;
	private ViewHolder holder = null;
	private List<String> listdata;
	private LayoutInflater mInflater;
	
	private boolean isShowAddBtn;

	public LocalSearchAdapter(Activity context, List<?> list) {
		activity = (LocalSearchActivity) context;
		listdata = (List<String>) list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	
	public void setitems(List<?> list) {
		listdata = (List<String>) list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception is swallowed, for example Pattern.quote failing on a null search text; the
		// row is then returned without its text updated.
		try {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.searchitem, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.search_stockView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String str = listdata.get(position);
			if (str != null) {
				SpannableStringBuilder builder = new SpannableStringBuilder(str);
				ColorStateList redColors = activity.getResources().getColorStateList(
						R.color.color_drgable_listview_red);
				// the search text is matched literally, not as a regular expression
				Pattern pattern = Pattern.compile(Pattern.quote(LocalSearchActivity.searchtext));
				Matcher ma = pattern.matcher(str);
				// An empty search text matches a zero-length string at every position, so the
				// emptiness check ends the loop on its first match. Matching is case-sensitive:
				// with searchtext "ab", the string "abcab" gets spans over characters 0-2 and 3-5.
				while (ma.find() && !LocalSearchActivity.searchtext.equals("")) {
					BackgroundColorSpan redSpaninBlue = new BackgroundColorSpan(
							redColors.getDefaultColor());
					ForegroundColorSpan fSpaninBlue = new ForegroundColorSpan(
							Color.WHITE);
					builder.setSpan(redSpaninBlue, ma.start(), ma.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(fSpaninBlue, ma.start(), ma.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.textView.setText(builder);
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView textView;
	}
}

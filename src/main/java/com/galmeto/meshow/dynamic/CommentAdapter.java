package com.galmeto.meshow.dynamic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.model.RecordInfo;
import com.galmeto.meshow.model.UserProfile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Comments of one dynamic, a page of 20 at a time. Each row shows "name: comment" with its
 * emoticons and the time; while pages remain, a last row reads "loading" and asks for the next
 * page when it is drawn.
 */
final class CommentAdapter extends BaseAdapter {
	private MessageDetailed activity;
	private final UserProfile userInfo;
	private final List items = new ArrayList();
	private int pageIndex;
	private int maxPage;
	private boolean loading;

	CommentAdapter(MessageDetailed activity, UserProfile userInfo, EditText input, Button publish) {
		this.activity = activity;
		this.userInfo = userInfo;
	}

	final void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}

	final void appendPage(List list) {
		if (list != null && list.size() > 0) {
			items.addAll(list);
			pageIndex++;
		} else {
			maxPage = pageIndex;
		}
		loading = false;
		notifyDataSetChanged();
	}

	final void clearItems() {
		items.clear();
		pageIndex = 0;
		maxPage = 0;
		loading = false;
		notifyDataSetChanged();
	}

	final void release() {
		items.clear();
		activity = null;
	}

	@Override
	public int getCount() {
		return pageIndex < maxPage ? items.size() + 1 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		row.setPadding(12, 12, 12, 12);
		if (position >= items.size()) {
			row.setText(R.string.kk_loading);
			if (!loading) {
				loading = true;
				RequestManager.getInstance().sendGiftAction(userInfo.getNewsId(), items.size(), "20");
			}
		} else {
			RecordInfo comment = (RecordInfo) items.get(position);
			String time = new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(new Date(comment.time));
			row.setText(activity.emoParser.buildSpannedText(30, comment.name + ": " + comment.desc + "  " + time));
		}
		return row;
	}
}

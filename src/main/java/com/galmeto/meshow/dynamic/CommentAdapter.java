package com.galmeto.meshow.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.model.RecordInfo;
import com.galmeto.meshow.model.UserProfile;
import com.galmeto.meshow.util.image.ImageFetcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The dynamic itself (its date, photo and text from userInfo) as the first row, then its
 * comments, a page of 20 at a time. Each comment row shows "name: comment" with its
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
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.US);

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
		return pageIndex < maxPage ? items.size() + 2 : items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position > 0 && position <= items.size() ? items.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/** The post (0), then the comment and loading rows (1). */
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			// the post does not change: its row is filled (and its photo fetched) once
			if (convertView != null) {
				return convertView;
			}
			View post = LayoutInflater.from(activity).inflate(R.layout.kk_message_board_item, parent, false);
			post.findViewById(R.id.yearlayout).setVisibility(View.GONE);
			post.findViewById(R.id.reply).setVisibility(View.GONE);
			((TextView) post.findViewById(R.id.messagedate)).setText(timeFormat.format(new Date(userInfo.getLastActiveTime())));
			((TextView) post.findViewById(R.id.context)).setText(activity.emoParser.buildSpannedText(30, userInfo.getSignature()));
			ImageView photo = (ImageView) post.findViewById(R.id.messagephoto);
			if (userInfo.getExtra().trim().equals("")) {
				photo.setVisibility(View.GONE);
			} else {
				new ImageFetcher(activity, (int) (96 * AppPaths.screenDensity)).loadImage(userInfo.getExtra(), photo);
			}
			return post;
		}
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		row.setPadding(12, 12, 12, 12);
		row.setTextColor(0xff333333);
		if (position > items.size()) {
			row.setText(R.string.kk_loading);
			if (!loading) {
				loading = true;
				RequestManager.getInstance().sendGiftAction(userInfo.getNewsId(), items.size(), "20");
			}
		} else {
			RecordInfo comment = (RecordInfo) items.get(position - 1);
			String time = timeFormat.format(new Date(comment.time));
			row.setText(activity.emoParser.buildSpannedText(30, comment.name + ": " + comment.desc + "  " + time));
		}
		return row;
	}
}

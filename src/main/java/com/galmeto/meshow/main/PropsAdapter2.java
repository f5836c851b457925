/*
 * List adapter of NotificationInfo prop entries for one owner, showing each entry's icon, status
 * badge, remaining time and price. Icons are read from the picture cache under a name derived from
 * the entry's text, and a missing file queues a DownloadTask. Icon clicks go to PropClickListener,
 * which sends a request and shows progressDialog; updateCarState and updateLuckState then apply
 * the result to the entries' status and dismiss that dialog.
 */
package com.galmeto.meshow.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.upload.DownloadExecutor;
import com.galmeto.meshow.upload.DownloadTask;
import com.galmeto.meshow.model.NotificationInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PropsAdapter2 extends BaseAdapter {
	private static final String TAG = PropsAdapter2.class.getSimpleName();
	/**
	 * Row count, kept equal to items.size() by setItems and addItems.
	 */
	private int count;
	private List items;
	Context context;
	/**
	 * Shown by PropClickListener and dismissed by the two update methods.
	 */
	ProgressDialog progressDialog;
	/**
	 * Compared with the current profile tag so that only the owner's clicks act.
	 */
	int ownerId;

	public PropsAdapter2(Context context, int roomId) {
		this.context = context;
		items = new ArrayList();
		ownerId = roomId;
		progressDialog = new ProgressDialog(context);
	}

	/**
	 * One listener serves every row and reads the clicked entry from the icon tag set in getView.
	 */
	private View.OnClickListener clickListener = new  PropClickListener(this);

	/**
	 * Null or empty input is ignored and the old items stay. Otherwise the given list itself
	 * replaces them, so later addItems calls append to the caller's list.
	 */
	public final void setItems(List list) {
		if (list != null && list.size() != 0) {
			items = list;
			count = items.size();
			notifyDataSetChanged();
		}
	}

	public final void addItems(List list) {
		if (list != null && list.size() != 0) {
			items.addAll(list);
			count = items.size();
			notifyDataSetChanged();
		}
	}

	/**
	 * With state 0, the entry whose level equals carId gets status 1 and every other entry with a
	 * positive level gets status 2; entries with level 0 are left alone. Any other state only
	 * closes the progress dialog.
	 */
	public final void updateCarState(int carId, int carState) {
		if (carState == 0) {
			for (int i = 0; i < items.size(); i++) {
				if (((NotificationInfo) items.get(i)).level > 0) {
					if (carId == ((NotificationInfo) items.get(i)).level) {
						((NotificationInfo) items.get(i)).status = 1;
					} else {
						((NotificationInfo) items.get(i)).status = 2;
					}
				}
			}
			notifyDataSetChanged();
		}
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Same pattern keyed on count: with state 0, the entry whose count equals luckId gets status 1
	 * and every other positive-count entry gets status 2.
	 */
	public final void updateLuckState(int luckId, int state) {
		if (state == 0) {
			for (int i = 0; i < items.size(); i++) {
				if (((NotificationInfo) items.get(i)).count > 0) {
					if (luckId == ((NotificationInfo) items.get(i)).count) {
						((NotificationInfo) items.get(i)).status = 1;
					} else {
						((NotificationInfo) items.get(i)).status = 2;
					}
				}
			}
			notifyDataSetChanged();
		}
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int idx, View view, ViewGroup group) {
		final int type = getItemViewType(idx);
		String s = TAG;
		StringBuilder builder1 = new StringBuilder("getView");
		builder1.append(idx).append(" ==>itemType=").append(type);
		PropViewHolder itemView = null;

		// A new row is inflated when no view is given or the recycled one lacks pro_content, so
		// only this adapter's own layout is reused.
		if (view == null || view.findViewById(R.id.pro_content) == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.kk_name_card_props_item, null);
			itemView =new PropViewHolder(this);

			itemView.icon = ((ImageView) view
					.findViewById(R.id.pro_content));
			itemView.icon.setOnClickListener(clickListener);
			itemView.uselessIcon = ((ImageView) view
					.findViewById(R.id.pro_useless));
			itemView.text = ((TextView) view.findViewById(R.id.pro_text));
			itemView.luckyId = ((TextView) view.findViewById(R.id.lucky_id));
			view.setTag(itemView);
		} else {
			itemView = (PropViewHolder) view.getTag();
		}
		final NotificationInfo notificationInfo = (NotificationInfo) items.get(idx);
		if (notificationInfo != null) {
			itemView.icon.setTag(notificationInfo);
			// Non-empty text is the download source. The cache path is pictureCacheDir followed by
			// text.hashCode(), so a dir "/cache/" and hash 12345 give "/cache/12345". An existing
			// file is shown at once; otherwise a download to that path is queued and the icon is
			// left as it is.
			if (!TextUtils.isEmpty(notificationInfo.text)) {
				itemView.luckyId.setVisibility(View.INVISIBLE);

				String s2 = (new StringBuilder(String.valueOf(AppPaths.pictureCacheDir))).append(notificationInfo.text.hashCode()).toString();
				String s3 = TAG;
				StringBuilder builder2 = new StringBuilder("prop path = ");
				builder2.append(s2);
				if ((new File(s2)).exists()) {
					itemView.icon.setImageURI(Uri.parse(s2));
				} else {
					DownloadTask downloadTask = new DownloadTask(
							notificationInfo.text, s2);
					DownloadExecutor.getInstance().addTask(downloadTask);
				}
			} else {
				// Without text the icon is cleared, and a positive level is shown as a number.
				itemView.icon.setImageDrawable(null);
				if (notificationInfo.level > 0) {
					itemView.luckyId.setVisibility(View.VISIBLE);
					itemView.luckyId.setText(String
							.valueOf(notificationInfo.level));
				} else {
					itemView.luckyId.setVisibility(View.INVISIBLE);
				}
			}
			String s1 = TAG;
			StringBuilder builder3 = new StringBuilder();

			builder3.append(idx).append(",left time==")
					.append(notificationInfo.timestamp);
			// Timestamp 0 shows the useless badge. Otherwise status 1 shows the luck-in badge for
			// a positive level or the car-in badge for any other level, and any other status hides
			// the badge.
			if (notificationInfo.timestamp == 0L) {
				itemView.uselessIcon.setVisibility(View.VISIBLE);
				itemView.uselessIcon
						.setImageResource(R.drawable.kk_name_card_useless);
			} else {
				if (notificationInfo.status == 1) {
					itemView.uselessIcon.setVisibility(View.VISIBLE);
					if (notificationInfo.level > 0) {
						itemView.uselessIcon
								.setImageResource(R.drawable.kk_name_card_luck_in);
					} else {
						itemView.uselessIcon
								.setImageResource(R.drawable.kk_name_card_car_in);
					}
				} else {
					itemView.uselessIcon.setVisibility(View.INVISIBLE);
				}
			}
			// A positive type adds the price on a second line under the remaining time; otherwise
			// the second line is blank.
			if (notificationInfo.type > 0) {
				String priceStr = formatLeftTime(notificationInfo.timestamp)
						+ "<br />"
						+ context.getString(R.string.kk_prop_price,
								Integer.valueOf(notificationInfo.type));
				 
				itemView.text
						.setText(Html.fromHtml(priceStr));
			} else {
				String s5 = formatLeftTime(notificationInfo.timestamp)
						+ "<br /> ";
				itemView.text.setText(Html.fromHtml(s5));
			}
		}
		return view;
	}

	/**
	 * -1 gives forever and 0 gives none. Any other value is rounded up to whole days at 86400000
	 * per day, so 90000000 gives 2 days. A negative value other than -1 rounds to 0 and is shown
	 * as 1 day.
	 */
	private String formatLeftTime(long leftTime) {
		String timeStr = " ";
		if (leftTime == -1L) {
			return context.getString(R.string.kk_prop_lefttime_forever);
		}
		if (leftTime == 0L) {
			return context.getString(R.string.kk_prop_lefttime_none);
		} else {
			int day = (int) Math
					.ceil(((double) leftTime) / 86400000D);
			String s1 = TAG;
			StringBuilder builder = new StringBuilder("day=");
			builder.append(day);
			if (day > 0) {
				timeStr = context.getString(R.string.kk_prop_lefttime_day,
						Integer.valueOf(day));
			} else {
				timeStr = context.getString(R.string.kk_prop_lefttime_day,
						Integer.valueOf(1));
			}
			return timeStr;
		}
	}

}

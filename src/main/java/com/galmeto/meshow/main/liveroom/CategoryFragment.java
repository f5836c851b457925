/*
 * Drives the live-room category menu: it shows an "all" tab, a category list and an online count,
 * and switches the main content when a category is picked. Requests go out through RequestManager,
 * and replies come back asynchronously through EventBus into onMessage, which is matched on the
 * event type. The fragment registers for events in onActivityCreated, after onCreateView has built
 * the views those replies update. Offline and failure states go to the handler as message 1 for
 * the list area and message 2 for the count. The selected index is static, so it is shared by
 * every instance and reset in onDestroy.
 */
package com.galmeto.meshow.main.liveroom;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.model.ReportResult;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.text.NumberFormat;
import java.util.ArrayList;

public final class CategoryFragment extends Fragment implements MessageListener {

	/**
	 * Selected category index; -1 means the "all" tab. Because it is static, it survives across
	 * fragment instances until onDestroy resets it.
	 */
	static int selectedIndex = -1;

	private ListView categoryList;

	CategoryAdapter categoryAdapter;

	TextView countText;

	ProgressBar loadingCountProgress;

	TextView allTab;

	ProgressBar loadingProgress;

	TextView loadingInfo;

	/**
	 * Category list from the last successful reply. The adapter reads it, and it is replaced on
	 * each reply rather than merged.
	 */
	ArrayList categories;

	private String subscriptionId;

	/**
	 * Message 1 carries an info text for the list area and message 2 an error text for the count.
	 * The handler is nulled in onDestroy.
	 */
	private Handler handler = new RetryMessageHandler(this);

	View.OnClickListener allTabClickListener = new CategoryClickListener(this);

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.kk_live_room_category, null);

		countText = (TextView) root.findViewById(R.id.count_text);
		countText.setVisibility(View.INVISIBLE);

		loadingCountProgress = (ProgressBar) root.findViewById(R.id.loading_count);

		allTab = (TextView) root.findViewById(R.id.text_all);
		allTab.setBackgroundResource(R.drawable.kk_slide_menu_focus);
		allTab.setOnClickListener(new ClearCategoryListener(this));
		allTab.setVisibility(View.INVISIBLE);

		categoryList = (ListView) root.findViewById(R.id.category_list);
		categoryAdapter = new CategoryAdapter(this, (byte) 0);

		categoryList.setAdapter(categoryAdapter);

		root.findViewById(R.id.search_btn).setOnClickListener(new RoomSearchClickListener(this));

		loadingProgress = (ProgressBar) root.findViewById(R.id.loading_progress);
		loadingInfo = (TextView) root.findViewById(R.id.loading_info);

		return root;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The returned id is kept so onDestroy can unregister; until then every event from the bus
		// reaches onMessage.
		subscriptionId = EventBus.getInstance().register(this);

		if (!SettingManager.getInstance().isNetworkConnected()) {
			sendErrorMessage(R.string.kk_error_no_network);
			sendInfoMessage(R.string.kk_error_no_network);
		}
	}

	/**
	 * Shows the count spinner in place of the number; the reply in onMessage turns them back.
	 */
	final void refreshCount() {
		if (SettingManager.getInstance().isNetworkConnected()) {
			countText.setVisibility(View.INVISIBLE);
			loadingCountProgress.setVisibility(View.VISIBLE);
			RequestManager.getInstance().getOnlineCount();
		} else {
			sendErrorMessage(R.string.kk_error_no_network);
		}
	}

	/**
	 * The list reply is handled in onMessage. Without a network, the info message is shown instead
	 * and no request is sent.
	 */
	final void refreshCategories() {
		if (SettingManager.getInstance().isNetworkConnected()) {
			loadingInfo.setVisibility(View.VISIBLE);
			loadingInfo.setText(R.string.kk_loading);
			loadingProgress.setVisibility(View.VISIBLE);
			RequestManager.getInstance().getRoomCategory();
		} else {
			sendInfoMessage(R.string.kk_error_no_network);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// the viewers' count is asked again once it is older than four minutes
		if (SettingManager.getInstance().isRefreshStale())
			refreshCount();
	}

	@Override
	public final void onDestroy() {
		// Unregistering first stops replies from touching views after the fragment is gone, and
		// pending messages 1 and 2 are dropped before the handler is released.
		EventBus.getInstance().unregister(subscriptionId);
		subscriptionId = null;
		if (handler != null) {
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler = null;
		}
		selectedIndex = -1;
		super.onDestroy();
	}

	/**
	 * Picking the already selected index only calls showContent and builds no new fragment. Index
	 * -1 loads LiveRoomFragment with type 0 and clears every category's flag; any other index
	 * loads that category by index and name.
	 */
	final void selectCategory(int index, String name) {
		MainActivity activity = (MainActivity) getActivity();
		if (selectedIndex == index) {
			activity.showContent();
		} else {
			switch (index) {
			case -1:
				allTab.setBackgroundResource(R.drawable.kk_slide_menu_focus);
				// Padding is reapplied after each background change because setting a background
				// drawable can replace the view's padding; with density 2.0 this gives 48 px.
				allTab.setPadding((int) (AppPaths.screenDensity * 24), 0, 0, 0);
				allTab.setTextColor(Color.parseColor("#ffffff"));
				activity.switchContent(new LiveRoomFragment(0, null, false), false, false);
				clearSelection();
				if (categoryAdapter != null) {
					categoryAdapter.notifyDataSetChanged();
				}
				break;
			default:
				allTab.setBackgroundResource(R.drawable.kk_left_menu_item_bg);
				allTab.setTextColor(Color.parseColor("#c1c1c1"));
				allTab.setPadding((int) (AppPaths.screenDensity * 24), 0, 0, 0);
				categoryAdapter.notifyDataSetChanged();
				activity.switchContent(new LiveRoomFragment(index, name, false), false, false);
				break;
			}
			selectedIndex = index;
		}
	}

	/**
	 * Sets success to false on every ReportResult in the list. The adapter is expected to redraw
	 * afterwards.
	 */
	final void clearSelection() {
		if (categories != null) {
			for (int i = 0; i < categories.size(); i++) {
				ReportResult cat = (ReportResult) categories.get(i);
				cat.success = false;
			}
		}
	}

	/**
	 * dispatchMessage runs the handler at once on the calling thread instead of queueing, so the
	 * text shows before this method returns.
	 */
	private void sendInfoMessage(int resId) {
		Message msg = handler.obtainMessage(1);
		msg.what = 1;
		msg.arg1 = resId;
		handler.dispatchMessage(msg);
	}

	final void sendErrorMessage(int resId) {
		Message msg = handler.obtainMessage(2);
		msg.what = 2;
		msg.arg1 = resId;
		handler.dispatchMessage(msg);
	}

	@Override
	public final void onMessage(MessageEvent event) {
		int type = event.type;
		int res = event.result;

		// category list reply
		if (type == 10002017) {
			if (res == 0) {
				SettingManager.getInstance().setRefreshEnabled(false);
				loadingProgress.setVisibility(View.INVISIBLE);
				loadingInfo.setVisibility(View.INVISIBLE);

				// The "all" tab is shown and reselected only when the reply carries a non-empty
				// text, which becomes its label.
				String totalCount = event.text;
				if (!TextUtils.isEmpty(totalCount)) {
					allTab.setBackgroundResource(R.drawable.kk_slide_menu_focus);
					allTab.setText(totalCount);
					allTab.setPadding((int) (24 * AppPaths.screenDensity), 0, 0, 0);
					allTab.setVisibility(View.VISIBLE);
					selectedIndex = -1;
				}

				if (categories != null) {
					categories.clear();
				}
				categories = (ArrayList) event.obj;
				categoryAdapter.notifyDataSetChanged();
			} else {
				sendInfoMessage(R.string.kk_error_unknow);
			}
		// watchable count reply
		} else if (type == 10002001) {
			// The timestamp is stored even on failure, so a failed count is not retried by
			// onResume until it goes stale again.
			SettingManager.getInstance().setRefreshTimestamp(System.currentTimeMillis());

			if (res == 0) {
				loadingCountProgress.setVisibility(View.INVISIBLE);
				countText.setVisibility(View.VISIBLE);

				try {
					// Formats with the default locale's grouping, e.g. "12345" becomes "12,345" in
					// an English locale. If the text does not parse, the count view stays visible
					// with its previous text.
					countText.setText(NumberFormat.getNumberInstance().format(Long.valueOf(event.text)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				sendErrorMessage(R.string.kk_error_unknow);
			}
		}
	}

}

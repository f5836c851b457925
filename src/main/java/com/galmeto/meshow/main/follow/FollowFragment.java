/*
 * Fragment that shows the users the signed-in account follows, switching between a loading/error
 * panel and the list. It registers on the EventBus once its activity exists, and onMessage feeds
 * results back: a login event starts a refresh, and each arriving page goes into the FollowList
 * adapter. Most panel switches are posted as FollowHandler messages. onResume picks between the
 * login, network, empty and reload states, and onDestroy unregisters and drops the view, adapter
 * and handler references.
 */
package com.galmeto.meshow.main.follow;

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

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;

public final class FollowFragment extends Fragment implements MessageListener {
	ListView listView;
	FollowList adapter;
	View loadingView;
	ProgressBar progressBar;
	TextView errorInfo;
	private Handler handler;
	private String subscriptionId;
	/**
	 * Set in onPause and onStop and cleared in onResume; while it is true, redraw events are
	 * ignored.
	 */
	private boolean paused;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View contentView = inflater.inflate(R.layout.kk_my_follow, null);
		final TextView title = (TextView) contentView.findViewById(R.id.kk_title_text);
		title.setText(R.string.tab_title_my_attention);
		contentView.findViewById(R.id.left_bt).setOnClickListener(new FollowBackListener(this));
		contentView.findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
		
		listView = (ListView) contentView.findViewById(R.id.list);
		// The list starts hidden behind the loading panel and is shown only when a MSG_SHOW_LIST
		// message is handled after a page arrives.
		listView.setVisibility(View.GONE);
		// The FollowList constructor installs its item click listener on listView, so the list
		// view must already be found at this point.
		adapter = new FollowList(listView, getActivity());
		listView.setAdapter(adapter);
		loadingView = contentView.findViewById(R.id.loading_view);
		loadingView.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) loadingView.findViewById(R.id.progress);
		errorInfo = (TextView) loadingView.findViewById(R.id.error_info);
		
		return contentView;
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		subscriptionId = EventBus.getInstance().register(this);
		// Created after the views exist, because every message this handler processes touches the
		// fragment's view fields.
		handler = new FollowHandler(this);
	}
	
	@Override
	public final void onMessage(MessageEvent event) {
		switch (event.type) {
		case 202: // redraw the list
			// Skipped while paused, and once onDestroy has set the adapter to null.
			if (event.result == 0 && adapter != null && !paused) {
				adapter.notifyDataSetChanged();
			}
			break;
		// request the list after login.
		case 10001013:
			// A successful login reloads only when the list is not already showing, so a list on
			// screen is not blanked. A failed login shows the not-logged-in message instead.
			if (event.result == 0) {
				// show loading view
				if (listView.getVisibility() != View.VISIBLE) {
					// update loading view.
					final Message msg = handler.obtainMessage(FollowHandler.MSG_LOADING);
					msg.arg1 = R.string.kk_loading;
					handler.sendMessage(msg);
					// update list.
					listView.setVisibility(View.GONE);
					adapter.refresh();
				}
			} else {
				final Message msg = handler.obtainMessage(FollowHandler.MSG_ERROR);
				msg.arg1 = R.string.kk_login_not_yet;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
			break;
		case 10003003: // a page of the list arrived
			if (event.text != null) {
				if (event.result == 0) {
					// On success, event.obj carries the page as a raw ArrayList, and event.arg
					// (named totalCount here) goes to setMaxPage before the page is added.
					final ArrayList list = (ArrayList) event.obj;
					final int totalCount = event.arg;
					adapter.setMaxPage(totalCount);
					adapter.onDataLoaded(list);
					handler.sendEmptyMessage(FollowHandler.MSG_SHOW_LIST);
				} else {
					final int error = ApiUrls.getErrorStringRes(event.result);
					// If a page request was in flight, onDataLoaded(null) ends that load and the
					// error is only toasted. For example, result 5 gives the mapped error text
					// followed by :5. Otherwise the whole screen switches to the retry text.
					if (adapter.isLoading()) {
						adapter.onDataLoaded(null);
						ApiUrls.showToast(getActivity(), getString(error) + ":" + event.result);
					} else {
						final Message msg = handler
								.obtainMessage(FollowHandler.MSG_RETRY);
						msg.arg1 = error;
						// Calling dispatchMessage directly runs the handler's switch right away
						// instead of queueing the message.
						handler.dispatchMessage(msg);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public final void onResume() {
		paused = false;
		if (adapter != null) {
			// The checks run in order: missing token, then no network, then reload or empty. Only
			// the first one that applies decides what is shown.
			if (SettingManager.getInstance().getToken() == null) {
				final Message msg = handler.obtainMessage(FollowHandler.MSG_ERROR);
				msg.arg1 = R.string.kk_login_not_yet;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			} else if (!SettingManager.getInstance().isNetworkConnected()) {
				final Message msg = handler.obtainMessage(FollowHandler.MSG_ERROR);
				msg.arg1 = R.string.kk_error_no_network;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			} else {
				// needsReload runs first and stores the current follow ids as a side effect, even
				// when the empty check below then shows the no-follows message.
				final boolean needLoad = adapter.needsReload();
				// A follow id string made only of spaces counts as empty after trim().
				final boolean noFollows = TextUtils.isEmpty(SettingManager
						.getInstance().getFollowIdsString().trim());
				if (needLoad && !noFollows) {
					if (handler != null) {
						final Message msg = handler
								.obtainMessage(FollowHandler.MSG_LOADING);
						msg.arg1 = R.string.kk_loading;
						handler.sendMessage(msg);
					}
					adapter.refresh();
					adapter.onDataChanged();
				} else {
					if (noFollows) {
						final Message msg = handler
								.obtainMessage(FollowHandler.MSG_ERROR);
						msg.arg1 = R.string.kk_no_follows;
						if (handler != null) {
							handler.sendMessage(msg);
						}
					} else {
						adapter.onDataChanged();
					}
				}
			}
		}
		super.onResume();
	}
	
	@Override
	public final void onPause() {
		paused = true;
		super.onPause();
	}
	
	@Override
	public final void onStop() {
		paused = true;
		if (adapter != null) {
			adapter.onDataChanged();
		}
		super.onStop();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Unregistering first keeps new events from reaching onMessage once the views below are
		// set to null.
		EventBus.getInstance().unregister(subscriptionId);
		subscriptionId = null;
		listView.setAdapter(null);
		listView = null;
		loadingView = null;
		progressBar = null;
		errorInfo = null;
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		// Queued loading, show-list and error messages would otherwise run against the nulled view
		// fields.
		if (handler != null) {
			handler.removeMessages(FollowHandler.MSG_LOADING);
			handler.removeMessages(FollowHandler.MSG_LOADING);
			handler.removeMessages(FollowHandler.MSG_SHOW_LIST);
			handler.removeMessages(FollowHandler.MSG_ERROR);
			handler = null;
		}
	}

}

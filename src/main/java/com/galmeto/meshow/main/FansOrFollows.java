/*
 * Shows a paged list of users for one user id, either fans or follows depending on the functionTag
 * extra (10003004 or 10003003), and opens a NameCard page when a row is tapped. onCreate and
 * onNewIntent read the extras, set the title, and either show a no-network error or send message 1
 * to the handler. List results then arrive through onMessage from the EventBus. onMessage filters
 * them by type and tag and feeds pages into the FansAdapter, or posts empty and error states
 * (messages 3 and 2) back to the handler. The paused flag keeps results from being applied between
 * onPause and the next onResume or onNewIntent. onDestroy unregisters from the bus and drops the
 * adapter, list, view and handler references.
 */
package com.galmeto.meshow.main;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.image.CacheParams;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageFetcher;
import com.galmeto.meshow.util.image.ImageLoader2;

import java.util.ArrayList;

public class FansOrFollows extends ListActivity implements MessageListener {

	ListView listView;
	ProgressBar progressBar;
	TextView errorInfo;

	FansAdapter adapter;

	/**
	 * True only when this instance found AppPaths.debugFlagL set and cleared it, so only that
	 * instance sets the flag back in onDestroy.
	 */
	private boolean pendingFlag = false;

	/**
	 * While true, onMessage ignores every event except the invalid-token result, which is checked
	 * first.
	 */
	private boolean paused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_my_fans);

		titleText = (TextView) findViewById(R.id.kk_title_text);
		ImageView bn = (ImageView) findViewById(R.id.left_bt);
		bn.setImageResource(R.drawable.kk_title_back);
		bn.setOnClickListener(new FansBackClickListener(this));

		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

		listView = getListView();
		adapter = new FansAdapter(this);
		listView.setAdapter(adapter);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		errorInfo = (TextView) findViewById(R.id.error_info);

		// the global flag is cleared while this page lives and restored in onDestroy
		if (AppPaths.debugFlagL) {
			pendingFlag = true;
			AppPaths.debugFlagL = false;
		}

		// onDestroy uses only the key returned here to unregister. Registration happens before the
		// extras check, so an early return below still leaves the listener registered until
		// onDestroy.
		listenerKey = EventBus.getInstance().register(this);

		handler = new FansOrFollowsHandler(this);
		functionTag = getIntent().getIntExtra("functionTag", -1);
		userId = getIntent().getIntExtra("userid", -1);
		String str = "mUserId=" + userId + " , functionTag->" + functionTag;
		// -1 is the default when an extra is absent; either missing value shows a dialog and
		// stops, leaving the list unloaded.
		if ((userId == -1) || (functionTag == -1)) {
			ApiUrls.showMessageDialog(this, R.string.kk_no_this_user);
			return;
		}
		String str2 = "functionTag->" + functionTag;
		boolean mine = getIntent().getBooleanExtra("mine", false);

		// Any tag other than these two leaves the title unchanged.
		if (functionTag == 10003004) {
			if (mine)
				titleText.setText(R.string.kk_my_fans_title);
			else {
				titleText.setText(R.string.kk_friend_fans);
			}

		} else if (functionTag == 10003003) {
			if (mine)
				titleText.setText(R.string.kk_my_follows_title);
			else {
				titleText.setText(R.string.kk_friend_follows);
			}

		}

		SettingManager.getInstance();
		// -1 means no error; only a missing network connection sets one here.
		int errorResId = -1;
		if (!SettingManager.isNetworkConnected()) {
			errorResId = R.string.kk_error_no_network;
		}

		if (errorResId != -1) {

			// show error message
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			errorInfo.setVisibility(View.VISIBLE);
			errorInfo.setText(errorResId);

		} else {
			handler.sendEmptyMessage(1);

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;

		if (adapter != null) {
			adapter.onDataChanged();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (adapter != null) {
			adapter.onDataChanged();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// While paused is true, onMessage drops list results. It is set back to false here and
		// in onResume.
		paused = false;

		// Zeroed before the reset so the tag matches neither list type until the new extras are
		// read.
		functionTag = 0;
		if (adapter != null) {
			adapter.reset();
		}
		functionTag = intent.getIntExtra("functionTag", -1);
		userId = intent.getIntExtra("userid", -1);
		String str = "mUserId=" + userId + " , functionTag->" + functionTag;
		if ((userId == -1) || (functionTag == -1)) {
			ApiUrls.showMessageDialog(this, R.string.kk_no_this_user);
			return;
		}
		String str2 = "functionTag->" + functionTag;
		boolean mine = intent.getBooleanExtra("mine", false);

		if (functionTag == 10003004) {
			if (mine)
				titleText.setText(R.string.kk_my_fans_title);
			else {
				titleText.setText(R.string.kk_friend_fans);
			}

		} else if (functionTag == 10003003) {
			if (mine)
				titleText.setText(R.string.kk_my_follows_title);
			else {
				titleText.setText(R.string.kk_friend_follows);
			}

		}

		SettingManager.getInstance();
		int errorResId = -1;
		if (!SettingManager.isNetworkConnected()) {
			errorResId = R.string.kk_error_no_network;
		}

		if (errorResId != -1) {

			// show error message
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			errorInfo.setVisibility(View.VISIBLE);
			errorInfo.setText(errorResId);

		} else {
			handler.sendEmptyMessage(1);

		}
	}

	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pendingFlag) {
			AppPaths.debugFlagL = true;
		}

		if (imageLoader != null) {
			imageLoader.getImageCache().clearCache();
			imageLoader = null;
		}

		EventBus.getInstance().unregister(listenerKey);
		listenerKey = null;

		/** 数据释放 */
		if (adapter != null) {
			adapter.release();
		}
		adapter = null;
		if (listView != null) {
			listView.setAdapter(null);
		}
		listView = null;
		progressBar = null;
		errorInfo = null;
		handler = null;
	}

	private String listenerKey;

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The load-more row has no user behind it, so tapping it opens nothing.
		if (!adapter.isLoadMorePosition(position)) {
			int uId = adapter.getUserId(position);
			Intent mintent = new Intent(this, NameCard.class);
			// Unless debugFlagK is set, an already running NameCard activity is brought to the
			// front instead of a new one being stacked.
			if (!AppPaths.debugFlagK) {
				mintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			}
			mintent.putExtra("userid", uId);
			startActivity(mintent);
		}

	}

	@Override
	public final void onMessage(MessageEvent event) {
		String msg = "onMsg->" + event.type;
		// This check comes before the paused check and the type switch, so it fires for any event
		// type even while paused; e.g. a 202 event with result 30001005 shows the alert and
		// refreshes nothing.
		if (event.result == 30001005) {
			if (!isFinishing()) {
				ApiUrls.showAlertDialog(
						this,
						getString(R.string.app_name),
						getString(R.string.kk_error_http_invalid_token),
						false);
			}
			return;
		}

		if (paused) {
			return;
		}

		// 202 only refreshes rows on success. 10003003 results are handled only when this page
		// shows follows, and 10003004 results only when it shows fans.
		switch (event.type) {
		case 202:

			if ((this.adapter != null) && (event.result == 0)) {
				adapter.notifyDataSetChanged();
			}

			return;

		case 10003003:
			if (functionTag == 10003003) {
				break;
			}
			return;

		case 10003004:
			if (functionTag == 10003004) {
				break;
			}
			return;

		default:
			return;
		}

		// Only events without text are handled. For these, result 0 means event.obj holds the page
		// list and event.arg the maximum page.
		if (event.text == null) {
			int result = event.result;
			if (result == 0) {
				ArrayList infos = (ArrayList) event.obj;
				String str = "get fans size=" + infos.size();
				// A page is added when it has rows or when earlier pages are already shown, so an
				// empty first page gives the empty message while an empty later page still goes to
				// addPage.
				if ((infos != null) && (infos.size() != 0)
						|| (adapter.hasData())) {
					adapter.setMaxPage(event.arg);
					adapter.addPage(infos);
					if (handler != null)
						handler.sendEmptyMessage(4);

				} else {
					// nothing to show: empty-list message
					Message message = handler.obtainMessage(3);
					message.what = 3;
					// arg1 carries the string resource for the handler; for any other tag it stays
					// 0.
					if (functionTag == 10003004) {
						message.arg1 = R.string.kk_no_fans;
					} else if (functionTag == 10003003) {
						message.arg1 = R.string.kk_no_follows;
					}

					if (handler != null) {
						handler.sendMessage(message);
					}
				}
			} else {
				String str = "get fans failed->" + result;
				int resId = ApiUrls.getErrorStringRes(result);
				// With rows already shown, the error becomes a toast of the error text followed by
				// ":500" for result 500, and the list stays. Without rows, the handler gets
				// message 2 with the resource id in arg1.
				if (adapter.hasData()) {
					adapter.stopLoading();
					String getErrorText = getString(resId) + ":" + result;
					ApiUrls.showToast(this, getErrorText);

				} else {
					Message message = handler.obtainMessage(2);
					message.what = 2;
					message.arg1 = resId;
					if (handler != null) {
						handler.sendMessage(message);
					}
				}
			}
		}

	}

	/**
	 * Static, so these are shared by every instance of this activity in the process, and each
	 * onCreate or onNewIntent overwrites them.
	 */
	static int userId;
	static int functionTag;
	private Handler handler;

	private TextView titleText;

	private static CacheParams cacheConfig;

	/**
	 * Static loader set up by initImageLoader. onDestroy clears its cache and nulls it, so it
	 * stays null until initImageLoader runs again.
	 */
	static ImageLoader2 imageLoader;

	public static void initImageLoader(Context context) {
		// Target size is 50 dp in pixels, e.g. 100 at a screen density of 2.0.
		imageLoader = new ImageFetcher(context,
				(int) (50.0F * AppPaths.screenDensity));
		cacheConfig = new CacheParams("picture");

		cacheConfig.memCacheSize = ApiUrls.getImageCacheSize(context);

		imageLoader.setImageCache(ImageCacheFactory.getImageCache(context,
				cacheConfig));
	}
}

/*
 * Activity that searches rooms by keyword and lists them. onSearch sends the keyword through
 * RequestManager, and the answer arrives from the EventBus in onMessage. onMessage fills
 * RoomSearchAdapter and posts to SearchHandler: what 4 when there are results, 3 with
 * no_room_finded in arg1 when the list is empty, 2 with an error string in arg1 on failure. The
 * adapter is resumed and paused with the activity, and onDestroy unregisters from the bus and
 * drops the views and the handler.
 */
package com.galmeto.meshow.main.liveroom;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.main.NameCard;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.util.ActivityTimerTask;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;
import java.util.Timer;

public class RoomSearch extends ListActivity implements MessageListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_room_search);
		titleText = (TextView) findViewById(R.id.kk_title_text);
		ImageView back = (ImageView) findViewById(R.id.left_bt);
		back.setImageResource(R.drawable.kk_title_back);
		back.setOnClickListener(new SearchConfirmListener(this));
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
		resultList = getListView();
		resultAdapter = new RoomSearchAdapter(this, this);
		resultList.setAdapter(resultAdapter);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		errorInfo = (TextView) findViewById(R.id.error_info);
		searchBar = findViewById(R.id.search_bar);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		// onDestroy needs the returned session key to unregister.
		searchSession = EventBus.getInstance().register(this);
		handler = new SearchHandler(this);
		resultList.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		errorInfo.setVisibility(View.GONE);
		searchTimer = new Timer();
		// Runs ActivityTimerTask once after 500 ms; onDestroy cancels the timer.
		searchTimer.schedule(new ActivityTimerTask(this), 500);
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.kk_main_searchicon_in);
		searchBar.startAnimation(anim);
	}

	public void onSearch(View v) {
		// Empty text, or the same keyword as the last search, sends nothing, so searching one word
		// twice makes a single request.
		if (!TextUtils.isEmpty(searchEdit.getText().toString())
				&& !searchEdit.getText().toString().equals(lastKeyword)) {
			lastKeyword = searchEdit.getText().toString();
			resultList.setVisibility(View.GONE);
			titleText
					.setText(getString(R.string.search) + "\"" + lastKeyword + "\"");
			progressBar.setVisibility(View.VISIBLE);
			errorInfo.setVisibility(View.VISIBLE);
			errorInfo.setText(R.string.searching);
			// The status text reads searching while the spinner runs, and the keyboard is hidden
			// before the request goes out.
			ApiUrls.hideKeyboard(this, searchEdit);
			RequestManager.getInstance().getTuijianList(lastKeyword);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (resultAdapter != null) {
			resultAdapter.resume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (resultAdapter != null) {
			resultAdapter.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(searchSession);
		// With the handler set to null, onMessage's null checks keep a late result from posting to
		// SearchHandler.
		searchSession = null;

		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer = null;
		}

		if (resultAdapter != null) {
			resultAdapter.release();
		}

		resultAdapter = null;

		if (resultList != null) {
			resultList.setAdapter(null);
		}

		resultList = null;
		progressBar = null;
		errorInfo = null;
		handler = null;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// getUserId gives -1 for a position outside the list.
		int userId = resultAdapter.getUserId(position);
		Intent intent = new Intent(this, NameCard.class);

		// Without the debug flag, an existing NameCard is brought forward rather than stacked
		// again.
		if (!AppPaths.debugFlagK) {
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}

		intent.putExtra("userid", userId);
		startActivity(intent);
	}

	@Override
	public final void onMessage(MessageEvent event) {
		String logMessage = "onMsg->" + event.type;
		int errorCode;

		// Result 30001005 is checked before the type switch, so it stops every event type; no
		// dialog is shown while the activity is finishing.
		if (event.result == 30001005) {
			// invalid token
			if (!isFinishing()) {
				ApiUrls.showAlertDialog(
						this,
						getString(R.string.app_name),
						getString(R.string.kk_error_http_invalid_token)
								,false);
			}
			return;
		}

		switch (event.type) {
		case 202:
			// Type 202 only redraws the list, and only on result 0.
			if (resultAdapter != null && event.result == 0) {
				resultAdapter.notifyDataSetChanged();
			}
			return;
		case 10002008:
			errorCode = event.result;
			Message msg;

			if (errorCode == 0) {
				ArrayList searchList = (ArrayList) event.obj;
				String sizeMessage = "search rooms size=" + searchList.size();

				// setItems ignores an empty list and would leave old rows, so the empty case posts
				// message 3 instead.
				if (searchList != null && searchList.size() != 0) {
					resultAdapter.setItems(searchList);

					if (handler != null) {
						handler.sendEmptyMessage(4);
					}
				} else {
					msg = handler.obtainMessage(3);
					msg.what = 3;
					msg.arg1 = R.string.no_room_finded;

					if (handler != null) {
						handler.sendMessage(msg);
					}
				}
			} else {
				String failMessage = "search room failed->" + errorCode;
				int errorStrId = ApiUrls
						.getErrorStringRes(errorCode);
				msg = handler.obtainMessage(2);
				msg.what = 2;
				msg.arg1 = errorStrId;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
			return;
		}
	}

	private String searchSession;
	private RoomSearchAdapter resultAdapter;
	ListView resultList;
	ProgressBar progressBar;
	TextView errorInfo;
	EditText searchEdit;
	String lastKeyword;
	private TextView titleText;
	private View searchBar;
	private Handler handler;
	private Timer searchTimer;
}

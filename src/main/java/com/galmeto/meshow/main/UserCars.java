/*
 * Lists the cars of the user whose id arrives in the intent: it shows a loading state, requests
 * the data through the props adapter, and fills the list when a 10005013 event answers on the
 * event bus. Failures go to a load-state handler as message 3 with a string resource id in arg1.
 * Without a token no request is sent and a no-network text is shown instead. onDestroy
 * unsubscribes, releases the adapter and drops pending handler messages.
 */
package com.galmeto.meshow.main;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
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

public class UserCars extends ListActivity implements MessageListener {

	final String TAG = UserCars.class.getSimpleName();
	int userId;
	ListView listView;
	ProgressBar progressBar;
	TextView errorText;

	private Handler handler;
	private String listenerKey;
	PropsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_my_props);

		((TextView) findViewById(R.id.kk_title_text))
				.setText(R.string.kk_room_grab_park_view_cars);
		ImageView mBack = (ImageView) findViewById(R.id.left_bt);
		mBack.setImageResource(R.drawable.kk_title_back);
		mBack.setOnClickListener(new UserCarsCloseListener(this)); // 左上角返回
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE); // 右上角空余

		userId = getIntent().getIntExtra("userId", -1);
		// A missing id (-1) only shows a message; loading still goes on with -1.
		if (userId == -1) {
			ApiUrls.showMessageDialog(this, R.string.kk_no_data);
		}
		// Subscribing before the request is sent means the reply event cannot arrive unheard.
		listenerKey = EventBus.getInstance().register(this);
		handler = new LoadStateHandler(this);
		listView = getListView();
		adapter = new PropsAdapter(this, this);
		listView.setAdapter(adapter);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		errorText = (TextView) findViewById(R.id.error_info);

		if (SettingManager.getInstance().getToken() == null) {
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			errorText.setVisibility(View.VISIBLE);
			errorText.setText(R.string.kk_error_no_network);
		} else {
			handler.sendEmptyMessage(1); // show loading
			PropsAdapter.consumeProp(userId);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Event 2000 is posted only when the screen is paused without finishing.
		if (!isFinishing()) {
			MessageEvent e = new MessageEvent(2000, 0, 0, null, null, null);
			EventBus.getInstance().post(e);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus eventBus = EventBus.getInstance();
		eventBus.unregister(listenerKey);
		listenerKey = null;

		listView.setAdapter(null);
		progressBar = null;
		errorText = null;
		adapter.release();
		// Pending loading and error messages are dropped so none runs after the views are
		// released.
		handler.removeMessages(1);
		handler.removeMessages(3);
		handler = null;
	}

	@Override
	public final void onMessage(MessageEvent e) {
		// An invalid-token result stops handling, showing an alert unless the screen is finishing.
		if (e.result == 30001005) {
			if (!isFinishing()) {
				ApiUrls.showAlertDialog(this, getString(R.string.app_name),
						getString(R.string.kk_error_http_invalid_token), false);
			}
			return;
		}

		if (e.type == 10005013) {
			int ret = e.result;
			// Any non-zero result becomes message 3 carrying the matching error string resource.
			if (ret != 0) {
				int retStringID = ApiUrls.getErrorStringRes(ret);
				Message msg = handler.obtainMessage(3);
				msg.arg1 = retStringID;
				handler.sendMessage(msg);
			} else {
				if (e.obj != null && e.obj instanceof ArrayList<?>) {
					ArrayList cars = ((ArrayList) e.obj);
					// An empty list shows the no-car text instead of an empty list view.
					if (cars.size() == 0) {
						listView.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						errorText.setVisibility(View.VISIBLE);
						errorText
								.setText(R.string.kk_room_grab_park_view_cars_no_car);
					} else {
						listView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						errorText.setVisibility(View.GONE);
						adapter.addItems(cars);
						// The event's list is emptied right after its items are handed to the
						// adapter.
						cars.clear();
					}
				} else {
					// A success without a list payload is reported as a load failure.
					Message msg = handler.obtainMessage(3);
					msg.arg1 = R.string.kk_load_failed;
					handler.sendMessage(msg);
				}
			}
		}
	}
}

/*
 * Screen listing one user's records through DynamicListAdapter, opened with a UserProfile under
 * "userinfo". Each onResume hides the list behind a progress view, resets the adapter and requests
 * the first page; later pages are requested by the adapter itself. onMessage stores the page count
 * from event.arg and posts the page to DynamicListHandler as message 3; failures show a toast.
 * onDestroy unregisters from EventBus and releases the emoticon parser.
 */
package com.galmeto.meshow.dynamic;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galmeto.meshow.R;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.model.UserProfile;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户动态列表
 *
 */
public class UserDynamicList extends Activity implements MessageListener {
	private ImageView leftButton;
	private TextView titleText;
	private Button rightButton;
	ListView messageList;
	private EmoticonParser emoParser;
	DynamicListAdapter adapter;
	ProgressBar progressBar;
	TextView errorInfo;

	/**
	 * Page sent on each resume. Nothing in this class changes it from 1, so every resume reloads
	 * from the first page.
	 */
	private int pageIndex = 1;
	private UserProfile userInfo;
	private List items;
	private Handler handler = new DynamicListHandler(this);
	private String requestTag;
	/**
	 * Page count taken from event.arg of the last successful list reply.
	 */
	int totalPages = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = (UserProfile) getIntent().getSerializableExtra("userinfo");
		setContentView(R.layout.kk_userdynameic);
		requestTag = EventBus.getInstance().register(this);
		emoParser = new EmoticonParser(this);

		items = new ArrayList();
		leftButton = (ImageView) findViewById(R.id.left_bt);
		titleText = (TextView) findViewById(R.id.kk_title_text);
		rightButton = (Button) findViewById(R.id.right_bt);
		messageList = (ListView) findViewById(R.id.messagelist);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		errorInfo = (TextView) findViewById(R.id.error_info);
		errorInfo.setText(R.string.kk_loading);
		// The order must match how DynamicListAdapter reads viewIds: date, photo, content, reply
		// count, year.
		final int[] colorResIds = new int[]{R.id.messagedate, R.id.messagephoto, R.id.context, R.id.reply, R.id.dynamicyear};
		adapter = new DynamicListAdapter(this, userInfo, items,
				R.layout.kk_message_board_item, emoParser, colorResIds);
		messageList.setAdapter(adapter);
		rightButton.setVisibility(View.INVISIBLE);
		titleText.setText(userInfo.getNickName()
				+ getResources().getString(R.string.kk_dynamic_card));
		leftButton.setImageResource(R.drawable.kk_name_back);
		leftButton.setOnClickListener(new UserBackClickListener(this));
		
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including a return from MessageDetailed. reset comes before the
		// request, so the reply is appended to an emptied list.
		messageList.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		errorInfo.setVisibility(View.VISIBLE);
		adapter.reset();
		RequestManager.getInstance().sendPreferential(userInfo.getUserId(), pageIndex);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(requestTag != null){
			EventBus.getInstance().unregister(requestTag);
			requestTag = null;
		}
		// release drops the pattern and context held by the parser.
		if(emoParser != null){
			emoParser.release();
			emoParser = null;
		}
	}

	@Override
	public final void onMessage(MessageEvent event) {
		switch (event.type) {
		case 10006004:
			if (event.result == 0) {
				totalPages = event.arg;
				Message msg = new Message();
				// Code 3 must match what DynamicListHandler handles. The page count travels in
				// totalPages, not in the message.
				msg.what = 3;
				msg.obj = event.obj;
				handler.sendMessage(msg);
			} else {
				if (event.result == 103) {
					Toast.makeText(this, R.string.kk_dynamic_parse_filed, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.kk_dynamic_getlist_filed, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}
}

/*
 * Screen that shows a room's ranking under four tabs: today, week, month and all. The today tab
 * shows the static rankList, which setRankList fills from outside and signals through the static
 * handler; the other tabs ask RequestManager for data and take the reply in onMessage, which drops
 * replies whose parsed type is not the current rankType. Status and error states are passed to
 * RoomRankHandler as messages (1 loading, 2 and 3 with a text resource in arg1, 4 after
 * setRankList). onCreate must run before the other methods because it sets up the views, the
 * EventBus registration and the handler, which onDestroy later releases.
 */
package com.galmeto.meshow.main.rank;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看房间排行榜
 *
 */
public class RoomRankList extends ListActivity implements MessageListener{

	final String tag = RoomRankList.class.getSimpleName();
	/**指示条在第一个标签内居中的左边距*/
	private static final int indicatorLeftMargin = (int) ((AppPaths.screenWidth / 4 - 60 * AppPaths.screenDensity) / 2);
	/**是否可以继续加载*/
	boolean resumed;
	private TextView todayTab;
	private TextView weekTab;
	private TextView monthTab;
	private TextView allTab;
	private View tabIndicator;
	
	/**
	 * Tab the indicator currently sits under, used as the start point of its next animation.
	 */
	private int lastTabIndex;
	private RelativeLayout.LayoutParams indicatorParams;
	
	/**排行榜请求类型，默认标签*/
	int rankType = 0;
	
	/**当前请求的的房间*/
	int userId;
	
	/**未选中标签的颜色*/
	private int unselectedColor = Color.parseColor("#626262");
	
    /**用来记录选中后的颜色*/
	private int selectedColor;
	
	ListView listView;
	private RoomRankAdapter adapter;
	
	ProgressBar progressBar;
	TextView errorInfo;
	
	/**排行榜请求数据*/
	private static List rankList = new ArrayList();
	/**
	 * Static so setRankList can reach the live screen; each onCreate replaces it and onDestroy
	 * sets it to null.
	 */
	private static Handler handler;
	
	private String listenerToken;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_room_rank_list);
		
		selectedColor = getResources().getColor(R.color.kk_room_light_color);
		resumed = true;
		// A missing or negative user id closes the screen, but finish only schedules that, so the
		// setup below still runs.
		userId = getIntent().getIntExtra("com.galmeto.meshow.main.rank.RoomRankList.userId", -1);
		if(userId < 0) {
			this.finish();
		}
		
		TextView title = (TextView)findViewById(R.id.kk_title_text);
		title.setText(R.string.kk_room_rank_title);
		ImageView leftBt = (ImageView) findViewById(R.id.left_bt);
		leftBt.setImageResource(R.drawable.kk_title_back);
		leftBt.setOnClickListener(new BackClickListener(this));
		
		// INVISIBLE keeps the button's space in the title bar while hiding it.
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
		
		listView = this.getListView();
		// The list stays hidden until showRank or onMessage has data to show.
		listView.setVisibility(View.GONE);
		adapter = new RoomRankAdapter(this);
		listView.setAdapter(adapter);
		adapter.setUserClickListener(new RoomRankUserClickListener(this));
		
		todayTab = (TextView) this.findViewById(R.id.rank_tab_today);
		weekTab = (TextView) this.findViewById(R.id.rank_tab_week);
		monthTab = (TextView) this.findViewById(R.id.rank_tab_month);
		allTab = (TextView) this.findViewById(R.id.rank_tab_all);
		progressBar = (ProgressBar) this.findViewById(R.id.progress);
		errorInfo = (TextView) this.findViewById(R.id.error_info);
		
		tabIndicator = this.findViewById(R.id.tab_room_idx_view);
		
		indicatorParams = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
		//指示条初始位于第一个标签下方
		indicatorParams.leftMargin = indicatorLeftMargin;
		tabIndicator.setLayoutParams(indicatorParams);
		
		// The returned token is required by onDestroy to unregister this listener.
		listenerToken = EventBus.getInstance().register(this);
		// Created last; onResume runs after onCreate, so loadRank finds it set.
		handler = new RoomRankHandler(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Event 2000 is posted only when the screen is left without finishing and without going
		// through a user click.
		if(!this.isFinishing() && resumed) {
			MessageEvent event = new MessageEvent(2000, 0, 0, null, null, null);
			EventBus.getInstance().post(event);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Clears the today data of the previous room before loading for the new user id; unlike
		// onCreate, a negative id does not close the screen.
		if(rankList != null)
			rankList.clear();
		userId = intent.getIntExtra("com.galmeto.meshow.main.rank.RoomRankList.userId", -1);
		loadRank();
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unregistered first so no late events reach the views being dropped below.
		EventBus.getInstance().unregister(listenerToken);
		listenerToken = null;
		
		todayTab = null;
		weekTab = null;
		progressBar = null;
		errorInfo = null;
		
		if(listView != null)
			listView.setAdapter(null);
		listView = null;
		
		if(adapter != null) adapter.release();
		adapter = null;
		
		handler = null;
		
		// Empties the shared static list so a later instance does not show this room's data.
		if(rankList != null)
			rankList.clear();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		if(adapter != null)
			adapter.resume();
		loadRank();
	}
	
	/**
	 * 填充数据到list控件
	 */
	private void loadRank() {
		// Without network, message 2 carries the no-network text; otherwise only the today tab is
		// refilled, and only when the list is still hidden.
		if(!SettingManager.getInstance().isNetworkConnected()) {
    		Message msg = handler.obtainMessage(2);
    		msg.arg1 = R.string.kk_error_no_network;
    		if(handler != null)
    			handler.sendMessage(msg);
    	} else {
    		if(listView.getVisibility() != View.VISIBLE && this.rankType == 0)
    			showRank(true);
    	}
	}
	
	/**
	 * 填充日榜
	 */
	void showRank(boolean immediatel) {
		// Acts only on the today tab; an empty list sends message 2 with the no-data text, and a
		// true argument also scrolls to the top.
		if(rankList != null && listView != null
				&& this.rankType == 0) {
			if(rankList.size() == 0) {
	    		Message msg = handler.obtainMessage(2);
	    		msg.arg1 = R.string.kk_no_data;
	    		if(handler != null)
	    			handler.sendMessage(msg);
	    	} else {
	    		adapter.setItems(rankList);
	    		listView.setVisibility(View.VISIBLE);
	    		if(immediatel)
	    			listView.setSelection(0);
	    		progressBar.setVisibility(View.GONE);
	        	errorInfo.setVisibility(View.GONE);
	    	}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(adapter != null) {
			RoomRankAdapter current = adapter;
		}
	}

	/**
	 * 移动Tab下的滚动条
	 * @param tabIndex
	 */
	private void moveTabIndicator(int tabIndex) {
		// A running move is cancelled so the new one starts cleanly.
		if(tabIndicator.getAnimation() != null && !tabIndicator.getAnimation().hasEnded())
			tabIndicator.getAnimation().cancel();
		// Deltas are in quarter-screen steps from the base margin, e.g. width 1080 moving from tab
		// 0 to 2 gives 0 to 540; callers update lastTabIndex after this call so the old tab is
		// used as the start.
		int fromXDelta = lastTabIndex * AppPaths.screenWidth / 4;
		int toXDelta = tabIndex * AppPaths.screenWidth / 4;
		TranslateAnimation anima = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		anima.setDuration(250);
		anima.setFillAfter(true);
		anima.setFillEnabled(true);
		tabIndicator.startAnimation(anima);
	}
	
	/**
	 * 点击今日标签
	 * @param v
	 */
	public void onTodayTabClick(View v) {
		// The today tab reuses rankList and makes no network request.
		if(this.rankType != 0) {
			todayTab.setTextColor(selectedColor);
			weekTab.setTextColor(unselectedColor);
			monthTab.setTextColor(unselectedColor);
			allTab.setTextColor(unselectedColor);
			this.rankType = 0;
			moveTabIndicator(this.rankType);
			lastTabIndex = this.rankType;
			showRank(true);
		}
	}
	
	/**
	 * Sends message 1 with the loading text, then requests the rank for userId and the current
	 * rankType; onMessage checks any reply against rankType, which may have changed by then.
	 */
	private void requestRank() {
		if(handler == null) {
			return;
		} else if(!SettingManager.getInstance().isNetworkConnected()) {
    		Message msg = handler.obtainMessage(2);
    		msg.arg1 = R.string.kk_error_no_network;
    		if(handler != null)
    			handler.sendMessage(msg);
    	} else {
    		Message msg = handler.obtainMessage(1);
    		msg.arg1 = R.string.kk_loading;
    		if(handler != null)
    			handler.sendMessage(msg);
    		RequestManager.getInstance().getUserRank(userId, rankType);
    	}
	}
	
	/**
	 * 点击本周标签
	 * @param v
	 */
	public void onWeekTabClick(View v) {
		if(this.rankType != 1) {
			todayTab.setTextColor(unselectedColor);
			weekTab.setTextColor(selectedColor);
			monthTab.setTextColor(unselectedColor);
			allTab.setTextColor(unselectedColor);
			this.rankType = 1;
			moveTabIndicator(this.rankType);
			lastTabIndex = this.rankType;
			requestRank();
		}
	}
	
	/**
	 * 点击本月标签
	 * @param v
	 */
	public void onMonthTabClick(View v) {
		if(this.rankType != 2) {
			todayTab.setTextColor(unselectedColor);
			weekTab.setTextColor(unselectedColor);
			monthTab.setTextColor(selectedColor);
			allTab.setTextColor(unselectedColor);
			this.rankType = 2;
			moveTabIndicator(this.rankType);
			lastTabIndex = this.rankType;
			requestRank();
		}
	}
	
	/**
	 * 点击全部标签
	 * @param v
	 */
	public void onAllTabClick(View v) {
		if(this.rankType != 3) {
			todayTab.setTextColor(unselectedColor);
			weekTab.setTextColor(unselectedColor);
			monthTab.setTextColor(unselectedColor);
			allTab.setTextColor(selectedColor);
			this.rankType = 3;
			moveTabIndicator(this.rankType);
			lastTabIndex = this.rankType;
			requestRank();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onMessage(MessageEvent event) {
		String logMsg = "onMsg-" + event.type;
		
		// The invalid-token result shows an alert whatever the event type, unless the screen is
		// finishing.
		if(event.result == 30001005) {
        	if(!this.isFinishing())
    			ApiUrls.showAlertDialog(RoomRankList.this, getString(R.string.app_name), getString(R.string.kk_error_http_invalid_token),false);
		} else {
			switch(event.type) {
				case 10003013:{
					//服务器返回结果，获取用户在某房间排行榜情况
					int resultCode = event.result;
					String json = event.text;
		   			// A nonzero result is mapped to an error string and sent as message 3.
		   			if(resultCode != 0){//请求失败	
		   				int err = ApiUrls.getErrorStringRes(resultCode);
		    			Message msg = handler.obtainMessage(3);
		    			msg.arg1 = err;
		    			if(handler != null)
		    				handler.sendMessage(msg);
		   			} else {  //json请求成功
		   				if(json == null) {
		   					int err = ApiUrls.getErrorStringRes(-1);
			    			Message msg = handler.obtainMessage(3);
			    			msg.arg1 = err;
			    			if(handler != null)
			    				handler.sendMessage(msg);
			    			return ;
		   				}
		   				// The reply text holds the rank type as a number; a parse failure leaves
		   				// -1 and is shown as an error.
		   				int result = -1;
	   		   			try {
		   		   			result = Integer.parseInt(json);
	   		   			} catch (Exception e) {
	   		   				e.printStackTrace();
	   		   			}
	   		   		
	   		   			if(result == -1) {
		    				int err = ApiUrls.getErrorStringRes(-1);
			    			Message msg = handler.obtainMessage(3);
			    			msg.arg1 = err;
			    			if(handler != null)
			    				handler.sendMessage(msg);
			    			return ;
		    			}
	   		   			//返回的排行类型与当前标签不一致时忽略返回的数据
	   		   			if(result != this.rankType) {
	   		   				String ignoreMsg = "not this mCurRankType->" + this.rankType + " and ignore";
	   		   				return ;
	   		   			}
		   				// This local list shadows the static rankList, which stays untouched.
		   				ArrayList rankList = (ArrayList) event.obj;
	    	   			// A null or empty list sends message 2 with the no-data text and leaves
	    	   			// the list as it was.
	    	   			if(rankList == null || rankList.size() == 0) {
	    	   				Message msg = handler.obtainMessage(2);
	    	   				msg.arg1 = R.string.kk_no_data;
	    	   				if(handler != null)
	    	   					handler.sendMessage(msg);
	    	   				return ;
	    	   			}
	    	   			adapter.setItems(rankList);
	    	   			rankList.clear();
	    	   			listView.setVisibility(View.VISIBLE);
	    	   			listView.setSelection(0);
	    	   			progressBar.setVisibility(View.GONE);
	    	    		errorInfo.setVisibility(View.GONE);
		   			}		   			
				}break;
				default:
					break;
			}
		} 
	}
	
	/**
	 * Empties the previous list, stores the new one (null becomes an empty list) and sends message
	 * 4 only when none is already queued, so repeated calls before it is handled send one message.
	 */
	public static void setRankList(ArrayList list) {
		if(rankList != null)
			rankList.clear();
		rankList = list == null ? new ArrayList() : list;
		if(handler != null) {
    		Message msg = handler.obtainMessage(4);
    		msg.arg1 = R.string.kk_no_data;
    		if(!handler.hasMessages(msg.what))
    			handler.sendMessage(msg);
    	}
	}

}

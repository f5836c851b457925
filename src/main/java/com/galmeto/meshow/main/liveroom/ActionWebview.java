/*
 * Activity that shows the web page named in its intent, unless the address names a live room; in
 * that case it opens ChatRoom for that room and finishes. Page loading, downloads and progress are
 * handed to helper client and listener objects, and a script interface is bound to the page. While
 * alive, it is stored as ApiUrls.appContext, and on destroy it hands that back to the application
 * context if no other activity replaced it.
 */
package com.galmeto.meshow.main.liveroom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.room.ChatRoom;

/**
 * 活动的wap页
 */
public class ActionWebview extends Activity {
	// links that carry a room id after the prefix
	private static final String ROOM_URL_PREFIX = "http://www.liveshow.example/m/?roomid=";
	/**
	 * A link made of this prefix followed by a bare number also names a room.
	 */
	private static final String SITE_URL_PREFIX = "http://www.liveshow.example/";

	WebView webView;
	TextView  titleView;
	private String url;
	String title;
	ProgressBar progressBar;
	ProgressBar centerProgressBar;
	TextView errorInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_room_webviewer);

		url = getIntent().getStringExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url");
		// The room check runs before any view setup. finish() does not end onCreate, so the rest
		// still runs when a room was opened or the url was empty.
		loadRoom(url);
		
		titleView = (TextView)findViewById(R.id.kk_title_text);
		ImageView left_bt = (ImageView)findViewById(R.id.left_bt);
		left_bt.setImageResource(R.drawable.kk_title_back);
		left_bt.setOnClickListener(new FinishClickListener(this));
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar_h);
		centerProgressBar = (ProgressBar) findViewById(R.id.progress_center);
		errorInfo = (TextView) findViewById(R.id.error_info);

		title = getIntent().getStringExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title");
		if(TextUtils.isEmpty(url))
			ApiUrls.showMessageDialog(this, R.string.send_request_failed);
		
		webView = (WebView) findViewById(R.id.webview);
		webView.setVisibility(View.INVISIBLE);
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}

		webView.getSettings().setJavaScriptEnabled(true);
		// 设置可以支持缩放
		webView.setClickable(true);
		webView.setDownloadListener(new WebDownloadListener(this));
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(true);
		webView.setWebViewClient(new PageWebViewClient(this, (byte) 0));
		webView.setWebChromeClient(new ProgressChromeClient(this, (byte) 0));
		webView.loadUrl(url);

		// Bind interface to window object with an alias name,ie "Application"
		webView.addJavascriptInterface(new ActionWebviewAccess(this, (byte) 0),"Application");
		ApiUrls.appContext = this;
	}

	/**
	 * 加载直播间，webview中可以开房间
	 * @param url
	 */
	final void loadRoom(String url)
	{	
		int roomId = parseRoomId(url);
		// Zero means no room id was found and negative ids are ignored, so in both cases the page
		// is shown instead.
		if(roomId >0)
		{
			Intent intent =new Intent(ActionWebview.this, ChatRoom.class);
            intent.putExtra("roomId", roomId);
            startActivity(intent);
            ActionWebview.this.finish();
		}
	}
	
	private int parseRoomId(String url)
	{
		int roomId = 0;
		if(TextUtils.isEmpty(url))
		{
			// An empty url ends the activity and returns 0.
			finish();
			return roomId;
		}
		// A non-numeric tail, such as a page path, throws NumberFormatException, which is
		// swallowed so roomId stays 0.
		try
		{
			// ROOM_URL_PREFIX is tested first because it also starts with SITE_URL_PREFIX; in the
			// other order, a room link would leave the rest of ROOM_URL_PREFIX in the text, fail
			// to parse and give 0. Since startsWith held, indexOf returns 0 and the substring is
			// everything after the prefix; for example, SITE_URL_PREFIX followed by 123 gives 123.
			if(url.startsWith(ROOM_URL_PREFIX))
				roomId = Integer.valueOf(url.substring(url.indexOf(ROOM_URL_PREFIX) + ROOM_URL_PREFIX.length(), url.length()));
			else if(url.startsWith(SITE_URL_PREFIX))
				roomId = Integer.valueOf(url.substring(url.indexOf(SITE_URL_PREFIX) + SITE_URL_PREFIX.length(), url.length()));
		}
		catch (NumberFormatException e) {
		}
		
		return roomId;
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// clearCache(true) also removes disk-cached files before the WebView is destroyed.
		webView.clearCache(true);
		webView.destroy();
		if (ApiUrls.appContext == this)
			ApiUrls.appContext = getApplicationContext();
	}

}

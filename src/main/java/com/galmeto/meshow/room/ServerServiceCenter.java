/*
 * Shows the service centre web page with loading indicators and offers to enter a room named in a
 * link. onCreate stacks a hidden horizontal progress bar, a spinner, a hint and the WebView, and
 * gives the activity to both web clients. parseRoomSchemeD reads a room id from a url and shows
 * the confirm dialog.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.R;

/**
 * The service centre page. A link to a room ("...roomid=<id>") asks whether to go there.
 */
public class ServerServiceCenter extends Activity {
	WebView webView;
	View loadingView;
	View hintView;
	View progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setVisibility(View.INVISIBLE);
		loadingView = new ProgressBar(this);
		TextView hint = new TextView(this);
		hint.setText(R.string.kk_loading);
		hintView = hint;
		webView = new WebView(this);
		webView.setWebViewClient(new UrlLoadingWebClient(this));
		webView.setWebChromeClient(new ProgressChromeClient(this));
		layout.addView(progressBar);
		layout.addView(loadingView);
		layout.addView(hintView);
		layout.addView(webView);
		setContentView(layout);
		webView.loadUrl("http://www.showroom.example/m/help/service.html");
	}

	/** Returns true when the url names a room; then the user is asked to go to it. */
	final boolean parseRoomSchemeD(String url) {
		int roomId;
		try {
			// A missing or non-numeric roomid parameter ends here: "...?roomid=123" gives 123,
			// while "...?roomid=abc" returns false.
			roomId = Integer.parseInt(Uri.parse(url).getQueryParameter("roomid"));
		} catch (Exception e) {
			return false;
		}
		// Ids of 0 or less, or an activity that is closing, get no dialog.
		if (roomId <= 0 || isFinishing()) {
			return false;
		}
		// OK passes the id to ReenterRoomClickListener; Cancel only closes the dialog.
		new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.kk_room_go_in)
				.setPositiveButton(R.string.kk_ok, new ReenterRoomClickListener(this, roomId))
				.setNegativeButton(R.string.kk_cancel, null).show();
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed together with the activity.
		webView.destroy();
	}
}

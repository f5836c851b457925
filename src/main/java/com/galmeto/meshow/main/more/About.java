/*
 * About screen: onCreate builds a title bar whose left button closes the activity and whose right
 * button is hidden, and onBtnClick opens a fixed web address with whatever app handles
 * ACTION_VIEW, falling back to a toast when none can.
 */
package com.galmeto.meshow.main.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;

/**
 * 关于
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_more_about);

		((TextView) findViewById(R.id.kk_title_text))
				.setText(R.string.more_setting_about);
		ImageView mLeftView = (ImageView) findViewById(R.id.left_bt);
		mLeftView.setImageResource(R.drawable.kk_title_back);
		mLeftView.setOnClickListener(new AboutCloseListener(this));
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
		// Records this activity in the static ApiUrls.appContext, where it stays until something
		// else overwrites it.
		ApiUrls.appContext = this;
	}

	/**
	 * 点击跳转到浏览器
	 */
	public void onBtnClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.liveshow.example/"));
		// startActivity throws when no installed app can handle the intent, so the failure becomes
		// a toast instead of a crash.
		try {
			startActivity(intent);
		} catch (Exception e) {
			ApiUrls.showToastResId(getApplicationContext(), R.string.load_webview_failed);
			e.printStackTrace();
		}
	}
}

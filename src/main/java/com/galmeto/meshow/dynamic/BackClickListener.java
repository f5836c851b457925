/*
 * Click handler that finishes the MessageDetailed activity it was given, closing that screen when
 * the back view is tapped.
 */
package com.galmeto.meshow.dynamic;

import android.view.View;

/*
 * 点击返回，退出Activity
 */
final class BackClickListener implements View.OnClickListener {
	
	private MessageDetailed activity;
	
	BackClickListener(MessageDetailed activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
	
}

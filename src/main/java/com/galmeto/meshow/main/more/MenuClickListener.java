/*
 * Handles the title bar's left button by calling showContent on the hosting MainActivity; when the
 * fragment is detached or hosted elsewhere, the tap does nothing.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

import com.galmeto.meshow.main.MainActivity;

/**
 * 标题栏左侧按钮点击监听器
 */
final class MenuClickListener implements View.OnClickListener {

	private SettingFragment owner;
	
	MenuClickListener(SettingFragment thiz){
		owner = thiz;
	}
	
	@Override
	public final void onClick(View v) {
		if (owner.getActivity() != null
				&& owner.getActivity() instanceof MainActivity) {
			((MainActivity) owner.getActivity()).showContent();
		}
	}
}

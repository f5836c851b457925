/*
 * Puts each subclass's content into a SlidMenu whose left menu holds a LeftMenuFragment. onCreate
 * sets up the menu first, and the overridden setContentView calls hand the content to it.
 * Subclasses therefore call super.onCreate before setting their content. The shown menu is saved
 * as two flags and handed back through a posted runnable after create.
 */
package com.galmeto.meshow.slidemenu;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.galmeto.meshow.R;

/**
 * An activity inside a SlidMenu: the content set by setContentView goes above, and the left menu
 * (LeftMenuFragment) behind it. The open menu is kept over a restart.
 */
public class BaseActivity extends FragmentActivity {
	private SlidMenuHolder holder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		holder = new SlidMenuHolder(this);
		holder.menu = new SlidMenu(this);
		holder.shadowView = getLayoutInflater().inflate(R.layout.kk_menu_frame, null);
		holder.menu.setMenu(holder.shadowView);
		// The super call makes the sliding menu the window's content, because the overrides below
		// would try to place the menu inside itself.
		super.setContentView(holder.menu);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new LeftMenuFragment()).commit();
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		holder.contentView = view;
		holder.menu.setContent(view);
	}

	public SlidMenu getSlidingMenu() {
		return holder.menu;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (savedInstanceState != null) {
			new Handler().post(new SlidMenuRunnable(holder,
					savedInstanceState.getBoolean("SlidMenu.open"),
					savedInstanceState.getBoolean("SlidMenu.secondary")));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// State 1 saves open only, and state 2 saves both flags.
		outState.putBoolean("SlidMenu.open", holder.menu.state != 0);
		outState.putBoolean("SlidMenu.secondary", holder.menu.state == 2);
	}
}

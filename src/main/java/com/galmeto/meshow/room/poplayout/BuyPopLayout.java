/*
 * Builds the login prompt pop: a hint text above a login button, laid out vertically and shown
 * with the bottom-pop defaults it inherits. The view is built on the first createView and reused
 * until release drops it. clickListener must therefore be set before that first call, because a
 * later change does not reach the button that already exists.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;

/**
 * The pop that asks a guest to log in; its button runs clickListener.
 */
public class BuyPopLayout extends BottomPopLayout {
	private final Context context;
	public View.OnClickListener clickListener;
	private View view;

	public BuyPopLayout(Context context) {
		this.context = context;
	}

	@Override
	public View createView() {
		if (view == null) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			TextView hint = new TextView(context);
			hint.setText(R.string.kk_speak_after_login);
			layout.addView(hint);
			Button login = new Button(context);
			login.setId(R.id.login_btn);
			login.setText(R.string.kk_login_register);
			login.setOnClickListener(clickListener);
			layout.addView(login);
			view = layout;
		}
		return view;
	}

	@Override
	public void release() {
		view = null;
	}
}

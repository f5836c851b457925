/*
 * Builds the settings screen and wires each item to a small listener class that holds this
 * fragment. The bottom button becomes either login or logout according to the login state when the
 * view is built. The package-visible handler, logoutDialog and listenerToken fields are shared
 * with those listeners and LogoutHandler. The fragment registers on the event bus in
 * onActivityCreated and unregisters in onDestroy or after logout. A logout-completion event closes
 * the dialog and posts message 1 to the handler, which then clears the account.
 */
package com.galmeto.meshow.main.more;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

/**
 * 设置
 */
public final class SettingFragment extends Fragment implements MessageListener {

	/**
	 * Token returned by EventBus.register; null means not registered, and both onDestroy and
	 * LogoutHandler check it so unregister runs at most once.
	 */
	String listenerToken;

	ProgressDialog logoutDialog;

	// 重置密码按钮
	private View resetPwdItem,countBindItem;

	@SuppressLint("HandlerLeak")
	Handler handler = new LogoutHandler(this);

	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.kk_more_setting, null);

		// set title
		((TextView) view.findViewById(R.id.kk_title_text)).setText(R.string.menu_setting_text);
		view.findViewById(R.id.left_bt).setOnClickListener(new MenuClickListener(this));
		view.findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

		// 重置密码按钮
		resetPwdItem = view.findViewById(R.id.reset_pwd);
		resetPwdItem.setOnClickListener(new ResetPwdClickListener(this));
		
		countBindItem = view.findViewById(R.id.count_bind);
		countBindItem.setOnClickListener(new BindClickListener(this));
		view.findViewById(R.id.about).setOnClickListener(new AboutClickListener(this));

		Button logout = (Button) view.findViewById(R.id.logout_view);
		// Login state is read only here, so the button's text and listener stay as chosen until
		// the view is created again.
		if (SettingManager.getInstance().isLoggedOut()) {
			logout.setText(getString(R.string.login));
			logout.setOnClickListener(new LoginClickListener(this));
		} else {
			logout.setText(getString(R.string.more_setting_logout));
			logout.setOnClickListener(new LogoutClickListener(this));
		}

		return view;
	}

	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listenerToken = EventBus.getInstance().register(this);
		if (SettingManager.getInstance().getOpenPlatform() != -1) {
			resetPwdItem.setVisibility(View.GONE);
		}
		ApiUrls.appContext = getActivity();
	}

	@Override
	public final void onResume() {
		ApiUrls.appContext = getActivity();
		super.onResume();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (listenerToken != null) {
			EventBus.getInstance().unregister(listenerToken);
			listenerToken = null;
		}
	}

	@Override
	public final void onMessage(final MessageEvent event) {
		switch (event.type) {
		// 注销完成
		case 10001025:
			if (logoutDialog != null && logoutDialog.isShowing()) {
				logoutDialog.dismiss();
			}
			// Hands the rest of sign-out to LogoutHandler through the same message 1 that
			// LogoutClickListener sends when there is no token.
			Message message = handler.obtainMessage(1);
			handler.sendMessage(message);
			break;
		}
	}

}

/*
 * Shows a one-button dialog with the reward amount formatted into its message. Pressing the button
 * sends the claim for task 10000001 with second argument 1.
 */
package com.galmeto.meshow.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galmeto.meshow.R;
import com.galmeto.meshow.manager.RequestManager;

/**
 * Tells a new user the gold the registration task (10000001) gives, and claims it.
 */
public class RoomEnterDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public RoomEnterDialog(Context context, int money) {
		super(context);
		setTitle(R.string.app_name);
		setMessage(context.getString(R.string.kk_register_reward, money));
		// No negative button is set, so claiming is the only button offered.
		setButton(BUTTON_POSITIVE, context.getString(R.string.kk_fill_first_get), this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RequestManager.getInstance().queryTaskMoney(10000001, 1);
	}
}

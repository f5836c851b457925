/*
 * Builds the whole message and both buttons in the constructor from the mode and SettingManager's
 * gift list. The dialog is its own positive-button listener, so onClick reads the same mode to
 * choose between claiming and recharging.
 */
package com.galmeto.meshow.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.fillmoney.PaymentMethods;
import com.galmeto.meshow.manager.RequestManager;

import java.util.List;

/**
 * The first-recharge gift dialog, listing the gifts. Mode 1 (a first recharge was made) claims
 * them (task 10000007); mode 0 or -1 (none yet) offers recharging, for the given room.
 */
public class LoginDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private final int mode;
	private final int roomId;

	public LoginDialog(Context context, int mode) {
		// Room 0 is used when no room is given, and it still goes into the recharge screen's
		// extra.
		this(context, mode, 0);
	}

	public LoginDialog(Context context, int mode, int roomId) {
		super(context);
		this.mode = mode;
		this.roomId = roomId;
		setTitle(R.string.kk_fill_first_title);
		StringBuilder text = new StringBuilder(context.getString(mode == 1
				? R.string.kk_fill_first_get_present : R.string.kk_fill_first_info));
		// A null list leaves only the intro text. Otherwise each gift is appended on its own line
		// through its toString.
		List gifts = SettingManager.getInstance().getFirstFillMoneyList();
		if (gifts != null) {
			for (Object gift : gifts)
				text.append('\n').append(gift);
		}
		setMessage(text);
		setButton(BUTTON_POSITIVE, context.getString(mode == 1
				? R.string.kk_fill_first_get : R.string.kk_give_money), this);
		// With a null listener, the cancel button only closes the dialog.
		setButton(BUTTON_NEGATIVE, context.getString(R.string.kk_cancel),
				(DialogInterface.OnClickListener) null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button is wired to this method, so which is not checked.
		if (mode == 1) {
			RequestManager.getInstance().queryTaskMoney(10000007, 10000007);
		} else {
			Intent intent = new Intent(getContext(), PaymentMethods.class);
			// Passes roomId (0 from the two-argument constructor) along with the recharge request.
			intent.putExtra("PaymentMethods.roomid", roomId);
			getContext().startActivity(intent);
		}
	}
}

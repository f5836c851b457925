package com.galmeto.meshow.util;

import android.app.Dialog;
import android.content.Context;

import java.util.HashMap;

/**
 * The sign-in streak dialog's state: the days signed in a row and the reward of day 1, 2 and 3.
 * TaskAdapter builds the dialog into it.
 */
public class SignInDialog {
	public final Context context;
	public int days;
	public final HashMap rewardMap;
	public Dialog dialog;

	public SignInDialog(Context context, int days, HashMap rewardMap) {
		this.context = context;
		this.days = days;
		this.rewardMap = rewardMap;
	}
}

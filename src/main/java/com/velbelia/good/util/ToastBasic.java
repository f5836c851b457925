package com.velbelia.good.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast reused for every message, so a new message replaces the one showing.
 */
public class ToastBasic {
	private static Toast toast;

	public static void initToast(Context context) {
		if (toast == null)
			toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
	}

	public static void showToastLocal(String message) {
		if (toast == null)
			return;
		toast.setText(message);
		toast.show();
	}
}

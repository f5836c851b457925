/*
 * Dialog click listener whose constructor and onClick run no code of their own.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener
{
	CancelDialogClickListener(AlipayPluginHelper alipayPluginHelper) {
	}

	public final void onClick(DialogInterface dialog, int which) 
	{
	}

}

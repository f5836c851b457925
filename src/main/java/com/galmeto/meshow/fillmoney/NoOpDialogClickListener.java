/*
 * Dialog click listener whose constructor and onClick run no code of their own.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener
{
	NoOpDialogClickListener(AlipayPluginHelper alipayPluginHelper)
	{
	}
	
	public final void onClick(DialogInterface dialog, int which) 
	{
	}
}

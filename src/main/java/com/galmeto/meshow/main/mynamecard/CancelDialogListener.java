/*
 * When the dialog it is attached to is cancelled, asks the shared UploadManager to cancel the one
 * UploadTask given at construction.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.DialogInterface;

import com.galmeto.meshow.upload.UploadManager;
import com.galmeto.meshow.upload.UploadTask;

final class CancelDialogListener implements DialogInterface.OnCancelListener {
	private final UploadTask request;
	
	CancelDialogListener(MyNameCardEdit activity, UploadTask r) {
		request = r;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		UploadManager.getInstance().cancelTask(request);
	}
}

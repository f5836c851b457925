/*
 * When its dialog is cancelled, asks UploadManager to cancel the task given at construction; the
 * toast shows only if cancelTask returns true.
 */
package com.galmeto.meshow.main;

import android.content.DialogInterface;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.upload.UploadManager;
import com.galmeto.meshow.upload.UploadTask;

final class UploadCancelListener implements DialogInterface.OnCancelListener {
	
	private NameCard card;
	private final UploadTask uploadTask;

	UploadCancelListener(NameCard nameCard, UploadTask task){
		card=nameCard;
		uploadTask=task;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		String str = card.tag;
		if (UploadManager.getInstance().cancelTask(uploadTask)) {
			ApiUrls.showToastResId(card,
							 R.string.kk_upload_cancel);
		}
	}
}

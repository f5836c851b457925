/*
 * Cancel handler for the upload progress dialog that asks UploadManager to cancel the task given
 * at construction.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.DialogInterface;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.upload.UploadManager;
import com.galmeto.meshow.upload.UploadTask;

final class UploadCancelListener implements DialogInterface.OnCancelListener {

	private final UploadTask uploadTask;
	
	private NameCardFragment fragment;
	
	UploadCancelListener(NameCardFragment fg, UploadTask task) {
		fragment = fg;
		uploadTask = task;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		// The toast appears only when cancelTask reports that the task was actually cancelled.
		if(UploadManager.getInstance().cancelTask(uploadTask))
			ApiUrls.showToastResId(fragment.getActivity(), R.string.kk_upload_cancel);
	}

}

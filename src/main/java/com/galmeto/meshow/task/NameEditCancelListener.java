/*
 * Closes the dialog it is attached to on any button press. Unlike NameEditConfirmListener, it
 * checks and sends nothing.
 */
package com.galmeto.meshow.task;

import android.content.DialogInterface;

final class NameEditCancelListener implements DialogInterface.OnClickListener {

    private TaskAdapter adapter;

    NameEditCancelListener(TaskAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Finishes the TaskActivity it was built with whenever the view it listens to is clicked.
 */
package com.galmeto.meshow.task;

import android.view.View;

final class TitleBackClickListener implements View.OnClickListener {

    private TaskActivity activity;

    TitleBackClickListener(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}

/*
 * Switches the task screen between its loading, list and error states by msg.what, reading and
 * writing the activity's view fields directly. Because it overrides dispatchMessage rather than
 * handleMessage, queued messages and TaskActivity's direct dispatchMessage calls both run this
 * switch.
 */
package com.galmeto.meshow.task;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.galmeto.meshow.R;

final class TaskHandler extends Handler {

    /**
     * TaskActivity removes all three codes from the queue in onDestroy; one that ran after its
     * views were nulled would throw.
     */
    static final int MSG_LOADING = 1;
    static final int MSG_ERROR = 3;
    static final int MSG_LOADED = 2;

    TaskActivity activity;

    TaskHandler(TaskActivity act) {
        activity = act;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOADING:
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.loadingProgress.setVisibility(View.VISIBLE);
                activity.loadingInfo.setVisibility(View.VISIBLE);
                // arg1 carries a string resource id, e.g. R.string.task_loading from loadTasks.
                activity.loadingInfo.setText(msg.arg1);
                break;

            case MSG_LOADED:
                activity.loadingView.setVisibility(View.GONE);
                activity.taskList.setVisibility(View.VISIBLE);
                break;

            case MSG_ERROR:
                activity.taskList.setVisibility(View.GONE);
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.loadingProgress.setVisibility(View.GONE);
                activity.loadingInfo.setVisibility(View.VISIBLE);
                String clickText = activity.getString(R.string.kk_please_retry);
                SpannableString fullText = new SpannableString(activity.getString(msg.arg1) + ","
                        + clickText);
                // the last three characters act as the retry link
                fullText.setSpan(new LinkClickSpan(TaskHandler.this), fullText.length() - 3,
                        fullText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                activity.loadingInfo.setText(fullText);
                // Without LinkMovementMethod the span gets no taps, so the retry text would not
                // call loadTasks.
                activity.loadingInfo.setMovementMethod(LinkMovementMethod.getInstance());
                break;

            default:
                break;
        }
    }
}

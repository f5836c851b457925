/*
 * Clickable text span that reruns the task load of the activity held by the given TaskHandler when
 * tapped.
 */
package com.galmeto.meshow.task;

import android.text.style.ClickableSpan;
import android.view.View;

final class LinkClickSpan extends ClickableSpan {
    
    private TaskHandler handler;
    
    LinkClickSpan(TaskHandler task){
        handler = task;
    }

    @Override
    public final void onClick(View widget) {
        handler.activity.loadTasks();
    }
}

/*
 * Click handler for LiveRoomFragment's task image: it starts TaskActivity from the fragment's
 * activity, while LiveRoomHandler bounces the same image every 3 s.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.task.TaskActivity;

final class TaskClickListener implements View.OnClickListener {
    private LiveRoomFragment fragment;

    TaskClickListener(LiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View paramView) {
        Intent localIntent = new Intent(fragment.getActivity(), TaskActivity.class);
        fragment.startActivity(localIntent);
    }
}

/*
 * Opens a banner's page in ActionWebview. The URL is the tapped view's tag, which showBanners in
 * LiveRoomFragment sets on each banner image, and the page title is the activity_notify string.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.R;

final class ActionClickListener implements View.OnClickListener {
    private LiveRoomFragment fragment;

    ActionClickListener(LiveRoomFragment paramLiveRoom) {
        this.fragment = paramLiveRoom;
    }

    @Override
    public final void onClick(View paramView) {
        Intent localIntent = new Intent(this.fragment.getActivity(), ActionWebview.class);
        localIntent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url",
                (String) paramView.getTag());
        localIntent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title",
                this.fragment.getString(R.string.activity_notify));
        this.fragment.startActivity(localIntent);
    }
}

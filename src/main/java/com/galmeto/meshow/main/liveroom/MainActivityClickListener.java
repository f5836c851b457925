/*
 * Click handler for LiveRoomFragment that, when the fragment's host activity is a MainActivity,
 * asks that activity to show its content; otherwise the click does nothing.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.View;

import com.galmeto.meshow.main.MainActivity;

final class MainActivityClickListener implements View.OnClickListener {

    private LiveRoomFragment fragment;
    
    MainActivityClickListener(LiveRoomFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(View v) {
        
        // A detached fragment has no activity, and any other host activity has no showContent(),
        // so both cases are skipped.
        if (fragment.getActivity() != null && fragment.getActivity() instanceof MainActivity) {
            ((MainActivity)fragment.getActivity()).showContent();
        }
        
    }

}

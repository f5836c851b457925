package com.galmeto.meshow.main.liveroom;

import android.os.Message;

import java.util.TimerTask;

/**
 * Periodic tick counted by the handler to trigger a room list reload.
 */
final class MicountTask extends TimerTask {
    private LiveRoomFragment fragment;

    MicountTask(LiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Runs on the timer thread. Posting message 4 moves the counting onto the handler's
        // thread.
        Message msg = this.fragment.uiHandler.obtainMessage(4);
        this.fragment.uiHandler.sendMessage(msg);
    }
}

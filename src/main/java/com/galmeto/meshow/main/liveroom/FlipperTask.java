/*
 * Timer task that posts message 6 to the fragment's uiHandler. LiveRoomHandler answers that
 * message by bouncing the task image, so the timer thread itself never touches views.
 */
package com.galmeto.meshow.main.liveroom;

import android.os.Message;

import java.util.TimerTask;

/**
 * 直播间3s循环
 */
final class FlipperTask extends TimerTask {

    private LiveRoomFragment fragment;

    FlipperTask(LiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Message msg = this.fragment.uiHandler.obtainMessage(6);
        this.fragment.uiHandler.sendMessage(msg);
    }
}

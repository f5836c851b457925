/*
 * Routes gift requests posted by GiftPlayer to a background task. Message 1 starts a download-only
 * GiftDownloadTask, and message 2 starts a download-and-unzip GiftUnpackTask.
 */
package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;

final class GiftHandler extends Handler
{
    private GiftPlayer player;
    
    GiftHandler(GiftPlayer player)
    {
        this.player = player;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        StringBuilder m = new StringBuilder("handleMessage:").append(msg);
        // Messages whose obj is null or not a PlayTask are ignored.
        if (msg.obj == null || !(msg.obj instanceof PlayTask) )
        {
            return;
        }
        
        PlayTask task = (PlayTask) msg.obj;
        switch (msg.what)
        {
            case 1:
                new GiftDownloadTask(player).execute(new PlayTask[] { task });
                break;
            case 2:
                new GiftUnpackTask(player).execute(new PlayTask[] { task });
                break;
        }
    }
}

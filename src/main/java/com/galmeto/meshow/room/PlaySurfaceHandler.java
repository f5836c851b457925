/*
 * On message 1 it makes the PlaySurface visible if it isn't already and then calls play; it
 * ignores every other message code.
 */
package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class PlaySurfaceHandler extends Handler
{
    private PlaySurface surface;
    PlaySurfaceHandler(PlaySurface surface)
    {
        this.surface = surface;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                if (surface.getVisibility() != View.VISIBLE)
                {
                    surface.setVisibility(View.VISIBLE);
                }
                surface.play();
                break;
        }
    }
}

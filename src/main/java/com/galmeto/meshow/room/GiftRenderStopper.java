/*
 * Queued by GiftPlayer.giftPlayEnded onto the GL thread, it calls uninitRender on the player's
 * current view if one is still set.
 */
package com.galmeto.meshow.room;

final class GiftRenderStopper implements Runnable
{ 
    private GiftPlayer player;
    
    GiftRenderStopper(GiftPlayer player)
    {
        this.player = player;
    }
    
    public final void run()
    {
        if (player.glView != null)
        {
            player.glView.uninitRender();
        }
    }
};

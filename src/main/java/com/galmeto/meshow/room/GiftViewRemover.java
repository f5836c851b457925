/*
 * Posted by GiftPlayer.renderEnded on the player's handler. It detaches the gift view from the
 * container and clears glView, so the next gift builds a new view instead of queuing.
 */
package com.galmeto.meshow.room;

final class GiftViewRemover implements Runnable
{
    
    private GiftPlayer player;
    
    GiftViewRemover(GiftPlayer player)
    {
        this.player = player;
    }
    
    @Override
    public final void run()
    {
        if (player.container != null && player.glView != null)
        {
            player.container.removeView(player.glView);
        }
        player.glView = null;
    }
}

/*
 * Runnable that animates PullToRefresh's pull offset with a Scroller. startScroll sets up a 700 ms
 * scroll and posts this runnable, and each run applies the step since the last frame, updates the
 * header and reposts itself until the scroll ends.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Context;
import android.widget.Scroller;

final class PullScroller implements Runnable {
    private Scroller scroller;
    private int scrollStart;
    private PullToRefresh refreshView;
    
	public PullScroller(PullToRefresh refreshView) {
		this.refreshView = refreshView;
		Context mContext = refreshView.getContext();
		scroller = new Scroller(mContext);
	}
	
	@Override
	public final void run() {
        final boolean finish = Math.abs(refreshView.pullOffset) != refreshView.headerHeight;
        final Scroller scroller = this.scroller;
        final boolean more = scroller.computeScrollOffset();
        final int newY = scroller.getCurrX();
        // Only the scroller's x axis is animated, and delta is its change since the previous
        // frame; for example, x moving from 0 to -10 gives 10.
        final int delta = scrollStart - newY;
        refreshView.applyPullDelta(delta, finish);
        refreshView.updateHeader();

        if (more) {
            scrollStart = newY;
            refreshView.post(this);
        } else {
            refreshView.pullEnabled = finish;
            refreshView.removeCallbacks(this);
        }
	}
    
    public final void startScroll(int initialX, int initialY) {
    	int initialX_o = initialX;
        // dX is the negated start value, so 50 gives -50. A start of 0 becomes a 1-pixel move so
        // that the scroller still runs.
        int dX = -(initialX_o == 0 ? initialX_o - 1 : initialX_o);

        refreshView.removeCallbacks(this);
        scrollStart = 0;
        scroller.startScroll(0, 0, dX, 0, 700);

        refreshView.pullEnabled = true;

        refreshView.post(this);
    }
}

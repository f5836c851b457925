/*
 * Handler that scrolls the card's photo scroller to its end on message 1 and ignores every other
 * message.
 */
package com.galmeto.meshow.main;

import android.os.Handler;
import android.os.Message;

final class NameCardHandler extends Handler {
	
	private NameCard card;
	
	NameCardHandler(NameCard nameCard){
		card=nameCard;
	}
	
	@Override
    public final void dispatchMessage(Message msg)
    {
		switch (msg.what) {
		case 1:
			card.mPhotoScroller.scrollToEnd();
			break;
		}
    }
}

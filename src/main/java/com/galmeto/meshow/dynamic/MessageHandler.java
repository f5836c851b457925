/*
 * Applies comment replies to MessageDetailed on the handler's thread. UPDATE_COMMENTS sets the
 * adapter's max page from arg1 and then appends the page in obj. SEND_COMMENT_SUCESS clears the
 * list and input, then repeats the first comment request; other codes are ignored.
 */
package com.galmeto.meshow.dynamic;

import android.os.Handler;
import android.os.Message;

import com.galmeto.meshow.manager.RequestManager;

import java.util.List;

final class MessageHandler extends Handler {

	private MessageDetailed activity;
	
	final static int UPDATE_COMMENTS = 3;
	final static int SEND_COMMENT_SUCESS = 2;
	
	MessageHandler(MessageDetailed dynamicDetail){
		this.activity = dynamicDetail;
	}
	
	@Override
	public final void dispatchMessage(Message msg) {
		switch (msg.what) {
			case UPDATE_COMMENTS:
				List items = (List)msg.obj;
				activity.commentAdapter.setMaxPage(msg.arg1);
				activity.commentAdapter.appendPage(items);
				break;
			case SEND_COMMENT_SUCESS:
				activity.commentAdapter.clearItems();
				activity.inputText.setText("");
				RequestManager.getInstance().sendGiftAction(activity.userInfo.getNewsId(), 0, "20");
				break; 
		}
	}

}

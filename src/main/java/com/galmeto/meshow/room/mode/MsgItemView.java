/*
 * Contract for a chat list item: its root view, data binding and image.
 */
package com.galmeto.meshow.room.mode;

import android.graphics.Bitmap;
import android.view.View;

public interface MsgItemView {
	public View getView();
	public void bind(MsgData data);
	
	public void setBitmap(Bitmap bitmap);
}

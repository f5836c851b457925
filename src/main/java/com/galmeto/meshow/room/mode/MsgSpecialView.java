package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.graphics.Bitmap;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.EmoticonHelper;

/**
 * One row for a notice: a text row drawn with the notice layout (no bubble, no avatar).
 */
public class MsgSpecialView extends MsgTxtView {
	MsgSpecialView(Context context, Bitmap bitmap, EmoticonHelper emoHelper) {
		super(context, bitmap, emoHelper, R.layout.kk_room_mode_msgspecial);
	}
}

/*
 * Builds and fills one chat row for text. The constructor inflates a layout once and finds the
 * avatar, time tag and text views. bind then fills the row from any MsgTxtData, so notices reuse
 * it with their own layout through the four-argument constructor.
 */
package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.EmoticonHelper;

/**
 * One row for a text message: the avatar, the text with its emoticons, and the time tag.
 */
public class MsgTxtView implements MsgItemView {
	Context context;
	View rootView;
	private ImageView imageView;
	private TextView timeTagView;
	TextView textView;
	EmoticonHelper emoHelper;

	MsgTxtView(Context context, Bitmap bitmap, EmoticonHelper emoHelper) {
		this(context, bitmap, emoHelper, R.layout.kk_room_mode_msgtxt);
	}

	/**
	 * The layout must contain msg_text and time_tag. img may be missing, because setBitmap checks
	 * for null.
	 */
	MsgTxtView(Context context, Bitmap bitmap, EmoticonHelper emoHelper, int layout) {
		this.context = context;
		this.emoHelper = emoHelper;
		rootView = LayoutInflater.from(context).inflate(layout, null);
		imageView = (ImageView) rootView.findViewById(R.id.img);
		timeTagView = (TextView) rootView.findViewById(R.id.time_tag);
		textView = (TextView) rootView.findViewById(R.id.msg_text);
		setBitmap(bitmap);
	}

	@Override
	public final View getView() {
		return rootView;
	}

	@Override
	public final void bind(MsgData data) {
		if (!(data instanceof MsgTxtData)) {
			return;
		}
		MsgTxtData txt = (MsgTxtData) data;
		// A null text shows as an empty row instead of failing.
		String content = txt.getContent() == null ? "" : txt.getContent();
		// The text's line height is passed so that the emoticons are sized to the line they sit
		// in.
		textView.setText(emoHelper.toEditableText(textView.getLineHeight(), content));
		if (txt.isShowTimeTag()) {
			timeTagView.setVisibility(View.VISIBLE);
			timeTagView.setText(RoomUtils.formatMessageTime(context, txt.getTime()));
		} else {
			timeTagView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void setBitmap(Bitmap bitmap) {
		// A null or recycled bitmap is skipped, and the previous avatar stays.
		if (imageView != null && bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
		}
	}
}

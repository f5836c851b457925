package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.widget.TextView;

import com.galmeto.meshow.model.UserProfile;

/**
 * Shows a dynamic's text in a TextView with its emoticon tags ("[name]") drawn as images of the
 * given height, through the shared EmoticonParser.
 */
public final class DynamicTextFormatter {
	private final EmoticonParser emoParser;
	private final float emoHeight;

	public DynamicTextFormatter(Context context, EmoticonParser emoParser, float emoHeight, UserProfile userInfo) {
		this.emoParser = emoParser;
		this.emoHeight = emoHeight;
	}

	public final void format(TextView view, String text) {
		if (text == null) {
			text = "";
		}
		view.setText(emoParser.buildSpannedText((int) emoHeight, text));
	}
}

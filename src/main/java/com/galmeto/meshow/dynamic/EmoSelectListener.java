/*
 * Inserts the tag for a chosen emoticon at the cursor in MessageDetailed's input field. It then
 * re-renders the whole text as emoticon images sized to the field's height and puts the cursor
 * right after the inserted tag.
 */
package com.galmeto.meshow.dynamic;

import com.galmeto.meshow.room.EmoSelectCallback;

final class EmoSelectListener implements EmoSelectCallback {
	private MessageDetailed activity;
	
	EmoSelectListener(MessageDetailed activity){
		this.activity = activity;
	}
	
	@Override
	public final void onEmoticonSelected(String emoCode) {
		String str = activity.inputText.getText().toString();
		int index = activity.inputText.getSelectionStart();
		String str1 = str.substring(0, index);
		String str2 = str.substring(index, str.length());
		String tag=activity.emoParser.toEmoTag(emoCode);
		activity.inputText.setText(activity.emoParser.buildSpannedText(activity.inputText.getHeight(), str1+tag+str2));
		activity.inputText.setSelection((str1+tag).length());
	}

}

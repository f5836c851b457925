/*
 * On the dialog button, validates the nickname typed in the EditText. If it passes, the name is
 * shown in the owner's nameView and passed to nameCardHandler.updateNickName.
 */
package com.galmeto.meshow.main.mynamecard;

import alex.zhrenjie04.wordfilter.WordFilterUtil;

import android.content.DialogInterface;
import android.widget.EditText;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;

import java.util.regex.Matcher;

final class NickNameDialogListener implements DialogInterface.OnClickListener {
	private MyNameCardEdit owner;
	private final EditText nameInput;

	NickNameDialogListener(MyNameCardEdit activity, EditText et) {
		owner = activity;
		nameInput = et;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Checks run on this lowercased copy, but the stored name is the original text trimmed, so
		// case is kept.
		String changeNickString = nameInput.getText().toString().toLowerCase(); // 转化为小写处理
		String s = "change to ->" + changeNickString;
		// empty check
		if (changeNickString == null || "".equals(changeNickString.trim())) {
			ApiUrls.showToastResId(owner, R.string.kk_name_cant_null);
			dialog.dismiss();
		} else {
			// Length is counted after trimming, so "  ab  " counts as 2 and gets the
			// minimum-length tip for 3.
			if (changeNickString.trim().length() < 3) {
				ApiUrls.showToast(owner, owner.getString(R.string.kk_nick_name_length_min_tip, 3));
			} else {
				// Rejects the name if the owner's nickNamePattern matches anywhere in it or the
				// word filter reports any bad words.
				Matcher matcher = owner.nickNamePattern.matcher(changeNickString);
				String badWords = WordFilterUtil.filterText(changeNickString, '*').getBadWords();
				if (matcher.find() || (badWords != null && badWords.length() > 0)) { // 先过滤标点，再过滤关键字
					ApiUrls.showToastResId(owner, R.string.kk_user_register_account_has_sensitive_sre);
				} else {
					// valid ,just store
					owner.nameView.setText(nameInput.getText().toString().trim());
					owner.nameCardHandler.updateNickName(nameInput.getText().toString().trim());
				}
			}
		}
	}
}

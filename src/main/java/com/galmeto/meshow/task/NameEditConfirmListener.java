/*
 * Checks the typed nickname in a fixed order and shows a toast for the first check that fails.
 * Only a name that passes every check reaches RequestManager, inside a profile that carries just
 * the new name.
 */
package com.galmeto.meshow.task;

import android.content.DialogInterface;
import android.widget.EditText;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.model.UserProfile;

/**
 * Sends the edited nickname (task 10000002) unless it is empty, shorter than 3 characters or holds
 * a reserved word of TaskActivity.keywordPattern.
 */
final class NameEditConfirmListener implements DialogInterface.OnClickListener {

    private TaskAdapter adapter;
    private final EditText nameEdit;

    NameEditConfirmListener(TaskAdapter adapter, EditText nameEdit) {
        this.adapter = adapter;
        this.nameEdit = nameEdit;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The name is trimmed first, so a name of only spaces counts as empty, and " ab " is
        // checked as "ab" (length 2, too short).
        String name = nameEdit.getText().toString().trim();
        if (name.length() == 0) {
            ApiUrls.showToastResId(adapter.activity, R.string.kk_name_cant_null);
        } else if (name.length() < 3) {
            // The same 3 the check uses is passed as the format argument, so the tip names the
            // real minimum.
            ApiUrls.showToast(adapter.activity, adapter.activity.getString(R.string.kk_nick_name_length_min_tip, 3));
        } else if (adapter.activity.keywordPattern.matcher(name.toLowerCase()).find()) {
            ApiUrls.showToastResId(adapter.activity, R.string.kk_user_register_account_has_sensitive_sre);
        } else {
            // only the nickname changes: sex and city stay unset (-1)
            UserProfile profile = new UserProfile();
            profile.setSex(-1);
            profile.setFlags(-1);
            profile.setNickName(name);
            RequestManager.getInstance().updateMyProfile(profile);
        }
    }
}

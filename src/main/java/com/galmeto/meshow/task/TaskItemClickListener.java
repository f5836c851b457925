/*
 * Handles taps on rows whose task is in status 0, by task id. Most ids need a token from
 * SettingManager. Without one, the guest popup is shown through TaskAdapter.showLoginPopup, but
 * only when it is not already showing, so repeated taps do not stack it. With a token, each id
 * starts its own action: a name-edit dialog, an account query behind a progress dialog, a
 * LoginDialog, or a wait toast.
 */
package com.galmeto.meshow.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.model.ItemInfo;
import com.galmeto.meshow.util.LoginDialog;

final class TaskItemClickListener implements View.OnClickListener {

    private final int position;
    private TaskAdapter adapter;
    private final ItemInfo task;
    
    /**
     * Built in getView for each status-0 row, so the task is the ItemInfo shown in that row at
     * bind time.
     */
    TaskItemClickListener(TaskAdapter adapter, ItemInfo info, int index){
        this.adapter = adapter;
        this.task = info;
        position = index;
    }
    
    @Override
    public final void onClick(View v) {
        switch(task.id){
            // Id 10000001 opens UserLogin directly, without checking for a token.
            case 10000001:
                Intent intent = new Intent(adapter.activity, UserLogin.class);
                adapter.activity.startActivity(intent);
                break;

            case 10000002:
                if( !TextUtils.isEmpty(SettingManager.getInstance().getToken())){
                    AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
                    builder.setTitle(R.string.kk_edit_name);
                    // The editor starts with the current nickname, fully selected on focus, so
                    // typing replaces it.
                    EditText nameEditer = new EditText(adapter.activity);
                    nameEditer.setText(SettingManager.getInstance().getNickName());
                    nameEditer.setSelectAllOnFocus(true);
                    nameEditer.setHint(R.string.kk_edit_name_hint);
                    nameEditer.setSingleLine(true);
                    nameEditer.setLines(1);
                    nameEditer.setHintTextColor(Color.parseColor("#FF9D9D9D"));
                    // LengthFilter caps the input at 15 characters; longer pasted text is cut to
                    // that length.
                    nameEditer.setFilters(new InputFilter[] {
                        new InputFilter.LengthFilter(15)
                    });
                    builder.setView(nameEditer);
                    builder.setPositiveButton(R.string.kk_ok, new NameEditConfirmListener(adapter, nameEditer));
                    builder.setNegativeButton(R.string.kk_cancel, new NameEditCancelListener(adapter));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else{
                    if(!adapter.activity.popupManager.isShowing()){
                        adapter.showLoginPopup();
                    }
                }
                break;

            case 10000003:
                if( !TextUtils.isEmpty(SettingManager.getInstance().getToken())){
                    // The dialog is created once and reused. onMessage dismisses it.
                    if (adapter.activity.progressDialog == null) {
                        adapter.activity.progressDialog = new ProgressDialog(adapter.activity);
                    }
                    // Title and message are set on every tap because the same dialog instance may
                    // be reused.
                    adapter.activity.progressDialog.setTitle(R.string.app_name);
                    adapter.activity.progressDialog.setMessage(adapter.activity.getString(R.string.kk_loading));
                    adapter.activity.progressDialog.show();
                    RequestManager.getInstance().queryBindAccount();
                } else{
                    if(!adapter.activity.popupManager.isShowing()){
                        adapter.showLoginPopup();
                    }
                }
                break;	
            case 10000007:
                if( !TextUtils.isEmpty(SettingManager.getInstance().getToken())){
                    // Argument 0 here, while the status-1 button for this task uses argument 1
                    // through TaskButtonClickListener.
                    LoginDialog loginDialog = new LoginDialog(adapter.activity, 0);
                    loginDialog.show();
                } else{
                    if(!adapter.activity.popupManager.isShowing()){
                        adapter.showLoginPopup();
                    }
                }
                break;
            default:
                // Any other id only shows a wait toast to users with a token.
                if( !TextUtils.isEmpty(SettingManager.getInstance().getToken())){
                    ApiUrls.showToastResId(adapter.activity.getApplicationContext(), R.string.task_wait);
                } else{
                    if(!adapter.activity.popupManager.isShowing()){
                        adapter.showLoginPopup();
                    }
                }
                break;
            
        }
    }
}

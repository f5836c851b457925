/*
 * Handles the button on a row whose task is in status 1, by task id: 10000005 opens the sign-in
 * dialog, 10000007 shows LoginDialog with argument 1, and any other id sends queryTaskMoney for
 * that id with -1.
 */
package com.galmeto.meshow.task;

import android.view.View;

import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.model.ItemInfo;
import com.galmeto.meshow.util.LoginDialog;

final class TaskButtonClickListener implements View.OnClickListener {

    private TaskAdapter adapter;
    private final ItemInfo task;
    
    TaskButtonClickListener(TaskAdapter adapter, ItemInfo node){
        this.adapter = adapter;
        task = node;
    }
    
    @Override
    public final void onClick(View v) {
        if(task.id == 10000005){
            adapter.showSignInDialog();
        } else if(task.id == 10000007){
            LoginDialog loginDialog = new LoginDialog(adapter.activity, 1);
            loginDialog.show();
        } else {
            RequestManager.getInstance().queryTaskMoney(task.id, -1);
        }
    }
}

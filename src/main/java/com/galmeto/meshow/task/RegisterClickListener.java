/*
 * Handles a tap on the popup shown by TaskAdapter.showLoginPopup. It closes the popup and opens
 * the login screen, looked up by class name, with return extras and room id -1. It then finishes
 * the active chat room if there is one. If the class is not found, only a stack trace is printed
 * and nothing is launched.
 */
package com.galmeto.meshow.task;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.room.ChatRoom;

final class RegisterClickListener implements View.OnClickListener {

    private TaskAdapter adapter;
    
    RegisterClickListener(TaskAdapter adapter){
        this.adapter = adapter;
    }
    
    @Override
    public final void onClick(View v) {
        if (adapter.activity.popupManager != null) {
            adapter.activity.popupManager.dismiss();
        }

        try {
            Intent login = new Intent(adapter.activity, Class.forName("com.galmeto.meshow.account.UserLogin"));
            login.putExtra("backClass", "north7star.chatroom");
            login.putExtra("roomId", -1);

            adapter.activity.startActivity(login);
            if (ChatRoom.activeRoom != null) {
                ChatRoom.activeRoom.finish();
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}

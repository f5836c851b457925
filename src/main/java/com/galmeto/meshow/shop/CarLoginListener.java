/*
 * Handles the login button in the popup shown to a logged-out buyer in the car shop. It dismisses
 * the popup, then starts the login activity by class name with a return target and a room id of
 * -1. It also finishes the active chat room, if there is one. A missing login class only prints a
 * stack trace.
 */
package com.galmeto.meshow.shop;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.room.ChatRoom;

final class CarLoginListener implements View.OnClickListener {
		private CarBuyClickListener buyListener;

        CarLoginListener(CarBuyClickListener listener) {
            buyListener = listener;
        }

        @Override
        public final void onClick(View v) {
            if(buyListener.adapter.shop.popLayout != null)
                buyListener.adapter.shop.popLayout.dismiss();
            try {
                Intent intent = new Intent(buyListener.adapter.shop,
                        Class.forName("com.galmeto.meshow.account.UserLogin"));
                intent.putExtra("backClass", "north7star.chatroom");
                intent.putExtra("roomId", -1);
                buyListener.adapter.shop.startActivity(intent);
                if (ChatRoom.activeRoom != null) {
                    ChatRoom.activeRoom.finish();
                }

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

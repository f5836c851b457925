/*
 * Handles the login button in the VIP shop popup. It dismisses the popup when there is one, then
 * starts the login activity by class name with a return target and a room id of -1. It also
 * finishes the active chat room, if there is one. A ClassNotFoundException is printed and nothing
 * is started.
 */
package com.galmeto.meshow.shop;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.room.ChatRoom;

final class VipLoginListener implements View.OnClickListener {
		private VipShop vipShop;

        VipLoginListener(VipShop shop) {
            this.vipShop = shop;
        }

        @Override
        public final void onClick(View view) {
            if(this.vipShop.popLayout != null)
                this.vipShop.popLayout.dismiss();
            try {
                Intent intent = new Intent(vipShop, Class.forName("com.galmeto.meshow.account.UserLogin"));
                intent.putExtra("backClass", "north7star.chatroom");
                intent.putExtra("roomId", -1);
                vipShop.startActivity(intent);
                if (ChatRoom.activeRoom != null) {
                    ChatRoom.activeRoom.finish();
                }

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

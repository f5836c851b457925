/*
 * Binds each ItemInfo in the activity's taskData to a recycled row and attaches the click handlers
 * that fit the task's status. getView reads activity.taskData.items on every call, so TaskActivity
 * must replace the list first and then call notifyDataSetChanged. Listeners created here call back
 * into showLoginPopup and showSignInDialog. Both of these branch on whether SettingManager holds a
 * token and fall back to the guest popup on the activity's popupManager.
 */
package com.galmeto.meshow.task;

import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.model.ItemInfo;
import com.galmeto.meshow.room.poplayout.BuyPopLayout;
import com.galmeto.meshow.util.SignInConfirmListener;
import com.galmeto.meshow.util.SignInDialog;

final class TaskAdapter extends BaseAdapter {

    /**
     * Shared with the listeners, which use it to reach popupManager, progressDialog and
     * startActivity.
     */
    TaskActivity activity;

    private TaskAdapter(TaskActivity act) {
        activity = act;
    }

    TaskAdapter(TaskActivity act, byte unused) {
        this(act);
    }

    @Override
    public final int getCount() {
        // The row count comes straight from the current taskData; TaskActivity detaches the
        // adapter in onDestroy before nulling taskData, so this is not reached with null.
        return activity.taskData.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the ItemInfo; code that needs the
        // task must read taskData.items.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder holder;
        View itemView;

        if (convertView == null || activity.findViewById(R.id.task_arrow) == null) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.kk_task_list_item, null);
            holder = new TaskViewHolder(this);
            holder.arrow = (ImageView) itemView.findViewById(R.id.task_arrow);
            holder.content = (TextView) itemView.findViewById(R.id.task_context);
            holder.gold = (TextView) itemView.findViewById(R.id.task_gold);
            holder.complete = (TextView) itemView.findViewById(R.id.task_complete);
            holder.getMoneyButton = (Button) itemView.findViewById(R.id.task_get_money);
            holder.lastView = (TextView) itemView.findViewById(R.id.last_view);
            // The holder is stored as the row's tag, so a recycled row skips the findViewById
            // lookups.
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (TaskViewHolder) itemView.getTag();
        }

        // The position is below getCount, so it indexes taskData.items directly; a null entry
        // leaves the recycled row's previous content as it was.
        ItemInfo node = (ItemInfo) activity.taskData.items.get(position);

        if (node != null) {

            // Empty or null text is set to "" explicitly so that a recycled row does not keep
            // another task's text.
            if (!TextUtils.isEmpty(node.name)) {
                holder.content.setText(node.name);
            } else {
                holder.content.setText("");
            }
            if (TextUtils.isEmpty(node.goldText)) {
                holder.gold.setText("");
            } else {
                holder.gold.setText(node.goldText);
            }

            // The footer view shows only on the last row of a list longer than five: with 6 items
            // it appears at position 5, and with 5 items on no row.
            if(position == activity.taskData.items.size() - 1 && activity.taskData.items.size() > 5){
                holder.lastView.setVisibility(View.VISIBLE);
            }else{
                holder.lastView.setVisibility(View.GONE);
            }
 
            // Each case sets the row listener, the button listener and the visibilities, because a
            // recycled row may still carry another status's settings; an unknown status leaves the
            // row as it was.
            switch (node.status) {
                case 0:
                    holder.arrow.setVisibility(View.VISIBLE);
                    holder.complete.setText(R.string.task_todo);
                    holder.complete.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.kk_app_color_green));
                    holder.getMoneyButton.setVisibility(View.GONE);
                    holder.getMoneyButton.setBackgroundResource(R.drawable.kk_task_get_money_bt);

                    // Status 0: the row itself is clickable and the button is hidden.
                    itemView.setOnClickListener(new TaskItemClickListener(this, node, position));
                    break;

                case 1:
                    // Status 1: the row click is removed and only the button acts, through
                    // TaskButtonClickListener.
                    itemView.setOnClickListener(null);
                    holder.arrow.setVisibility(View.GONE);
                    holder.complete.setText(R.string.task_complete);
                    holder.complete.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.kk_app_color_dark_gray));
                    holder.getMoneyButton.setVisibility(View.VISIBLE);
                    holder.getMoneyButton.setBackgroundResource(R.drawable.kk_task_get_money_bt);
                    holder.getMoneyButton.setText(R.string.kk_task_get_money_register_btn_string);
                    holder.getMoneyButton.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.kk_background_white));
                    holder.getMoneyButton.setOnClickListener(new TaskButtonClickListener(this, node));
                    break;

                case 2:
                    // Status 2: both the row and button listeners are cleared, so the row is inert
                    // and the button shows the task_already_get_money label and background.
                    itemView.setOnClickListener(null);
                    holder.arrow.setVisibility(View.GONE);
                    holder.complete.setText(R.string.task_complete);
                    holder.complete.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.kk_app_color_dark_gray));
                    holder.getMoneyButton.setVisibility(View.VISIBLE);
                    holder.getMoneyButton.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.kk_app_color_dark_gray));
                    holder.getMoneyButton.setOnClickListener(null);
                    holder.getMoneyButton.setBackgroundResource(R.drawable.kk_task_geted);
                    holder.getMoneyButton.setText(R.string.task_already_get_money);
                    break;
                    
                default:
                    break;
            }

        }
        return itemView;
    }

    /**
     * Shows the guest popup, whose button is handled by RegisterClickListener; callers check
     * popupManager.isShowing first.
     */
    final void showLoginPopup() {
        // show popup window for guest
        BuyPopLayout loginLayout = new BuyPopLayout(activity);
        loginLayout.clickListener = new RegisterClickListener(this);
        activity.popupManager.setPopLayout(loginLayout);
        activity.popupManager.show();
    }
    
    /**
     * With a token, builds and shows a sign-in dialog from activity.pendingCount and
     * activity.extraMap, which onMessage fills from the task-list reply's total and extras;
     * without a token, falls back to the guest popup.
     */
    protected final void showSignInDialog() {
        if( !TextUtils.isEmpty(SettingManager.getInstance().getToken())){
            SignInDialog signIn = new SignInDialog(activity, activity.pendingCount, activity.extraMap);
            // The Dialog is assigned to signIn.dialog before its content is built;
            // SignInConfirmListener later receives the whole signIn object.
            signIn.dialog = new Dialog(signIn.context, R.style.Theme_KKDialog);
            // Touching outside the dialog does not close it.
            signIn.dialog.setCanceledOnTouchOutside(false);
            View dialogView = LayoutInflater.from(signIn.context).inflate(R.layout.kk_sign_in_dialog, null);
            TextView titleView = (TextView) dialogView.findViewById(R.id.kk_title_text);
            View dayOne = dialogView.findViewById(R.id.day_one);
            TextView dayOneMoney = (TextView) dialogView.findViewById(R.id.day_one_money);
            TextView dayOneText = (TextView) dialogView.findViewById(R.id.day_one_text);
            View dayTwo = dialogView.findViewById(R.id.day_two);
            TextView dayTwoMoney = (TextView) dialogView.findViewById(R.id.day_two_money);
            TextView dayTwoText = (TextView) dialogView.findViewById(R.id.day_two_text);
            View dayThree = dialogView.findViewById(R.id.day_three);
            TextView dayThreeMoney = (TextView) dialogView.findViewById(R.id.day_three_money);
            TextView dayThreeText = (TextView) dialogView.findViewById(R.id.day_three_text);
            // Nothing is shown unless rewardMap has exactly three entries and days is positive;
            // e.g. days 0 or a two-entry map skips the dialog, though signIn has already been
            // created.
            if (signIn.rewardMap != null && signIn.rewardMap.size() == 3 && signIn.days > 0) {
                // at most three days are highlighted
                signIn.days = signIn.days > 3 ? 3 : signIn.days;
                titleView.setText(signIn.context.getString(R.string.kk_task_login_series, Integer.valueOf(signIn.days)));
                // After the clamp, days is 1, 2 or 3, and that many day cells get the highlight
                // background and text color; e.g. days 5 becomes 3 and all three cells are
                // highlighted.
                switch (signIn.days) {
                    case 1:
                        dayOneText.setTextColor(Color.parseColor("#fffc00"));
                        dayOne.setBackgroundResource(R.drawable.kk_sign_in_red);
                        break;
                    case 2:
                        dayOneText.setTextColor(Color.parseColor("#fffc00"));
                        dayOne.setBackgroundResource(R.drawable.kk_sign_in_red);
                        dayTwo.setBackgroundResource(R.drawable.kk_sign_in_red);
                        dayTwoText.setTextColor(Color.parseColor("#fffc00"));
                        break;
                    case 3:
                        dayOneText.setTextColor(Color.parseColor("#fffc00"));
                        dayOne.setBackgroundResource(R.drawable.kk_sign_in_red);
                        dayTwo.setBackgroundResource(R.drawable.kk_sign_in_red);
                        dayTwoText.setTextColor(Color.parseColor("#fffc00"));
                        dayThree.setBackgroundResource(R.drawable.kk_sign_in_red);
                        dayThreeText.setTextColor(Color.parseColor("#fffc00"));
                        break;
                    default:
                        dayOneText.setTextColor(Color.parseColor("#fffc00"));
                        dayOne.setBackgroundResource(R.drawable.kk_sign_in_red);
                        dayTwo.setBackgroundResource(R.drawable.kk_sign_in_red);
                        dayTwoText.setTextColor(Color.parseColor("#fffc00"));
                        dayThree.setBackgroundResource(R.drawable.kk_sign_in_red);
                        dayThreeText.setTextColor(Color.parseColor("#fffc00"));
                        break;
                }
                // Reward amounts are looked up by Integer keys 1, 2 and 3, which matches the size
                // check above.
                dayOneMoney.setText(signIn.context.getString(R.string.kk_task_sign_in_money, signIn.rewardMap.get(Integer.valueOf(1))));
                dayOneText.setText(signIn.context.getString(R.string.kk_task_sign_in_days, Integer.valueOf(1)));
                dayTwoMoney.setText(signIn.context.getString(R.string.kk_task_sign_in_money, signIn.rewardMap.get(Integer.valueOf(2))));
                dayTwoText.setText(signIn.context.getString(R.string.kk_task_sign_in_days, Integer.valueOf(2)));
                dayThreeMoney.setText(signIn.context.getString(R.string.kk_task_sign_in_money, signIn.rewardMap.get(Integer.valueOf(3))));
                dayThreeText.setText(signIn.context.getString(R.string.kk_task_sign_in_days, Integer.valueOf(3)));
                ((Button) dialogView.findViewById(R.id.sure_btn)).setOnClickListener(new SignInConfirmListener(signIn));
                signIn.dialog.setContentView(dialogView);
                signIn.dialog.show();
            }
        }else{
            // Guests get the login popup instead, unless it is already on screen.
            if(!activity.popupManager.isShowing()){
                showLoginPopup();
            }
        }
    }
}

/*
 * Shows nine feature rows that compare senior and common VIP, with buttons that open an option
 * popup for buying either kind. Prices live in two static ShopCategory fields shared by all
 * instances. Until a 10009001 reply fills them, a buy click shows a progress dialog and calls
 * RequestManager.startKK instead of opening the popup. A chosen option comes back through buyVip,
 * which either prompts a logged-out user to log in or sends the purchase request. The 10005010
 * reply in onMessage then confirms the purchase, offers recharge or login, or toasts the error.
 * Listener registration and the popup controller exist only when onCreate found a network
 * connection.
 */
package com.galmeto.meshow.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.room.poplayout.BuyPopLayout;
import com.galmeto.meshow.room.poplayout.OptionPopLayout;
import com.galmeto.meshow.room.poplayout.PopLayoutController;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.LoginDialog;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;

public class VipShop extends Activity implements MessageListener {

    /**
     * Set by EventBus.register in onCreate only when the network is up; otherwise it stays null.
     */
    private String sessionKey;
    ProgressDialog progressDialog;
    int roomId;
    PopLayoutController popLayout;
    /**
     * The arrow image of the row whose buy button was pressed last, switched to the down image
     * when the popup opens.
     */
    ImageView buyArrow = null;

    /**
     * Static, so prices loaded once stay available to later VipShop instances in the same process;
     * each field holds a copy made from a 10009001 reply.
     */
    public static ShopCategory seniorVipPrice, commonVipPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_shop_buy_vip);
        if (!SettingManager.hasInstance())
            KKLive.init(this);

        // Rows 1, 3, 5, 7 and 9 get the light gray background, which gives alternating row
        // shading.
        View item = findViewById(R.id.vip_layout_1);
        item.setBackgroundResource(R.color.kk_app_color_light_gray);
        // The senior column shows the check image. The common column shows the kk_vip_none text,
        // because its flag is false and its resource is a string.
        bindItem(item, R.string.kk_vip_kick, R.string.kk_vip_kick_info, R.string.kk_vip_five_day, true,
                R.drawable.kk_check_img, false, R.string.kk_vip_none);

        item = findViewById(R.id.vip_layout_2);
        bindItem(item, R.string.kk_vip_defend_kick, R.string.kk_vip_defend_kick_info, R.string.kk_vip_except_roomer,
                true, R.drawable.kk_check_img, true, R.drawable.kk_check_img);

        item = findViewById(R.id.vip_layout_3);
        bindItem(item, R.string.kk_vip_forbid_speak, R.string.kk_vip_forbid_speak_info, R.string.kk_vip_five_day, true,
                R.drawable.kk_check_img, false, R.string.kk_vip_none);
        item.setBackgroundResource(R.color.kk_app_color_light_gray);

        item = findViewById(R.id.vip_layout_4);
        bindItem(item, R.string.kk_vip_defend_forbid_speak, R.string.kk_vip_defend_forbid_speak_info,
                R.string.kk_vip_except_roomer, true, R.drawable.kk_check_img, true, R.drawable.kk_check_img);

        item = findViewById(R.id.vip_layout_5);
        // A seniorInfo of -1 leaves the info text as a single line.
        bindItem(item, R.string.kk_vip_speak_no_limit, R.string.kk_vip_speak_no_limit_info, -1, true,
                R.drawable.kk_check_img, true, R.drawable.kk_check_img);
        item.setBackgroundResource(R.color.kk_app_color_light_gray);

        item = findViewById(R.id.vip_layout_6);
        bindItem(item, R.string.kk_vip_speak_longer, R.string.kk_vip_speak_longer_info, -1, true,
                R.drawable.kk_check_img, true, R.drawable.kk_check_img);

        item = findViewById(R.id.vip_layout_7);
        // Both flags are false, so both columns show text and both resource arguments here are
        // strings.
        bindItem(item, R.string.kk_vip_sort_front, R.string.kk_vip_sort_front_info, -1, false,
                R.string.kk_vip_sort_n_detail, false, R.string.kk_vip_sort_s_detail);
        item.setBackgroundResource(R.color.kk_app_color_light_gray);

        item = findViewById(R.id.vip_layout_8);
        bindItem(item, R.string.kk_vip_flag, R.string.kk_vip_flag_ifno, -1, true, R.drawable.kk_senior_vip_icon, true,
                R.drawable.kk_common_vip_icon);

        item = findViewById(R.id.vip_layout_9);
        bindItem(item, R.string.kk_vip_room_fill, R.string.kk_vip_room_fill_info, -1, true, R.drawable.kk_check_img,
                true, R.drawable.kk_check_img);
        item.setBackgroundResource(R.color.kk_app_color_light_gray);

        SettingManager.getInstance();
        // Without a network only a toast is shown: the activity does not register for events, read
        // roomId or create popLayout, so roomId stays 0 and popLayout stays null.
        if (!SettingManager.isNetworkConnected()) {
            ApiUrls.showToastResId(this, R.string.kk_error_no_network);
        } else {
            sessionKey = EventBus.getInstance().register(this);
            roomId = getIntent().getIntExtra("PaymentMethods.roomid", 0);
            // startKK is also what a buy click calls while prices are still missing.
            RequestManager.getInstance().startKK();
            popLayout = new PopLayoutController(findViewById(R.id.rootview));
            ApiUrls.appContext = this;
        }
    }

    /**
     * Fills one feature row, adding seniorInfo to info as a second line unless it is -1. In each
     * column, a true flag shows the int as an image resource and hides the text. A false flag
     * shows the same int as a string resource instead, so the resource type must match the flag.
     */
    private void bindItem(View item, int title, int info, int seniorInfo, boolean isSeniorFlag, int seniorImgRes,
            boolean isCommonFlag, int commonImgRes) {
        TextView titleView = (TextView) item.findViewById(R.id.read_text);
        titleView.setText(title);
        TextView infoView = (TextView) item.findViewById(R.id.instruction_text);
        if (seniorInfo != -1) {
            infoView.setText(getString(info) + "\n" + getString(seniorInfo));
        } else {
            infoView.setText(getString(info));
        }
        ImageView seniorImg = (ImageView) item.findViewById(R.id.left_image);
        TextView seniorText = (TextView) item.findViewById(R.id.left_text);
        if (isSeniorFlag) {
            seniorImg.setVisibility(View.VISIBLE);
            seniorImg.setImageResource(seniorImgRes);
            seniorText.setVisibility(View.INVISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps each cell's space, whichever form the cell uses.
            seniorImg.setVisibility(View.INVISIBLE);
            seniorText.setVisibility(View.VISIBLE);
            seniorText.setText(seniorImgRes);
        }
        ImageView commonImg = (ImageView) item.findViewById(R.id.right_image);
        TextView commonText = (TextView) item.findViewById(R.id.rigt_text);
        if (isCommonFlag) {
            commonImg.setVisibility(View.VISIBLE);
            commonImg.setImageResource(commonImgRes);
            commonText.setVisibility(View.INVISIBLE);
        } else {
            commonImg.setVisibility(View.INVISIBLE);
            commonText.setVisibility(View.VISIBLE);
            commonText.setText(commonImgRes);
        }
    }

    /**
     * Three outcomes: without a network it toasts; with no senior price yet it shows the
     * price-loading dialog and calls startKK; otherwise it opens the senior option popup with its
     * pay and dismiss handlers.
     */
    public void seniorVipClick(View src) {
        SettingManager.getInstance();
        if (!SettingManager.isNetworkConnected()) {
            ApiUrls.showToastResId(this, R.string.kk_error_no_network);
        } else if (seniorVipPrice == null) {
            showProgressDialog();
            RequestManager.getInstance().startKK();
        } else {
            // The arrow is looked up inside the clicked view, so src must contain a buy_arrow
            // image.
            buyArrow = (ImageView) src.findViewById(R.id.buy_arrow);
            buyArrow.setImageResource(R.drawable.kk_buy_vip_down);
            OptionPopLayout optionPopup = new OptionPopLayout(this, true);
            optionPopup.payCallback = new VipPayCallback(this);
            popLayout.dismissListener = new VipPopupDismissListener(this);
            // The dismiss listener is set on the shared controller before the popup is installed
            // and shown.
            popLayout.setPopLayout(optionPopup);
            popLayout.show();
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards; its message is set only at
     * creation. Nothing is shown while the activity is finishing.
     */
    private void showProgressDialog() {
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle(R.string.app_name);
                progressDialog.setMessage(getString(R.string.kk_getting_vip_price));
                progressDialog.setCanceledOnTouchOutside(false);
                // The back key can cancel the dialog, but touches outside it cannot.
                progressDialog.setCancelable(true);
            }
            progressDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The EventBus listener is removed before the dialog is dismissed and dropped.
        EventBus.getInstance().unregister(sessionKey);
        sessionKey = null;
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Follows the same steps as seniorVipClick but checks the common price and opens the popup
     * with false and its own pay and dismiss handlers.
     */
    public void commonVipClick(View src) {
        SettingManager.getInstance();
        if (!SettingManager.isNetworkConnected()) {
            ApiUrls.showToastResId(this, R.string.kk_error_no_network);
        } else if (commonVipPrice == null) {
            showProgressDialog();
            RequestManager.getInstance().startKK();
        } else {
            buyArrow = (ImageView) src.findViewById(R.id.buy_arrow);
            buyArrow.setImageResource(R.drawable.kk_buy_vip_down);
            OptionPopLayout optionPopup = new OptionPopLayout(this, false);
            optionPopup.payCallback = new VipPaymentCallback(this);
            popLayout.dismissListener = new VipPopupDismissHandler(this);
            popLayout.setPopLayout(optionPopup);
            popLayout.show();
        }
    }

    // guests get the login popup instead of a purchase request
    void buyVip(boolean isSenior, int itemId, int count) {
        // When the user is logged out, a login popup is installed only if the controller is not
        // already showing, so repeated calls do not stack popups.
        if (SettingManager.getInstance().isLoggedOut()) {
            if (!popLayout.isShowing()) {
                BuyPopLayout loginPopup = new BuyPopLayout(this);
                loginPopup.clickListener = new VipLoginListener(this);
                popLayout.setPopLayout(loginPopup);
                popLayout.show();
            }
        } else {
            if (!isFinishing()) {
                // Reuses the dialog from showProgressDialog or creates one. The message is set on
                // every call, so it reads as buying even when the dialog was first made for price
                // loading.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setTitle(R.string.app_name);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(true);
                }
                progressDialog.setMessage(getResources().getString(R.string.kk_buying));
                progressDialog.show();
            }
            // 100001 and 100002 are the same category ids used to sort prices in onMessage.
            RequestManager.getInstance().buyVip(isSenior ? 100001 : 100002, itemId, roomId, count);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Inside the Shop tab host, key-ups are left to the parent by returning false.
        if (getParent() != null)
            return false;

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onMessage(MessageEvent event) {
        String message = "onMsg->" + event.type;
        // A result of 30001005 overrides the event type and shows the invalid-token alert unless
        // the activity is finishing.
        if (event.result == 30001005) {
            if (!isFinishing())
                ApiUrls.showAlertDialog(this, getString(R.string.app_name),
                        getString(R.string.kk_error_http_invalid_token), false);
        } else if (10009001 == event.type) {
            // The dialog may never have been created, hence the null check.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            int code = event.result;
            // A failed price load toasts the error text with the code and leaves both price fields
            // unchanged.
            if (code != 0) {
                String failedMessage = "HTTP_GET_VIP_PRICES failed->" + code;
                String error = getString(ApiUrls.getErrorStringRes(code));
                ApiUrls.showToast(this, error + ":" + code);
            } else if (event.obj != null) {
                ArrayList<ShopCategory> categorys = (ArrayList<ShopCategory>) event.obj;
                String successMessage = "HTTP_GET_VIP_PRICES success ->" + categorys.size();
                for (ShopCategory category : categorys) {
                    // Only categories 100001 (senior) and 100002 (common) are kept, each as a new
                    // ShopCategory built before the received one is wiped; a later reply replaces
                    // the earlier copy.
                    if (category.categoryId == 100001) {
                        seniorVipPrice = new ShopCategory(category);
                    } else if (category.categoryId == 100002) {
                        commonVipPrice = new ShopCategory(category);
                    }
                    // Every received category, kept or not, then has its title cleared and its
                    // items cleared and nulled, and the list itself is emptied.
                    category.title = null;
                    category.items.clear();
                    category.items = null;
                }
                categorys.clear();
            }
        } else if (10005010 == event.type) {
            // 10005010 is the reply to the purchase request that buyVip sends.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            int code = event.result;
            if (code == 0) {
                ApiUrls.showToastResId(this, R.string.kk_buy_success);
            } else if (code == 5100106) {
                // The flag is set even when the activity is finishing, and in that case neither
                // dialog appears.
                boolean isActivityShown = false;
                if (SettingManager.getInstance().getFirstFillMoney() == 0) {
                    isActivityShown = true;
                    if (!isFinishing())
                        new LoginDialog(this, -1, roomId).show();
                }
                if (!isActivityShown) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(R.string.kk_not_enough_money);
                    builder.setPositiveButton(R.string.kk_give_money, new PaymentRedirectListener(this));
                    builder.setNegativeButton(R.string.kk_cancel, null);
                    builder.create().show();
                }
            } else {
                // Any other code toasts its mapped error text with the code appended, as
                // "<text>:<code>".
                String error = getString(ApiUrls.getErrorStringRes(code));
                ApiUrls.showToast(this, error + ":" + code);
            }
        }
    }

}

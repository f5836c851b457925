/*
 * Hosts the shop as two tabs, VIP and car, which run VipShop and CarShop with the room id from the
 * intent. The starting tab comes from the "tabIdx" extra. selectTab switches the TabHost and the
 * tab text colours, and moveIndicator slides an indicator view from currentTab to the new tab, so
 * currentTab must be updated only after the move. The activity also listens on EventBus: purchase
 * results from either tab set RESULT_OK, and some events open a LoginDialog. When it is paused
 * without finishing, it posts an event of type 2000.
 */
package com.galmeto.meshow.shop;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.LoginDialog;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

public class Shop extends TabActivity implements MessageListener {

    /**
     * The tab the indicator currently sits on; moveIndicator animates from here, so this must be
     * updated after each move.
     */
    private int currentTab;
    /**
     * The tab last chosen through selectTab; only the values 0 and 1 change it.
     */
    private int tabIndex;
    private int roomId;
    private TextView vipTab, carTab;
    private int darkColor = Color.parseColor("#626262"), lightColor;

    private TextView titleText;
    private View indicatorView;
    private RelativeLayout.LayoutParams indicatorParams;
    /**
     * Half of what remains of half the screen width after 60 × density; at width 720 and density 2
     * that is (360 − 120) / 2 = 120 pixels.
     */
    private int indicatorLeftMargin = (int) ((AppPaths.screenWidth / 2 - 60 * AppPaths.screenDensity) / 2);

    private String sessionKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionKey = EventBus.getInstance().register(this);
        if (!SettingManager.hasInstance())
            KKLive.init(this);

        setContentView(R.layout.kk_shop);

        lightColor = getResources().getColor(R.color.kk_room_light_color);

        Intent intent = getIntent();
        roomId = intent.getIntExtra("roomId", 0);
        tabIndex = intent.getIntExtra("tabIdx", 0);
        titleText = (TextView) findViewById(R.id.kk_title_text);
        indicatorView = findViewById(R.id.tab_shop_idx_view);
        titleText.setText(getString(R.string.kk_kktv_shop));

        ImageView backView = (ImageView) findViewById(R.id.left_bt);
        backView.setImageResource(R.drawable.kk_title_back);
        backView.setOnClickListener(new ShopCloseListener(this));

        // INVISIBLE rather than GONE, so the hidden right title button still keeps its space.
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

        vipTab = (TextView) findViewById(R.id.tab_buy_vip);
        carTab = (TextView) findViewById(R.id.tab_buy_car);

        TabHost tabHost = getTabHost();

        View vip = new View(this);
        Intent intentVip = new Intent(this, VipShop.class);
        intentVip.putExtra("PaymentMethods.roomid", roomId);
        tabHost.addTab(tabHost.newTabSpec("vip").setIndicator(vip).setContent(intentVip));

        View car = new View(this);
        Intent intentCar = new Intent(this, CarShop.class);
        intentCar.putExtra("PaymentMethods.roomid", roomId);
        tabHost.addTab(tabHost.newTabSpec("car").setIndicator(car).setContent(intentCar));

        // currentTab is still 0 here, so the first slide runs from the VIP position to the
        // starting tab.
        selectTab(tabIndex);
        moveIndicator(tabIndex);
        currentTab = tabIndex;

        // The fixed left margin is applied once; tab positions come only from the translation,
        // which fillAfter holds in place.
        indicatorParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        indicatorParams.leftMargin = indicatorLeftMargin;
        indicatorView.setLayoutParams(indicatorParams);
    }

    private void moveIndicator(int newTab) {
        // A running slide is cleared first, so the new slide always starts.
        if (indicatorView.getAnimation() != null && !indicatorView.getAnimation().hasEnded())
            indicatorView.clearAnimation();
        // The slide starts at currentTab's offset and ends at newTab's, with each tab taking half
        // the screen width; at width 720, moving from tab 0 to tab 1 slides by 360 pixels.
        TranslateAnimation animation = new TranslateAnimation(currentTab * AppPaths.screenWidth / 2, newTab
                * AppPaths.screenWidth / 2, 0, 0);
        // 设置动画效果持续的时间
        animation.setDuration(250);
        // fillAfter keeps the indicator at its end position after the 250 ms slide; without it the
        // view would snap back to its start.
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        // 通过View对象的startAnimation方法来播放动画效果
        indicatorView.startAnimation(animation);
    }

    public void buyVipClick(View src) {
        // Clicking the tab that is already selected does nothing. Otherwise selectTab sets
        // tabIndex before the indicator moves to it.
        if (tabIndex != 0) {
            selectTab(0);
            moveIndicator(tabIndex);
            currentTab = tabIndex;
        }
    }

    public void buyCarClick(View src) {
        if (tabIndex != 1) {
            selectTab(1);
            moveIndicator(tabIndex);
            currentTab = tabIndex;
        }
    }

    /**
     * switch tab to tabIdx
     * 
     * @param tabIdx
     */
    private void selectTab(int tabIdx) {
        // An unknown index leaves tab null, so the TabHost, the colours and tabIndex all stay as
        // they were.
        TabHost tabHost = getTabHost();
        String tab = null;
        switch (tabIdx) {
        case 0:
            tabIndex = 0;
            tab = "vip";
            vipTab.setTextColor(lightColor);
            carTab.setTextColor(darkColor);
            break;
        case 1:
            tabIndex = 1;
            tab = "car";
            vipTab.setTextColor(darkColor);
            carTab.setTextColor(lightColor);
            break;
        default:
            break;
        }

        if (tab != null)
            tabHost.setCurrentTabByTag(tab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The key is null-checked and then cleared, so a second call does not unregister again.
        if (sessionKey != null)
            EventBus.getInstance().unregister(sessionKey);
        sessionKey = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posts an event of type 2000 through EventBus only when the pause is not part of
        // finishing the activity.
        if (!isFinishing()) {
            MessageEvent event = new MessageEvent(2000, 0, 0, null, null, null);
            EventBus.getInstance().post(event);
        }
    }

    @Override
    public final void onMessage(MessageEvent event) {
        // Types 10005010 and 10005012 are the purchase results that VipShop and CarShop handle; a
        // result of 0 from either marks this activity's result as RESULT_OK.
        if (10005010 == event.type) {
            if (event.result == 0)
                setResult(RESULT_OK);
        } else if (event.type == 10005012) {
            if (event.result == 0)
                setResult(RESULT_OK);
        } else if (event.type == 10005017 || event.type == 10005030) {
            // For 10005017 or 10005030 with result 0 and a positive arg, any first-fill-money
            // value except 2 is set to 1, and a LoginDialog with second argument 1 is shown unless
            // the activity is finishing.
            if (event.result == 0 && event.arg > 0) {
                if (SettingManager.getInstance().getFirstFillMoney() != 2) {
                    SettingManager.getInstance().setFirstFillMoney(1);
                    if (!isFinishing())
                        new LoginDialog(this, 1).show();
                }
            }
        }
    }
}

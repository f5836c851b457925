/*
 * Shows the shop as a two-tab screen: tab 0 embeds the VIP shop activity and tab 1 the car shop
 * activity, both inside a TabHost driven by a LocalActivityManager. onCreate reads the room id and
 * starting tab from the host activity's intent; onCreateView then builds the tabs and selects the
 * starting one. The lifecycle callbacks forward pause, resume, stop and destroy to the manager so
 * the embedded activities follow the fragment. Custom text tabs switch through selectTab, which
 * recolors them and slides an indicator bar under the chosen half of the screen.
 */
package com.galmeto.meshow.shop;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;

public final class ShopTabFragment extends Fragment {

    /**
     * The selected tab: 0 for VIP and 1 for car. The tab click listeners read it to ignore taps on
     * the current tab.
     */
    int tabIndex = 0;

    private TabHost tabHost;

    private LocalActivityManager activityManager;

    /**
     * Kept from onCreate so that onCreateView can pass it to the activity manager.
     */
    private Bundle savedState;

    private int roomId;

    private RelativeLayout.LayoutParams indicatorParams;

    private TextView vipTab;

    private TextView carTab;

    private View indicatorView;

    /**
     * The tab the indicator last moved to; the next animation starts from its offset.
     */
    private int lastTabIndex;

    /**
     * Left margin that centers a span of 60 dp within the left half of the screen. For example, a
     * screen 720 px wide at density 2 gives (360 - 120) / 2 = 120 px.
     */
    private int indicatorLeftMargin = (int) ((AppPaths.screenWidth / 2 - 60 * AppPaths.screenDensity) / 2f);

    private int selectedColor = Color.parseColor("#ff2c75");

    private int unselectedColor = Color.parseColor("#626262");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fl = inflater.inflate(R.layout.kk_shop, null);
        TextView titleText = (TextView) fl.findViewById(R.id.kk_title_text);
        titleText.setText(R.string.kk_kktv_shop);

        indicatorView = fl.findViewById(R.id.tab_shop_idx_view);
        // This margin places the indicator under the first tab; later moves are done by
        // translation animations, not by changing the margin.
        indicatorParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        indicatorParams.leftMargin = indicatorLeftMargin;
        indicatorView.setLayoutParams(indicatorParams);

        fl.findViewById(R.id.left_bt).setOnClickListener(new ReturnToMainListener(this));
        fl.findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

        vipTab = (TextView) fl.findViewById(R.id.tab_buy_vip);
        fl.findViewById(R.id.tab_buy_vip).setOnClickListener(new VipTabClickListener(this));

        carTab = (TextView) fl.findViewById(R.id.tab_buy_car);
        fl.findViewById(R.id.tab_buy_car).setOnClickListener(new CarTabClickListener(this));

        tabHost = (TabHost) fl.findViewById(android.R.id.tabhost);
        // The manager must exist and receive dispatchCreate before tabHost.setup, because tab
        // content given as intents is started through it.
        this.activityManager = new LocalActivityManager(this.getActivity(), false);
        this.activityManager.dispatchCreate(this.savedState);
        tabHost.setup(this.activityManager);

        // vip tab
        View vipIcon = new View(getActivity());
        // Each tab gets an empty View as its indicator, since the visible labels are the separate
        // text views. The room id reaches both embedded shops under the same extra key.
        Intent vipIntent = new Intent(getActivity(), VipShop.class);
        vipIntent.putExtra("PaymentMethods.roomid", roomId);
        TabHost.TabSpec vipTabSpec = tabHost.newTabSpec("vip").setIndicator(vipIcon).setContent(vipIntent);
        this.tabHost.addTab(vipTabSpec);

        // car tab
        View carIcon = new View(getActivity());
        Intent carIntent = new Intent(getActivity(), CarShop.class);
        carIntent.putExtra("PaymentMethods.roomid", roomId);
        TabHost.TabSpec carTabSpec = tabHost.newTabSpec("car").setIndicator(carIcon).setContent(carIntent);
        this.tabHost.addTab(carTabSpec);

        // Applies the starting tab from the intent. The indicator animates from the left position
        // because lastTabIndex starts at 0.
        selectTab(tabIndex);

        return fl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so roomId and tabIndex are set before the tabs are
        // built.
        Intent intent = getActivity().getIntent();
        roomId = intent.getIntExtra("roomId", 0);
        tabIndex = intent.getIntExtra("tabIdx", 0);
        this.savedState = savedInstanceState;

    }

    /**
     * Slides the indicator from the last tab's half of the screen to the new one. On a 720 px
     * screen, going from tab 0 to tab 1 moves it from 0 to 360 px over 250 ms. Fill-after keeps it
     * at the end offset, and an animation still running is cancelled first.
     */
    private void animateIndicator(int idx) {
        if (indicatorView.getAnimation() != null && !indicatorView.getAnimation().hasEnded()) {
            indicatorView.getAnimation().cancel();
        }
        int _lastLeft = lastTabIndex * AppPaths.screenWidth / 2;
        int _curLeft = idx * AppPaths.screenWidth / 2;
        TranslateAnimation animation = new TranslateAnimation(_lastLeft, _curLeft, 0, 0);
        animation.setDuration(250);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        indicatorView.startAnimation(animation);
    }

    /**
     * Indices other than 0 and 1 change nothing. lastTabIndex is updated only after
     * animateIndicator, because the animation reads the old value. This method requires
     * onCreateView to have run, since the views and tabHost are set there.
     */
    void selectTab(int index) {
        String id = null;
        switch (index) {
            case 0:
                tabIndex = 0;
                id = "vip";
                vipTab.setTextColor(selectedColor);
                carTab.setTextColor(unselectedColor);
                animateIndicator(tabIndex);
                lastTabIndex = tabIndex;
                break;
            case 1:
                tabIndex = 1;
                id = "car";
                vipTab.setTextColor(unselectedColor);
                carTab.setTextColor(selectedColor);
                animateIndicator(tabIndex);
                lastTabIndex = tabIndex;
                break;
        }
        if (id != null)
            tabHost.setCurrentTabByTag(id);
    }

    @Override
    public void onPause() {
        // isFinishing tells the manager whether the embedded activities are ending for good.
        this.activityManager.dispatchPause(this.getActivity().isFinishing());
        super.onPause();
    }

    @Override
    public void onResume() {
        this.activityManager.dispatchResume();

        super.onResume();
    }

    @Override
    public void onStop() {
        this.activityManager.dispatchStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        vipTab = null;
        carTab = null;
        tabHost = null;
        // The manager gets the destroy call before its reference is dropped; getActivity must
        // still be non-null at this point.
        this.activityManager.dispatchDestroy(this.getActivity().isFinishing());
        this.activityManager = null;
        this.savedState = null;
        super.onDestroy();
    }
}

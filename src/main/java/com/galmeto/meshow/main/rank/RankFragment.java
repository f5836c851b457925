/*
 * Shows one of four rankings chosen by rankType: types 0 and 1 fill a user list that has four time
 * tabs, and types 2 and 3 fill a gift list that has two week tabs. Tab clicks reach the select
 * methods, which slide an indicator, recolour the tabs and call loadRankData. loadRankData asks
 * RequestManager for data, and the reply comes back through the EventBus into onMessage. onMessage
 * drops replies whose rank type or tab index no longer match the current selection. Status changes
 * (loading, notice, error with retry) go as messages to RankHandler, which exists only between
 * onActivityCreated and onDestroy.
 */
package com.galmeto.meshow.main.rank;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.room.poplayout.PopLayoutController;
import com.galmeto.meshow.room.poplayout.RankMenuPop;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;

public final class RankFragment extends Fragment implements MessageListener {
    ListView giftList;

    /**
     * Container of the gift list, shown for rank types 2 and 3 while rankLayout is hidden;
     * loadRankData and the menu callback keep only one of the two visible.
     */
    View giftLayout;

    /**
     * Null before onActivityCreated and after onDestroy; status messages 1 (loading), 2 (plain
     * notice) and 3 (error with retry link) go through it to RankHandler.
     */
    Handler handler;
    private RankGiftAdapter giftAdapter;

    /**
     * Hosts the ranking menu popup; showRankMenu fills and shows it, RankPopCallback dismisses it.
     */
    PopLayoutController popLayout;
    private RankUserAdapter rankAdapter;

    View rankLayout;

    ListView rankList;

    // time tab index while the star ranking is shown
    int startTimeIndex = 0;

    private RelativeLayout.LayoutParams subTabLayoutParams;

    private RelativeLayout.LayoutParams tabLayoutParams;

    private View titleText;
    private View titleItem;
    /**
     * Slides under the four time tabs; shown for rank types 0 and 1.
     */
    View tab1Indicator;
    /**
     * Slides under the two week tabs; shown for rank types 2 and 3.
     */
    View tab2Indicator;
    ProgressBar progressBar;
    TextView errorInfo;
    /**
     * Week tab index (0 from selectNowWeek, 1 from selectPreWeek) used while rankType is not 2;
     * weekStarIndex plays the same part for rankType 2.
     */
    int weekRichIndex = 0;
    private TextView todayText;
    private TextView weekText;
    private TextView monthText;
    private TextView allText;

    private TextView nowWeekStar;

    private TextView preWeekStar;

    /**
     * Key returned by EventBus.register in onActivityCreated; onDestroy needs it to unregister.
     */
    private String subscribeKey;

    /**
     * Current ranking, 0 to 3, set by RankPopCallback; it decides which index field the select
     * methods change, which layout and request loadRankData uses and which replies onMessage
     * accepts.
     */
    int rankType = 0;
    // time tab index while the rich ranking is shown
    int richTimeIndex = 0;
    int weekStarIndex = 0;

    // forces a reload even if the selected tab did not change
    boolean dirty = false;
    /**
     * Left margin that centres a 45dp indicator in the first of four equal tab slots: with a
     * 1080px screen at density 3 it is (270 - 135) / 2 = 67 after truncation. Later slots are
     * reached by animation, not by changing this margin.
     */
    private int leftMarginTab = (int) ((AppPaths.screenWidth / 4 - AppPaths.screenDensity * 45.0F) / 2.0F);
    /**
     * Same centring for two slots: with 1080px at density 3, (540 - 135) / 2 = 202.
     */
    private int leftMarginSubTab = (int) ((AppPaths.screenWidth / 2 - AppPaths.screenDensity * 45.0F) / 2.0F);
    // current slot of the time tab indicator [0] and the week tab indicator [1]
    private int[] indicatorPositions = new int[2];

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflates the layout, keeps references to the views the other methods touch and wires
        // each tab to its listener. The star ranking (rankType 0) is the starting state, so its
        // title, layout and time indicator are the ones shown.
        View rankView = inflater.inflate(R.layout.kk_rank_list, null);
        this.popLayout = new PopLayoutController(rankView);
        TextView click_text = (TextView) rankView.findViewById(R.id.kk_click_text);
        click_text.setText(R.string.tab_title_startop);

        rankView.findViewById(R.id.left_bt).setOnClickListener(new BackClickListener(this));
        this.titleText = rankView.findViewById(R.id.kk_click_text);
        this.titleItem = rankView.findViewById(R.id.title_click_item);
        this.rankLayout = rankView.findViewById(R.id.r_layout);
        this.tab1Indicator = rankView.findViewById(R.id.tab1_idxview);
        this.tab2Indicator = rankView.findViewById(R.id.tab2_idxview);
        this.giftLayout = rankView.findViewById(R.id.g_layout);
        this.rankList = (ListView) rankView.findViewById(R.id.rank_list);
        this.giftList = (ListView) rankView.findViewById(R.id.gift_list);
        // Both lists stay hidden until a reply fills one; onResume reads this to decide whether a
        // load is still needed.
        this.rankList.setVisibility(View.GONE);
        this.giftList.setVisibility(View.GONE);
        this.tab1Indicator.setVisibility(View.VISIBLE);
        this.rankAdapter = new RankUserAdapter(getActivity());
        this.giftAdapter = new RankGiftAdapter(getActivity());
        this.rankList.setAdapter(this.rankAdapter);
        this.giftList.setAdapter(this.giftAdapter);
        // The indicator sits at slot 0 through its margin; slideTab then offsets it by whole slot
        // widths.
        this.tabLayoutParams = (RelativeLayout.LayoutParams) this.tab1Indicator.getLayoutParams();
        this.tabLayoutParams.leftMargin = this.leftMarginTab;
        this.tab1Indicator.setLayoutParams(this.tabLayoutParams);
        this.positionSubTab();
        // Both the title text and the title item open the ranking menu; the same TextView is
        // passed so the chosen ranking's name can be written into it.
        this.titleText.setOnClickListener(new TitleClickListener(this, click_text));
        this.titleItem.setOnClickListener(new TitleClickListener(this, click_text));
        this.progressBar = (ProgressBar) rankView.findViewById(R.id.progress);
        this.errorInfo = (TextView) rankView.findViewById(R.id.error_info);
        this.todayText = (TextView) rankView.findViewById(R.id.today_text);
        this.todayText.setOnClickListener(new TodayClickListener(this));
        this.weekText = (TextView) rankView.findViewById(R.id.week_text);
        this.weekText.setOnClickListener(new WeekClickListener(this));
        this.monthText = (TextView) rankView.findViewById(R.id.month_text);
        this.monthText.setOnClickListener(new MonthClickListener(this));
        this.allText = (TextView) rankView.findViewById(R.id.all_text);
        this.allText.setOnClickListener(new AllClickListener(this));
        this.nowWeekStar = (TextView) rankView.findViewById(R.id.now_week_star);
        this.nowWeekStar.setOnClickListener(new NowWeekClickListener(this));
        this.preWeekStar = (TextView) rankView.findViewById(R.id.pre_week_star);
        this.preWeekStar.setOnClickListener(new PreWeekClickListener(this));
        this.rankLayout.setVisibility(View.VISIBLE);
        this.giftLayout.setVisibility(View.GONE);

        Context context = viewGroup.getContext();

        // The status bar height is shared through AppPaths and measured only while it is still 0.
        // The top of the window's visible frame gives it when the parent's context is an Activity.
        if (AppPaths.statusBarHeight == 0) {
            if (context != null && (context instanceof Activity)) {
                Rect rect = new Rect();
                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                AppPaths.statusBarHeight = rect.top;
            } else {
                String str = "context :" + context + " " + (context instanceof Activity);
                // Fallback of 25dp, e.g. 75px at density 3; showRankMenu uses this height to place
                // the menu.
                AppPaths.statusBarHeight = (int) (25.0f * AppPaths.screenDensity);
            }
        }
        return rankView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // The bus registration and the handler are created here, so onResume, loadRankData and the
        // menu callback, which all post to the handler, rely on this having run.
        this.subscribeKey = EventBus.getInstance().register(this);
        this.handler = new RankHandler(this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (rankAdapter != null) {
            // Refreshes the user adapter on each resume; a new request is sent only in the case
            // below.
            this.rankAdapter.refresh();
        }
        Message message;
        SettingManager.getInstance();
        // Offline, only a notice (message 2, no retry link) is shown and no request is made.
        if (!SettingManager.isNetworkConnected()) {
            message = this.handler.obtainMessage(2);
            message.arg1 = R.string.kk_error_no_network;
            if (this.handler != null) {
                this.handler.sendMessage(message);
            }
        } else if (this.rankList.getVisibility() != View.VISIBLE && this.giftList.getVisibility() != View.VISIBLE) {
            message = this.handler.obtainMessage(1);
            message.what = 1;
            message.arg1 = R.string.kk_loading;
            if (this.handler != null) {
                this.handler.sendMessage(message);
            }
            loadRankData();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (rankAdapter != null) {
            RankUserAdapter rankUserAdapter = this.rankAdapter;
        }
    }

    /**
     * Animates the time indicator from the slot stored in indicatorPositions[0] to slot type, each
     * slot a quarter of the screen width. Callers store the new slot only after this call, since
     * the start is read from the old one.
     */
    private void slideTab(int type) {
        int screenWidth = 0;
        // A still running slide is cancelled before the next one starts from the recorded slot.
        if (!(this.tab1Indicator.getAnimation() == null || this.tab1Indicator.getAnimation().hasEnded())) {
            this.tab1Indicator.getAnimation().cancel();
        }
        // E.g. width 1080, moving from slot 1 to slot 3: fromXDelta 270, target 810.
        int fromXDelta = (this.indicatorPositions[0] * AppPaths.screenWidth) / 4;
        if (type != 0) {
            screenWidth = (AppPaths.screenWidth * type) / 4;
        }
        TranslateAnimation translateAnimation = new TranslateAnimation((float) fromXDelta, (float) screenWidth, 0.0f, 0.0f);
        translateAnimation.setDuration(250);
        // Fill-after keeps the indicator at its target offset after the 250 ms slide, since the
        // layout margin itself stays at slot 0.
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        this.tab1Indicator.startAnimation(translateAnimation);
    }

    /**
     * Same as slideTab for the week indicator, with two slots of half the screen width each: from
     * slot 1 to slot 0 at width 1080 the slide goes from 540 to 0.
     */
    private void slideSubTab(int type) {
        if (!(this.tab2Indicator.getAnimation() == null || this.tab2Indicator.getAnimation().hasEnded())) {
            this.tab2Indicator.getAnimation().cancel();
        }

        int fromXDelta = (this.indicatorPositions[1] * AppPaths.screenWidth) / 2;
        int screenWidth = type == 0 ? 0 : (AppPaths.screenWidth * type) / 2;

        TranslateAnimation translateAnimation = new TranslateAnimation((float) fromXDelta, (float) screenWidth, 0.0f,
                0.0f);
        translateAnimation.setDuration(250);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        this.tab2Indicator.startAnimation(translateAnimation);
    }

    /**
     * Reapplies the fixed week-indicator margin; the slot offset comes only from the animation.
     */
    private void positionSubTab() {
        this.subTabLayoutParams = (RelativeLayout.LayoutParams) this.tab2Indicator.getLayoutParams();
        this.subTabLayoutParams.leftMargin = this.leftMarginSubTab;
        this.tab2Indicator.setLayoutParams(this.subTabLayoutParams);
    }

    /**
     * Selects the week tab with index 0: rankType 2 stores it in weekStarIndex, any other type in
     * weekRichIndex. It returns early when that tab is already selected unless dirty forces a
     * reload, then recolours both tabs, slides the indicator and loads.
     */
    final void selectNowWeek() {
        if (this.rankType == 2) {
            if (this.weekStarIndex == 0 && !this.dirty) {
                return;
            }

            this.weekStarIndex = 0;
        } else {
            if (this.weekRichIndex == 0 && !this.dirty) {
                return;
            }

            this.weekRichIndex = 0;
        }

        this.preWeekStar.setBackgroundDrawable(null);
        // The chosen tab gets #ff2c75 and the other #626262; the time tabs follow the same scheme.
        this.nowWeekStar.setTextColor(Color.parseColor("#ff2c75"));
        this.preWeekStar.setTextColor(Color.parseColor("#626262"));

        // The slide must run before indicatorPositions[1] is updated, because it starts from the
        // stored slot.
        if (rankType == 2) {
            this.slideSubTab(this.weekStarIndex);
            this.indicatorPositions[1] = this.weekStarIndex;
        } else {
            this.slideSubTab(this.weekRichIndex);
            this.indicatorPositions[1] = this.weekRichIndex;
        }
        this.positionSubTab();
        this.loadRankData();
    }

    /**
     * Mirror of selectNowWeek for the week tab with index 1.
     */
    final void selectPreWeek() {
        if (this.rankType == 2) {
            if (this.weekStarIndex == 1 && !this.dirty) {
                return;
            }

            this.weekStarIndex = 1;
        } else {
            if (this.weekRichIndex == 1 && !this.dirty) {
                return;
            }

            this.weekRichIndex = 1;
        }

        this.nowWeekStar.setBackgroundDrawable(null);
        this.preWeekStar.setTextColor(Color.parseColor("#ff2c75"));
        this.nowWeekStar.setTextColor(Color.parseColor("#626262"));

        if (rankType == 2) {
            this.slideSubTab(this.weekStarIndex);
            this.indicatorPositions[1] = this.weekStarIndex;
        } else {
            this.slideSubTab(this.weekRichIndex);
            this.indicatorPositions[1] = this.weekRichIndex;
        }
        this.positionSubTab();
        this.loadRankData();
    }

    /**
     * Selects the time tab with index 0: rankType 0 stores it in startTimeIndex, any other type in
     * richTimeIndex. An already selected tab is ignored unless dirty is set, which RankPopCallback
     * does after a ranking switch so the reset tab still reloads.
     */
    final void selectDayTab() {
        if (this.rankType == 0) {
            if (this.startTimeIndex == 0 && !this.dirty) {
                return;
            }

            this.startTimeIndex = 0;
        } else {
            if (this.richTimeIndex == 0 && !this.dirty) {
                return;
            }

            this.richTimeIndex = 0;
        }

        // Slide first, then record the slot, so the animation starts from the previous position.
        if (this.rankType == 0) {
            this.slideTab(this.startTimeIndex);
            this.indicatorPositions[0] = this.startTimeIndex;
        } else {
            this.slideTab(this.richTimeIndex);
            this.indicatorPositions[0] = this.richTimeIndex;
        }
        // Backgrounds are cleared and only the chosen tab gets the highlight colour.
        this.todayText.setBackgroundDrawable(null);
        this.weekText.setBackgroundDrawable(null);
        this.monthText.setBackgroundDrawable(null);
        this.allText.setBackgroundDrawable(null);
        this.todayText.setTextColor(Color.parseColor("#ff2c75"));
        this.weekText.setTextColor(Color.parseColor("#626262"));
        this.monthText.setTextColor(Color.parseColor("#626262"));
        this.allText.setTextColor(Color.parseColor("#626262"));
        this.loadRankData();
    }

    /**
     * As selectDayTab, for the time tab with index 1.
     */
    final void selectWeekTab() {
        if (this.rankType == 0) {
            if (this.startTimeIndex == 1 && !this.dirty) {
                return;
            }

            this.startTimeIndex = 1;
        } else {
            if (this.richTimeIndex == 1 && !this.dirty) {
                return;
            }

            this.richTimeIndex = 1;
        }

        if (this.rankType == 0) {
            this.slideTab(this.startTimeIndex);
            this.indicatorPositions[0] = this.startTimeIndex;
        } else {
            this.slideTab(this.richTimeIndex);
            this.indicatorPositions[0] = this.richTimeIndex;
        }
        this.weekText.setBackgroundDrawable(null);
        this.todayText.setBackgroundDrawable(null);
        this.monthText.setBackgroundDrawable(null);
        this.allText.setBackgroundDrawable(null);
        this.todayText.setTextColor(Color.parseColor("#626262"));
        this.weekText.setTextColor(Color.parseColor("#ff2c75"));
        this.monthText.setTextColor(Color.parseColor("#626262"));
        this.allText.setTextColor(Color.parseColor("#626262"));
        this.loadRankData();
    }

    /**
     * As selectDayTab, for index 2.
     */
    final void selectMonthTab() {
        if (this.rankType == 0) {
            if (this.startTimeIndex == 2 && !this.dirty) {
                return;
            }

            this.startTimeIndex = 2;
        } else {
            if (this.richTimeIndex == 2 && !this.dirty) {
                return;
            }

            this.richTimeIndex = 2;
        }

        if (this.rankType == 0) {
            this.slideTab(this.startTimeIndex);
            this.indicatorPositions[0] = this.startTimeIndex;
        } else {
            this.slideTab(this.richTimeIndex);
            this.indicatorPositions[0] = this.richTimeIndex;
        }
        this.monthText.setBackgroundDrawable(null);
        this.weekText.setBackgroundDrawable(null);
        this.todayText.setBackgroundDrawable(null);
        this.allText.setBackgroundDrawable(null);
        this.todayText.setTextColor(Color.parseColor("#626262"));
        this.weekText.setTextColor(Color.parseColor("#626262"));
        this.monthText.setTextColor(Color.parseColor("#ff2c75"));
        this.allText.setTextColor(Color.parseColor("#626262"));
        this.loadRankData();
    }

    /**
     * As selectDayTab, for index 3.
     */
    final void selectAllTab() {
        if (this.rankType == 0) {
            if (this.startTimeIndex == 3 && !this.dirty) {
                return;
            }

            this.startTimeIndex = 3;
        } else {
            if (this.richTimeIndex == 3 && !this.dirty) {
                return;
            }

            this.richTimeIndex = 3;
        }

        if (this.rankType == 0) {
            this.slideTab(this.startTimeIndex);
            this.indicatorPositions[0] = this.startTimeIndex;
        } else {
            this.slideTab(this.richTimeIndex);
            this.indicatorPositions[0] = this.richTimeIndex;
        }
        this.todayText.setTextColor(Color.parseColor("#626262"));
        this.weekText.setTextColor(Color.parseColor("#626262"));
        this.monthText.setTextColor(Color.parseColor("#626262"));
        this.allText.setTextColor(Color.parseColor("#ff2c75"));
        this.allText.setBackgroundDrawable(null);
        this.weekText.setBackgroundDrawable(null);
        this.monthText.setBackgroundDrawable(null);
        this.todayText.setBackgroundDrawable(null);
        this.loadRankData();
    }

    /**
     * Unregisters from the bus with the stored key, detaches and releases both adapters, and drops
     * the view references and the handler, so later code that reaches these fields finds them
     * null.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this.subscribeKey);
        this.subscribeKey = null;
        this.progressBar = null;
        this.errorInfo = null;
        this.tab1Indicator = null;
        this.tab2Indicator = null;
        if (this.rankList != null) {
            this.rankList.setAdapter(null);
            this.rankList = null;
        }
        if (this.giftList != null) {
            this.giftList.setAdapter(null);
            this.giftList = null;
        }
        if (this.rankAdapter != null) {
            this.rankAdapter.release();
            this.rankAdapter = null;
        }
        if (this.giftAdapter != null) {
            this.giftAdapter.release();
            this.giftAdapter = null;
        }
        this.handler = null;
    }

    /**
     * Starts a load for the current rankType and tab index. It clears dirty, hides both lists and
     * shows the progress bar with loading text, then sends the request; the answer arrives later
     * in onMessage, which shows the filled list.
     */
    final void loadRankData() {
        this.dirty = false;
        this.rankList.setVisibility(View.GONE);
        this.giftList.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.errorInfo.setVisibility(View.VISIBLE);
        this.errorInfo.setText(R.string.kk_loading);

        SettingManager.getInstance();
        // Offline, message 3 shows the error with a retry link whose click calls this method
        // again.
        if (!SettingManager.isNetworkConnected()) {
            Message message = this.handler.obtainMessage(3);
            message.arg1 = R.string.kk_connect_close;
            if (this.handler != null) {
                this.handler.sendMessage(message);
            }
        } else if (this.rankType == 0) {
            this.rankLayout.setVisibility(View.VISIBLE);
            this.giftLayout.setVisibility(View.GONE);
            RequestManager.getInstance().getRankList(this.rankType, this.startTimeIndex);
        } else if (this.rankType == 1) {
            this.rankLayout.setVisibility(View.VISIBLE);
            this.giftLayout.setVisibility(View.GONE);
            RequestManager.getInstance().getRankList(this.rankType, this.richTimeIndex);
        } else if (this.rankType == 2) {
            this.rankLayout.setVisibility(View.GONE);
            this.giftLayout.setVisibility(View.VISIBLE);
            RequestManager.getInstance().getGiftList(this.rankType, this.weekStarIndex, "0");
        } else if (this.rankType == 3) {
            this.rankLayout.setVisibility(View.GONE);
            this.giftLayout.setVisibility(View.VISIBLE);
            RequestManager.getInstance().getGiftList(this.rankType, this.weekRichIndex, "1");
        }
    }

    @Override
    public final void onMessage(MessageEvent messageEvent) {
        String TAG = "onMsg-" + messageEvent.type;
        int resStrId;
        Message message;

        switch (messageEvent.type) {
        // User ranking reply: result 0 means success; any other value is turned into an error
        // string by ApiUrls and shown with the retry link.
        case 10002004:
            int type;
            int replyCode = messageEvent.result;
            String contenta = messageEvent.text;
            if (replyCode == 0) {
                // A success without text cannot be matched to a rank type, so it is shown as the
                // generic error for code -1.
                if (contenta == null) {
                    resStrId = ApiUrls.getErrorStringRes(-1);
                    message = this.handler.obtainMessage(3);
                    message.arg1 = resStrId;
                    if (this.handler != null) {
                        this.handler.sendMessage(message);
                        return;
                    }
                    return;
                }

                // Text that is not a number becomes -1 and ends in the same generic error, as does
                // an arg of -1.
                try {
                    type = Integer.parseInt(contenta);
                } catch (Exception e) {
                    e.printStackTrace();
                    type = -1;
                }

                int time = messageEvent.arg;
                if (type == -1 || time == -1) {
                    resStrId = ApiUrls.getErrorStringRes(-1);
                    message = this.handler.obtainMessage(3);
                    message.arg1 = resStrId;
                    if (this.handler != null) {
                        this.handler.sendMessage(message);
                    }
                } else if (type != this.rankType) {
                    String str = "not this mCurRankType->" + this.rankType + " and ignore";
                } else if (1 == this.rankType) {
                    // For the rich ranking the arg must match richTimeIndex; for other types it is
                    // compared with startTimeIndex below.
                    if (time != this.richTimeIndex) {
                        String str2 = "not this rankTime->" + time + " and ignore";
                    } else if (messageEvent.obj == null) {
                        message = this.handler.obtainMessage(2);
                        message.arg1 = R.string.kk_no_data;
                        if (this.handler != null) {
                            this.handler.sendMessage(message);
                        }
                    } else {
                        // The list is cleared right after setItems, so the adapter has to hold its
                        // own copy of the entries, not this list object.
                        ArrayList arrayList = (ArrayList) messageEvent.obj;
                        this.rankAdapter.setItems(arrayList, type);
                        arrayList.clear();
                        // Only now does the user list become visible, scrolled to the top, while
                        // the progress bar and status text are hidden.
                        this.rankList.setVisibility(View.VISIBLE);
                        this.giftList.setVisibility(View.GONE);
                        this.rankList.setSelection(0);
                        this.progressBar.setVisibility(View.INVISIBLE);
                        this.errorInfo.setVisibility(View.GONE);
                    }
                } else if (time != this.startTimeIndex) {
                    String str3 = "not this rankTime->" + time + " and ignore";
                } else if (messageEvent.obj == null) {
                    message = this.handler.obtainMessage(2);
                    message.arg1 = R.string.kk_no_data;
                    if (this.handler != null) {
                        this.handler.sendMessage(message);
                    }
                } else {
                    ArrayList arrayList2 = (ArrayList) messageEvent.obj;
                    this.rankAdapter.setItems(arrayList2, type);
                    arrayList2.clear();
                    this.rankList.setVisibility(View.VISIBLE);
                    this.giftList.setVisibility(View.GONE);
                    this.rankList.setSelection(0);
                    this.progressBar.setVisibility(View.INVISIBLE);
                    this.errorInfo.setVisibility(View.GONE);
                }
            } else {
                resStrId = ApiUrls.getErrorStringRes(replyCode);
                message = this.handler.obtainMessage(3);
                message.arg1 = resStrId;
                if (this.handler != null) {
                    this.handler.sendMessage(message);
                }
            }
            break;
        // Both gift reply types are handled alike: the text is parsed as the rank type, and the
        // arg is compared with that type's week index, weekStarIndex for 2 and weekRichIndex
        // otherwise.
        case 10002009:
        case 10002010:
            int replyCode1 = messageEvent.result;
            if (replyCode1 == 0) {
                int giftTime;
                try {
                    // Missing or non-numeric text becomes -1 and is shown as the generic error.
                    giftTime = Integer.valueOf(messageEvent.text);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    giftTime = -1;
                }
                if (giftTime == -1) {
                    resStrId = ApiUrls.getErrorStringRes(-1);
                    message = this.handler.obtainMessage(3);
                    message.arg1 = resStrId;
                    if (this.handler != null) {
                        this.handler.sendMessage(message);
                        return;
                    }
                    return;
                } else if (giftTime != this.rankType
                        || messageEvent.arg != (this.rankType == 2 ? this.weekStarIndex : this.weekRichIndex)) {
                    String str4 = "not this giftTime->" + giftTime + " and ignore";
                } else if (messageEvent.obj == null) {
                    message = this.handler.obtainMessage(2);
                    message.arg1 = R.string.kk_no_data;
                    if (this.handler != null) {
                        this.handler.sendMessage(message);
                    }
                } else {
                    ArrayList arrayList3 = (ArrayList) messageEvent.obj;
                    // As with the user list, the event list is emptied after the adapter takes its
                    // entries, and only the gift list is left visible.
                    this.giftAdapter.setItems(arrayList3, giftTime);
                    arrayList3.clear();
                    this.rankList.setVisibility(View.GONE);
                    this.giftList.setVisibility(View.VISIBLE);
                    this.giftList.setSelection(0);
                    this.progressBar.setVisibility(View.INVISIBLE);
                    this.errorInfo.setVisibility(View.GONE);
                }
            } else {
                // A non-zero result code maps to an error text through ApiUrls and gets the retry
                // link.
                resStrId = ApiUrls.getErrorStringRes(replyCode1);
                message = this.handler.obtainMessage(3);
                message.arg1 = resStrId;
                if (this.handler != null) {
                    this.handler.sendMessage(message);
                }
            }
            break;
        }
    }

    /**
     * Opens the ranking menu; the chosen item reaches RankPopCallback, which writes the ranking
     * name into titleView and reloads.
     */
    final void showRankMenu(TextView titleView, View clickView) {
        RankMenuPop menuPop = new RankMenuPop(getActivity());
        // place the menu below the title bar, centred, if no position is known yet
        if (menuPop.getPopX() < 0 || menuPop.getPopY() < 0) {
            // The position is stored statically in RankMenuPop and computed only while unset: with
            // width 1080, density 3 and a 75px status bar, x = (1080 - 456) / 2 = 312 and y = 75 +
            // 117 = 192.
            int popX = (int) (AppPaths.screenWidth - 152.0f * AppPaths.screenDensity) / 2;
            int popY = (int) (AppPaths.statusBarHeight + 39.0f * AppPaths.screenDensity);
            RankMenuPop.setPopX(popX);
            RankMenuPop.setPopY(popY);
        }
        menuPop.setOnItemSelectListener(new RankPopCallback(this, titleView, clickView));
        this.popLayout.setPopLayout(menuPop);
        this.popLayout.show();
    }
}

/*
 * Requests the task list, turns event-bus replies into task data and user feedback, and keeps
 * related values in SettingManager current. Control starts in onCreate, which must create the
 * handler before loadTasks runs. It continues in onMessage, which branches on event.type and
 * mostly ends by replacing taskData and calling notifyDataSetChanged. Several replies also write
 * settings such as the first-fill-money state or profile time, or start another screen. onDestroy
 * unregisters from EventBus, detaches the adapter before nulling the data it reads, and drops
 * queued handler messages so none run against nulled views.
 */
package com.galmeto.meshow.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.main.NameCard;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.model.ItemInfo;
import com.galmeto.meshow.model.ResultBundle;
import com.galmeto.meshow.model.RoomNode;
import com.galmeto.meshow.room.poplayout.PopLayoutController;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.LoginDialog;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Screen listing tasks. Server replies arrive through onMessage, and TaskHandler switches
 * between the loading, error and list views. The fields are package-visible because the adapter,
 * handler and click listeners read them directly.
 */
public class TaskActivity extends Activity implements MessageListener {

    static final String TAG = TaskActivity.class.getSimpleName();
    ListView taskList;
    /**
     * Current task list; each successful reply in onMessage replaces it wholesale, and TaskAdapter
     * reads it on every getCount and getView.
     */
    ResultBundle taskData;
    private TaskAdapter adapter;
    private Handler handler;
    View loadingView;
    ProgressBar loadingProgress;
    TextView loadingInfo;
    private String sessionKey;
    ProgressDialog progressDialog;
    PopLayoutController popupManager;
    Pattern keywordPattern;
    /**
     * Extras and total (pendingCount below) from the last task-list reply;
     * TaskAdapter.showSignInDialog passes both to the SignInDialog constructor.
     */
    HashMap extraMap;
    int pendingCount;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_task_activity);

        // Joins the comma-separated keywords into one group: each keyword gets a trailing "|",
        // then the last "|" is replaced by ")", so "a,b" would give "(a|b)".
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for (String keyword : "ExampleLive,\u5b98\u65b9,\u8fd0\u8425,\u4ee3\u7406,\u5ba2\u670d,ExampleShow,\u5c0f\u7c73,\u5de1\u7ba1,\u7ba1\u7406,exampletv,exampletv1,exampletv2,exampletv3,exampletv4,exampletv5,exampletv6,exampletv7,exampletv8,exampletv9,examplelive"
                .split(",")) {
            builder.append(keyword + "|");
        }
        builder.replace(builder.length() - 1, builder.length(), ")");
        keywordPattern = Pattern.compile(builder.toString());

        // The key returned here is the only handle onDestroy has for unregistering.
        sessionKey = EventBus.getInstance().register(this);

        ImageView leftBtn = (ImageView) findViewById(R.id.left_bt);
        leftBtn.setImageResource(R.drawable.kk_title_back);
        leftBtn.setOnClickListener(new TitleBackClickListener(this));

        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.task_title);

        taskData = new ResultBundle();
        taskList = (ListView) findViewById(R.id.task_list);
        adapter = new TaskAdapter(this, (byte) 0);
        taskList.setAdapter(adapter);
        // The list starts hidden behind the loading view; MSG_LOADED from TaskHandler swaps them
        // once data arrives.
        taskList.setVisibility(View.GONE);

        loadingView =  findViewById(R.id.loading_view);
        loadingView.setVisibility(View.VISIBLE);
        loadingProgress = (ProgressBar) loadingView.findViewById(R.id.loading_progress);
        loadingInfo = (TextView) loadingView.findViewById(R.id.loading_info);
        // Hosts the guest popup that TaskAdapter.showLoginPopup shows and RegisterClickListener
        // dismisses.
        popupManager = new PopLayoutController(findViewById(R.id.root_view));

        // Must exist before loadTasks below, which posts to it.
        handler = new TaskHandler(this);

        loadTasks();
    }

    /**
     * Shows the loading state and sends the task query, or shows the no-network error at once; the
     * retry link in the error text also calls this.
     */
    final void loadTasks() {
        // send task query request
        if (SettingManager.getInstance().isNetworkConnected()) {
            // sendMessage queues the loading update, which runs after this method returns, on the
            // looper of the thread that created the handler.
            Message loadMsg = handler.obtainMessage(TaskHandler.MSG_LOADING);
            loadMsg.arg1 = R.string.task_loading;
            handler.sendMessage(loadMsg);

            // The result comes back as event type 10005020 in onMessage.
            RequestManager.getInstance().queryFansList(0);

        } else {
            showErrorMessage(R.string.kk_error_no_network);
        }
    }

    /**
     * Uses dispatchMessage, so the error view is applied at once on the calling thread instead of
     * being queued.
     */
    private void showErrorMessage(int hintId) {
        Message msg = handler.obtainMessage(TaskHandler.MSG_ERROR);
        msg.what = TaskHandler.MSG_ERROR;
        msg.arg1 = hintId;
        handler.dispatchMessage(msg);
    }

    @Override
    protected void onResume() {

        // Redraws the rows from the current taskData each time the activity returns to the
        // foreground.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Teardown order matters: the adapter is detached before taskData is nulled because
        // getCount and getView dereference it, and queued messages are removed because TaskHandler
        // would otherwise touch the views nulled here.
        super.onDestroy();

        EventBus.getInstance().unregister(sessionKey);
        sessionKey = null;

        if (taskList != null) {
            taskList.setAdapter(null);
        }
        if (extraMap != null){
            extraMap.clear();
            extraMap = null;
        }
        if (taskData != null) {
            if (taskData.items != null) {
                taskData.items.clear();
            }
            taskData = null;
        }
        taskList = null;
        adapter = null;
        loadingView = null;
        loadingProgress = null;
        loadingInfo = null;
        if (handler != null) {
            handler.removeMessages(TaskHandler.MSG_LOADING);
            handler.removeMessages(TaskHandler.MSG_ERROR);
            handler.removeMessages(TaskHandler.MSG_LOADED);
            handler = null;
        }
    }

    @Override
    public final void onMessage(MessageEvent event) {
        // The invalid-token result is checked before the event type, so it raises the alert
        // whatever request it answers, and only while the activity is not finishing.
        if(event.result == 30001005){
            if (!isFinishing()) {
                ApiUrls.showAlertDialog(TaskActivity.this, TaskActivity.this
                        .getString(R.string.app_name), TaskActivity.this
                        .getString(R.string.kk_error_http_invalid_token), false);
            }
        }
        else if (event.type == 10005020) {
            // Reply to the query from loadTasks: success fills taskData and shows the list, a null
            // payload shows the socket error, and a non-zero result shows the server error, each
            // through TaskHandler.
            if (event.result == 0) {

                if (event.obj != null){
                    // The reply object becomes the new taskData, and its items are then copied
                    // into a fresh ArrayList with each element cast to ItemInfo.
                    taskData = (ResultBundle) event.obj;
                    ItemInfo lastTaskInfo;
                    List<ItemInfo> allItems = new ArrayList<ItemInfo>();
                    for (int i = 0; i < taskData.items.size(); i++) {
                        lastTaskInfo = (ItemInfo) taskData.items.get(i);
                        allItems.add(lastTaskInfo);

                        // Task 10000007's status is mirrored into SettingManager's
                        // first-fill-money value only for logged-in users; unless that status is
                        // 2, the reply's pending list is stored too.
                        if (lastTaskInfo.id == 10000007) {
                            if (!SettingManager.getInstance().isLoggedOut()) {
                                SettingManager.getInstance().setFirstFillMoney(lastTaskInfo.status);
                                if(lastTaskInfo.status != 2){
                                    SettingManager.getInstance().setFirstFillMoneyList(taskData.pending);
                                }
                            }
                        }
                    }
                    taskData.items = allItems;

                    extraMap = taskData.extras;
                    pendingCount = taskData.total;

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Shows the list by hiding the loading view; it is queued, so it runs after
                    // this callback returns.
                    Message msg = handler.obtainMessage(TaskHandler.MSG_LOADED);
                    handler.sendMessage(msg);
                }else{
                    showErrorMessage(R.string.kk_error_socket);
                }
            } else {
                showErrorMessage(R.string.kk_error_server_rc);
            }
        } else if (event.type == 10005022) {
            // event.arg carries a task id here: the matching item's type field is taken as an
            // amount to add, and the item list is copied as in the branch above.
            if (event.result == 0) {
                if (event.obj != null) {
                    taskData = (ResultBundle) event.obj;
                    long addMoney = 0;
                    List<ItemInfo> allItems = new ArrayList<ItemInfo>();

                    for (int i = 0; i < taskData.items.size(); i++) {
                        if (((ItemInfo) taskData.items.get(i)).id == event.arg) {
                            // If several items share the id, the last one's type wins; with no
                            // match addMoney stays 0.
                            addMoney = ((ItemInfo) taskData.items.get(i)).type;
                        }
                        allItems.add((ItemInfo) taskData.items.get(i));
                    }
                    taskData.items = allItems;

                    // For any task other than 10000007 with a positive amount, the new profile
                    // time is the value from getQqVipExpireTime plus the amount; e.g. 1000 stored
                    // and type 50 gives 1050.
                    if (addMoney > 0 && event.arg != 10000007) {
                        long profileTime = SettingManager.getInstance().getQqVipExpireTime()
                                + addMoney;
                        SettingManager.getInstance().setProfileTime(profileTime);
                    }
                    // Task 10000007 is set to 2 in settings without a toast; every other task gets
                    // the success toast.
                    if (event.arg == 10000007) {
                        SettingManager.getInstance().setFirstFillMoney(2);
                    } else {
                        ApiUrls.showToastResId(getApplicationContext(),
                                R.string.kk_task_getmoney_success);
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ApiUrls.showToastResId(getApplicationContext(), R.string.kk_error_server_rc);
                }
            } else if (event.arg != 10000007) {
                ApiUrls.showToastResId(getApplicationContext(), R.string.kk_error_server_rc);
            }
        } else if (event.type == 10005002) {
            // On success this only triggers queryRecord(10000002); the list is not touched here.
            if (event.result == 0) {
                RequestManager.getInstance().queryRecord(10000002);

            } else {
                ApiUrls.showToastResId(getApplicationContext(), R.string.kk_error_server_rc);
            }

        } else if (event.type == 10005021) {
            // Closes the progress dialog that TaskItemClickListener shows, before the result is
            // checked, so it also closes on failure.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (event.result == 0) {

                if (event.obj != null) {
                    taskData = (ResultBundle) event.obj;
                    ItemInfo lastTaskInfo;
                    List<ItemInfo> allItems = new ArrayList<ItemInfo>();

                    for (int i = 0; i < taskData.items.size(); i++) {
                        lastTaskInfo = (ItemInfo) taskData.items.get(i);
                        allItems.add(lastTaskInfo);
                    }
                    taskData.items = allItems;

                    // Task 10000006 never produces a toast in this branch, on success or failure.
                    if (10000006 != event.arg) {
                        ApiUrls.showToastResId(getApplicationContext(), R.string.task_complete_hint);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (10000006 != event.arg) {
                        ApiUrls.showToastResId(getApplicationContext(), R.string.kk_error_server_rc);
                    }
                }
            } else {
                if (10000006 != event.arg) {
                    ApiUrls.showToastResId(getApplicationContext(), R.string.kk_error_server_rc);
                }
            }
        } else if (event.type == 10003015) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (event.result == 0) {

                if (event.obj != null) {
                    // The payload here is a list of RoomNode, not a ResultBundle.
                    List<RoomNode> mList = (List<RoomNode>) event.obj;
                    if (mList != null && mList.size() > 0) {
                        Random random = new Random();
                        int current;
                        // nextInt(size) yields an index from 0 to size-1, e.g. 0 to 3 for four
                        // rooms.
                        do {
                            current = random.nextInt(mList.size());
                        } while (current >= mList.size());

                        int userID = mList.get(current).getUserId();
                        Intent namecard = new Intent(TaskActivity.this, NameCard.class);
                        // An already running NameCard is brought to the front instead of a new one
                        // being stacked, unless AppPaths.debugFlagK is set.
                        if (!AppPaths.debugFlagK) {
                            namecard.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        }
                        // NameCard receives istask=true and the user id of the room picked at
                        // random.
                        namecard.putExtra("istask", true);
                        namecard.putExtra("userid", userID);
                        startActivity(namecard);
                    } else {
                        ApiUrls.showToastResId(getApplicationContext(), R.string.task_follow_none);
                    }
                } else {
                    ApiUrls.showToastResId(getApplicationContext(), R.string.kk_error_server_rc);
                }
            } else {
                ApiUrls.showToastResId(getApplicationContext(), R.string.kk_error_server_rc);
            }
            
        } else if ((event.type == 10005030)
                || (event.type == 10005017)) {

            // Runs only once task data has loaded and the result is 0, and only while the
            // first-fill-money value is still 0; setting it to 1 makes any later such event do
            // nothing.
            if (taskData != null && taskData.items != null && event.result == 0) {
                if (SettingManager.getInstance().getFirstFillMoney() == 0) {
                    SettingManager.getInstance().setFirstFillMoney(1);

                    if (!isFinishing()) {
                        LoginDialog loginDialog = new LoginDialog(this, 1);
                        loginDialog.show();
                    }
                    // Task 10000007 is switched to status 1 locally, so its row shows the button
                    // without a new query; the loop stops at the first match.
                    int taskSize = taskData.items.size();
                    for (int i = 0; i < taskSize; i++) {
                        if (((ItemInfo) taskData.items.get(i)).id == 10000007) {
                            ((ItemInfo) taskData.items.get(i)).status = 1;
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
            }
        }
    }
}

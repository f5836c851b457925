/*
 * Post-registration screen that shows the account's profile tag and name, lets the user pick a sex
 * through two image views, and lists recommended rooms in a grid backed by RecommendRoomAdapter.
 * onCreate registers with EventBus and keeps the returned token, which onDestroy hands back to
 * unregister; in between, onMessage refreshes the grid when a type-202 event reports result 0. The
 * complete action sends the adapter's selected ids, the chosen sex and the nickname through
 * RequestManager.updateInfo, then opens either the caller named by the "backClass" extra or
 * MainActivity. Back navigates the same two ways but sends no update.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.upload.DownloadExecutor;
import com.galmeto.meshow.upload.DownloadTask;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.io.File;
import java.util.ArrayList;

public class RegisterSuccess extends Activity implements MessageListener {
    /**
     * Starts empty and is filled in onCreate from the optional serializable "rooms" extra;
     * onDestroy clears and drops it.
     */
    ArrayList recommendRooms;
    private String loginToken;
    private ProgressDialog progressDialog;
    private String nickName;
    private TextView userIdView;
    private TextView usernameView;
    private ImageView manView;
    private ImageView womanView;
    private GridView contentGrid;
    private RecommendRoomAdapter adapter;
    /**
     * 0 for the man choice, 1 for the woman choice; loaded from SettingManager in onCreate,
     * changed by selectMan and selectWoman, and sent by onCompleteClick.
     */
    private int sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_user_register_success);
        // The token is kept so onDestroy can unregister exactly this registration.
        loginToken = EventBus.getInstance().register(this);
        recommendRooms = new ArrayList();
        // The extra is optional; when it is missing the list stays empty.
        ArrayList oldRooms = (ArrayList) getIntent().getSerializableExtra("rooms");
        if (oldRooms != null) {
            recommendRooms.addAll(oldRooms);
        }
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.register_success_title);

        ImageView backImg = ((ImageView) findViewById(R.id.left_bt));
        backImg.setImageResource(R.drawable.kk_title_back);
        backImg.setOnClickListener(new RegisterSuccessFinishListener(this));
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
        userIdView = (TextView) findViewById(R.id.user_id);
        usernameView = (TextView) findViewById(R.id.username);
        manView = (ImageView) findViewById(R.id.man_choice);
        womanView = (ImageView) findViewById(R.id.woman_choice);
        contentGrid = (GridView) findViewById(R.id.content);
        adapter = new RecommendRoomAdapter(this);
        contentGrid.setAdapter(adapter);
        manView.setOnClickListener(new RegisterSuccessSecondClickListener(this));
        womanView.setOnClickListener(new RegisterSuccessFirstClickListener(this));
        // Concatenating with an empty string turns whatever getProfileTag returns into text.
        userIdView.setText("" + SettingManager.getInstance().getProfileTag());
        nickName = SettingManager.getInstance().getNickName();
        // With an empty or null nickname the account name is shown instead, but nickName keeps the
        // empty value, so onCompleteClick sends that rather than the account.
        if (!TextUtils.isEmpty(nickName)) {
            usernameView.setText(nickName);
        } else {
            usernameView.setText(SettingManager.getInstance().getAccount());
        }
        sex = SettingManager.getInstance().getSex();
        // Any stored value other than 0 is treated as the woman choice, so the field always ends
        // up 0 or 1.
        if (sex == 0) {
            selectMan();
        } else {
            selectWoman();
        }
        ApiUrls.appContext = this;
        RequestManager.getInstance().getRoomCount();
    }

    /**
     * The update request goes out before navigation and finish, using whichever sex the user
     * picked last.
     */
    public void onCompleteClick(View v) {
        RequestManager.getInstance().updateInfo(adapter.getSelectedIds(), sex, nickName);
        String backClass = getIntent().getStringExtra("backClass");
        // With a backClass, the caller is reached by implicit action and brought forward without
        // being recreated, carrying the original roomId (-1 when absent) and task-list value 2;
        // otherwise MainActivity is reopened with the activities above it cleared and value 1.
        if (backClass != null) {
            Intent intent = new Intent();
            intent.setAction(backClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("roomId", getIntent().getIntExtra("roomId", -1));
            intent.putExtra("register_get_task_list", 2);
            startActivity(intent);
        } else {
            Intent intent2 = new Intent(this, MainActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent2.putExtra("register_get_task_list", 1);
            startActivity(intent2);
        }
        finish();
    }

    /**
     * Navigates like onCompleteClick but never calls updateInfo; super.onBackPressed then finishes
     * this screen.
     */
    @Override
    public void onBackPressed() {
        String backClass = getIntent().getStringExtra("backClass");
        if (backClass != null) {
            Intent intent;
            // If MainActivity is not running, the backClass action is not used; MainActivity is
            // started with the roomId and no task-list extra instead.
            if (!MainActivity.isRunning) {
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("roomId", getIntent().getIntExtra("roomId", -1));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent();
                intent.setAction(backClass);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("roomId", getIntent().getIntExtra("roomId", -1));
                intent.putExtra("register_get_task_list", 2);
            }
            startActivity(intent);
        } else {
            Intent intent2 = new Intent(this, MainActivity.class);
            intent2.putExtra("register_get_task_list", 1);
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent2);
        }
        super.onBackPressed();
    }

    /**
     * Sets sex 0 by giving womanView the kk_sex_press image and manView kk_sex_normol; selectWoman
     * swaps the two images and sets 1.
     */
    protected final void selectMan() {
        womanView.setImageResource(R.drawable.kk_sex_press);
        manView.setImageResource(R.drawable.kk_sex_normol);
        sex = 0;
    }

    protected final void selectWoman() {
        manView.setImageResource(R.drawable.kk_sex_press);
        womanView.setImageResource(R.drawable.kk_sex_normol);
        sex = 1;
    }

    // Shows a cached avatar, or queues its download and shows the default image meanwhile.
    static void loadAvatar(RegisterSuccess activity, ImageView view, String url) {
        // Null, empty, non-http (https included) or already-downloading URLs all fall through to
        // the default women avatar.
        if (url != null && !"".equals(url)) {
            boolean downloading = DownloadExecutor.getInstance().isDownloading(url);
            if (url.startsWith("http://") && !downloading) {
                // The cache file is named by the URL's hash code, so the same URL always maps to
                // the same file under avatarCacheDir.
                File file = new File(AppPaths.avatarCacheDir + url.hashCode());
                if (file.exists()) {
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                        bitmap = null;
                    }
                    // A cached file that fails to decode leaves the view's current image
                    // unchanged.
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    }
                } else {
                    DownloadTask task = new DownloadTask(url, file.getAbsolutePath());
                    DownloadExecutor.getInstance().addTask(task);
                    // The default image is shown for now; nothing in this method redraws the view
                    // once the download finishes.
                    view.setImageResource(R.drawable.kk_default_avatar_big_women);
                }
            } else {
                view.setImageResource(R.drawable.kk_default_avatar_big_women);
            }
        } else {
            view.setImageResource(R.drawable.kk_default_avatar_big_women);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the token saved in onCreate, so later events are no longer delivered to this
        // activity.
        EventBus.getInstance().unregister(loginToken);
        loginToken = null;
        progressDialog = null;
        if (recommendRooms != null) {
            recommendRooms.clear();
        }
        recommendRooms = null;
        nickName = null;
        usernameView = null;
        userIdView = null;
        manView = null;
        womanView = null;
        if (contentGrid != null) {
            // Detaching the adapter before dropping it removes the grid's reference to it.
            contentGrid.setAdapter(null);
        }
        contentGrid = null;
        if (adapter != null) {
            adapter.clearSelection();
        }
        adapter = null;
    }

    @Override
    public final void onMessage(MessageEvent event) {
        // The adapter null check covers an event that arrives after onDestroy has cleared it.
        if (event.type == 202 && event.result == 0 && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}

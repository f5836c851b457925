/*
 * Receives the asynchronous reply to the user-info request that QqLoginManager.fetchUserInfo
 * starts. It copies the nickname, gender and profile image URL into that manager's qqUserInfo, and
 * takes the uid from the QQ open id stored in SettingManager. Every outcome is posted on the
 * shared EventBus as a MessageEvent whose first argument is 301. Success sends 0 and -1 in the
 * next two slots, and each failure callback sends -1 and 0 with the exception text. The Context is
 * used only to read a string resource for the gender check.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

final class QqUserInfoListener implements IRequestListener {
    
    private QqLoginManager manager;
    private Context context;
    
    public QqUserInfoListener(QqLoginManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onComplete(final JSONObject response, Object state) {

        try {
            
            // A nickname key holding an empty value becomes "qzuser". A missing key leaves the
            // stored name untouched, so if it was empty, QqLoginManager.saveUserInfo will fetch
            // again.
            String name = "";
            if (response.has("nickname")) {
                name = response.getString("nickname");
                if(TextUtils.isEmpty(name))
                    name = "qzuser";
                manager.qqUserInfo.setName(name);
            }
            // Gender drops to 0 only when the reply's gender text differs from the kk_sex_man
            // resource. Otherwise the stored value stays, which starts at 1 from BaseUserInfo.
            if (response.has("gender") && !context.getString(R.string.kk_sex_man).equals(response.getString("gender"))) {
                manager.qqUserInfo.setGender(0);
            }
            
            String profileImageUrl = "";
            if (response.has("figureurl_2")) {

                profileImageUrl = response.getString("figureurl_2");
                // Only a non-empty URL replaces the stored one. Each "//" after the scheme's is
                // collapsed to "/" before storing.
                if (!TextUtils.isEmpty(profileImageUrl)) {
                    profileImageUrl = profileImageUrl.replaceAll("(?<!:)//", "/");
                    manager.qqUserInfo.setProfileImageUrl(profileImageUrl);
                }
            }
            // The uid comes from the stored open id, not from the reply, and is set even when none
            // of the keys above were present.
            manager.qqUserInfo.setUid(SettingManager.getInstance().getQqOpenId());
            
            // Posted only after every field has been written, so a subscriber that reads
            // qqUserInfo sees the finished values.
            EventBus.getInstance().post(new MessageEvent(301, 0, -1, null, null, null));
            
        } catch (JSONException e) {
            // A JSON error stops the copy part way. Fields written before it keep their new
            // values, and the uid is not set.
            e.printStackTrace();

            EventBus.getInstance().post(new MessageEvent(301, -1, 0, e.getMessage(), null, null));

        }
    }
    

    @Override
    public void onIOException(final IOException e, Object state) {
        EventBus.getInstance().post(new MessageEvent(301, -1, 0, e.getMessage(), null, null));
    }

    @Override
    public void onMalformedURLException(final MalformedURLException e, Object state) {
        // Unlike the other failure callbacks, this one sends toString(), which puts the exception
        // class name before the message.
        EventBus.getInstance().post(new MessageEvent(301, -1, 0, e.toString(), null, null));
    }

    @Override
    public void onJSONException(final JSONException e, Object state) {
        EventBus.getInstance().post(new MessageEvent(301, -1, 0, e.getMessage(), null, null));
    }

    @Override
    public void onConnectTimeoutException(ConnectTimeoutException e, Object state) {
        EventBus.getInstance().post(new MessageEvent(301, -1, 0, e.getMessage(), null, null));
    }

    @Override
    public void onSocketTimeoutException(SocketTimeoutException e, Object state) {
        EventBus.getInstance().post(new MessageEvent(301, -1, 0, e.getMessage(), null, null));
    }

    @Override
    public void onUnknowException(Exception e, Object state) {
        EventBus.getInstance().post(new MessageEvent(301, -1, 0, e.getMessage(), null, null));
    }

    @Override
    public void onHttpStatusException(HttpStatusException e, Object state) {
        EventBus.getInstance().post(new MessageEvent(301, -1, 0, e.getMessage(), null, null));
    }

    @Override
    public void onNetworkUnavailableException(NetworkUnavailableException e, Object state) {
        EventBus.getInstance().post(new MessageEvent(301, -1, 0, e.getMessage(), null, null));
    }
}

/*
 * Snapshots the device when constructed. It records screen width and height in pixels as strings,
 * the build model, SDK and release, the telephony device id, the client type from AppFlags and the
 * profile tag from SettingManager. The channel in ipSource comes from SettingManager. When none is
 * stored, it is read from the APK through ApiUrls and saved back, so later instances reuse it.
 * toString renders the fields for logging.
 */
package com.galmeto.meshow.model;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galmeto.meshow.AppFlags;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;

public final class DeviceInfo {

    public String screenWidth;

    public String screenHeight;

    public String model;

    private String sdkVersion;

    public String release;

    public String imei;

    public int ipVersion;

    public String ipSource;

    // 上报时登录的用户
    public int userId;
    
    public DeviceInfo(Context context) {
        // Always overwritten by one of the two branches of the channel lookup at the end of the
        // constructor.
        ipSource = "deviceInfo ini";
        screenWidth = String.valueOf(context.getResources()
                .getDisplayMetrics().widthPixels);
        screenHeight = String.valueOf(context
                .getResources().getDisplayMetrics().heightPixels);

        this.model = android.os.Build.MODEL;
        this.sdkVersion = android.os.Build.VERSION.SDK;
        this.release = android.os.Build.VERSION.RELEASE;
        TelephonyManager tm;
        // getDeviceId can throw SecurityException when the phone-state permission is missing.
        // Catching it lets construction finish with imei left null.
        try {
            tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            this.imei = tm.getDeviceId();
        } catch (SecurityException e) {

            e.printStackTrace();
        }
       
        this.ipVersion = AppFlags.clientType;
        this.userId = SettingManager.getInstance().getProfileTag();
        
        // A null or empty stored channel triggers the APK read. The result is saved so the read
        // happens once, unless it also comes back empty, in which case the next instance reads
        // again.
        if(!TextUtils.isEmpty(SettingManager.getInstance().getChannel())) {
            this.ipSource = SettingManager.getInstance().getChannel();
        } else {
            this.ipSource = ApiUrls.readApkSource(context);
            SettingManager.getInstance().setChannel(ipSource);
        }
    }

    @Override
    public String toString() {
        StringBuffer strBuff = new StringBuffer(
                "DeviceInfo:[");
        // userId is not included in the output.
        strBuff.append("imei=").append(imei)
                .append(",screenWidth=").append(screenWidth)
                .append(",screenHeight=").append(screenHeight)
                .append(",model=").append(model)
                .append(",sdkVersion=").append(sdkVersion)
                .append(",release=").append(release)
                .append(",ipVersion=").append(ipVersion)
                .append(",ipSource=").append(ipSource).append("]");
        return strBuff.toString();
    }

}

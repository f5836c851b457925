/*
 * Turns a gift message into public fields: sender and receiver as RoomMember objects, gift id,
 * count, prices, unit and room id. parseGift also looks up the gift type and icon URL in
 * GiftManager and queues an icon download when no cached copy exists. Gift name and animation data
 * are fetched from GiftManager by giftId on demand, so parseGift has to run first for them to use
 * the right id.
 */
package com.galmeto.meshow.parser;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.upload.DownloadExecutor;
import com.galmeto.meshow.upload.DownloadTask;
import com.galmeto.meshow.room.gift.GiftItem;
import com.galmeto.meshow.room.gift.GiftManager;
import com.galmeto.meshow.room.webkit.RoomMember;

import java.io.File;

import org.json.JSONObject;

public final class GiftMessageParser extends BaseParser {
    public RoomMember sender;
    public RoomMember receiver;
    public int giftId;
    public int giftCount;
    public long sendPrice;
    public long rsvPrice;
    public String unit;
    public String thumbUrl;
    public int roomId;
    public int giftType;
    private String cachedGiftName;

    public GiftMessageParser(JSONObject jo) {
        super(jo);
    }

    public final void parseGift() {
        final int senderId = getIntValue("sUserId");
        final String sendNickname = getStringValue("sNickname");
        sender = new RoomMember();
        sender.userId = senderId;
        sender.userName = sendNickname;

        final int receiverId = getIntValue("dUserId");
        final String receiverNickname = getStringValue("dNickname");
        receiver = new RoomMember();
        receiver.userId = receiverId;
        receiver.userName = receiverNickname;

        // Missing numeric fields come back as -1 from getIntValue, so a message without rsvPrice
        // stores -1; both prices are stored as long but read as int.
        rsvPrice = getIntValue("rsvPrice");
        giftId = getIntValue("giftId");
        giftCount = getIntValue("giftCount");
        sendPrice = getIntValue("sendPrice");
        unit = getStringValue("unit");
        roomId = getIntValue("roomId");

        final String giftName = getStringValue("giftName");
        giftType = GiftManager.getInstance().getGiftType(giftId);
        // thumbUrl starts null, so the first parse always takes it from GiftManager; a later call
        // keeps that URL.
        if (thumbUrl == null) {
            thumbUrl = GiftManager.getInstance().getGiftIconUrl(giftId);
        }
        if (thumbUrl != null) {
            // Icon cache files are named by the URL's hash code in giftCacheDir; the download is
            // queued only when that file is missing and the sdcard is available.
            String path = AppPaths.giftCacheDir + thumbUrl.hashCode();
            File f = new File(path);
            if (!f.exists() && SettingManager.getInstance().isSdcardAvailable()) {
                DownloadTask dt = new DownloadTask(thumbUrl, path);
                DownloadExecutor.getInstance().addTask(dt);
            }
        }
    }

    public final String getGiftName() {
        // A null lookup is not cached, so an unknown gift is looked up again on every call.
        if (cachedGiftName == null) {
            cachedGiftName = GiftManager.getInstance().getGiftName(giftId);
        }
        return cachedGiftName;
    }

    /**
     * The gift's animation resource, from the gift list; null for an unknown gift.
     */
    public final String getAnimationData() {
        GiftItem gift = GiftManager.getInstance().getGift(giftId);
        return gift == null ? null : gift.animationData;
    }

    /**
     * After clear, another parseGift would read -1 and null for every field because the helpers
     * find no json.
     */
    public final void clear() {
        sender = null;
        receiver = null;
        json = null;
    }
}

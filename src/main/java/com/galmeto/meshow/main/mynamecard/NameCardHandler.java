/*
 * Fills the name card's views from values cached in SettingManager, in response to message codes
 * that NameCardFragment sends. Message 1 scrolls the photo strip to its end; message 2 rebuilds
 * the card: dynamic section, name colour and privilege icon, id, city, level icons and progress
 * bars, counts, avatar, and the photo strip with its listeners. It uses the fragment's
 * package-private view fields directly, so it must only run while they are set, after onCreateView
 * and before onDestroy nulls them.
 */
package com.galmeto.meshow.main.mynamecard;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.dynamic.DynamicTextFormatter;
import com.galmeto.meshow.model.UserProfile;

import java.util.ArrayList;

final class NameCardHandler extends Handler {

    private NameCardFragment fragment;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it, so
     * messages run on that thread.
     */
    NameCardHandler(NameCardFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void dispatchMessage(Message msg) {

        switch (msg.what) {
        // Sent 400 ms after an upload adds a photo.
        case 1:
            fragment.photoScroller.scrollToEnd();
            break;

        case 2:
            // The dynamic section shows only when the actor value is positive.
            if (SettingManager.getInstance().getProfileActorValue() > 0) {
                fragment.dynamicView.setVisibility(View.VISIBLE);
            } else {
                fragment.dynamicView.setVisibility(View.GONE);
            }
            UserProfile profile = SettingManager.getInstance().getProfile();
            new DynamicTextFormatter(fragment.getActivity(), fragment.dynamicImageHelper, 30.0F,
                    profile).format(fragment.dynamicContent,
                    SettingManager.getInstance().getNickNameOrAccount());

            // A positive expire value is formatted as the dynamic time; zero or less hides the
            // date.
            if (SettingManager.getInstance().getProfileExpireValue() > 0) {
                fragment.dynamicDate.setText(ApiUrls.formatDynamicTime(fragment.getActivity(),
                        SettingManager.getInstance().getProfileExpireValue()));
                fragment.dynamicDate.setVisibility(View.VISIBLE);
            } else {
                fragment.dynamicDate.setVisibility(View.GONE);
            }
            // An empty or null avatar value hides messagePhoto; otherwise the fragment's
            // ImageFetcher loads it.
            if (TextUtils.isEmpty(SettingManager.getInstance().getProfileAvatarValue())) {
                fragment.messagePhoto.setVisibility(View.GONE);
            } else {
                fragment.messagePhoto.setVisibility(View.VISIBLE);
                String url = SettingManager.getInstance().getProfileAvatarValue();
                fragment.imageLoader.loadImage(url, fragment.messagePhoto);
            }
            fragment.dynamicComment.setText(String.valueOf(SettingManager.getInstance()
                    .getProfileCityValue()));
            fragment.nameView.setText(SettingManager.getInstance().getNickName());
            // The raw expiry is compared in seconds against the current time in seconds; a
            // positive difference, meaning not yet expired, gives a red name and the privilege
            // icon.
            if (SettingManager.getInstance().getQqVipExpireTimeRaw()
                    - System.currentTimeMillis() / 1000 > 0) {
                fragment.nameView.setTextColor(Color.RED);
                fragment.privilegeIcon.setVisibility(View.VISIBLE);
            } else {
                fragment.nameView.setTextColor(Color.BLACK);
                fragment.privilegeIcon.setVisibility(View.GONE);
            }
            fragment.refreshId();
            int cityid = SettingManager.getInstance().getCityIdValue();
            if (cityid != 0) {
                fragment.cityView.setVisibility(View.VISIBLE);
                fragment.cityView.setText(ApiUrls.getCityName(fragment.getActivity(), cityid));
                // This writes back the same city id that was just read.
                SettingManager.getInstance().setCityId(cityid);
            } else {
                fragment.cityView.setVisibility(View.GONE);
            }
            // The current and next level icons come from the count and the count plus one; -1
            // means no resource exists. Missing actor icons become INVISIBLE and keep their space,
            // while missing rich icons become GONE.
            int actorlevel = ApiUrls.getActorLevelRes(SettingManager.getInstance()
                    .getFollowCount());
            int richlevel = ApiUrls.getVipIconRes(SettingManager.getInstance().getFansCount());
            int actorNextLevel = ApiUrls.getActorLevelRes(SettingManager.getInstance()
                    .getFollowCount() + 1);
            int richNextLevel = ApiUrls
                    .getVipIconRes(SettingManager.getInstance().getFansCount() + 1);

            if (actorlevel != -1) {
                fragment.actorStartIcon.setImageResource(actorlevel);
            } else {
                fragment.actorStartIcon.setVisibility(View.INVISIBLE);
            }

            if (richlevel != -1) {
                fragment.richStartIcon.setImageResource(richlevel);
            } else {
                fragment.richStartIcon.setVisibility(View.GONE);
            }

            if (actorNextLevel != -1) {
                Drawable source2 = fragment.getResources().getDrawable(actorNextLevel);
                // The next-level icon is turned grey so it reads as not yet reached.
                ApiUrls.toGrayscale(source2);
                fragment.actorEndIcon.setImageDrawable(source2);
            } else {
                fragment.actorEndIcon.setVisibility(View.INVISIBLE);
            }

            if (richNextLevel != -1) {
                Drawable source1 = fragment.getResources().getDrawable(richNextLevel);
                ApiUrls.toGrayscale(source1);
                fragment.richEndIcon.setImageDrawable(source1);
            } else {
                fragment.richEndIcon.setVisibility(View.GONE);
            }

            int actorcurrentvalue = SettingManager.getInstance().getProfileActorCurrentValue();
            int actorstart = SettingManager.getInstance().getProfileActorStart();
            int actorend = SettingManager.getInstance().getProfileActorEnd();
            // progress in percent of the span between level start and end
            int actoroffset = (actorend - actorstart) / 100;
            int actoroffsetprogress = 0;
            if (actoroffset > 0) {
                actoroffsetprogress = (actorcurrentvalue - actorstart) / actoroffset;
            }
            fragment.actorProgress.setProgress(actoroffsetprogress);

            // The text shows how much is left to the level end, end minus current.
            fragment.actorText.setText(fragment.getString(R.string.kk_name_card_actor_next, actorend
                    - actorcurrentvalue));

            int richcurrent = SettingManager.getInstance().getProfileRichCurrentValue();
            int richstart = SettingManager.getInstance().getProfileRichStart();
            int richend = SettingManager.getInstance().getProfileRichEnd();
            // The same integer percentage as above, applied to the rich values.
            int richoffset = (richend - richstart) / 100;
            int richoffsetprogress = 0;
            if (richoffset > 0) {
                richoffsetprogress = (richcurrent - richstart) / richoffset;
            }
            fragment.richProgress.setProgress(richoffsetprogress);
            fragment.richText.setText(fragment.getString(R.string.kk_name_card_actor_next, richend
                    - richcurrent));
            // Html.fromHtml puts the label and the value on two lines through the br tag.
            fragment.fansCountView.setText(Html.fromHtml(fragment
                    .getString(R.string.kk_room_rank_fans)
                    + "<br />"
                    + SettingManager.getInstance().getCityId()));

            fragment.followsCountView
                    .setText(Html.fromHtml(fragment.getString(R.string.kk_attention)
                            + "<br />"
                            + SettingManager.getInstance().getProfileActorCurrent()));

            fragment.refreshAvatar();

            // The strip gets the same list object that the type 204 branch appends to; the
            // listeners are set before the list.
            ArrayList photolist = SettingManager.getInstance().getFollowList();
            fragment.photoScroller.setPhotoCilckListener(new PhotoClickListener(fragment));
            fragment.photoScroller.setPhotoLongClickListener(new PhotoLongClickListener(fragment));
            fragment.photoView.setVisibility(View.VISIBLE);
            fragment.photoScroller.setPhotoList(photolist, true);
            fragment.liveRoomLayout.setOnClickListener(new ChatRoomClickListener(fragment));
            break;

        default:
            break;
        }
    }
}

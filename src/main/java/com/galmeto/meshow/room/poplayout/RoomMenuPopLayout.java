/*
 * Builds the room menu: a title line, the notice, six buttons each wired to its own listener, and
 * a line counting the user's cars and clothes. The view is built on the first createView and kept
 * until release, so the listeners are read only once and must be set before it. Cars and clothes
 * are static and shared by every menu. The static showing field points at the menu whose view is
 * built, which lets setCars and setClothes update that menu's count line in place.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.net.socket.MessageSender;

import java.util.ArrayList;

/**
 * The room menu shown by a tap on the video: the anchor, the show's time and the notice, and
 * leave, screen switch, video on/off, members, notice, chat, with the user's cars and clothes.
 */
public class RoomMenuPopLayout extends BottomPopLayout {
	private static ArrayList cars;
	private static ArrayList clothes;
	private static RoomMenuPopLayout showing;

	private final Context context;
	private final boolean videoOn;
	private final String actorName;
	private final int actorLevel;
	private final long roomTime;
	private final String notice;
	private View.OnClickListener leaveListener;
	private View.OnClickListener screenListener;
	private View.OnClickListener videoListener;
	private View.OnClickListener requestListener;
	private View.OnClickListener memberListener;
	private View.OnClickListener publicListener;
	private LinearLayout view;
	private TextView propsText;

	public RoomMenuPopLayout(Context context, MessageSender sender, boolean videoOn, String actorName, int actorLevel, long roomTime,
			String notice, int roomId) {
		this.context = context;
		this.videoOn = videoOn;
		this.actorName = actorName;
		this.actorLevel = actorLevel;
		this.roomTime = roomTime;
		this.notice = notice;
	}

	/** The user's cars; refresh redraws a menu that is showing. */
	public static void setCars(ArrayList list, boolean refresh) {
		cars = list;
		if (refresh && showing != null) {
			showing.showProps();
		}
	}

	public static void setClothes(ArrayList list, boolean refresh) {
		clothes = list;
		if (refresh && showing != null) {
			showing.showProps();
		}
	}

	public final void setOnLeaveListener(View.OnClickListener l) {
		leaveListener = l;
	}

	public final void setOnScreenSwitchListener(View.OnClickListener l) {
		screenListener = l;
	}

	public final void setOnVideoSwitchListener(View.OnClickListener l) {
		videoListener = l;
	}

	public final void setOnRequestListener(View.OnClickListener l) {
		requestListener = l;
	}

	public final void setOnMemberListListener(View.OnClickListener l) {
		memberListener = l;
	}

	public final void setOnPublicTabListener(View.OnClickListener l) {
		publicListener = l;
	}

	@Override
	public View createView() {
		if (view == null) {
			view = new LinearLayout(context);
			view.setOrientation(LinearLayout.VERTICAL);
			TextView title = new TextView(context);
			// roomTime is divided by 60 with integer division, so a roomTime of 125 shows as 2'.
			title.setText(actorName + " Lv" + actorLevel + "  " + roomTime / 60 + "'");
			view.addView(title);
			TextView noticeText = new TextView(context);
			noticeText.setId(R.id.room_menu_notice);
			noticeText.setText(notice);
			view.addView(noticeText);
			addButton(R.id.room_menu_leave, R.string.kk_room_menu_leave, leaveListener);
			addButton(R.id.room_menu_screen, R.string.kk_room_menu_screen, screenListener);
			addButton(R.id.room_menu_video, videoOn ? R.string.kk_room_menu_video_off : R.string.kk_room_menu_video_on, videoListener);
			addButton(R.id.room_menu_members, R.string.kk_room_menu_members, memberListener);
			addButton(R.id.room_menu_edit_notice, R.string.kk_room_menu_notice, requestListener);
			addButton(R.id.room_menu_chat, R.string.kk_room_menu_chat, publicListener);
			propsText = new TextView(context);
			view.addView(propsText);
			showProps();
			// Only a built menu registers itself, so refreshes from setCars and setClothes reach
			// it from here until its release.
			showing = this;
		}
		return view;
	}

	private void addButton(int id, int text, View.OnClickListener listener) {
		Button b = new Button(context);
		b.setId(id);
		b.setText(text);
		b.setOnClickListener(listener);
		view.addView(b);
	}

	final void showProps() {
		// Before the view is built, or after release, propsText is null and this does nothing; the
		// counts are still picked up when the next view is built.
		if (propsText != null) {
			// A null list counts as 0 items.
			propsText.setText(context.getString(R.string.kk_room_menu_props, cars == null ? 0 : cars.size(),
					clothes == null ? 0 : clothes.size()));
		}
	}

	@Override
	public void release() {
		// Only the registered menu clears the static field, so releasing an older menu does not
		// unhook a newer one that is showing.
		if (showing == this) {
			showing = null;
		}
		view = null;
		propsText = null;
	}
}

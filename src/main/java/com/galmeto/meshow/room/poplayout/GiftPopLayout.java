/*
 * Builds the gift pop and turns a tap on its send button into one gift send. createView reads the
 * member list once to fill the recipient spinner, so setRecipients is called before the view is
 * built. The three listener setters only need to run before a tap. On a tap, onClick reads the
 * gift grid and both spinners, and asks the consume listener whether the gift may go. It then
 * calls the send listener, and calls the save listener only when the send reports success. The
 * built view is cached until release.
 */
package com.galmeto.meshow.room.poplayout;

import java.util.ArrayList;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.GiftConsumeListener;
import com.galmeto.meshow.room.GiftSaveListener;
import com.galmeto.meshow.room.GiftSendListener;
import com.galmeto.meshow.room.gift.GiftItem;
import com.galmeto.meshow.room.gift.GiftManager;
import com.galmeto.meshow.room.webkit.RoomMember;

/**
 * The gift pop: choose a gift, a count and a recipient (the anchor first), see the balance, and
 * send. A gift whose privilege the user lacks is not sent (the consume listener explains it).
 */
public class GiftPopLayout extends BottomPopLayout implements View.OnClickListener {
	/** The counts offered; the shape counts among them play a shaped animation. */
	static final Integer[] COUNTS = { 1, 10, 50, 99, 100, 300, 520, 999, 1314, 3344 };
	private final ChatRoom room;
	private final View parent;
	private final int roomId;
	private final ArrayList<RoomMember> recipients = new ArrayList<RoomMember>();
	private GiftSendListener sendListener;
	private GiftConsumeListener consumeListener;
	private GiftSaveListener saveListener;
	private View view;
	public GiftScroller giftScroller;
	public Spinner countSpinner;
	public Spinner recipientSpinner;
	public Button sendButton;

	public GiftPopLayout(ChatRoom room, View parent, int roomId) {
		this.room = room;
		this.parent = parent;
		this.roomId = roomId;
	}

	/**
	 * Keeps the anchor at index 0 and the others in their given order, dropping any whose userId
	 * equals the anchor's; other duplicates stay. Spinner positions map straight to these indexes,
	 * so anchor id 5 with others [5, 8, 8] gives [anchor, 8, 8].
	 */
	public final void setRecipients(RoomMember anchor, ArrayList<RoomMember> others) {
		recipients.clear();
		recipients.add(anchor);
		for (RoomMember m : others) {
			if (m.userId != anchor.userId) {
				recipients.add(m);
			}
		}
	}

	public final void setOnSendListener(GiftSendListener listener) {
		sendListener = listener;
	}

	public final void setOnConsumeListener(GiftConsumeListener listener) {
		consumeListener = listener;
	}

	public final void setOnSaveListener(GiftSaveListener listener) {
		saveListener = listener;
	}

	@Override
	public View createView() {
		if (view == null) {
			LinearLayout layout = new LinearLayout(room);
			layout.setOrientation(LinearLayout.VERTICAL);
			giftScroller = new GiftScroller(room);
			giftScroller.setGifts(GiftManager.getInstance().getGifts());
			layout.addView(giftScroller);
			countSpinner = new Spinner(room);
			countSpinner.setAdapter(new ArrayAdapter<Integer>(room, android.R.layout.simple_spinner_item, COUNTS));
			layout.addView(countSpinner);
			ArrayList<String> names = new ArrayList<String>();
			for (RoomMember m : recipients) {
				names.add(m.userName);
			}
			recipientSpinner = new Spinner(room);
			recipientSpinner.setAdapter(new ArrayAdapter<String>(room, android.R.layout.simple_spinner_item, names));
			layout.addView(recipientSpinner);
			TextView money = new TextView(room);
			money.setText(room.getString(R.string.kk_userinfo_money) + SettingManager.getInstance().getQqVipExpireTime());
			layout.addView(money);
			sendButton = new Button(room);
			sendButton.setText(R.string.kk_send);
			sendButton.setOnClickListener(this);
			layout.addView(sendButton);
			view = layout;
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		GiftItem gift = giftScroller.getSelectedGift();
		int pos = recipientSpinner.getSelectedItemPosition();
		// The recipient spinner reports -1 when nothing is chosen, and this range check turns that
		// into a tap that does nothing.
		if (gift == null || pos < 0 || pos >= recipients.size() || sendListener == null) {
			return;
		}
		if (consumeListener != null && !consumeListener.onConsume(gift)) {
			return;
		}
		// A count spinner with no selection reports -1, which is clamped to 0, so the count falls
		// back to 1; position 3 picks 99.
		int count = COUNTS[Math.max(countSpinner.getSelectedItemPosition(), 0)];
		if (sendListener.onSend(gift, count, recipients.get(pos)) && saveListener != null) {
			saveListener.onSave();
		}
	}

	@Override
	public void release() {
		view = null;
	}
}

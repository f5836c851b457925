/*
 * Holds the room's member list and shows one text row per member. The room wires in the socket
 * sender and a row click listener, then calls init to reset the list and attach the adapter.
 * updateMembers replaces the list with a range answer, the user in/out calls add or remove one
 * member, and the guest calls only update the counts.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.net.socket.MessageSender;
import com.galmeto.meshow.room.webkit.RoomMember;

import java.util.ArrayList;

/**
 * The member list tab: the members the room sent for a requested range, kept up to date while
 * users come and go. Each row's tag is its RoomMember; a tap goes to the icon listener.
 */
public class RoomMemLayout extends ListView {
	/**
	 * Rows are drawn straight from this list, so each change to it is followed by
	 * notifyDataSetChanged.
	 */
	private final ArrayList<RoomMember> members = new ArrayList<RoomMember>();
	private final MemberAdapter adapter = new MemberAdapter();
	private int roomId;
	private int totalCount;
	private int guestCount;
	private boolean showing;
	private MessageSender sender;
	private View.OnClickListener iconListener;

	public RoomMemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public final void setSocketMessageManager(MessageSender sender) {
		this.sender = sender;
	}

	public final void setOnIconClickListener(View.OnClickListener listener) {
		iconListener = listener;
	}

	/**
	 * Until init runs, no adapter is attached and no rows show.
	 */
	public final void init() {
		members.clear();
		totalCount = 0;
		guestCount = 0;
		setAdapter(adapter);
	}

	public final void onShow() {
		showing = true;
	}

	public final void onHide() {
		showing = false;
	}

	/** Asks the room for the members from start to start + count. */
	public final void requestMembers(int start, int count) {
		if (sender != null) {
			// The message carries the start and the end, so (0, 10) asks for the range 0 to 10.
			sender.sendMessage(ApiUrls.buildRoomRangeMsg(start, start + count));
		}
	}

	public final void updateMembers(ArrayList<RoomMember> list, int total, int guests) {
		// Replaces the whole list; a null list leaves it empty but still takes the new counts.
		members.clear();
		if (list != null) {
			members.addAll(list);
		}
		totalCount = total;
		guestCount = guests;
		adapter.notifyDataSetChanged();
	}

	public final void onUserIn(RoomMember mem, int memberCount, int total, int guests) {
		// Duplicates are judged by RoomMember.equals; what is stored is a new RoomMember built
		// from mem.
		if (!members.contains(mem)) {
			members.add(new RoomMember(mem));
		}
		totalCount = total;
		guestCount = guests;
		adapter.notifyDataSetChanged();
	}

	public final void onUserOut(RoomMember mem, int total, int guests) {
		// Removes the first entry equal to mem; if none matches, only the counts change.
		members.remove(mem);
		totalCount = total;
		guestCount = guests;
		adapter.notifyDataSetChanged();
	}

	public final void onGuestIn(int total, int guests) {
		// Guests are not listed, so only the counts change and no redraw is requested.
		totalCount = total;
		guestCount = guests;
	}

	public final void onGuestOut(int total, int guests) {
		totalCount = total;
		guestCount = guests;
	}

	public final void destroy() {
		members.clear();
		sender = null;
		iconListener = null;
	}

	private final class MemberAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			return members.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are user ids, not positions.
			return members.get(position).userId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
			RoomMember m = members.get(position);
			row.setText(m.userName);
			// The tag lets the click listener find which member the row shows.
			row.setTag(m);
			row.setOnClickListener(iconListener);
			return row;
		}
	}
}

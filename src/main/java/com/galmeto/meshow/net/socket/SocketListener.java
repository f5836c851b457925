/*
 * Receives everything MessageSender decodes from the room socket. MessageSender calls these
 * methods from dispatch or from its close handling, always through the main-thread handler, so
 * implementations may touch views directly. Errors come through onError(int, int): a server
 * "TagCode" with the message's tag, or, when the socket closes, 201 if it had opened and 101 if it
 * never did, with -1 as the tag. Messages without a dedicated method arrive at onSocketMessage.
 */
package com.galmeto.meshow.net.socket;

import com.galmeto.meshow.net.parser.AdventureParser;
import com.galmeto.meshow.net.parser.ChatParser;
import com.galmeto.meshow.net.parser.RankParser;
import com.galmeto.meshow.net.parser.RoomInfoParser;
import com.galmeto.meshow.net.parser.RoomMemMessage;
import com.galmeto.meshow.net.parser.WinMessage;
import com.galmeto.meshow.parser.GiftMessageParser;
import com.galmeto.meshow.parser.SongListParser;
import com.galmeto.meshow.room.webkit.RoomMember;
import com.galmeto.meshow.shop.Car;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * What MessageSender reports from the room socket. Calls arrive on the main thread.
 */
public interface SocketListener {
	void onGetPresent();

	/** reason: the server's error code, or 1 connect failed, 201 closed. */
	void onError(int reason, int functionId);

	void onError(Exception e);

	/**
	 * money is -1 when the login reply has no "money".
	 */
	void onLogin(long money);

	void onGetChat(ChatParser chat);

	void onGetGift(GiftMessageParser gift);

	void onGetRoomMember(RoomMemMessage members);

	void onPrivateMsg(String msg);

	void onKicked(RoomMember from, RoomMember to);

	void onShuted(RoomMember from, RoomMember to);

	/**
	 * memberCount is totalCount minus guestCount, as MessageSender computes it; car is null when
	 * isCar is false.
	 */
	void onUserIn(RoomMember mem, boolean isCar, Car car, int memberCount, int totalCount, int guestCount);

	void onUserOut(RoomMember mem, int totalCount, int guestCount);

	/**
	 * Called for a guest entering, that is, a member with userId of 0 or less.
	 */
	void onGuestIn(int roomMemTotal, int guestNum);

	void onGuestOut(int roomMemTotal, int guestNum);

	void onGetWinInfo(WinMessage win);

	void onGetRankData(RankParser rank);

	void onRoomNotice(String content, String token);

	void onGetSongList(SongListParser songs);

	void onGetAdventureList(AdventureParser adventures);

	void onGetConsume(long consume);

	void onTradeDeleteSong();

	void onTradeDeleteOneAdventure();

	/**
	 * The list GiftManager.parseGiftMessage builds from the message.
	 */
	void onGetWEEKList(ArrayList giftList);

	/**
	 * Clothes arrive as their name strings, and the next method's cars as Car objects.
	 */
	void onGetPackageClothComplete(ArrayList clothes);

	void onGetPackageCarComplete(ArrayList cars);

	void onGetRoomInfo(RoomInfoParser info);

	void onGetMoney(long money);

	/**
	 * msg is the message's "content" and tag its "type" value.
	 */
	void onForceExit(String msg, int tag);

	void onGetTask(int taskId);

	void onGetAnchorPrivateMsg(String text);

	/** Messages of other tags; returns whether they were handled. */
	boolean onSocketMessage(int type, JSONObject json);
}

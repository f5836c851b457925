/*
 * Fills a chat line from one room message: the sender always, the target only when one is given,
 * plus the text, the chat type and the highlight flag.
 */
package com.galmeto.meshow.net.parser;

import com.galmeto.meshow.parser.BaseParser;
import com.galmeto.meshow.room.webkit.RoomMember;

import org.json.JSONObject;

/**
 * A chat line: chatType 0/1 public, 2 private; sendTo is null when sent to everyone.
 */
public class ChatParser extends BaseParser {
	public RoomMember sendFrom;
	public RoomMember sendTo;
	public String sendText;
	public int chatType;
	public boolean isHighlight;

	public ChatParser(JSONObject jo) {
		super(jo);
	}

	public final void parse() {
		sendFrom = new RoomMember();
		sendFrom.userId = getIntValue("sUserId");
		sendFrom.userName = getStringValue("sNickname");
		// Only a target id above 0 creates sendTo; otherwise it stays null, which is how a line to
		// everyone is told apart.
		if (getIntValue("dUserId") > 0) {
			sendTo = new RoomMember();
			sendTo.userId = getIntValue("dUserId");
			sendTo.userName = getStringValue("dNickname");
		}
		sendText = getStringValue("content");
		chatType = getIntValue("chatType");
		// Only the exact value 1 turns the highlight on.
		isHighlight = getIntValue("highlight") == 1;
	}
}

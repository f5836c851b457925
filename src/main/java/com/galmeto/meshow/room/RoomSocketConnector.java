/*
 * Fetches the room's socket address on its own thread and reports the outcome on the event bus.
 * run sends one HTTP request and lets RoomSocketParser read the body. It turns each failure into a
 * result code, then posts event 123 with the code, the room id and the parser.
 */
package com.galmeto.meshow.room;

import android.content.Context;

import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.net.http.RoomSocketParser;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Asks the server for the room's socket address and posts event 123 (s2 the result, s3 the room
 * id, s6 the RoomSocketParser).
 */
final class RoomSocketConnector extends Thread {
	private final int roomId;

	RoomSocketConnector(int roomId, Context context) {
		this.roomId = roomId;
	}

	@Override
	public void run() {
		RoomSocketParser parser = new RoomSocketParser();
		int rc;
		HttpURLConnection conn = null;
		try {
			JSONObject param = new JSONObject();
			param.put("FuncTag", 10002003);
			param.put("roomId", roomId);
			param.put("platform", 2);
			// The request parameters travel as JSON text appended to the query.
			conn = (HttpURLConnection) new URL("http://api.live-service.example:8080/meShow/entrance?parameter=" + param).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				rc = ApiUrls.parseStream(is, parser);
				is.close();
			} else {
				// Any status other than 200 gives code 103, and the body is not read.
				rc = 103;
			}
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is not a SocketException, so a timeout gets 91 and other
			// socket errors get 90; every remaining failure gives 92.
			rc = 91;
		} catch (SocketException e) {
			rc = 90;
		} catch (IOException e) {
			rc = 92;
		} catch (Exception e) {
			rc = 92;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// The parser is posted even when the request failed, so a receiver has to check the code
		// before using it.
		EventBus.getInstance().post(new MessageEvent(123, rc, roomId, null, null, parser));
	}
}

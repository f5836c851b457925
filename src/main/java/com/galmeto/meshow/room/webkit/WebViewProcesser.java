package com.galmeto.meshow.room.webkit;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeto.meshow.shop.Car;

import java.util.ArrayList;

/**
 * A chat view: each message is one HTML line in a WebView. Names are links "person://<id>" that
 * report to the person listener; other links go to the url listener. Message text arrives as
 * HTML (emoticons already turned into images); names are escaped here.
 */
public class WebViewProcesser extends WebViewClient {
	private static final int MAX_LINES = 200;
	private final Context context;
	private WebView webView;
	private final ArrayList<String> lines = new ArrayList<String>();
	private final ArrayList<RoomMember> people = new ArrayList<RoomMember>();
	private OnPersonClickListener personListener;
	private OnUrlClickListener urlListener;

	public WebViewProcesser(Context context) {
		this.context = context;
		webView = new WebView(context);
		webView.setWebViewClient(this);
		render();
	}

	public final WebView getWebView() {
		return webView;
	}

	public final void setOnPersonClickListner(OnPersonClickListener listener) {
		personListener = listener;
	}

	public final void setOnUrlClickListner(OnUrlClickListener listener) {
		urlListener = listener;
	}

	public final void addSystemMessage(String text) {
		// String.valueOf turns a null text into the word null, which is then escaped like any
		// other text.
		addLine("<span class=\"sys\">" + TextUtils.htmlEncode(String.valueOf(text)) + "</span>");
	}

	public final void addChatMessage(RoomMember from, boolean highlight, RoomMember to, String html) {
		// From A (id 7) to B (id 9) with html hi, the line is A's link, &gt;, B's link, a colon
		// and hi; without a recipient the &gt; part is left out.
		StringBuilder b = new StringBuilder();
		b.append(person(from));
		if (to != null) {
			b.append(" &gt; ").append(person(to));
		}
		b.append(": ").append(highlight ? "<b>" + html + "</b>" : html);
		addLine(b.toString());
	}

	public final void addGiftMessage(RoomMember from, boolean highlight, RoomMember to, String html) {
		addLine(person(from) + " &gt; " + person(to) + " " + html);
	}

	public final void addLimitedMessage(RoomMember from, RoomMember to, String text) {
		addLine(person(to) + " " + TextUtils.htmlEncode(String.valueOf(text)) + " (" + person(from) + ")");
	}

	public final void addUserInMessage(RoomMember mem, boolean isCar, Car car) {
		addLine(person(mem) + (isCar && car != null ? " [" + TextUtils.htmlEncode(String.valueOf(car.name)) + "]" : "") + " &lt;-");
	}

	public final void addGiftWinMessage(int vipType, int userId, String name, String gift, int winType, int winTimes, long money) {
		RoomMember m = new RoomMember();
		m.userId = userId;
		m.userName = name;
		addLine(person(m) + " " + TextUtils.htmlEncode(String.valueOf(gift)) + " x" + winTimes + " +" + money);
	}

	public final void clearScreen() {
		lines.clear();
		people.clear();
		render();
	}

	public final void destroy() {
		lines.clear();
		people.clear();
		personListener = null;
		urlListener = null;
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
	}

	private String person(RoomMember m) {
		if (m == null) {
			return "";
		}
		// Members match by userId, so the record keeps one entry per user, replaced by the newest
		// copy; copying keeps later changes to the caller's object out of it.
		int i = people.indexOf(m);
		if (i >= 0) {
			people.set(i, new RoomMember(m));
		} else {
			people.add(new RoomMember(m));
		}
		return "<a href=\"person://" + m.userId + "\">" + TextUtils.htmlEncode(String.valueOf(m.userName)) + "</a>";
	}

	private void addLine(String html) {
		lines.add(html);
		// Past 200 lines the oldest go first; the member records are not trimmed with them, so a
		// name in a dropped line still resolves when tapped.
		while (lines.size() > MAX_LINES) {
			lines.remove(0);
		}
		render();
	}

	private void render() {
		if (webView == null) {
			// After destroy the WebView is gone, so adds only update the lists.
			return;
		}
		StringBuilder b = new StringBuilder("<html><body>");
		for (String line : lines) {
			b.append("<p>").append(line).append("</p>");
		}
		b.append("</body></html>");
		// The asset base URL makes relative paths in the HTML resolve against the app's assets
		// folder.
		webView.loadDataWithBaseURL("file:///android_asset/", b.toString(), "text/html", "utf-8", null);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null && url.startsWith("person://")) {
			int id;
			try {
				// A host that is not a number makes the tap do nothing.
				id = Integer.parseInt(Uri.parse(url).getHost());
			} catch (Exception e) {
				return true;
			}
			RoomMember found = null;
			for (RoomMember m : people) {
				if (m.userId == id) {
					found = m;
				}
			}
			if (found != null && personListener != null) {
				personListener.onPersonClick(new RoomMember(found));
			}
			return true;
		}
		if (urlListener != null) {
			urlListener.onUrlClick(url);
		}
		// Returning true keeps the WebView from loading any link itself.
		return true;
	}

	public interface OnPersonClickListener {
		void onPersonClick(RoomMember member);
	}

	public interface OnUrlClickListener {
		void onUrlClick(String url);
	}
}

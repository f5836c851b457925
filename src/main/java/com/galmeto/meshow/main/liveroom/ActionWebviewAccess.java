/*
 * Holds no state; both constructors ignore the ActionWebview passed in.
 */
package com.galmeto.meshow.main.liveroom;

final class ActionWebviewAccess {
	private ActionWebviewAccess(ActionWebview webView) {
	}

	ActionWebviewAccess(ActionWebview webView, byte unused) {
		this(webView);
	}
}

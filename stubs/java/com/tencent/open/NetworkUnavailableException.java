// Stand-in for the Tencent Open SDK's com.tencent.open.NetworkUnavailableException (no registry serves the SDK).
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
	public NetworkUnavailableException(String message) {
		super(message);
	}
}

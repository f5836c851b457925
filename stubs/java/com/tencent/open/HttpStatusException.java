// Stand-in for the Tencent Open SDK's com.tencent.open.HttpStatusException (no registry serves the SDK).
package com.tencent.open;

public class HttpStatusException extends Exception {
	public HttpStatusException(String message) {
		super(message);
	}
}

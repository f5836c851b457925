// Test support for the stand-in backend (StandInServer): one server per JVM, the HTTP proxy pointed at it.
package com.galmeto.meshow.standin;

import java.io.File;

/**
 * Test support: starts one stand-in server per JVM (per class loader) from stubs/server/data.json
 * and points the JVM's HTTP proxy at it.
 */
public final class StandIn {
	private static StandInServer server;

	public static synchronized StandInServer start() throws Exception {
		if (server == null) {
			server = new StandInServer(new File("stubs/server/data.json"));
			server.start();
		}
		useProxy(server.port());
		return server;
	}

	/** Sends every HTTP request of the app to this loopback port. */
	public static void useProxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}
}

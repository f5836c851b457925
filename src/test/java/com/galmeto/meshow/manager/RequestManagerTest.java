/*
 * Sends RequestManager calls to a fresh local server from StandIn.start() and records every
 * EventBus message together with the thread that delivered it. setUp drops tasks left in the
 * shared RequestManager, then registers the listener. tearDown unregisters it with the saved key
 * and points the proxy back at the server's port. Events land on the main looper, so await idles
 * that looper in a 20 ms polling loop until an event of the wanted type turns up or 30 seconds
 * pass.
 */
package com.galmeto.meshow.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.standin.StandIn;
import com.galmeto.meshow.standin.StandInServer;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RequestManager -> stand-in server -> parser -> event on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
	/**
	 * Filled in arrival order; indexOf and the login-before-bind check depend on that order.
	 */
	private final List<MessageEvent> events = new ArrayList<MessageEvent>();
	/**
	 * Kept in step with events, so threads.get(i) is the thread that delivered events.get(i).
	 */
	private final List<Thread> threads = new ArrayList<Thread>();
	private StandInServer server;
	private String key;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		ApiUrls.appContext = RuntimeEnvironment.getApplication();
		SettingManager.initInstance(RuntimeEnvironment.getApplication());
		// The instance is shared across tests, so tasks queued by an earlier test are dropped
		// before this one starts.
		RequestManager.getInstance().clearTasks();
		// The returned key is the only handle tearDown has for unregistering this listener.
		key = EventBus.getInstance().register(new MessageListener() {
			@Override
			public void onMessage(MessageEvent event) {
				events.add(event);
				threads.add(Thread.currentThread());
			}
		});
	}

	@After
	public void tearDown() {
		EventBus.getInstance().unregister(key);
		// Undoes any useProxy call a test made, such as the closed port in the socket-error test.
		StandIn.useProxy(server.port());
	}

	@Test
	public void nothingAnsweringGivesTheSocketErrorCode() throws Exception {
		// Binding to port 0 takes any free port, and closing it at once leaves a port nothing
		// listens on, so the request's connection fails.
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		StandIn.useProxy(port);
		RequestManager.getInstance().getOnlineCount();
		assertEquals(90, await(10002001).result);
	}

	@Test
	public void tokenGatedRequestWaitsForTheLogin() throws Exception {
		RequestManager.getInstance().getBindAccount();
		// Gives the request 600 ms and runs the main looper; no event at that point means the call
		// is held until a login supplies a token.
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(events.isEmpty());
		RequestManager.getInstance().sendLoginByAccount("bob", "bob-pw");
		MessageEvent e = await(10001024);
		assertTrue(indexOf(10001013) < indexOf(10001024));
		// The bound-account event must have been delivered on the main looper's thread.
		assertSame(Looper.getMainLooper().getThread(), threads.get(events.indexOf(e)));
	}

	@Test
	public void balanceRefreshCarriesTheBalance() throws Exception {
		RequestManager.getInstance().sendLoginByAccount("bob", "bob-pw");
		RequestManager.getInstance().refreshMoney(0);
		// The event text must equal the server's stored money for user 1002, written as a decimal
		// string.
		assertEquals(String.valueOf(server.userById(1002).optLong("money")), await(10005030).text);
	}

	private int indexOf(int type) {
		for (int i = 0; i < events.size(); i++) {
			if (events.get(i).type == type) {
				return i;
			}
		}
		return -1;
	}

	private MessageEvent await(int type) throws InterruptedException {
		// Fails the test after 30 seconds; fail throws, so the return null is never reached.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			int i = indexOf(type);
			if (i >= 0) {
				return events.get(i);
			}
			Thread.sleep(20);
		}
		fail("no event " + type);
		return null;
	}
}

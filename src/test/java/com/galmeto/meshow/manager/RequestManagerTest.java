package com.galmeto.meshow.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.model.RoomNode;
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
	private final List<MessageEvent> events = new ArrayList<MessageEvent>();
	private final List<Thread> threads = new ArrayList<Thread>();
	private StandInServer server;
	private String key;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		ApiUrls.appContext = RuntimeEnvironment.getApplication();
		SettingManager.initInstance(RuntimeEnvironment.getApplication());
		RequestManager.getInstance().clearTasks();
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
		StandIn.useProxy(server.port());
	}

	@Test
	public void loginWithTheRightPasswordGivesTheTokenOnTheMainThread() throws Exception {
		RequestManager.getInstance().sendLoginByAccount("alice", "alice-pw");
		MessageEvent e = await(10001013);
		assertEquals(0, e.result);
		assertEquals(-2, e.arg);
		assertEquals("alice", e.text);
		assertSame(Looper.getMainLooper().getThread(), threads.get(events.indexOf(e)));
		assertEquals("tok-alice", SettingManager.getInstance().getToken());
		assertEquals(1001, SettingManager.getInstance().getProfileTag());
	}

	@Test
	public void loginWithAWrongPasswordIsRefused() throws Exception {
		RequestManager.getInstance().sendLoginByAccount("alice", "nope");
		assertEquals(1070103, await(10001013).result);
		assertNull(SettingManager.getInstance().getToken());
	}

	@Test
	public void roomListPagesOneCategoryLiveFirst() throws Exception {
		RequestManager.getInstance().getLiveRoomList(1, 0, 20);
		MessageEvent e = await(10002002);
		assertEquals(0, e.result);
		assertEquals(2, e.arg);
		assertEquals("1", e.text);
		List rooms = (List) e.obj;
		assertEquals(2001, ((RoomNode) rooms.get(0)).getRoomId());
		assertEquals(2003, ((RoomNode) rooms.get(1)).getRoomId());
		assertEquals(30, ((RoomNode) rooms.get(0)).getFlag());
		assertEquals(1, ((RoomNode) rooms.get(0)).getTicket());
		assertEquals(0, ((RoomNode) rooms.get(1)).getTicket());
	}

	@Test
	public void nothingAnsweringGivesTheSocketErrorCode() throws Exception {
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
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(events.isEmpty());
		RequestManager.getInstance().sendLoginByAccount("bob", "bob-pw");
		await(10001024);
		assertTrue(indexOf(10001013) < indexOf(10001024));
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
		long end = System.currentTimeMillis() + 15000;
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

/*
 * Robolectric tests for BroadcastCache and HttpFetcher. setUp starts a FeedServer on a free
 * loopback port and points the JVM's HTTP proxy at it, so requests to the feed hosts are answered
 * locally with JSON that each test puts in; tearDown clears the proxy properties and stops the
 * server. The tests cover storing and announcing queried broadcasts, skipping repeat queries, the
 * refusal rules of GlobalQueryCallback, the earlier retry without a network, and HttpFetcher's
 * handling of status codes and connections.
 */
package com.zalvotix.lockscreen.common.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zalvabex.common.LockScreenApplication;
import com.zalvabex.common.LockscreenRuntimeService;
import com.zalvotix.lockscreen.http.HttpFetcher;

import feedserver.FeedServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BroadcastFeedTest {
	/**
	 * An expiry time far in the future, so broadcasts using it stay valid.
	 */
	private static final String FUTURE = "2999-01-01 00:00";

	private FeedServer feedServer;
	private LockScreenApplication app;
	private BroadcastCache cache;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which getPort then reports for the proxy
		// setting.
		feedServer = new FeedServer(0);
		feedServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(feedServer.getPort()));
		app = (LockScreenApplication) RuntimeEnvironment.getApplication();
		cache = app.getBroadcastCache();
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		feedServer.stop();
	}

	/**
	 * Builds broadcast JSON by string concatenation; excluded goes in unquoted, so it must already
	 * be a JSON array literal.
	 */
	private static String broadcast(int serial, String expire, String title, String excluded) {
		return "{\"key_serial_number\":" + serial + ",\"key_expire\":\"" + expire
				+ "\",\"key_title\":\"" + title + "\",\"key_excluded_packages\":" + excluded + "}";
	}

	/**
	 * Reads the stored time of the last global query, or 0 if none is stored.
	 */
	private long lastQueryGlobalTime() {
		return app.getSharedPreferences("broadcast", Context.MODE_MULTI_PROCESS)
				.getLong("last_query_global_time", 0);
	}

	/**
	 * With a null active network, the shadowed ConnectivityManager reports no connection.
	 */
	private void disconnect() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	@Test
	public void serviceQueriesAreStoredAndAnnouncedThenSkippedWithinSixHours() throws Exception {
		feedServer.put("feed.example", broadcast(1, FUTURE, "Global", "[\"other.package\"]"));
		// The host comes from the package name with dots turned into hyphens; for example, a.b.c
		// gives a-b-c.updates.example.
		feedServer.put(app.getPackageName().replace('.', '-') + ".updates.example",
				broadcast(2, FUTURE, "App", "[]"));
		final List<Intent> arrived = new ArrayList<Intent>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				arrived.add(intent);
			}
		}, new IntentFilter(cache.getBroadcastAction()), Context.RECEIVER_NOT_EXPORTED);

		// Creating the service starts both queries, whose results reach the main looper from
		// elsewhere, so the loop sleeps 20 ms and drains the looper, for up to 500 rounds, until
		// two announcements arrive.
		Robolectric.buildService(LockscreenRuntimeService.class).create();
		for (int i = 0; i < 500 && arrived.size() < 2; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(2, arrived.size());
		assertEquals("Global", cache.getGlobalBroadcastForDisplay().getString("key_title"));
		assertEquals("App", cache.getAppBroadcastForDisplay().getString("key_title"));
		// Once serial 1 is marked as displayed, the global broadcast is no longer offered.
		cache.setLastDisplayedGlobalSerialNumber(1);
		assertNull(cache.getGlobalBroadcastForDisplay());
		// A query within 6 hours would fail here and move the stored query time.
		long queried = lastQueryGlobalTime();
		// With no network, a real query would fail and move the stored time, so an unchanged time
		// shows the query was skipped.
		disconnect();
		cache.queryGlobalBroadcast();
		assertEquals(queried, lastQueryGlobalTime());
	}

	@Test
	public void expiredExcludedAndRepeatedBroadcastsAreRefused() {
		QueryCallback callback = new GlobalQueryCallback(cache);
		// In order, the callback gets serial 5, an expired serial 6, a serial 7 that excludes this
		// package, and serial 5 again under another title; only the first is kept.
		callback.onQueryResult(cache.parseBroadcast(broadcast(5, FUTURE, "kept", "[]")));
		callback.onQueryResult(cache.parseBroadcast(broadcast(6, "2000-01-01 00:00", "expired", "[]")));
		callback.onQueryResult(cache.parseBroadcast(
				broadcast(7, FUTURE, "excluded", "[\"" + app.getPackageName() + "\"]")));
		callback.onQueryResult(cache.parseBroadcast(broadcast(5, FUTURE, "repeated", "[]")));
		assertEquals("kept", cache.getGlobalBroadcastForDisplay().getString("key_title"));
	}

	@Test
	public void noNetworkRetriesSooner() {
		disconnect();
		long before = System.currentTimeMillis();
		cache.queryGlobalBroadcast();
		// -9 backdates the query time by 5.4 hours, other failures by 3.
		assertEquals(19440000L, before - lastQueryGlobalTime(), 1000L);
	}

	@Test
	public void fetchAnswersMinusOneForNon200AndClosesItsConnectionEitherWay() throws Exception {
		// The proxy is still set and this test puts no feed, so the server answers 404 and fetch
		// gives -1.
		assertEquals(-1, HttpFetcher.fetch("http://feed.example/", null).code);

		// With the proxy host cleared, the fetch below connects straight to the local socket.
		System.clearProperty("http.proxyHost");
		for (String status : new String[] {"200 OK", "404 Not Found"}) {
			// The 5 s accept timeout makes a fetch that never connects fail the test instead of
			// hanging it.
			try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				server.setSoTimeout(5000);
				final int port = server.getLocalPort();
				// The fetch runs on its own thread because this thread plays the server.
				Thread client = new Thread(new Runnable() {
					@Override
					public void run() {
						HttpFetcher.fetch("http://localhost:" + port + "/", null);
					}
				});
				client.start();
				try (Socket connection = server.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(
							connection.getInputStream(), StandardCharsets.US_ASCII));
					// readLine returns an empty string at the blank line that ends the request
					// headers.
					while (!request.readLine().isEmpty()) {
						// Reads the request up to its blank line.
					}
					// The two-byte body "ok" matches the Content-Length of 2.
					connection.getOutputStream().write(("HTTP/1.1 " + status
							+ "\r\nContent-Length: 2\r\n\r\nok").getBytes(StandardCharsets.US_ASCII));
					// If the client never closes, the read below times out after 3 s and fails the
					// test.
					connection.setSoTimeout(3000);
					// The client's end closes once the fetch is done; with the body unread, by a reset.
					try {
						assertEquals(status, -1, request.read());
					} catch (SocketException reset) {
						assertEquals(status, "Connection reset", reset.getMessage());
					}
				}
				// Joining lets the fetch finish before the next status is tried.
				client.join();
			}
		}
	}
}

/*
 * Runs the launcher activity under Robolectric against a local HTTP server that records each
 * posted body with its content type and answers SUCCESS. The tests drive ASyncTaskService.request
 * and poll the logs to see what was posted and consumed. Log lines are polled because posting and
 * consuming finish on other threads. The hold latch can stop the server from answering, so that a
 * second request for the same token arrives while the first is still in flight.
 */
package com.lorrilio.fishinggame.MegaFish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Android hosts the app through Robolectric; the test plays the Unity engine, which calls
 * ASyncTaskService.request after a Google Play purchase, and the game's server.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

	private HttpServer server;
	private String url;
	/**
	 * Server handler threads add to this list while the test thread reads it, so it must be safe
	 * for concurrent use.
	 */
	private final List<String> posts = new CopyOnWriteArrayList<String>();
	/**
	 * Starts with a count of zero, so the handler's await returns at once. A test swaps in a
	 * count-1 latch to hold the replies, and volatile makes the handler threads see the new latch.
	 */
	private volatile CountDownLatch hold = new CountDownLatch(0);
	private UnityPlayerActivity activity;

	@Before
	public void setUp() throws Exception {
		// Port 0 makes the system choose a free port, which is read back to build the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/googlepay/notify", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				in.transferTo(body);
			}
			posts.add(exchange.getRequestHeaders().getFirst("Content-Type") + " " + body.toString("UTF-8"));
			try {
				// Waits at most 4 seconds and then answers anyway, so a missed countDown slows a
				// test down instead of hanging it. An interrupt is ignored and the reply is still
				// sent.
				hold.await(4, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			byte[] reply = "SUCCESS".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/googlepay/notify";

		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Checks that the manifest's launch intent resolves to UnityPlayerActivity before the
		// activity is built from it.
		assertEquals(UnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
		// setup() drives the activity through onCreate, which creates the billing client and
		// starts its connection.
		activity = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static String purchase(String token) {
		return "{\"orderId\":\"GPA.3381-0210\",\"productId\":\"fish_pack_1\",\"purchaseToken\":\"" + token + "\"}";
	}

	private static void awaitLog(String tag, String text) throws InterruptedException {
		awaitLog(tag, text, 1);
	}

	private static void awaitLog(String tag, String text, int times) throws InterruptedException {
		// Polls up to 200 times at 50 ms intervals, about ten seconds, and counts the matching
		// messages, so times can require a line to appear more than once.
		for (int i = 0; i < 200; i++) {
			int found = 0;
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
				found += item.msg.contains(text) ? 1 : 0;
			}
			if (found >= times) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no log under " + tag + " containing " + text);
	}

	@Test
	public void purchaseIsPostedAndConsumedThroughBilling() throws Exception {
		// Waits for billing setup to report code 0 (OK) before sending any purchase, so that
		// consuming has a ready client.
		awaitLog("UnityPlayerActivity", "billing setup responseCode:0");

		ASyncTaskService.request(url, purchase("token-unpaid"), activity);
		// A token that was never marked bought is still posted and consumed, but consuming answers
		// 8, Play Billing's item-not-owned code. A token marked bought answers 0.
		awaitLog("UnityPlayerActivity", "consume responseCode:8,purchaseToken:token-unpaid");
		// The body must arrive unchanged, as UTF-8 JSON with this exact content type.
		assertEquals("application/json;charset=utf-8 " + purchase("token-unpaid"), posts.get(0));

		BillingClient.markBought("token-bought");
		ASyncTaskService.request(url, purchase("token-bought"), activity);
		awaitLog("UnityPlayerActivity", "consume responseCode:0,purchaseToken:token-bought");
		assertEquals(2, posts.size());
	}

	@Test
	public void requestsThatPostNothing() throws Exception {
		// JSON without a purchaseToken is rejected before posting. The final count of one post
		// confirms that nothing was sent.
		ASyncTaskService.request(url, "{\"orderId\":\"GPA.1\"}", activity);
		awaitLog("SignInActivity", "DeveloperPayload is null");

		// Holds the server's reply so the first request for the token stays in flight.
		hold = new CountDownLatch(1);
		ASyncTaskService.request(url, purchase("token-in-flight"), activity);
		awaitLog("SignInActivity", "1orderIds size");
		// A second request for a token that is still in flight is refused, and only a log line is
		// written.
		ASyncTaskService.request(url, purchase("token-in-flight"), activity);
		awaitLog("SignInActivity", "DeveloperPayload is existed,developerPayload:token-in-flight");
		// Releases the held reply, so the first request finishes and its purchase is consumed.
		hold.countDown();
		awaitLog("UnityPlayerActivity", "purchaseToken:token-in-flight");

		// The token is still remembered after it was consumed, so a third request is refused
		// again, the log line now appears twice, and only one post was made in all.
		ASyncTaskService.request(url, purchase("token-in-flight"), activity);
		awaitLog("SignInActivity", "DeveloperPayload is existed,developerPayload:token-in-flight", 2);
		assertEquals(1, posts.size());
	}

	@Test
	public void refusedConnectionFreesTheToken() throws Exception {
		// Binds a socket and closes it at once to get a port where nothing is listening, which
		// makes the connection be refused.
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		ASyncTaskService.request("http://127.0.0.1:" + closedPort + "/googlepay/notify", purchase("token-refused"), activity);
		awaitLog("SignInActivity", "GooglePayNotifyTask occurred an execption");

		// The retry after the failure goes through, which shows that the failed request let go of
		// its token. A single post shows that the refused attempt never reached the server.
		ASyncTaskService.request(url, purchase("token-refused"), activity);
		awaitLog("UnityPlayerActivity", "purchaseToken:token-refused");
		assertEquals(1, posts.size());
		assertTrue(posts.get(0).endsWith(purchase("token-refused")));
	}
}

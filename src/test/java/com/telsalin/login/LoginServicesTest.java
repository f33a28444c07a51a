/*
 * Checks jobs five to eight of the login system against a stub GameServer: analytics hits and the
 * update dialog that opens the store, the SMS composer intent, the debug panels and their
 * callbacks, and GalaxyHttpTaskManager downloads with their cache and failure handling. @Before
 * starts a server and a host whose onCreate already sends tracking hits on /d.aspx, so hit counts
 * leave those out. Download results arrive through the Results listener, which tests poll with
 * next. Server hits are counted per path to tell cached answers from fetched ones.
 */
package com.telsalin.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyvilor.stubs.GameServer;
import com.telsalin.login.analytics.CyvilorAnalyticsSystem;
import com.telsalin.login.link.SmsService;
import com.telsalin.login.net.GalaxyHttpDataTaskListener;
import com.telsalin.login.net.GalaxyHttpDataTaskResult;
import com.telsalin.login.net.GalaxyHttpTaskManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 5-8 of the login system: analytics with the update dialog, SMS, the debug panel, downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LoginServicesTest {
	/**
	 * Store link the stub reports with the latest version; the update dialog must open exactly
	 * this in an ACTION_VIEW intent.
	 */
	static final String STORE = "market://details?id=com.cyvilor";

	GameServer server;
	LoginHost host;

	@Before
	public void start() throws Exception {
		server = GameServer.start();
		host = LoginHost.start();
	}

	@After
	public void stop() {
		host.stop();
	}

	/**
	 * Encodes a solid 8x8 PNG of one colour for the stub server to serve. The width 8 is what the
	 * download test reads back after decoding.
	 */
	static byte[] png(int color) {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Records what a GalaxyHttpTaskManager reports. */
	static class Results implements GalaxyHttpDataTaskListener {
		/**
		 * A synchronized list, because next reads it while the manager adds results.
		 */
		final List<GalaxyHttpDataTaskResult> finished = Collections.synchronizedList(new ArrayList<GalaxyHttpDataTaskResult>());
		@Override public void OnHttpDataTaskProgressUpdate(int iPercentage) { }
		@Override public void OnHttpDataTaskFinish(GalaxyHttpDataTaskResult result) { finished.add(result); }
		/**
		 * Errors and cancels fail the test, so even a failing download must end in
		 * OnHttpDataTaskFinish, with null data.
		 */
		@Override public void OnHttpDataTaskError(Exception ex) { fail("error " + ex); }
		@Override public void OnHttpDataTaskCancel() { fail("cancelled"); }

		/**
		 * Waits until at least count results have arrived and returns the count-th, counting from
		 * 1. Results are kept, so next(1) can be called later to reread the first.
		 */
		GalaxyHttpDataTaskResult next(int count) throws InterruptedException {
			LoginHost.waitFor(() -> finished.size() >= count);
			return finished.get(count - 1);
		}
	}

	/**
	 * Counts requests on one exact path. Two downloads of one URL with a single hit show that the
	 * second came from the cache.
	 */
	int hits(String path) {
		int n = 0;
		for (GameServer.Hit hit : server.hits()) if (hit.path.equals(path)) n++;
		return n;
	}

	/**
	 * App version 1.2.0 against a latest of 1.3.0. The UV event posts game, version, device id and
	 * platform, and the user event posts userid and name. The older version then brings up a
	 * dialog whose positive button opens the store and finishes the activity.
	 */
	@Test
	public void analyticsHitsCarryTheirValuesAndAnOldVersionOpensTheStore() throws Exception {
		server.setLatestVersion("0042", "1.3.0", STORE);
		// Version, user id and name given here reappear as ver, userid and name in the hits.
		CyvilorLoginSystem.setAnalyticsParams("1.2.0", "user7", "Kim");
		CyvilorLoginSystem.logEvent(CyvilorAnalyticsSystem.EVENT_UV);
		GameServer.Hit uv = server.await("/link/uv.asp");
		assertEquals("0042", uv.params.get("gameid"));
		assertEquals("1.2.0", uv.params.get("ver"));
		assertEquals(CyvilorLoginSystem.GetCreateUUID(host.activity), uv.params.get("device_id"));
		assertEquals("0404", uv.params.get("plat"));

		CyvilorLoginSystem.logEvent("user");
		GameServer.Hit user = server.await("/link/cert.asp");
		assertEquals("user7", user.params.get("userid"));
		assertEquals("Kim", user.params.get("name"));
		// The dialog follows the version answer asynchronously, so the test polls the looper until
		// it exists.
		LoginHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LoginHost.idle();
		Intent store = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE, store.getDataString());
		assertTrue(host.activity.isFinishing());
	}

	/**
	 * A latest version equal to the app's opens no dialog. An unknown event name such as visit
	 * sends nothing, and a null name goes out as an empty string.
	 */
	@Test
	public void aCurrentVersionOrAnUnknownEventOpensNoDialog() throws Exception {
		server.setLatestVersion("0042", "1.2.0", STORE);
		CyvilorLoginSystem.setAnalyticsParams("1.2.0", "user7", null);
		CyvilorLoginSystem.logEvent("visit");
		CyvilorLoginSystem.logEvent(CyvilorAnalyticsSystem.EVENT_USER);
		assertEquals("", server.await("/link/cert.asp").params.get("name"));
		// Gives any late version answer time to post a dialog before checking that there is none.
		Thread.sleep(300);
		LoginHost.idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Hits on /d.aspx from onCreate are left out, so only the cert hit counts; a request
		// caused by visit would make this 2.
		assertEquals(1, server.hits().size() - hits("/d.aspx"));
	}

	/**
	 * sendSms starts an ACTION_SENDTO composer with an empty smsto: recipient and the text in
	 * sms_body. canSendSms follows the telephony feature both ways.
	 */
	@Test
	public void smsOpensTheComposerAndFollowsTheTelephonyFeature() {
		SmsService.sendSms("join me");
		Intent sms = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals("join me", sms.getStringExtra("sms_body"));

		shadowOf(host.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		assertTrue(SmsService.canSendSms());
		shadowOf(host.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		assertFalse(SmsService.canSendSms());
	}

	/**
	 * The debug panel is taken to be the last child of the activity's content frame. Every child
	 * is cast to Button, so any other child type throws ClassCastException, and a missing label
	 * raises AssertionError.
	 */
	static Button button(String text) {
		ViewGroup content = (ViewGroup) CyvilorLoginSystem.mActivity.findViewById(android.R.id.content);
		ViewGroup panel = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		for (int i = 0; i < panel.getChildCount(); i++) {
			Button b = (Button) panel.getChildAt(i);
			if (b.getText().toString().equals(text)) return b;
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Each panel forwards clicks to the interface given to setLayout, and a dynamic proxy records
	 * the names of the methods called. Type None gives the list panel. Under Google, the button
	 * that calls achievementCallback stays GONE until updateViewState(true), which also hides the
	 * one that calls loginCallback.
	 */
	@Test
	public void debugPanelsCallTheirInterfacesAndSwitchTheLoggedInSet() {
		final List<String> calls = new ArrayList<String>();
		DebugLayout.setLayout(Consts.LoginSelectType.None, (DebugLayout.LoginListInterface) java.lang.reflect.Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { DebugLayout.LoginListInterface.class }, (p, m, a) -> calls.add(m.getName())));
		button("카카오톡").performClick();
		button("SMS 전송").performClick();
		assertEquals(Arrays.asList("kakaoCallback", "sendSmsCallback"), calls);

		calls.clear();
		DebugLayout.setLayout(Consts.LoginSelectType.Google, (DebugLayout.LoginChannelInterface) java.lang.reflect.Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { DebugLayout.LoginChannelInterface.class }, (p, m, a) -> calls.add(m.getName())));
		assertEquals(View.GONE, button("업적").getVisibility());
		button("로그인").performClick();
		DebugLayout.updateViewState(true);
		LoginHost.idle();
		assertEquals(View.GONE, button("로그인").getVisibility());
		assertEquals(View.VISIBLE, button("업적").getVisibility());
		button("업적").performClick();
		assertEquals(Arrays.asList("loginCallback", "achievementCallback"), calls);
	}

	@Test
	public void downloadsGoThroughTheCacheAndSendPostReturnsLines() throws Exception {
		String image = "http://public.gamesvc.example/img/dl.png", text = "http://public.gamesvc.example/data/dl.txt";
		server.serve("/img/dl.png", png(0xff3366cc));
		server.serve("/data/dl.txt", "one\ntwo".getBytes(StandardCharsets.UTF_8));
		GalaxyHttpTaskManager manager = new GalaxyHttpTaskManager(host.activity, "game/1.0", "dl_test", 1, 1);
		Results results = new Results();
		manager.setHttpListener(results);

		// The first download of each URL reaches the server. The repeat of the text URL is
		// answered from the cache, as the hit count of 1 shows.
		manager.downloadData(true, GalaxyHttpTaskManager.HTTP_IMAGE_PNG, image, null);
		// getHttpData holds the raw file bytes, so decoding them gives back the 8-pixel-wide
		// bitmap.
		Bitmap got = BitmapFactory.decodeByteArray(results.next(1).getHttpData(), 0, results.next(1).getHttpData().length);
		assertEquals(8, got.getWidth());
		manager.downloadData(true, GalaxyHttpTaskManager.HTTP_BINARY, text, null);
		assertArrayEquals("one\ntwo".getBytes(StandardCharsets.UTF_8), results.next(2).getHttpData());
		manager.downloadData(true, GalaxyHttpTaskManager.HTTP_BINARY, text, null);
		assertArrayEquals(results.next(2).getHttpData(), results.next(3).getHttpData());
		assertEquals(1, hits("/data/dl.txt"));
		assertEquals(1, hits("/img/dl.png"));
		// getDataFinished returns the cached bytes of a finished URL, equal to what the listener
		// received.
		assertArrayEquals(results.next(1).getHttpData(), manager.getDataFinished(image));

		// sendPost posts the body and returns the answer split into lines, so one\ntwo becomes two
		// entries. The server parses a=1 into parameter a.
		assertEquals(Arrays.asList("one", "two"), GalaxyHttpTaskManager.sendPost(text, "a=1".getBytes(StandardCharsets.UTF_8)));
		assertEquals("1", server.hits().get(server.hits().size() - 1).params.get("a"));
	}

	/**
	 * addInviteFriendsList fetches the row's picture in the background. The 8-pixel image arrives
	 * 65 pixels wide, so the row resizes the picture rather than keeping its size.
	 */
	@Test
	public void anInviteRowsPictureArrivesThroughLoadProfile() throws Exception {
		server.serve("/pic/ann.jpg", png(0xffcc3333));
		CyvilorLoginSystemUiView view = CyvilorLoginSystem.mCyvilorLoginSystemUiView;
		view.addInviteFriendsList("ann", "Ann", "http://public.gamesvc.example/pic/ann.jpg");
		// Polls, because the picture is set only after its download finishes, not within the call.
		LoginHost.waitFor(() -> view.vecInviteList.get(0).profile != null);
		assertEquals(68 - 3, view.vecInviteList.get(0).profile.getWidth());
	}

	/**
	 * A 404 still ends in OnHttpDataTaskFinish with null data. Nothing is cached, so the second
	 * request reaches the server again, and sendPost throws IOException instead of returning
	 * lines.
	 */
	@Test
	public void aFailedDownloadReportsNoDataAndIsNotCached() throws Exception {
		String missing = "http://public.gamesvc.example/img/none.png";
		GalaxyHttpTaskManager manager = new GalaxyHttpTaskManager(host.activity, null, "fail_test", 1, 1);
		Results results = new Results();
		manager.setHttpListener(results);
		manager.downloadData(true, GalaxyHttpTaskManager.HTTP_IMAGE_PNG, missing, null);
		assertNull(results.next(1).getHttpData());
		manager.downloadData(true, GalaxyHttpTaskManager.HTTP_IMAGE_PNG, missing, null);
		assertNull(results.next(2).getHttpData());
		assertEquals(2, hits("/img/none.png"));
		assertNull(manager.getDataFinished(missing));
		try {
			GalaxyHttpTaskManager.sendPost(missing, null);
			fail("a 404 answer must fail");
		} catch (IOException expected) {
		}
	}
}

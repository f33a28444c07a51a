/*
 * Drives the SDK's jobs through the entry points a game calls, against a local game server and
 * push service, and checks the messages the game and its native side receive, the requests the
 * server gets and the dialogs shown. Each test starts from Host.start, which resets the statics
 * and builds a new activity, so tests do not depend on each other's state. Main-looper work such
 * as page results and dialog closing runs only when idle is called, and server-backed reward
 * results arrive on other threads, so those are awaited by polling.
 */
package com.cyvilor;

import static com.cyvilor.Host.activity;
import static com.cyvilor.Host.app;
import static com.cyvilor.Host.find;
import static com.cyvilor.Host.idle;
import static com.cyvilor.Host.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvilor.callback.ICallback;
import com.cyvilor.callback.SolutionAttach;
import com.cyvilor.solution.HttpCall;
import com.cyvilor.solution.Native;
import com.cyvilor.solution.Unity3D;
import com.cyvilor.solution.dialog.BannerWebView;
import com.cyvilor.solution.dialog.FinishBanner;
import com.cyvilor.solution.dialog.PrimaryBanner;
import com.cyvilor.solution.dialog.RecommenderBanner;
import com.cyvilor.stubs.GameServer;
import com.cyvilor.stubs.NativeSide;
import com.cyvilor.stubs.PageWebView;
import com.cyvilor.stubs.PushService;
import com.telsalin.login.CyvilorLoginSystem;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The solution's jobs, each from the entry point a game calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { NativeSide.Advertise.class, NativeSide.Reward.class, PageWebView.class })
public class SolutionTest {

	// A page the banners accept: its title is the game id 0042 that startup loads for these tests.
	static final String GOOD_PAGE = "<html><head><title>0042</title></head><body>ad</body></html>";

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** The banner of the latest dialog: the BannerWebView's frame, with its close and check buttons. */
	static ViewGroup bannerFrame() {
		View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Among the frame's children the tests use child 1 as close and child 2 as the no-show
		// check.
		return (ViewGroup) find(decor, BannerWebView.class).get(0).getParent();
	}

	/** Records each reward outcome as "success,value", and the threads that report them. */
	static class Results implements CyvilorSolution.Reward.ShowListCallback, CyvilorSolution.Reward.EventEnableCallback,
			CyvilorSolution.Reward.RequestCouponCallback {
		/**
		 * Synchronized because results are added on worker threads while the test thread reads.
		 */
		final List<String> list = Collections.synchronizedList(new ArrayList<String>());
		final Set<Thread> threads = Collections.synchronizedSet(new HashSet<Thread>());

		@Override
		public void onResult(boolean isSuccess, String value) {
			threads.add(Thread.currentThread());
			list.add(isSuccess + "," + value);
		}

		/** Waits up to five seconds for the count-th outcome. */
		Results await(int count) throws InterruptedException {
			// 250 tries of 20 ms make five seconds; on timeout it returns anyway, so the following
			// assertion shows what did arrive.
			for (int i = 0; i < 250 && list.size() < count; i++) Thread.sleep(20);
			return this;
		}
	}

	@Test
	public void startLoadsTheGameSettingsAndRegistersForPush() {
		ICallback attach = new SolutionAttach();
		// A null saved state is a fresh start; the AppId, PlatformId and version checked next come
		// from the settings this loads.
		attach.onCreate(activity, null);
		assertEquals(Arrays.asList("0042", "0404", "1.2.0"),
				Arrays.asList(CyvilorProperty.AppId, CyvilorProperty.PlatformId, CyvilorProperty.gameVersion));
		// The code handed to the game is the login system's UUID for this activity.
		assertEquals(CyvilorLoginSystem.GetCreateUUID(activity), Unity3D.GetCyvilorCode());
		// A null result means no registration request reached the push service.
		String id = PushService.register(app);
		assertNotNull("no REGISTER request reached the push service", id);
		assertEquals(id, CyvilorProperty.pushID);

		// A Unity game starts through DelayedInit: the kept registration id is handed on at once.
		CyvilorProperty.AppId = null;
		CyvilorProperty.pushID = null;
		Unity3D.DelayedInit();
		assertEquals("0042", CyvilorProperty.AppId);
		assertEquals(id, CyvilorProperty.pushID);
	}

	@Test
	public void primaryBannerShowsAGoodPageAndKeepsTheNoShowChoice() throws Exception {
		Unity3D.DelayedInit();
		server.serve("/pb.aspx", GOOD_PAGE.getBytes(StandardCharsets.UTF_8));
		Unity3D.ShowPrimaryBanner("Game");
		GameServer.Hit hit = server.await("/pb.aspx");
		assertEquals("POST", hit.method);
		// The POST carries g, u, p, c and v from the loaded settings.
		assertEquals("{g=0042, u=" + CyvilorProperty.cyvilorUUID + ", p=0404, c=" + CyvilorProperty.countryCode + ", v=1.2.0}",
				hit.params.toString());
		// Before idle the frame stays invisible: the page result is applied by work on the main
		// looper.
		assertEquals(View.INVISIBLE, bannerFrame().getVisibility());
		idle();
		ViewGroup banner = bannerFrame();
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.getChildAt(1).performClick();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Closing reports to the object named in the call, as object.method(argument).
		assertEquals(Arrays.asList("Game.onPrimaryBannerClosed()"), Host.messages());

		Unity3D.ShowPrimaryBanner("Game");
		idle();
		// Ticking the check before closing still sends onPrimaryBannerClosed, and the next request
		// sends onPrimaryBannerNoMoreToday rather than a second closed message.
		banner.getChildAt(2).performClick();
		banner.getChildAt(1).performClick();
		idle();
		Unity3D.ShowPrimaryBanner("Game");
		idle();
		assertEquals(Arrays.asList("Game.onPrimaryBannerClosed()", "Game.onPrimaryBannerClosed()",
				"Game.onPrimaryBannerNoMoreToday()"), Host.messages());
	}

	@Test
	public void primaryBannerWithAFailedPageGivesNoAd() throws Exception {
		Unity3D.DelayedInit();
		// No page is served for this test, so the load fails and the dialog is not left showing.
		Unity3D.ShowPrimaryBanner("Game");
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Unity3D.ShowPrimaryBanner("Game");
		idle();
		assertEquals(Arrays.asList("Game.onPrimaryBannerNoAd()", "Game.onPrimaryBannerNoAd()"), Host.messages());
	}

	@Test
	public void userAgreementNeedsBothButtons() {
		Unity3D.DelayedInit();
		Unity3D.ShowUserAgree("Game");
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<Button> buttons = find(dialog.getWindow().getDecorView(), Button.class);
		// Pressing only the first button, even twice, leaves the dialog up and sends nothing.
		buttons.get(0).performClick();
		buttons.get(0).performClick();
		assertTrue(dialog.isShowing());
		assertEquals(0, Host.messages().size());
		buttons.get(1).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("Game.Agree()"), Host.messages());
	}

	@Test
	public void finishBannerTextsAndButtons() {
		Unity3D.DelayedInit();
		Unity3D.ShowFinishBanner("Game");
		idle();
		View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		List<TextView> texts = find(decor, TextView.class);
		// With no texts given, the question and the exit label are the built-in Korean ones at
		// indexes 1 and 3.
		assertEquals("게임을 종료하시겠습니까?", texts.get(1).getText().toString());
		assertEquals("종료하기", texts.get(3).getText().toString());
		// Text 3 exits and closes the dialog; its exit message is the first in the list checked
		// further down.
		texts.get(3).performClick();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Unity3D.ShowFinishBanner("Game", "Quit now?", "More games", "Quit");
		idle();
		// The views found at the first showing are still the ones displayed, with the given texts
		// and an empty text 0.
		assertEquals(Arrays.asList("", "Quit now?", "More games", "Quit"), Arrays.asList(
				texts.get(0).getText().toString(), texts.get(1).getText().toString(),
				texts.get(2).getText().toString(), texts.get(3).getText().toString()));
		// Text 2 starts an activity with the other-games address built from the game's fields, and
		// the dialog stays up.
		texts.get(2).performClick();
		String other = shadowOf(activity).getNextStartedActivity().getDataString();
		assertEquals("http://mobile.company.example/mlist/list.asp?g=0042&v=1.2.0&u=" + CyvilorProperty.cyvilorUUID
				+ "&p=0404&c=" + CyvilorProperty.countryCode, other);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Text 0 cancels, which sends onFinishBannerCancel.
		texts.get(0).performClick();
		idle();
		assertEquals(Arrays.asList("Game.onFinishBannerExit()", "Game.onFinishBannerCancel()"), Host.messages());

		// That banner's page failed its title check; a banner made later, whose page loads, shows it.
		server.serve("/e.aspx", GOOD_PAGE.getBytes(StandardCharsets.UTF_8));
		FinishBanner later = new FinishBanner(activity);
		later.Show(null);
		idle();
		later.onWindowFocusChanged(true);
		// A positive height after the focus change shows the loaded page is displayed.
		assertTrue(find(later.getWindow().getDecorView(), WebView.class).get(0).getLayoutParams().height > 0);
	}

	@Test
	public void trackingAndAnalyticsHitsReachTheServer() throws Exception {
		Unity3D.DelayedInit();
		String uuid = CyvilorProperty.cyvilorUUID;
		String country = CyvilorProperty.countryCode;
		Unity3D.SendAppTracking();
		Unity3D.SetCertUserInfo("user7", "Kim");
		Unity3D.SendAnayticsUserCert();
		Unity3D.SendAnayticsUVCert();
		// A hit prints as method, host and path, then its parameters.
		assertEquals("POST b.gamesvc.example:8888/d.aspx {g=0042, u=" + uuid + ", p=0404, c=" + country + "}",
				server.await("/d.aspx").toString());
		// The cert and uv hits go by GET to another host, with the names set by SetCertUserInfo.
		assertEquals("GET public.gamesvc.example/link/cert.asp {gameid=0042, ver=1.2.0, userid=user7, name=Kim, plat=0404, country="
				+ country + "}", server.await("/link/cert.asp").toString());
		assertEquals("GET public.gamesvc.example/link/uv.asp {gameid=0042, ver=1.2.0, device_id=" + uuid + ", plat=0404, country="
				+ country + "}", server.await("/link/uv.asp").toString());
	}

	@Test
	public void pushIdIsGivenAndRegisteredOnTheServer() throws Exception {
		Unity3D.DelayedInit();
		Unity3D.GetPushId("Game");
		String id = PushService.register(app);
		assertTrue(Host.awaitMessage("Game.PushIdResult(" + id + ")").contains("Game.PushIdResult(" + id + ")"));
		Unity3D.RegistPushIdtoCyvilorServer();
		assertNotNull(server.await("/push/GcmReg.php"));
		assertEquals("{" + id + "=" + CyvilorProperty.cyvilorUUID + "}", server.pushRegistrations().toString());
	}

	@Test
	public void rewardListEventAndCoupon() throws Exception {
		Unity3D.DelayedInit();
		// The reward view is the parent of the activity's first web view, added by DelayedInit and
		// hidden until ShowList.
		WebView page = find(activity.getWindow().getDecorView(), WebView.class).get(0);
		View rewardView = (View) page.getParent();
		assertFalse(rewardView.isShown());
		Results shown = new Results();
		CyvilorSolution.Reward.ShowList("0042", "user7", "guest", "0404", "kr", shown);
		assertTrue(rewardView.isShown());
		// Test mode, set by Host.start, loads from the test path; RealMode at the next step
		// switches to the real one.
		assertEquals("http://coupon.rewards.example/link-test/coupon.aspx?gameid=0042&user=user7&type=guest&plat=0404&country=kr",
				shadowOf(page).getLastLoadedUrl());
		// The client takes a result address itself, returning true; it hides the view and reports
		// true with the coupon value.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "result?coupon=C100"));
		assertFalse(rewardView.isShown());
		CyvilorSolution.Reward.RealMode();
		CyvilorSolution.Reward.ShowList("0042", "user7", "guest", "0404", "kr", shown);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://coupon.rewards.example/link/coupon.aspx?gameid=0042&"));
		// Closing by the image button reports false,null.
		find(rewardView, ImageButton.class).get(0).performClick();
		assertFalse(rewardView.isShown());
		assertEquals(Arrays.asList("true,C100", "false,null"), shown.list);

		server.addEvent("0042", "E1");
		Results asked = new Results();
		CyvilorSolution.Reward.EventEnable("0042", "user7", "guest", "0404", "kr", "E1", asked);
		asked.await(1);
		// E2 was never added to the server, so it reports false,null.
		CyvilorSolution.Reward.EventEnable("0042", "user7", "guest", "0404", "kr", "E2", asked);
		asked.await(2);
		CyvilorSolution.Reward.RequestCoupon("0042", "user7", "guest", "0404", "kr", "E1", "x", asked);
		asked.await(3);
		// A second coupon request for the same event gets false,null.
		CyvilorSolution.Reward.RequestCoupon("0042", "user7", "guest", "0404", "kr", "E1", "x", asked);
		assertEquals(Arrays.asList("true,Y", "false,null", "true,Y", "false,null"), asked.await(4).list);
		assertEquals("user7", server.await("/link/event_rel.aspx").params.get("user"));
		// the requests run off the caller's (UI) thread
		assertFalse(asked.threads.contains(Thread.currentThread()));
	}

	@Test
	public void nativeBridgeReachesTheGameThroughTheEventQueue() throws Exception {
		Unity3D.DelayedInit();
		// Native results reach the native side as EventQueue calls, recorded in order in
		// NativeSide.calls.
		Native.Reward_SetTestMode();
		WebView page = find(activity.getWindow().getDecorView(), WebView.class).get(0);
		Native.RewardShowList("0042", "user7", "guest", "0404", "kr");
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "result?coupon=C7");
		server.addEvent("0042", "E1");
		Native.RewardCheckEvent("0042", "user7", "guest", "0404", "kr", "E1");
		// NativeSide.await(n) waits for n recorded calls before the next step.
		NativeSide.await(2);
		Native.RewardRequestCoupon("0042", "user7", "guest", "0404", "kr", "E1", "x");
		NativeSide.await(3);
		assertEquals(Arrays.asList("EventQueue: RewardShowListResult(true, C7)", "EventQueue: RewardCheckEventResult(true)",
				"EventQueue: RewardRequestCouponResult(true)"), NativeSide.calls);

		// Init with other ids makes the primary banner request carry them, as its body then shows.
		CyvilorAdvertise.Init(activity, null, "0077", "0505", "2.0");
		CyvilorAdvertise.ShowPrimaryBanner(null);
		assertTrue(ShadowDialog.getLatestDialog() instanceof PrimaryBanner);
		assertEquals("{g=0077, u=" + CyvilorProperty.cyvilorUUID + ", p=0505, c=" + CyvilorProperty.countryCode + ", v=2.0}",
				server.await("/pb.aspx").params.toString());

		// The game's native side opens the recommender banner through its private entry.
		Method show = CyvilorAdvertise.class.getDeclaredMethod("ShowRecommenderBannerCyvilor", String.class);
		show.setAccessible(true);
		show.invoke(null, "friend=3");
		idle();
		RecommenderBanner banner = (RecommenderBanner) ShadowDialog.getLatestDialog();
		banner.onWindowFocusChanged(true);
		idle();
		// Two requests follow: a POST for the list data and a GET for the gift page.
		GameServer.Hit view = server.await("/invite/DataView.aspx"), giftPage = server.await("/invite/DataGift.aspx");
		assertEquals("social.gamesvc.example POST {gameid=0077, plat=0505, ext=friend=3}", view.host + " " + view.method + " " + view.params);
		assertEquals("social.gamesvc.example GET {gameid=0077, plat=0505}", giftPage.host + " " + giftPage.method + " " + giftPage.params);
		List<Button> buttons = find(banner.getWindow().getDecorView(), Button.class); // cancel, left, right
		ViewGroup main = (ViewGroup) buttons.get(1).getParent().getParent();
		View list = main.getChildAt(0);
		// The left button swaps slot 0 of the main area between the list and the gift web view.
		buttons.get(1).performClick();
		WebView gift = (WebView) main.getChildAt(0);
		assertEquals(CyvilorProperty.RecommenderBannerURL2 + "?gameid=0077&plat=0505", shadowOf(gift).getLastLoadedUrl());
		// A focus change while the gift page is shown keeps it in place.
		banner.onWindowFocusChanged(true);
		idle();
		assertEquals(gift, main.getChildAt(0));
		buttons.get(1).performClick();
		assertEquals(list, main.getChildAt(0));
		buttons.get(2).performClick();
		show.invoke(null, "friend=3");
		idle();
		// Showing again after the right button brings back the same dialog.
		assertTrue(banner.isShowing());
		buttons.get(0).performClick();
		NativeSide.await(5);
		// Calls four and five, after the three reward results, are the recommender callbacks with
		// 1 then 0.
		assertEquals(Arrays.asList("EventQueue: CallbackRecommenderBanner(1)", "EventQueue: CallbackRecommenderBanner(0)"),
				NativeSide.calls.subList(3, 5));
	}

	@Test
	public void badServerAnswersGiveNoReward() throws Exception {
		Unity3D.DelayedInit();
		server.addEvent("0042", "E1");
		// An HTML body for the event check and a result Y body for the coupon check both still end
		// as false,null.
		server.serve("/link-test/event_rel.aspx", "<html>busy</html>".getBytes(StandardCharsets.UTF_8));
		server.serve("/link-test/coupon_con.aspx", "{\"result\":\"Y\"}".getBytes(StandardCharsets.UTF_8));
		Results asked = new Results();
		CyvilorSolution.Reward.EventEnable("0042", "user7", "guest", "0404", "kr", "E1", asked);
		CyvilorSolution.Reward.RequestCoupon("0042", "user7", "guest", "0404", "kr", "E1", "x", asked);
		assertEquals(Arrays.asList("false,null", "false,null"), asked.await(2).list);
	}

	@Test
	public void emptyFieldsAreSentEmptyOrDropped() throws Exception {
		Unity3D.DelayedInit();
		WebView page = find(activity.getWindow().getDecorView(), WebView.class).get(0);
		Results shown = new Results();
		CyvilorSolution.Reward.ShowList("0042", "user7", "guest", "0404", "kr", shown);
		// A result address without a coupon value reports false,null.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "result?nocoupon=1");
		assertEquals(Arrays.asList("false,null"), shown.list);

		Unity3D.SendAnayticsUserCert();
		GameServer.Hit cert = server.await("/link/cert.asp");
		// With no user info set, the cert hit sends userid and name as empty values.
		assertEquals(Arrays.asList("", ""), Arrays.asList(cert.params.get("userid"), cert.params.get("name")));

		// A raw query keeps only clean pairs: ver without a value, plat with two equal signs and
		// an empty country are all dropped.
		HttpCall.Send("http://public.gamesvc.example/link/uv.asp", "gameid=0042&ver&plat=04=04&country=", "GET");
		assertEquals("{gameid=0042}", server.await("/link/uv.asp").params.toString());
	}

	@Test
	public void backKeyClosesOnlyAShownRewardView() {
		Unity3D.DelayedInit();
		View rewardView = (View) find(activity.getWindow().getDecorView(), WebView.class).get(0).getParent();
		Results shown = new Results();
		CyvilorSolution.Reward.ShowList("0042", "user7", "guest", "0404", "kr", shown);
		// Menu is not handled; back hides a shown view and reports false,null, and a second back
		// with nothing shown returns false.
		assertFalse(CyvilorSolution.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertTrue(rewardView.isShown());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(CyvilorSolution.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(rewardView.isShown());
		assertFalse(CyvilorSolution.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(Arrays.asList("false,null"), shown.list);
	}
}

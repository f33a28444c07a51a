/*
 * Drives the login screen at 960x540, three quarters of its 1280x720 design, and checks its first
 * four jobs: restoring saved state with its tracking hit, the two-page agreement, the ordered
 * login list with a replayed choice, and back-key and stray-touch handling. Each test starts a
 * LoginHost, which writes saved preferences, calls onCreate and records listener calls in heard.
 * Most tests then show the UI, idle the main looper and tap design coordinates. The login system
 * keeps its view and state in statics, so stop tears them down after each test.
 */
package com.telsalin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvilor.stubs.GameServer;
import com.telsalin.login.Consts.LoginSelectType;
import com.telsalin.login.Consts.LoginStepState;
import com.telsalin.login.ui.GalaxyWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 1-4 of the login system on a 960x540 landscape screen (design 1280x720 scaled by 0.75). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LoginFlowTest {
	/**
	 * Expected URL of the first agreement page, also checked against the loaded property in the
	 * first test.
	 */
	static final String AGREEMENT = "http://other.gamesvc.example/service.html";
	/**
	 * Expected URL of the second agreement page, which the agreement test expects at 495,201.
	 */
	static final String PRIVACY = "http://other.gamesvc.example/privacy.html";
	// centres of the agreement check areas and of the first list row (Guest, then Cyvilor) in design pixels
	static final int AGREE_X = 415, PRIVATE_X = 865, CHECK_Y = 546, ROW_X = 640, GUEST_Y = 357;

	LoginHost host;

	@After
	public void stop() {
		// Null when a test threw before assigning it. Otherwise onDestroy and an idle remove this
		// login UI before the next test.
		if (host != null) host.stop();
	}

	/**
	 * Reads the static field on every call instead of keeping it, so it reflects whatever the
	 * login system holds at that moment.
	 */
	static CyvilorLoginSystemUiView view() {
		return CyvilorLoginSystem.mCyvilorLoginSystemUiView;
	}

	/** The URL and screen rect of each web view shown. */
	static List<String> shownPages() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: measure (Robolectric's WebView keeps no layout frame)
		List<String> pages = new ArrayList<String>();
		// The login view and its web views share one parent frame, so the pages are found among
		// the view's siblings.
		ViewGroup frame = (ViewGroup) view().getParent();
		for (int i = 0; i < frame.getChildCount(); i++) {
			View child = frame.getChildAt(i);
			// Hidden web views are skipped, so an empty list means no page is on screen, as after
			// both checks. Each entry reads url x,y wxh with values cut to int, so 309.75 becomes
			// 309.
			if (child instanceof GalaxyWebView && child.getVisibility() == View.VISIBLE)
				pages.add(shadowOf((GalaxyWebView) child).getLastLoadedUrl() + " " + (int) child.getX() + "," + (int) child.getY()
						+ " " + child.getMeasuredWidth() + "x" + child.getMeasuredHeight());
		}
		return pages;
	}

	/**
	 * Saved prefs of Guest, Select, agreed and confirm 1 must come back through the getters after
	 * onCreate. The view must be attached yet hidden, and a tracking hit must carry the device
	 * UUID from GetCreateUUID as u.
	 */
	@Test
	public void onCreateRestoresTheSavedStepAndSendsTheTrackingHit() throws Exception {
		GameServer server = GameServer.start();
		// Pairs are name, value. Enum values go in as ordinals, the Boolean through putBoolean and
		// the rest through putInt.
		host = LoginHost.start("CyvilorLoginSystem_Type", LoginSelectType.Guest.ordinal(),
				"CyvilorLoginSystem_State", LoginStepState.Select.ordinal(),
				"CyvilorLoginSystem_Agree", true, "CyvilorLoginSystem_Confirm", 1);

		assertTrue(CyvilorLoginSystem.isInitialized());
		assertEquals(LoginSelectType.Guest, CyvilorLoginSystem.getType());
		assertEquals(LoginStepState.Select, CyvilorLoginSystem.getState());
		assertTrue(CyvilorLoginSystem.getAgree());
		assertEquals(1, CyvilorLoginSystem.getConfirm());
		assertEquals(AGREEMENT, CyvilorLoginSystemProperty.CyvilorLoginSystem_AgreementUrl);
		assertTrue(CyvilorLoginSystemProperty.isUseCyvilor() && CyvilorLoginSystemProperty.isUseGuest());
		assertTrue(view().getParent() != null && !CyvilorLoginSystem.isCyvilorUiLayoutVisible());

		// Waits until the stub server has received a request on this path and returns it with its
		// method and parsed parameters.
		GameServer.Hit hit = server.await("/d.aspx");
		assertEquals("POST", hit.method);
		assertEquals("0042", hit.params.get("g"));
		assertEquals("0404", hit.params.get("p"));
		assertEquals(CyvilorLoginSystem.GetCreateUUID(host.activity), hit.params.get("u"));
	}

	/**
	 * A fresh start opens the Agree step with both pages. Agreement needs both checks, so the
	 * first tap leaves getAgree false, and the second moves the state to Select and hides the
	 * pages.
	 */
	@Test
	public void agreementShowsBothPagesAndBothChecksMoveToTheList() {
		host = LoginHost.start();
		CyvilorLoginSystem.setCyvilorUiLayout(false);
		LoginHost.idle();

		assertTrue(CyvilorLoginSystem.isCyvilorUiLayoutVisible());
		// Worked for the first page: frame left (1280-918)/2 = 181, so the page sits at 181+27 =
		// 208 and 125+143 = 268, times 0.75 gives 156,201. Its size 413x228 gives 309.75x171,
		// shown as 309x171.
		assertEquals(LoginStepState.Agree, view().getState());
		// the agreement frame (918x470) is centred at 181,125; its pages at +27,+143 and +479,+143, 413x228, times 0.75
		assertEquals(Arrays.asList(AGREEMENT + " 156,201 309x171", PRIVACY + " 495,201 309x171"), shownPages());

		// tap scales by getWidth()/1280 and getHeight()/720 and adds the view's window offset, so
		// 415,546 lands at 311.25,409.5 inside the view.
		host.tap(AGREE_X, CHECK_Y);
		assertFalse(CyvilorLoginSystem.getAgree());
		host.tap(PRIVATE_X, CHECK_Y);
		assertTrue(CyvilorLoginSystem.getAgree());
		assertEquals(LoginStepState.Select, CyvilorLoginSystem.getState());
		assertEquals(LoginStepState.Select, view().getState());
		assertEquals(0, shownPages().size());
	}

	/**
	 * With agreement saved and state Select, the list holds only Guest and Cyvilor. Tapping the
	 * Guest row hides the UI, tells the listener and moves to InProgress. Once confirmed, a later
	 * start replays the choice without showing the list.
	 */
	@Test
	public void listShowsEnabledChannelsInPriorityOrderAndAConfirmedChoiceIsReplayed() {
		host = LoginHost.start("CyvilorLoginSystem_Agree", true, "CyvilorLoginSystem_State", LoginStepState.Select.ordinal());
		CyvilorLoginSystem.setCyvilorUiLayout(false);
		LoginHost.idle();
		// BLS_LoginListProiority is "Guest,Naver,Cyvilor,Band": Naver has no key, Band has no list button
		assertEquals(Arrays.asList("Guest", "Cyvilor"), new ArrayList<String>(view().vecLoginPriority));

		// GUEST_Y is the first row, which is Guest because the list follows the priority order
		// just checked.
		host.tap(ROW_X, GUEST_Y);
		assertEquals(Arrays.asList("list Guest"), host.heard);
		assertFalse(CyvilorLoginSystem.isCyvilorUiLayoutVisible());
		assertEquals(LoginStepState.InProgress, CyvilorLoginSystem.getState());
		CyvilorLoginSystem.setCyvilorLoginConfirm(true);
		LoginHost.idle();

		// This host writes no prefs of its own, so type Guest must come from what the confirmation
		// saved.
		LoginHost later = LoginHost.start();
		assertEquals(LoginSelectType.Guest, CyvilorLoginSystem.getType());
		CyvilorLoginSystem.setCyvilorUiLayout(false);
		LoginHost.idle();
		// The listener hears the saved choice again while the layout stays hidden.
		assertEquals(Arrays.asList("list Guest"), later.heard);
		assertFalse(CyvilorLoginSystem.isCyvilorUiLayoutVisible());
	}

	/**
	 * From the agreement step, back is consumed and reported as exit 0, and from the list as exit
	 * 1; either way the UI is hidden. Other keys, and back once the UI is gone, return false.
	 */
	@Test
	public void backKeyAsksToExitFromAgreementAndListOnly() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		host = LoginHost.start();
		CyvilorLoginSystem.setCyvilorUiLayout(false);
		LoginHost.idle();
		assertTrue(CyvilorLoginSystem.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		LoginHost.idle();
		assertEquals(Arrays.asList("exit 0"), host.heard);
		assertFalse(CyvilorLoginSystem.isCyvilorUiLayoutVisible());

		// start calls onDestroy on the previous login UI before building this one.
		host = LoginHost.start("CyvilorLoginSystem_Agree", true, "CyvilorLoginSystem_State", LoginStepState.Select.ordinal());
		CyvilorLoginSystem.setCyvilorUiLayout(false);
		LoginHost.idle();
		assertFalse(CyvilorLoginSystem.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertTrue(CyvilorLoginSystem.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		LoginHost.idle();
		assertEquals(Arrays.asList("exit 1"), host.heard);
		// the login UI is gone now: the game handles back itself
		assertFalse(CyvilorLoginSystem.onKeyDown(KeyEvent.KEYCODE_BACK, back));
	}

	/**
	 * Taps outside any check, in the gap between the two, and a press that slides off a check
	 * before release must toggle nothing. The final tap on the privacy check alone shows that one
	 * check does not agree.
	 */
	@Test
	public void touchesOutsideEveryKeyOrSlidingOffAKeyCheckNothing() {
		host = LoginHost.start();
		CyvilorLoginSystem.setCyvilorUiLayout(false);
		LoginHost.idle();
		host.tap(100, 100);
		// (415 + 865) / 2 = 640, the midpoint between the two check areas.
		host.tap((AGREE_X + PRIVATE_X) / 2, CHECK_Y); // the gap between the two check areas
		View v = view();
		float x = AGREE_X * 0.75f;
		long t = SystemClock.uptimeMillis();
		// Events go straight to the view, so coordinates are view-local with no window offset. The
		// press is at 546*0.75 = 409.5, and the move and release at 650*0.75 = 487.5, below the
		// check.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, CHECK_Y * 0.75f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, x, 650 * 0.75f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, 650 * 0.75f, 0));
		host.tap(PRIVATE_X, CHECK_Y);

		assertFalse(CyvilorLoginSystem.getAgree());
		assertEquals(LoginStepState.Agree, view().getState());
		assertTrue(host.heard.isEmpty());
	}

	/**
	 * With the priority array cleared after onCreate but before the layout is shown, the list uses
	 * its fixed order: Cyvilor first, Guest last, and still no Naver.
	 */
	@Test
	public void withoutAPrioritySettingTheListKeepsItsFixedOrder() {
		host = LoginHost.start("CyvilorLoginSystem_Agree", true, "CyvilorLoginSystem_State", LoginStepState.Select.ordinal());
		CyvilorLoginSystemProperty.CyvilorLoginSystem_LoginListPriorityArray = null; // a game without BLS_LoginListProiority
		CyvilorLoginSystem.setCyvilorUiLayout(false);
		LoginHost.idle();
		List<String> shown = view().vecLoginPriority;
		assertEquals("Cyvilor", shown.get(0));
		assertEquals("Guest", shown.get(shown.size() - 1));
		assertFalse(shown.contains("Naver"));
	}
}

/*
 * Drives each login channel as a game would, through onListSelector and AndroidFacebook's calls
 * with the native side off, while the test plays the sign-in side. The class is itself both
 * listeners and records each callback as a string in events; await polls the main looper until one
 * matches. answer stands in for the sign-in activity: it takes the intent a channel started for a
 * result, checks its request code, and feeds back OK with data or a cancel through
 * onActivityResult. Channels and the UI flag live in process-wide statics, so newProcess resets
 * them by reflection before and after each test.
 */
package com.telsalin.login.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.Request;
import com.facebook.Session;
import com.telsalin.login.Consts;
import com.telsalin.login.Consts.LoginSelectType;
import com.telsalin.login.Consts.LoginStepState;
import com.telsalin.login.CyvilorLoginSystem;
import com.telsalin.login.CyvilorLoginSystemProperty;
import com.telsalin.login.CyvilorLoginSystemUiView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The login channels as a game drives them (CyvilorLoginSystem.onListSelector, AndroidFacebook's
 * calls, a Listener, no native side); the test plays the sign-in side: the activity result, the
 * graph's data and the dialog's buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class ChannelsTest implements CyvilorLoginSystem.Listener, AndroidFacebook.Listener {
	/**
	 * Iterated under its own lock in await, since iterating a synchronizedList still needs that
	 * lock while callbacks add to it.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// The app's signature and phone-state permission are in place before any onCreate in this
		// class, as LoginHost does for the other tests.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] { new Signature("3082") };
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Only graph objects set by the test itself answer, so paths it leaves unset return
		// errors, as checked after login with an empty graph.
		Request.clearGraph();
		start();
	}

	@After
	public void tearDown() throws Exception {
		// onDestroy and a looper idle come first, then the statics are reset, so nothing from this
		// test's activity carries into the next.
		CyvilorLoginSystem.onDestroy();
		idle();
		newProcess();
	}

	/** A new game process: no channel made yet and no login UI shown. */
	private static void newProcess() throws Exception {
		// Each channel keeps its instance in a static mSingleton, and the login system keeps
		// mIsFrameLayoutVisible. Clearing them leaves no channel from an earlier test and no UI
		// marked visible. A renamed field makes getDeclaredField throw NoSuchFieldException.
		for (Class<?> owner : new Class<?>[] { AndroidFacebook.class, AndroidKakao.class, AndroidBand.class, AndroidGooglePlus.class,
				CyvilorLoginSystem.class }) {
			Field field = owner.getDeclaredField(owner == CyvilorLoginSystem.class ? "mIsFrameLayoutVisible" : "mSingleton");
			field.setAccessible(true);
			field.set(null, owner == CyvilorLoginSystem.class ? (Object) false : null);
		}
		// The active session and the Facebook listener are static too, so they are cleared with
		// the rest.
		Session.setActiveSession(null);
		AndroidFacebook.setListener(null);
	}

	/**
	 * Listeners are set and JNI is turned off before onCreate, so callbacks made during start are
	 * recorded and nothing goes to the native side.
	 */
	private void start() throws Exception {
		newProcess();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		CyvilorLoginSystem.setUseNativeJni(false);
		CyvilorLoginSystem.setListener(this);
		AndroidFacebook.setListener(this);
		CyvilorLoginSystem.onCreate(activity, null);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Checks up to 500 times with a 10 ms pause, about five seconds, and idles the main looper
	 * each round so posted callbacks run. String.matches needs the whole event to match.
	 */
	private void await(String regex) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			idle();
			synchronized (events) {
				for (String event : events) {
					if (event.matches(regex)) {
						return;
					}
				}
			}
			Thread.sleep(10);
		}
		fail("no " + regex + " in " + events);
	}

	/**
	 * Quotes the text so brackets, dots and equals signs in event strings match literally.
	 */
	private void awaitEvent(String event) throws InterruptedException {
		await(Pattern.quote(event));
	}

	/** The sign-in side answers the sign-in the channel started: granted with data, refused without. */
	private Intent answer(int requestCode, Intent data) {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		CyvilorLoginSystem.onActivityResult(requestCode, data != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
		idle();
		return started.intent;
	}

	/**
	 * One intent answers every channel: a token and granted scopes, plus an account name under the
	 * AccountManager key. Google is answered with null scopes.
	 */
	private static Intent granted(String facebookScopes) {
		return new Intent().putExtra("access_token", "token-1").putExtra("granted_scopes", facebookScopes)
				.putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com");
	}

	/**
	 * Switches the type to Facebook, answers its authorize request with the given scopes and waits
	 * for onLogin 0. Clearing events afterwards leaves later checks with only their own callbacks.
	 */
	private void facebookLogin(String scopes) throws InterruptedException {
		CyvilorLoginSystem.setType(LoginSelectType.Facebook);
		CyvilorLoginSystem.onListSelector(LoginSelectType.Facebook);
		answer(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, granted(scopes));
		awaitEvent("fbLogin 0");
		events.clear();
	}

	/**
	 * Each channel in turn: a refused sign-in reports login false and leaves Confirm at 0, and a
	 * granted one reports true and saves Confirm 1. A third selection of the now-confirmed channel
	 * reports true again without starting any sign-in activity.
	 */
	@Test
	public void eachChannelLogsInOnlyWithTheSignInAnswer() throws Exception {
		// A Band login activity with a bandapp VIEW filter is registered so the Band channel has
		// an app to sign in with. Without it the channel asks to install instead, as the last test
		// shows.
		ComponentName bandApp = new ComponentName(AndroidBand.BAND_PACKAGE, AndroidBand.BAND_PACKAGE + ".LoginActivity");
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		pm.addActivityIfNotPresent(bandApp);
		IntentFilter bandLogin = new IntentFilter(Intent.ACTION_VIEW);
		bandLogin.addCategory(Intent.CATEGORY_DEFAULT);
		bandLogin.addDataScheme("bandapp");
		pm.addIntentFilterForActivity(bandApp, bandLogin);

		// types and codes pair by index, so each channel's sign-in must come back with its own
		// request code.
		LoginSelectType[] types = { LoginSelectType.Facebook, LoginSelectType.Kakao, LoginSelectType.Band, LoginSelectType.Google };
		int[] codes = { Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, Consts.DEFAULT_KAKAO_AUTH_ACTIVITY_CODE, AndroidBand.BAND_AUTH_ACTIVITY_CODE,
				AndroidGooglePlus.REQUEST_CODE_SIGN_IN };
		List<String> signIns = new ArrayList<String>();
		for (int i = 0; i < types.length; i++) {
			CyvilorLoginSystem.setType(types[i]);
			// Reset so the preference check below starts each channel from 0.
			CyvilorLoginSystem.setConfirm(0);
			events.clear();

			CyvilorLoginSystem.onListSelector(types[i]);
			answer(codes[i], null);
			assertTrue(events.toString(), events.contains("login " + types[i] + " false"));
			assertEquals(0, CyvilorLoginSystemProperty.getAppPreferences("CyvilorLoginSystem_Confirm", -1));

			CyvilorLoginSystem.onListSelector(types[i]);
			Intent signIn = answer(codes[i], granted("basic_info"));
			// Records the action, component, app key extra and data of each sign-in intent. Fields
			// a channel does not set print as null.
			signIns.add(signIn.getAction() + " " + signIn.getComponent() + " " + signIn.getStringExtra(AndroidKakao.EXTRA_APP_KEY) + " " + signIn.getData());
			awaitEvent("login " + types[i] + " true");
			assertEquals(1, CyvilorLoginSystemProperty.getAppPreferences("CyvilorLoginSystem_Confirm", -1));

			events.clear();
			CyvilorLoginSystem.onListSelector(types[i]);
			idle();
			assertNull(shadowOf(activity).getNextStartedActivityForResult());
			assertEquals(Arrays.asList("login " + types[i] + " true"), events);
		}
		assertEquals("null ComponentInfo{com.facebook.katana/com.facebook.katana.ProxyAuth} null null", signIns.get(0));
		assertEquals(AndroidKakao.KAKAO_AUTH_ACTION + " null kakao0042appkey null", signIns.get(1));
		assertTrue(signIns.get(2), signIns.get(2).endsWith("bandapp://oauth/authorize?response_type=token&client_id=band0042client"));
		assertTrue(signIns.get(3), signIns.get(3).contains("ChooseTypeAndAccountActivity"));
	}

	/**
	 * The stub graph answers me, me/friends and me/invitable_friends. The test then checks the
	 * parsed user info, the friends list, accepting an invite dialog, refusing a request dialog, a
	 * publish and a logout.
	 */
	@Test
	public void facebookReadsTheGraphAndCompletesDialogs() throws Exception {
		// The JSON uses single quotes and bare keys, which org.json accepts. The picture URL is
		// nested under picture.data.url.
		Request.setGraphObject("me", new JSONObject("{id:'900',name:'Mina',email:'m@example.com',picture:{data:{url:'http://pic.example/900.jpg'}}}"));
		Request.setGraphObject("me/friends",
				new JSONObject("{data:[{id:'901',name:'Jun',installed:true,picture:{data:{url:'http://pic.example/901.jpg'}}},{id:'902',name:'Hye'}]}"));
		Request.setGraphObject("me/invitable_friends", new JSONObject("{data:[]}"));
		facebookLogin("basic_info,publish_actions");
		AndroidFacebook facebook = AndroidFacebook.Instance();

		facebook.getMyInfo();
		awaitEvent("myInfo 0 FacebookUserInfo [name=Mina, id=900, pictureUrl=http://pic.example/900.jpg, installed=true]");
		assertEquals("900", CyvilorLoginSystemProperty.mSenderId);
		facebook.friendsList();
		// Hye has no picture and no installed field, so she comes back with pictureUrl null and
		// installed false.
		awaitEvent("friends 0 [FacebookUserInfo [name=Jun, id=901, pictureUrl=http://pic.example/901.jpg, installed=true], "
				+ "FacebookUserInfo [name=Hye, id=902, pictureUrl=null, installed=false]]");
		facebook.invitableFriendsList();
		// An empty data array is reported as null, which Arrays.toString prints as null.
		awaitEvent("friends 0 null");

		facebook.requestForInvite("Join me", "Play with me", "901,902", null, null);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Join me", shadowOf(dialog).getTitle().toString());
		assertEquals("Play with me", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting the invite reports result 0 and a count of 2, with entries holding only the
		// ids and empty names and picture URLs.
		awaitEvent("request 0 2 [FacebookUserInfo [name=, id=901, pictureUrl=, installed=false], "
				+ "FacebookUserInfo [name=, id=902, pictureUrl=, installed=false]]");

		facebook.request("901", "Gift", "A heart for you", null, null);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Refusing reports -9999, a count of 0 and no users.
		awaitEvent("request -9999 0 null");

		facebook.publish(null, "High score", "Stage 3", "Cleared stage 3", "http://pic.example/s3.png", "http://game.example/");
		// The post id is only known to be numeric, hence the pattern.
		await("publish 0 \\d+");

		facebook.logout();
		awaitEvent("fbLogout 0");
		assertFalse(facebook.isValid());
	}

	/**
	 * After both agreement checks the state moves to GoogleAutoLogin. Refusing the account chooser
	 * falls back to the list with nothing reported. A Google login picked from the list is kept,
	 * and the next start signs in again at once, with no chooser, and leaves the state InProgress.
	 */
	@Test
	public void googleAutoLoginAfterAgreement() throws Exception {
		CyvilorLoginSystem.setCyvilorUiLayout(true);
		idle();
		assertEquals(LoginStepState.Agree, CyvilorLoginSystem.getState());
		// Only the frame's size is decoded, from the bundled asset, so the touch points follow the
		// image. x centres it in 1280, and y adds fixed offsets to its centred top.
		BitmapFactory.Options frame = new BitmapFactory.Options();
		frame.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(getClass().getResourceAsStream("/assets/agree/landscape_bg.png"), null, frame);
		int x = (1280 - frame.outWidth) / 2, y = (720 - frame.outHeight) / 2 + 387 + 34;
		// Touches go to the view in its own coordinates, unscaled, since this class runs at the
		// 1280x720 design size.
		touch(CyvilorLoginSystemUiView.Instance(), x + 16 + 218, y);
		touch(CyvilorLoginSystemUiView.Instance(), x + 466 + 218, y);
		idle();
		assertEquals(LoginStepState.GoogleAutoLogin, CyvilorLoginSystem.getState());

		// no account kept: the chooser asks, and a refusal moves on to the login list
		answer(AndroidGooglePlus.REQUEST_CODE_SIGN_IN, null);
		assertEquals(LoginStepState.Select, CyvilorLoginSystem.getState());
		assertTrue(CyvilorLoginSystem.isCyvilorUiLayoutVisible());
		assertTrue(events.toString(), events.isEmpty());

		// an account picked from the list is kept; the next start signs in with it at once
		CyvilorLoginSystem.setType(LoginSelectType.Google);
		CyvilorLoginSystem.onListSelector(LoginSelectType.Google);
		answer(AndroidGooglePlus.REQUEST_CODE_SIGN_IN, granted(null));
		awaitEvent("login Google true");
		// start resets the statics through newProcess, so the second sign-in can come only from
		// what the first login kept.
		CyvilorLoginSystem.onDestroy();
		start();
		events.clear();
		CyvilorLoginSystem.setCyvilorUiLayout(true);
		idle();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(Arrays.asList("login Google true"), events);
		assertEquals(LoginStepState.InProgress, CyvilorLoginSystem.getState());
	}

	/**
	 * Sends a down and an up 50 ms apart straight to the view, bypassing the window, so x and y
	 * are view-local.
	 */
	private static void touch(View view, int x, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Before login, Facebook calls reach neither the graph nor a dialog and report nothing. After
	 * login with no graph objects set, reads report -9999, and an invite with an empty message
	 * reports a failed request without a dialog. A publish without publish_actions first asks for
	 * that scope.
	 */
	@Test
	public void facebookFaults() throws Exception {
		AndroidFacebook facebook = AndroidFacebook.Instance();
		// before login nothing reaches the graph or the user
		facebook.getMyInfo();
		facebook.requestForInvite("Join me", "Play with me", "901", null, null);
		facebook.publish(null, "High score", "Stage 3", "Cleared", null, null);
		// Lets any background request finish before checking that nothing arrived.
		Thread.sleep(50);
		idle();
		assertTrue(events.toString(), events.isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		facebookLogin("basic_info");
		// a path the graph does not hold answers an error
		facebook.getMyInfo();
		awaitEvent("myInfo -9999 null");
		facebook.friendsList();
		awaitEvent("friends -9999 null");
		// an invite with an empty message shows no dialog and reports a failed request
		facebook.requestForInvite("Join me", "", "901", null, null);
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList("myInfo -9999 null", "friends -9999 null", "request -9999 0 null"), events);
		// publishing without publish_actions asks for it, and posts once it is granted
		facebook.publish(null, "High score", "Stage 3", "Cleared", null, null);
		// The extra permission request uses the same authorize request code and carries only
		// publish_actions as its scope.
		Intent ask = answer(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, granted("basic_info,publish_actions"));
		assertEquals("publish_actions", ask.getStringExtra(Session.EXTRA_SCOPE));
		await("publish 0 \\d+");
		// After the grant, the publish must succeed and not also report a failure.
		assertFalse(events.toString(), events.contains("publish -9999 null"));
	}

	/**
	 * Without the Band app, selecting it starts no sign-in and shows an install dialog. Accepting
	 * reports login false, opens the app's store page and leaves the channel invalid.
	 */
	@Test
	public void bandWithoutTheAppAsksToInstallIt() throws Exception {
		CyvilorLoginSystem.setType(LoginSelectType.Band);
		CyvilorLoginSystem.onListSelector(LoginSelectType.Band);
		idle();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Band: Install Band to log in with it?", shadowOf(ask).getTitle() + ": " + shadowOf(ask).getMessage());
		assertEquals("Later", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitEvent("login Band false");
		assertEquals("market://details?id=com.nhn.android.band", shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(AndroidBand.Instance().isValid());
	}

	// CyvilorLoginSystem.Listener
	public void onCyvilorFacebookInvited(int value) {
	}

	/**
	 * Invite callbacks stay empty, since no test here checks them.
	 */
	public void onCyvilorFacebookInviteFail(int value) {
	}

	public void onCyvilorFacebookInvitorUser(String facebookId) {
	}

	/**
	 * Each callback becomes one string, and the tests match these exact formats, so changing one
	 * means changing the matching awaits.
	 */
	public void onLoginResult(LoginSelectType type, boolean result) {
		events.add("login " + type + " " + result);
	}

	public void onExitRequest(int result) {
		events.add("exit " + result);
	}

	public void onListSelector(LoginSelectType selected) {
		events.add("select " + selected);
	}

	// AndroidFacebook.Listener
	public void onLogin(int result) {
		// In the Facebook callbacks, 0 is success and -9999 is the failure the tests expect.
		events.add("fbLogin " + result);
	}

	public void onLogout(int result) {
		events.add("fbLogout " + result);
	}

	public void onGetMyInfo(int result, FacebookUserInfo me) {
		events.add("myInfo " + result + " " + me);
	}

	public void onGetFriendsList(int result, FacebookUserInfo[] friends) {
		// Arrays.toString prints a null array as null, which the friends 0 null and -9999 null
		// checks rely on.
		events.add("friends " + result + " " + Arrays.toString(friends));
	}

	public void onPublish(int result, String postId) {
		events.add("publish " + result + " " + postId);
	}

	public void onRequest(int result, int userCounts, FacebookUserInfo[] userIds) {
		events.add("request " + result + " " + userCounts + " " + Arrays.toString(userIds));
	}
}

package com.telsalin.login;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.telsalin.login.Consts.LoginSelectType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** The game's side of a login test: its activity, its granted phone permission and signature, the saved login state it starts with, and a Listener that records what it hears. */
class LoginHost implements CyvilorLoginSystem.Listener {
	/**
	 * Each callback appends one line in the order heard; tests compare whole lists, so an
	 * unexpected callback fails them.
	 */
	final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
	Activity activity;

	/** Starts a game activity with the given saved login preferences (name, value pairs) and calls onCreate. */
	static LoginHost start(Object... prefs) {
		CyvilorLoginSystem.onDestroy(); // the previous game activity, if any, takes its login UI away
		// Lets the previous UI's removal run before the new activity is built.
		idle();
		LoginHost host = new LoginHost();
		host.activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(host.activity.getPackageManager()).getInternalMutablePackageInfo(host.activity.getPackageName()).signatures = new Signature[] { new Signature("0a0b0c") };
		// This file name must match the one the login system reads, or the values below are
		// ignored.
		SharedPreferences.Editor editor = host.activity.getSharedPreferences("com.telsalin.login.CyvilorLoginSystem", Activity.MODE_PRIVATE).edit();
		// Arguments are name, value pairs: an odd count throws, and any value that is not a
		// Boolean must be an Integer.
		for (int i = 0; i < prefs.length; i += 2) {
			if (prefs[i + 1] instanceof Boolean) editor.putBoolean((String) prefs[i], (Boolean) prefs[i + 1]);
			else editor.putInt((String) prefs[i], (Integer) prefs[i + 1]);
		}
		// commit writes synchronously, so onCreate reads these values.
		editor.commit();
		CyvilorLoginSystem.setUseNativeJni(false);
		// Set before onCreate so nothing onCreate reports is missed.
		CyvilorLoginSystem.setListener(host);
		CyvilorLoginSystem.onCreate(host.activity, null);
		idle();
		return host;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Waits up to 5 s, running main-looper tasks between checks so work posted back from other
		// threads can finish.
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			idle();
			Thread.sleep(20);
		}
	}

	/** A finger down and up at a point of the login view's 1280x720 design, delivered through the game activity's window as a device does. */
	void tap(int x, int y) {
		int[] at = new int[2];
		CyvilorLoginSystem.mCyvilorLoginSystemUiView.getLocationInWindow(at);
		// Design points are scaled to the view's size and offset by its place in the window; at
		// 960 wide, x 415 becomes 311.25.
		float sx = at[0] + x * CyvilorLoginSystem.getWidth() / 1280f, sy = at[1] + y * CyvilorLoginSystem.getHeight() / 720f;
		long t = SystemClock.uptimeMillis();
		// Sent through the activity so the window routes the touch as on a device; the UP comes 50
		// ms later at the same point.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sx, sy, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, sx, sy, 0));
		idle();
	}

	void stop() {
		CyvilorLoginSystem.onDestroy();
		idle();
	}

	@Override public void onCyvilorFacebookInvited(int value) { heard.add("invited " + value); }
	@Override public void onCyvilorFacebookInviteFail(int value) { heard.add("inviteFail " + value); }
	@Override public void onCyvilorFacebookInvitorUser(String facebookId) { heard.add("invitor " + facebookId); }
	@Override public void onLoginResult(LoginSelectType type, boolean result) { heard.add("login " + type + " " + result); }
	@Override public void onExitRequest(int result) { heard.add("exit " + result); }
	@Override public void onListSelector(LoginSelectType selected) { heard.add("list " + selected); }
}

package com.cyvilor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cyvilor.solution.Resource;
import com.cyvilor.solution.dialog.PrimaryBanner;
import com.cyvilor.stubs.GameServer;
import com.cyvilor.stubs.NativeSide;
import com.cyvilor.stubs.PushService;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's part of a test: a game activity on a device that has the phone permission and the
 * push service, the game servers, and the SDK's statics (which outlive a test's application)
 * cleared.
 */
final class Host {
	/**
	 * Shared with the test classes through static imports; start replaces all three for each test.
	 */
	static Application app;
	static Activity activity;
	static GameServer server;

	static void start() throws Exception {
		server = GameServer.start();
		app = org.robolectric.RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		PushService.install(app);
		// Cleared before the activity is built, so its setup starts without a previous test's
		// banners, ids or user.
		CyvilorSolution.pb = null;
		CyvilorSolution.apd = null;
		CyvilorSolution.fb = null;
		CyvilorAdvertise.bInit = false;
		CyvilorAdvertise.pb = null;
		CyvilorProperty.pushID = null;
		CyvilorProperty.userId = null;
		CyvilorProperty.userName = null;
		// Private statics are reached by reflection; getDeclaredField throws unless the field is
		// declared on that exact class.
		clear(PrimaryBanner.class, "mPrefs");
		clear(Resource.class, "it");
		CyvilorSolution.Reward.TestMode();
		UnityPlayer.messages.clear();
		NativeSide.calls.clear();
		// Built last, after the permission, push service and statics are ready.
		activity = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	static void idle() {
		// Runs the main looper's queued tasks, so UI work posted by the SDK is done before a test
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The views of a type under root, in drawing order. */
	static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth first, each view before its children, children in index order.
		if (type.isInstance(root)) found.add(type.cast(root));
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), type));
		}
		return found;
	}

	/** The Unity messages sent so far, as "object.method(message)". */
	static List<String> messages() {
		List<String> list = new ArrayList<String>();
		// Copied under the list's lock, so the returned snapshot can be checked without holding
		// it.
		synchronized (UnityPlayer.messages) {
			for (String[] m : UnityPlayer.messages) list.add(m[0] + "." + m[1] + "(" + m[2] + ")");
		}
		return list;
	}

	/** Waits up to five seconds for a Unity message and returns the messages sent. */
	static List<String> awaitMessage(String message) throws InterruptedException {
		// 250 tries of 20 ms is five seconds; on timeout it still returns, so the caller's assert
		// reports the miss.
		for (int i = 0; i < 250 && !messages().contains(message); i++) Thread.sleep(20);
		return messages();
	}
}

/*
 * Runs the SDK under Robolectric the way a Unity game would. It first gives the application the
 * package state a device has: a launcher activity, a granted phone-state permission and a package
 * signature. It then builds the game activity and hands it over through
 * UnityPlayer.currentActivity before Unity3D.DelayedInit. Next it creates the login system with a
 * listener that prints each callback and drains the main looper. Finally it prints the resulting
 * properties and login state, then tears the login system down with onDestroy.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.cyvilor.solution.Unity3D;
import com.cyvilor.CyvilorProperty;
import com.telsalin.login.Consts.LoginSelectType;
import com.telsalin.login.CyvilorLoginSystem;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The start: does the game's part and no more. A plain game activity with the host state a device
 * has, then the SDK's entry points as a Unity game calls them, and what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {

	public static class GameActivity extends Activity {
	}

	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		ComponentName game = new ComponentName(app, GameActivity.class);
		pm.addActivityIfNotPresent(game);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// With a MAIN/LAUNCHER filter registered, a package-manager query for the app's launcher
		// activity resolves to GameActivity.
		pm.addIntentFilterForActivity(game, launcher);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// This is the shadow's stored PackageInfo, so the signatures set on it are what later
		// package-info lookups report.
		PackageInfo info = pm.getInternalMutablePackageInfo(app.getPackageName());
		info.signatures = new Signature[] { new Signature("30820122300d06092a864886f70d0101") };

		Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Assigned before Unity3D.DelayedInit, so any SDK code that reads
		// UnityPlayer.currentActivity sees this built activity.
		UnityPlayer.currentActivity = activity;
		Unity3D.DelayedInit();

		CyvilorLoginSystem.setUseNativeJni(false);
		CyvilorLoginSystem.setListener(new CyvilorLoginSystem.Listener() {
			public void onCyvilorFacebookInvited(int value) {}
			public void onCyvilorFacebookInviteFail(int value) {}
			public void onCyvilorFacebookInvitorUser(String facebookId) {}
			public void onLoginResult(LoginSelectType type, boolean result) {
				System.out.println("game: login result " + type + " " + result);
			}
			public void onExitRequest(int result) {
				System.out.println("game: exit request " + result);
			}
			public void onListSelector(LoginSelectType selected) {
				System.out.println("game: list selection " + selected);
			}
		});
		CyvilorLoginSystem.onCreate(activity, null);
		CyvilorLoginSystem.setCyvilorUiLayout(false);
		// Robolectric's paused main looper runs no posted task by itself; idle runs everything
		// queued so far, including work posted by onCreate.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("AppId:          " + CyvilorProperty.AppId);
		System.out.println("PlatformId:     " + CyvilorProperty.PlatformId);
		System.out.println("gameVersion:    " + CyvilorProperty.gameVersion);
		System.out.println("GetCyvilorCode: " + Unity3D.GetCyvilorCode());
		System.out.println("login state:    " + CyvilorLoginSystem.getState());
		System.out.println("login UI shown: " + CyvilorLoginSystem.isCyvilorUiLayoutVisible());

		// The game's activity goes away, as it does when the player leaves the game.
		CyvilorLoginSystem.onDestroy();
		shadowOf(Looper.getMainLooper()).idle();
	}
}

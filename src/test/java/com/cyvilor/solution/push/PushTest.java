/*
 * Checks push registration, push notifications with their tap and swipe handling, and local
 * notifications with their alarm and alert popup, on a simulated device. setUp starts the game
 * server and push service and registers a launcher activity labelled Star Game, which the code
 * under test uses as the app's name and launch target. The pending message queue and the push id
 * are static, so setUp clears them before each test. Notifications are read from the notification
 * manager's shadow, pending intents through their saved intents, and custom layouts by inflating
 * them.
 */
package com.cyvilor.solution.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvilor.CyvilorProperty;
import com.cyvilor.CyvilorSolution;
import com.cyvilor.stubs.GameServer;
import com.cyvilor.stubs.PushService;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	static final ComponentName GAME = new ComponentName("com.cyvilor", "com.cyvilor.game.GameActivity");

	Application app;
	GameServer server;
	ShadowNotificationManager notifications;

	@Before
	public void setUp() throws IOException {
		app = RuntimeEnvironment.getApplication();
		server = GameServer.start();
		PushService.install(app);
		// The game: a launcher activity with its label.
		ActivityInfo game = new ActivityInfo();
		game.packageName = GAME.getPackageName();
		game.name = GAME.getClassName();
		game.nonLocalizedLabel = "Star Game";
		game.applicationInfo = app.getApplicationInfo();
		shadowOf(app.getPackageManager()).addOrUpdateActivity(game);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(GAME, launcher);
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		CyvilorGCMIntentService._MessageQueue.clear();
		CyvilorProperty.pushID = null;
	}

	@Test
	public void registrationReachesPushIdAndKeptIdIsReportedAtOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// onCreate sends the registration request, but the id stays null until the service
		// answers.
		CyvilorSolution.onCreate(activity, null);
		assertNull(CyvilorProperty.pushID);

		String id = PushService.register(app);
		assertNotNull("no REGISTER request was sent", id);
		assertEquals(id, CyvilorProperty.pushID);

		CyvilorProperty.pushID = null;
		// With an id kept, onCreate reports it at once and sends no new request, so register finds
		// none and returns null.
		CyvilorSolution.onCreate(activity, null);
		assertEquals(id, CyvilorProperty.pushID);
		assertNull("a kept id asks again", PushService.register(app));
	}

	@Test
	public void pushMessagesPostNotifications() throws Exception {
		server.serve("/icon.png", png(120, 40));

		// Arguments are key and value pairs; markup in Msg is stripped from the shown text, and
		// Title sets the title.
		PushService.push(app, "Msg", "Hello <b>there</b>", "Flag", "0", "Title", "News");
		Notification run = notifications.getNotification(0);
		assertEquals("News", text(run, Notification.EXTRA_TITLE));
		assertEquals("Hello there", text(run, Notification.EXTRA_TEXT));
		// The tap goes to a broadcast receiver, which later opens the game and clears the queue.
		assertEquals(NotiContentBroadcastReceiver.class.getName(), saved(run.contentIntent).getComponent().getClassName());
		// The sound URI resolves to the raw wav resource, compared byte for byte.
		try (InputStream sound = app.getContentResolver().openInputStream(run.sound)) {
			assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw/cyvilor_noti_sound.wav")), sound.readAllBytes());
		}

		PushService.push(app, "Msg", "Sale", "Flag", "1", "NotiID", "1", "URL", "http://shop.example/sale");
		PushService.push(app, "Msg", "Update", "Flag", "2", "NotiID", "1", "URL", "market://details?id=com.cyvilor");
		// A notification's id is NotiID shifted left 8 bits ORed with Flag: NotiID 1 with Flag 1
		// gives 257, with Flag 2 gives 258.
		assertEquals("http://shop.example/sale", saved(notifications.getNotification((1 << 8) | 1).contentIntent).getDataString());
		assertEquals("market://details?id=com.cyvilor", saved(notifications.getNotification((1 << 8) | 2).contentIntent).getDataString());
		// The text counts every message pushed so far, including the one posted under id 0.
		assertEquals("3 new messages", text(notifications.getNotification((1 << 8) | 2), Notification.EXTRA_TEXT));

		// Flag 4 with an icon address builds a banner whose image is fetched from the server; the
		// 120-pixel width shows the served PNG was used.
		PushService.push(app, "Flag", "4", "NotiID", "1", "URLIcon", "http://b.gamesvc.example:8888/icon.png",
				"BannerType", "1", "URL", "http://shop.example/event");
		Notification banner = notifications.getNotification((1 << 8) | 4);
		assertEquals("http://shop.example/event", saved(banner.contentIntent).getDataString());
		ImageView image = (ImageView) view(banner, "noti_banner");
		assertEquals(120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		// An icon that cannot be loaded posts nothing, so id 516 stays empty.
		PushService.push(app, "Flag", "4", "NotiID", "2", "URLIcon", "http://b.gamesvc.example:8888/missing.png");
		assertNull(notifications.getNotification((2 << 8) | 4));
		// Ids 0, 257, 258 and 260 make the four.
		assertEquals(4, notifications.size());
		// Runs any work the pushes posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tappingOpensTheAppAndSwipingEmptiesTheQueue() throws Exception {
		PushService.push(app, "Msg", "First", "Title", "News");
		PushService.push(app, "Msg", "Second", "Title", "News");
		Notification noti = notifications.getNotification(0);

		// Sending the content intent and idling delivers the broadcast, which starts GAME, cancels
		// notification 0 and empties the queue.
		noti.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GAME, shadowOf(app).getNextStartedActivity().getComponent());
		assertNull(notifications.getNotification(0));
		assertTrue(CyvilorGCMIntentService._MessageQueue.isEmpty());

		// One new push puts one message back in the queue.
		PushService.push(app, "Msg", "Third", "Title", "News");
		assertEquals(1, CyvilorGCMIntentService._MessageQueue.size());
		// The delete intent, fired by a swipe, empties the queue too.
		notifications.getNotification(0).deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(CyvilorGCMIntentService._MessageQueue.isEmpty());
	}

	@Test
	public void localNotificationAlarmNotificationAndAlert() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		long before = System.currentTimeMillis();
		// Id 7 with 60 seconds schedules an RTC_WAKEUP alarm 60000 ms ahead; the bounds allow for
		// the time the call takes.
		LocalNotification.Start(activity, 7, 60, "Energy is half");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
		// Cancelling with the same id removes that alarm.
		LocalNotification.Cancel(activity, 7);
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		// the game in the background, with no running task listed
		inFront(false);
		LocalNotification.Start(activity, 7, 60, "Energy is full");
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		// Local notifications post under id -1 with a custom layout holding the message and the
		// app label.
		Notification noti = notifications.getNotification(-1);
		assertEquals("Energy is full", ((TextView) view(noti, "noti_msg")).getText().toString());
		assertEquals("Star Game", ((TextView) view(noti, "noti_title")).getText().toString());
		assertEquals(GAME, saved(noti.contentIntent).getComponent());

		// ALERT test mode makes the alarm start AlertActivity instead; the finally restores it
		// because the mode is static.
		LocalNotification.TestMode = LocalNotification.ETestMode.ALERT;
		try {
			LocalNotification.Start(activity, 8, 1, "Come back");
			alarms.fireAlarm(alarms.peekNextScheduledAlarm());
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			LocalNotification.TestMode = LocalNotification.ETestMode.NONE;
		}
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(AlertActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals("Star Game", popup.getStringExtra("titleName"));
		assertEquals("Come back", popup.getStringExtra("pushMsg"));

		// Building AlertActivity with the popup intent shows a dialog; its positive button opens
		// the game and finishes the activity.
		AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, popup).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Come back", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GAME, shadowOf(app).getNextStartedActivity().getComponent());
		assertTrue(alert.isFinishing());
	}

	@Test
	public void faults() {
		// An error answer instead of an id: no id is kept or reported; a service that is not
		// available is asked again.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CyvilorSolution.onCreate(activity, null);
		// The error answer leaves the stored id as an empty string, and register finding no new
		// request shows it is not asked again.
		assertTrue(PushService.refuse(app, "ACCOUNT_MISSING"));
		assertNull(CyvilorProperty.pushID);
		assertEquals("", GCMRegistrar.getRegistrationId(app));
		assertNull(PushService.register(app));
		CyvilorSolution.onCreate(activity, null);
		// After SERVICE_NOT_AVAILABLE a new request goes out, and answering it sets the push id.
		assertTrue(PushService.refuse(app, "SERVICE_NOT_AVAILABLE"));
		String id = PushService.register(app);
		assertEquals(id, CyvilorProperty.pushID);

		// A push without Title takes the app's name.
		PushService.push(app, "Msg", "No title", "Flag", "0");
		assertEquals("Star Game", text(notifications.getNotification(0), Notification.EXTRA_TITLE));

		// A local notification while the game is in front shows nothing; in the background, with
		// its own task still listed, it is shown.
		topTask(GAME);
		inFront(true);
		Intent alarm = new Intent(app, LocalNotification.class).putExtra(LocalNotification.Msg, "Hi");
		// onReceive is called directly with the Msg extra, skipping the alarm.
		new LocalNotification().onReceive(app, alarm);
		assertNull(notifications.getNotification(-1));
		inFront(false);
		new LocalNotification().onReceive(app, alarm);
		assertNotNull(notifications.getNotification(-1));
	}

	/**
	 * Lists one process for this package and pid, foreground or cached.
	 */
	private void inFront(boolean front) {
		ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
		game.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(game));
	}

	/**
	 * Lists one running task with the given top activity.
	 */
	private void topTask(ComponentName top) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private static String text(Notification n, String key) {
		return n.extras.getCharSequence(key).toString();
	}

	private static Intent saved(PendingIntent pi) {
		return shadowOf(pi).getSavedIntent();
	}

	/**
	 * Inflates the notification's RemoteViews into a throwaway FrameLayout and finds a view by its
	 * resource name.
	 */
	private View view(Notification n, String id) {
		View root = n.contentView.apply(app, new FrameLayout(app));
		return root.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
	}

	/** A solid w x h RGB PNG. */
	private static byte[] png(int w, int h) throws IOException {
		// Builds the image with no outside library: every row of raw pixel bytes starts with a
		// zero filter byte and is deflated into one IDAT chunk.
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < h; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) z.write(new byte[] {(byte) 0x20, (byte) 0x60, (byte) 0xE0});
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		// Width and height are written as four big-endian bytes from their low 16 bits only, so
		// sizes above 65535 wrap.
		new DataOutputStream(ihdr).write(new byte[] {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
		chunk(d, "IHDR", ihdr.toByteArray());
		chunk(d, "IDAT", raw.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return out.toByteArray();
	}

	/**
	 * Writes the length, the type, the data and a CRC-32 over type and data, the PNG chunk layout.
	 */
	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		d.writeInt(data.length);
		// writeBytes keeps the low byte of each char, which suits the ASCII type names.
		d.writeBytes(type);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}

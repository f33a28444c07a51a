/*
 * Stand-in for the device's push service (GCM, package com.google.android.gsf). It is not the real
 * service: under Robolectric it puts its package on the device, takes the app's REGISTER request
 * from the started services and answers it with a REGISTRATION intent carrying a registration id
 * it makes (or an error), and delivers pushes as RECEIVE intents, running the app's push service
 * on each intent it delivers.
 */
package com.cyvilor.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PushService {

	public static final String PACKAGE = "com.google.android.gsf";
	static final String REGISTER = "com.google.android.c2dm.intent.REGISTER";
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/** Sender id each registered package gave, by package. */
	private static final Map<String, String> senders = new HashMap<String, String>();

	/** Puts the push service's package on the device. */
	public static void install(Application app) {
		senders.clear();
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/**
	 * Answers the app's pending REGISTER request with a new registration id and returns it, or
	 * returns null when no request was sent.
	 */
	public static String register(Application app) {
		Intent request = takeRequest(app);
		if (request == null) return null;
		String id = "APA91" + UUID.randomUUID().toString().replace("-", "");
		String pkg = appOf(request);
		senders.put(pkg, request.getStringExtra("sender"));
		deliver(app, new Intent(REGISTRATION).putExtra("registration_id", id), pkg);
		return id;
	}

	/** Answers the app's pending REGISTER request with an error; false when no request was sent. */
	public static boolean refuse(Application app, String error) {
		Intent request = takeRequest(app);
		if (request == null) return false;
		deliver(app, new Intent(REGISTRATION).putExtra("error", error), appOf(request));
		return true;
	}

	/** Delivers a push with the given data (name, value, name, value, ...) to the app. */
	public static void push(Application app, String... data) {
		Intent intent = new Intent(RECEIVE);
		String pkg = app.getPackageName();
		if (senders.containsKey(pkg)) intent.putExtra("from", senders.get(pkg));
		intent.putExtra("collapse_key", "do_not_collapse");
		for (int i = 0; i + 1 < data.length; i += 2) intent.putExtra(data[i], data[i + 1]);
		deliver(app, intent, pkg);
	}

	private static Intent takeRequest(Application app) {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (REGISTER.equals(intent.getAction()) && PACKAGE.equals(intent.getPackage())) return intent;
		}
		return null;
	}

	private static String appOf(Intent request) {
		PendingIntent app = request.getParcelableExtra("app");
		return app.getCreatorPackage();
	}

	/** Runs the package's service that takes the intent, as the system does for a started service. */
	private static void deliver(Application app, Intent intent, String pkg) {
		intent.addCategory(pkg).setPackage(pkg);
		List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
		if (found.isEmpty()) throw new IllegalStateException("no service of " + pkg + " takes " + intent);
		try {
			Class<? extends Service> type = Class.forName(found.get(0).serviceInfo.name).asSubclass(Service.class);
			ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
			Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
			handle.setAccessible(true);
			handle.invoke(controller.get(), intent);
			controller.destroy();
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}

package com.cyvilor.solution.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Registration with the push service: checks that the device and the manifest can take push,
 * sends the REGISTER request, and reads the registration id kept in the app's preferences.
 */
public final class GCMRegistrar
{
	public static final String GSF_PACKAGE								= "com.google.android.gsf";
	public static final String INTENT_TO_GCM_REGISTRATION				= "com.google.android.c2dm.intent.REGISTER";
	public static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK	= "com.google.android.c2dm.intent.REGISTRATION";
	public static final String INTENT_FROM_GCM_MESSAGE					= "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_APPLICATION_PENDING_INTENT			= "app";
	public static final String EXTRA_SENDER								= "sender";

	/**
	 * The preference file and key that hold the registration id; renaming either loses ids already
	 * stored.
	 */
	private static final String PREFERENCES		= "com.google.android.gcm";
	private static final String PROPERTY_REG_ID	= "regId";

	private GCMRegistrar() {}

	/**
	 * Throws when the device is older than API 8 or has no push service package.
	 */
	public static void checkDevice(Context context)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
		{
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
		try {
			context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
		}
	}

	/**
	 * Throws when the manifest lacks the C2D_MESSAGE permission or a service of this package that
	 * takes the REGISTRATION and RECEIVE intents.
	 */
	public static void checkManifest(Context context)
	{
		PackageManager pm 		= context.getPackageManager();
		String packageName 		= context.getPackageName();
		// The permission name comes from the package, e.g. com.example.app gives
		// com.example.app.permission.C2D_MESSAGE.
		String permissionName 	= packageName + ".permission.C2D_MESSAGE";
		try {
			pm.getPermissionInfo(permissionName, PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permissionName);
		}
		checkService(pm, packageName, INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		checkService(pm, packageName, INTENT_FROM_GCM_MESSAGE);
	}

	private static void checkService(PackageManager pm, String packageName, String action)
	{
		// Both the category and the package are this app's, so only this app's own services count.
		Intent intent = new Intent(action).addCategory(packageName).setPackage(packageName);
		if (pm.queryIntentServices(intent, 0).isEmpty())
		{
			throw new IllegalStateException("No service in the manifest for action " + action);
		}
	}

	/**
	 * Asks the push service for a registration id; the answer comes as a REGISTRATION intent to
	 * the app's GCMBaseIntentService.
	 */
	public static void register(Context context, String senderId)
	{
		Intent intent = new Intent(INTENT_TO_GCM_REGISTRATION);
		// With the package set, no other app can receive the REGISTER request.
		intent.setPackage(GSF_PACKAGE);
		// The PendingIntent is created from this context, so it names this app's package to the
		// receiver.
		intent.putExtra(EXTRA_APPLICATION_PENDING_INTENT, PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		intent.putExtra(EXTRA_SENDER, senderId);
		context.startService(intent);
	}

	/**
	 * The kept registration id, or "" before registration.
	 */
	public static String getRegistrationId(Context context)
	{
		// An empty string, never null, means no id; unregistering also stores "".
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Package-private, so only classes in this package change the stored id.
	 */
	static void setRegistrationId(Context context, String regId)
	{
		// commit() writes synchronously, so the id is saved before the caller goes on.
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences getPreferences(Context context)
	{
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}

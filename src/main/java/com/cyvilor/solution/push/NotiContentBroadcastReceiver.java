/*
 * Handles a tap on a non-URL push notification: it launches the app, cancels notification 0 and
 * empties CyvilorGCMIntentService._MessageQueue so the inbox list starts over.
 */
package com.cyvilor.solution.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;

public class NotiContentBroadcastReceiver extends BroadcastReceiver {
	
	/**
	 * Matches the id onMessage computes for a run-app push with no NotiID; notifications with
	 * other ids stay posted.
	 */
	private final static int CYVILOR = 0;
	
	private static final String TAG = NotiContentBroadcastReceiver.class.getSimpleName();

	@Override
	final public void onReceive(final Context context, Intent intent)
	{		
		String packageName 						= context.getPackageName();
		Intent sendIntent 						= context.getPackageManager().getLaunchIntentForPackage(packageName);

		context.startActivity(sendIntent);

		// CustomContent 클리어해주기.
		NotificationManagerCompat notiManager	= NotificationManagerCompat.from(context);
		notiManager.cancel(CYVILOR);
		
		// 메시지 큐 클리어
		CyvilorGCMIntentService._MessageQueue.clear();

	}
}

/*
 * Empties the shared _MessageQueue when a push notification is swiped away, so the next push
 * starts a new count.
 */
package com.cyvilor.solution.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotiDeleteBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = NotiDeleteBroadcastReceiver.class.getSimpleName();

	@Override
	final public void onReceive(Context context, Intent intent)
	{		
		CyvilorGCMIntentService._MessageQueue.clear();
	}
}

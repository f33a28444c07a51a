/*
 * Subclasses pass their sender id to the constructor and implement the four abstract callbacks.
 * Each intent is handled by onHandleIntent on the IntentService worker thread, one at a time. The
 * registration id is kept through GCMRegistrar's preferences, so getRegistrationId reads back what
 * the REGISTRATION answers last set. A SERVICE_NOT_AVAILABLE error leads to a new REGISTER request
 * with the same sender id by default.
 */
package com.cyvilor.solution.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Service that the push service's intents reach: REGISTRATION answers are kept and routed to
 * onRegistered / onError / onUnregistered, RECEIVE intents go to onMessage.
 */
public abstract class GCMBaseIntentService extends IntentService
{
	public static final String EXTRA_REGISTRATION_ID	= "registration_id";
	public static final String EXTRA_ERROR				= "error";
	public static final String EXTRA_UNREGISTERED		= "unregistered";
	public static final String ERROR_SERVICE_NOT_AVAILABLE	= "SERVICE_NOT_AVAILABLE";

	private static final String TAG = "GCMBaseIntentService";

	private final String mSenderId;

	protected GCMBaseIntentService(String senderId)
	{
		// The worker thread is named after the sender id; for example, sender "123" gives
		// "GCMIntentService-123".
		super("GCMIntentService-" + senderId);
		mSenderId = senderId;
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	/**
	 * Called for SERVICE_NOT_AVAILABLE; true asks the push service again, false reports it to
	 * onError.
	 */
	protected boolean onRecoverableError(Context context, String errorId)
	{
		// The default always retries, so onError never sees SERVICE_NOT_AVAILABLE unless a
		// subclass overrides this and returns false.
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent)
	{
		Context context = getApplicationContext();
		String action 	= intent.getAction();
		Log.v(TAG, "onHandleIntent : " + action);

		// Intents with any other action are logged and then dropped.
		if (GCMRegistrar.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action))
		{
			handleRegistration(context, intent);
		}
		else
		if (GCMRegistrar.INTENT_FROM_GCM_MESSAGE.equals(action))
		{
			onMessage(context, intent);
		}
	}

	private void handleRegistration(Context context, Intent intent)
	{
		String registrationId 	= intent.getStringExtra(EXTRA_REGISTRATION_ID);
		String error 			= intent.getStringExtra(EXTRA_ERROR);
		String unregistered 	= intent.getStringExtra(EXTRA_UNREGISTERED);

		// The extras are checked in a fixed order: registration id first, then unregistered, then
		// error. An intent that carries none of the three does nothing.
		if (registrationId != null)
		{
			GCMRegistrar.setRegistrationId(context, registrationId);
			onRegistered(context, registrationId);
		}
		else
		if (unregistered != null)
		{
			// The old id is read before it is cleared, so onUnregistered gets the previous id, or
			// "" if none was kept.
			String oldId = GCMRegistrar.getRegistrationId(context);
			GCMRegistrar.setRegistrationId(context, "");
			onUnregistered(context, oldId);
		}
		else
		if (error != null)
		{
			// Only SERVICE_NOT_AVAILABLE can be retried. It sends REGISTER again at once, and
			// every other error goes straight to onError.
			if (ERROR_SERVICE_NOT_AVAILABLE.equals(error) && onRecoverableError(context, error))
			{
				GCMRegistrar.register(context, mSenderId);
			}
			else
			{
				onError(context, error);
			}
		}
	}
}

/*
 * Hands a text message to the device's SMS composer through the activity held in
 * CyvilorLoginSystem.mActivity, with canSendSms checking for telephony hardware first; sendSms may
 * then report to native code through smsSentCallback.
 */
package com.telsalin.login.link;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.telsalin.login.CyvilorLoginSystem;
import com.telsalin.login.Consts;

public class SmsService {
	public static final String TAG = SmsService.class.getSimpleName();

	public static boolean canSendSms() {
		boolean canSend = CyvilorLoginSystem.mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

		if (Consts.DEBUG) {
			Log.i(TAG, "SmsService.canSendSms(): " + canSend);
		}
		return canSend;
	}

	public static void sendSms(String msg) {
		if (Consts.DEBUG) {
			Log.i(TAG, "SmsService.sendSms(): " + msg);
		}

		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
	    sendIntent.setData(Uri.parse("smsto:"));
	    sendIntent.putExtra(Intent.EXTRA_TEXT, msg); 
	    sendIntent.putExtra("sms_body", msg); 
	    CyvilorLoginSystem.mActivity.startActivity(sendIntent);  

		// startActivity returns as soon as the composer is launched, so true here means the
		// composer opened, not that a message was sent.
		if (CyvilorLoginSystem.isNativeJni() ) {
			smsSentCallback(true);
		}
	}

	public static native void smsSentCallback(boolean success);

}

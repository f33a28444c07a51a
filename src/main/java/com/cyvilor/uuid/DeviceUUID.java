package com.cyvilor.uuid;

import android.content.Context;

import com.telsalin.login.CyvilorLoginSystem;

/**
 * Static helper only, with no state of its own.
 */
public class DeviceUUID {
	/**
	 * The same device id as the login part makes, so both parts report one id.
	 */
	public static String GetUUID(Context context) {
		return CyvilorLoginSystem.GetCreateUUID(context);
	}
}

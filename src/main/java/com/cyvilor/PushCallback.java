/*
 * Receives the id from GetPushId; an empty string means no id arrived.
 */
package com.cyvilor;

public interface PushCallback {
	public void PushIdResult(String pushId);
}

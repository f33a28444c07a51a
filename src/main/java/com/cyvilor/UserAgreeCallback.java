/*
 * Callback that ShowUserAgree hands to AgreePrivacyDialog.Show.
 */
package com.cyvilor;

public interface UserAgreeCallback {
	void Agree();
}

/*
 * Callback passed to FinishBanner.Show by both ShowFinishBanner overloads.
 */
package com.cyvilor;

public interface FinishBannerCallback {
	public void onFinishBannerExit();
	public void onFinishBannerCancel();
}

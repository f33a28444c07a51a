/*
 * Callback passed to PrimaryBanner.Show by both ShowPrimaryBanner methods.
 */
package com.cyvilor;

public interface PrimaryBannerCallback {
	public void onPrimaryBannerNoAd();
	public void onPrimaryBannerNoMoreToday();
	public void onPrimaryBannerClosed();
}

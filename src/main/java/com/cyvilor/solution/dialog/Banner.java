/*
 * Declares the banner contract: load, show, hide and state queries. The closed and load-failed
 * states share the not-ready value 0.
 */
package com.cyvilor.solution.dialog;

public interface Banner {
	final int BANNER_STATE_NOT_READY = 0;
	final int BANNER_STATE_ON_LOADING = 1;
	final int BANNER_STATE_READY_FOR_SHOW = 2;
	final int BANNER_STATE_ON_SHOWING = 3;
	final int BANNER_STATE_SHOWEN = 4;
	final int BANNER_STATE_ON_CLOSEING = 5;
	final int BANNER_STATE_CLOSED = BANNER_STATE_NOT_READY;
	final int BANNER_STATE_LOADING_FAILED = BANNER_STATE_NOT_READY;

	void Load();
	void Show();
	void Hide();
	
	boolean isShown();
	boolean isLoading();
	int getBannerState();
}

package com.cyvilor.callback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Lifecycle calls that the game's activity hands on to an attached part.
 */
public interface ICallback {
	void onCreate(Context context, Bundle savedInstanceState);
	void onRestart(Context context);
	void onStart(Context context);
	void onResume(Context context);
	void onPause(Context context);
	void onStop(Context context);
	void onDestroy(Context context);
	/**
	 * Takes a message from native code as an int key and a string parameter.
	 */
	void onNative2Java(Context context, int key, String param);
	/**
	 * Same arguments as the activity's onActivityResult.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onSaveInstanceState(Bundle outState);
}

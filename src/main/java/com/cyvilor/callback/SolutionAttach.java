/*
 * Forwards host lifecycle callbacks to CyvilorSolution: create, resume, pause, stop, destroy and
 * activity results are passed on, while restart, start, native-to-Java messages and instance-state
 * saving do nothing. Destroy is forwarded as CyvilorSolution.onStop.
 */
package com.cyvilor.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvilor.CyvilorSolution;

public class SolutionAttach implements ICallback {

	@Override
	public void onCreate(Context context, Bundle savedInstanceState) {
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		CyvilorSolution.onCreate((Activity) context, savedInstanceState);
	}

	@Override
	public void onRestart(Context context) {

	}

	@Override
	public void onStart(Context context) {

	}

	@Override
	public void onResume(Context context) {
		CyvilorSolution.onResume();
	}

	@Override
	public void onPause(Context context) {
		CyvilorSolution.onPause();
	}

	@Override
	public void onStop(Context context) {
		CyvilorSolution.onStop();
	}

	@Override
	public void onDestroy(Context context) {
		CyvilorSolution.onStop();
	}

	@Override
	public void onNative2Java(Context context, int key, String param) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		CyvilorSolution.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
}

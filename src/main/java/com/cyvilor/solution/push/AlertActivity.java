package com.cyvilor.solution.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows a local notification as an alert (extras titleName and pushMsg); its button opens the
 * app and finishes.
 */
public class AlertActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent 	= getIntent();
		// A missing extra gives null, which leaves the title or the message empty.
		String sTitle 	= intent.getStringExtra("titleName");
		String sMsg 	= intent.getStringExtra("pushMsg");

		// Not cancelable, so the button is the only way out, and it opens the app and ends this
		// screen.
		new AlertDialog.Builder(this)
			.setTitle(sTitle)
			.setMessage(sMsg)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
					finish();
				}
			})
			.show();
	}
}

/*
 * Sends a single visit record as a POST when onCreate is called, but only while tracking is
 * switched on. The other lifecycle methods only write to the log.
 */
package com.telsalin.login;

import android.content.Context;
import android.util.Log;

import com.cyvilor.CyvilorProperty;
import com.cyvilor.solution.HttpCall;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 접속자 트래킹 : 실행 시 한 번 방문 기록을 보낸다.
public class CyvilorTrackingSystem {
	private static final String TAG = CyvilorTrackingSystem.class.getSimpleName();

	private Context mContext;

	public CyvilorTrackingSystem(Context context) {
		mContext = context;
	}

	public void onCreate() {
		// When tracking is off, nothing is built or sent. The four values come from the static
		// login properties as they are at call time.
		if (CyvilorLoginSystemProperty.isUseCyvilorTracking()) {
			List<NameValuePair> paramsLists = new ArrayList<NameValuePair>();
			paramsLists.add(new BasicNameValuePair("g", CyvilorLoginSystemProperty.CyvilorLoginSystem_CyvilorTrackingGameId));
			paramsLists.add(new BasicNameValuePair("u", CyvilorLoginSystemProperty.CyvilorLoginSystem_UniqueDeviceID));
			paramsLists.add(new BasicNameValuePair("p", CyvilorLoginSystemProperty.CyvilorLoginSystem_CyvilorTrackingPlatformId));
			paramsLists.add(new BasicNameValuePair("c", CyvilorLoginSystemProperty.CyvilorLoginSystem_CountryCode));
			// The pairs g, u, p and c go to AppTrackingURL with the POST method.
			HttpCall.Send(CyvilorProperty.AppTrackingURL, paramsLists, "POST");
		}
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void onDestroy() {
		Log.i(TAG, "onDestroy");
	}
}

/*
 * Both events share the game id and version. Each event adds its own fields, and send then appends
 * the platform and the country. All pairs are URL-encoded into the query string of the URL handed
 * to GalaxyNetUtil, with the cache off and no post body. The dataType tells the listener which of
 * the two answers arrived. setEventParams must come before logEvent, otherwise ver and userid are
 * null.
 */
package com.telsalin.login.analytics;

import android.app.Activity;
import android.util.Log;

import com.cyvilor.CyvilorProperty;
import com.telsalin.login.CyvilorLoginSystemProperty;
import com.telsalin.login.net.GalaxyHttpTaskManager;
import com.telsalin.login.net.GalaxyNetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

// uv / 유저 통계 전송 : 유저 통계의 응답(버전 확인)은 CyvilorLoginSystem 의 리스너가 받는다.
public class CyvilorAnalyticsSystem {
	private static final String TAG = CyvilorAnalyticsSystem.class.getSimpleName();

	public static final int EVENT_UV = 0;
	public static final int EVENT_USER = 1;

	private Activity mActivity;
	private String mGameVer = null;
	private String mUserId = null;
	private String mUserName = null;

	public CyvilorAnalyticsSystem(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Keeps the values for every later logEvent call until it is called again.
	 */
	public void setEventParams(String gameVer, String userId, String userName) {
		mGameVer = gameVer;
		mUserId = userId;
		mUserName = userName;
		Log.i(TAG, "setEventParams gameVer: " + mGameVer + ", userId: " + mUserId + ", userName: " + mUserName);
	}

	public void logEvent(int event) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gameid", CyvilorLoginSystemProperty.CyvilorLoginSystem_CyvilorTrackingGameId));
		// mGameVer stays null until setEventParams has run.
		params.add(new BasicNameValuePair("ver", mGameVer));
		switch (event) {
		case EVENT_UV:
			params.add(new BasicNameValuePair("device_id", CyvilorLoginSystemProperty.CyvilorLoginSystem_UniqueDeviceID));
			send(GalaxyHttpTaskManager.HTTP_BINARY_ANALYTICS_UV, CyvilorProperty.AppUVCertURL, params);
			break;
		case EVENT_USER:
			params.add(new BasicNameValuePair("userid", mUserId));
			// A null user name is sent as an empty string, but a null user id is not replaced.
			params.add(new BasicNameValuePair("name", mUserName == null ? "" : mUserName));
			send(GalaxyHttpTaskManager.HTTP_BINARY_ANALYTICS_USER, CyvilorProperty.AppUserCertURL, params);
			break;
		default:
			Log.w(TAG, "logEvent unknown event: " + event);
			break;
		}
	}

	// "uv" 또는 "user"
	public void logEvent(String event) {
		// Matching ignores case, so "UV" and "User" are accepted too. Any other string, null
		// included, is only logged.
		if ("uv".equalsIgnoreCase(event)) {
			logEvent(EVENT_UV);
		} else if ("user".equalsIgnoreCase(event)) {
			logEvent(EVENT_USER);
		} else {
			Log.w(TAG, "logEvent unknown event: " + event);
		}
	}

	private void send(int dataType, String url, List<NameValuePair> params) {
		// These pairs are appended after the event's own pairs. For uv the order is gameid, ver,
		// device_id, plat, country.
		params.add(new BasicNameValuePair("plat", CyvilorLoginSystemProperty.CyvilorLoginSystem_CyvilorTrackingPlatformId));
		params.add(new BasicNameValuePair("country", CyvilorLoginSystemProperty.CyvilorLoginSystem_CountryCode));
		// The URL is built as url + "?" + pairs joined with & and encoded as UTF-8.
		GalaxyNetUtil.callDownloadData(mActivity, false, dataType, url + "?" + URLEncodedUtils.format(params, "UTF-8"), null);
	}
}

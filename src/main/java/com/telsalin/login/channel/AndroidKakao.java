/*
 * The first instance becomes the singleton and reads the app key and the preference key, then
 * loads any stored token. login starts the KakaoTalk login activity for a result. onActivityResult
 * stores the returned access_token under the chosen key and reports the outcome to
 * CyvilorLoginSystem.
 */
package com.telsalin.login.channel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.telsalin.login.Consts;
import com.telsalin.login.CyvilorLoginSystem;
import com.telsalin.login.CyvilorLoginSystemProperty;

public class AndroidKakao {
	/*********************
	 * Constants & fields
	 *********************/
	public static final String TAG = AndroidKakao.class.getSimpleName();

	// 카카오톡 로그인 액티비티 (결과로 access_token 을 돌려준다)
	public static final String KAKAO_AUTH_ACTION = "com.kakao.talk.intent.action.CAPRI_LOGGED_IN_ACTIVITY";
	public static final String EXTRA_APP_KEY = "com.kakao.sdk.talk.appKey";
	public static final String EXTRA_REDIRECT_URI = "com.kakao.sdk.talk.redirectUri";
	public static final String EXTRA_ACCESS_TOKEN = "access_token";

	private static AndroidKakao mSingleton = null;

	private static String mAppKey = null;
	private String mPrefKey = null; // 세션을 보관할 환경설정 키
	private String mAccessToken = null; // 보관된 세션
	private boolean mIsInitialized = false; // 초기화 여부

	public AndroidKakao() {
		// Only the first instance registers and initializes. Later instances keep mIsInitialized
		// false.
		if (mSingleton == null) {
			mSingleton = this;
			initialize(new String[] { CyvilorLoginSystemProperty.CyvilorLoginSystem_KakaoId, CyvilorLoginSystemProperty.CyvilorLoginSystem_KakaoPrefKey });
		}
	}

	public void setInitialized(boolean init) {
		mIsInitialized = init;
	}

	public boolean isInitialized() {
		return mIsInitialized;
	}

	public static AndroidKakao Instance() {
		return mSingleton;
	}

	/**
	 * 카카오 앱 키와 세션 보관 키로 초기화하고, 보관된 세션을 읽는다.
	 */
	public void initialize(String[] properties) {
		mAppKey = properties[0];
		// The properties array needs at least two entries. A null or empty key falls back to the
		// default: "" gives AndroidKakao_AccessToken, while "myKey" is used as given.
		mPrefKey = (properties[1] != null && properties[1].length() > 0) ? properties[1] : "AndroidKakao_AccessToken";
		mAccessToken = CyvilorLoginSystemProperty.getAppPreferences(mPrefKey, null);

		setInitialized(true);

		Log.i(TAG, "Kakao initialized!!");
	}

	/**
	 * 보관된 세션이 있는지 검사한다.
	 */
	public boolean isValid() {
		return isInitialized() && mAccessToken != null;
	}

	/**
	 * 카카오톡 로그인 액티비티를 띄운다. 결과는 onActivityResult 로 온다.
	 */
	public void login() {
		if (!isInitialized()) {
			Log.e(TAG, "login request - not Initialized");
			return;
		}
		Intent intent = new Intent(KAKAO_AUTH_ACTION);
		intent.putExtra(EXTRA_APP_KEY, mAppKey);
		intent.putExtra(EXTRA_REDIRECT_URI, "kakao" + mAppKey + "://oauth");
		// If no activity handles the action, the ActivityNotFoundException is caught and reported
		// as a failed login instead of propagating.
		try {
			CyvilorLoginSystem.mActivity.startActivityForResult(intent, Consts.DEFAULT_KAKAO_AUTH_ACTIVITY_CODE);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "login request - KakaoTalk not found");
			CyvilorLoginSystem.loginResult(false);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results carrying Consts.DEFAULT_KAKAO_AUTH_ACTIVITY_CODE are handled here.
		if (!isInitialized() || requestCode != Consts.DEFAULT_KAKAO_AUTH_ACTIVITY_CODE) {
			return;
		}
		// Cancel, missing data or a missing access_token extra all give null and report failure,
		// and the earlier token is kept.
		String token = (resultCode == Activity.RESULT_OK && data != null) ? data.getStringExtra(EXTRA_ACCESS_TOKEN) : null;
		if (token != null) {
			mAccessToken = token;
			// The token is saved under mPrefKey, so the next initialize restores it and isValid
			// becomes true.
			CyvilorLoginSystemProperty.setAppPreferences(mPrefKey, token);
			CyvilorLoginSystem.loginResult(true);
			CyvilorLoginSystem.setCyvilorLoginConfirm(true);
		} else {
			CyvilorLoginSystem.loginResult(false);
		}
	}
}

/*
 * The first instance becomes the singleton. Its initialize calls onStart, which restores the kept
 * account name as the session. login signs in at once with a kept account, or else opens the
 * system account chooser. onActivityResult turns the chosen account into a login; a refusal during
 * auto login falls back to the selection step instead of failing.
 */
package com.telsalin.login.channel;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.telsalin.login.Consts.LoginStepState;
import com.telsalin.login.CyvilorLoginSystem;
import com.telsalin.login.CyvilorLoginSystemProperty;

public class AndroidGooglePlus {
	/*********************
	 * Constants & fields
	 *********************/
	public static final String TAG = AndroidGooglePlus.class.getSimpleName();

	public static final int REQUEST_CODE_SIGN_IN = 9001;
	private static final String PREF_ACCOUNT = "AndroidGooglePlus_Account";

	private static AndroidGooglePlus mSingleton = null;

	private static String mClientId = null;
	private String mAccountName = null; // 연결된 세션의 계정
	private boolean mIsInitialized = false; // 초기화 여부

	public AndroidGooglePlus() {
		// Only the first instance registers and initializes. Any later instance stays
		// uninitialized and ignores login and results.
		if (mSingleton == null) {
			mSingleton = this;
			initialize(new String[] { CyvilorLoginSystemProperty.CyvilorLoginSystem_GoogleId });
		}
	}

	public void setInitialized(boolean init) {
		mIsInitialized = init;
	}

	public boolean isInitialized() {
		return mIsInitialized;
	}

	public static AndroidGooglePlus Instance() {
		return mSingleton;
	}

	public void initialize(String[] properties) {
		mClientId = properties[0];

		setInitialized(true);
		// Calling onStart here restores the kept account as soon as the channel is set up.
		onStart();

		Log.i(TAG, "Google initialized!! " + mClientId);
	}

	/**
	 * 보관된 계정으로 세션을 되살린다.
	 */
	public void onStart() {
		if (isInitialized()) {
			mAccountName = CyvilorLoginSystemProperty.getAppPreferences(PREF_ACCOUNT, null);
		}
	}

	/**
	 * 세션을 내려놓는다. 계정은 보관된 채로 남는다.
	 */
	public void onStop() {
		// Clears only the in-memory session. isValid stays false until onStart or a login sets it
		// again.
		mAccountName = null;
	}

	public boolean isValid() {
		return isInitialized() && mAccountName != null;
	}

	/**
	 * 보관된 계정이 있으면 바로 로그인하고, 없으면 계정 선택 화면을 띄운다.
	 */
	public void login() {
		if (!isInitialized()) {
			Log.e(TAG, "login request - not Initialized");
			return;
		}
		// Reads the preferences rather than mAccountName, so login after onStop still signs in
		// without showing the chooser.
		String keptAccount = CyvilorLoginSystemProperty.getAppPreferences(PREF_ACCOUNT, null);
		if (keptAccount != null) {
			signedIn(keptAccount);
			return;
		}
		// The chooser lists only accounts of type "com.google" and has no account preselected.
		Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[] { "com.google" }, false, null, null, null, null);
		CyvilorLoginSystem.mActivity.startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
	}

	private void signedIn(String accountName) {
		mAccountName = accountName;
		// Storing the name lets the next login skip the chooser.
		CyvilorLoginSystemProperty.setAppPreferences(PREF_ACCOUNT, accountName);
		CyvilorLoginSystem.loginResult(true);
		CyvilorLoginSystem.setCyvilorLoginConfirm(true);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!isInitialized() || requestCode != REQUEST_CODE_SIGN_IN) {
			return;
		}
		String accountName = (resultCode == Activity.RESULT_OK && data != null) ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
		// A chosen account signs in. A refusal while the state is GoogleAutoLogin moves on to the
		// Select state. Any other refusal reports failure.
		if (accountName != null) {
			signedIn(accountName);
		} else if (CyvilorLoginSystem.getState() == LoginStepState.GoogleAutoLogin) {
			// 자동 로그인이 거절되면 로그인 목록으로 넘어간다.
			CyvilorLoginSystem.setState(LoginStepState.Select);
			CyvilorLoginSystem.doNext();
		} else {
			CyvilorLoginSystem.loginResult(false);
		}
	}
}

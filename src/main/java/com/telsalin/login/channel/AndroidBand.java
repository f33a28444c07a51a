/*
 * The first instance becomes the singleton, takes the Band client id and loads any stored access
 * token. login opens the Band app's OAuth screen for a result. If the app cannot handle the
 * intent, a dialog offers its store page instead. onActivityResult stores the returned token and
 * reports success or failure to CyvilorLoginSystem.
 */
package com.telsalin.login.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.telsalin.login.CyvilorLoginSystem;
import com.telsalin.login.CyvilorLoginSystemProperty;

public class AndroidBand {
	/*********************
	 * Constants & fields
	 *********************/
	public static final String TAG = AndroidBand.class.getSimpleName();

	public static final int BAND_AUTH_ACTIVITY_CODE = 17798;
	public static final String BAND_PACKAGE = "com.nhn.android.band";
	public static final String EXTRA_ACCESS_TOKEN = "access_token";

	private static AndroidBand mSingleton = null;

	/**
	 * Static, so every instance shares the client id set by the last initialize.
	 */
	private static String mClientId = null;
	private String mAccessToken = null; // 보관된 세션
	private boolean mIsInitialized = false; // 초기화 여부

	public AndroidBand() {
		// Only the first instance registers itself and initializes. Later instances stay
		// uninitialized, so their login and onActivityResult return without doing anything.
		if (mSingleton == null) {
			mSingleton = this;
			initialize(new String[] { CyvilorLoginSystemProperty.CyvilorLoginSystem_BandId });
		}
	}

	public void setInitialized(boolean init) {
		mIsInitialized = init;
	}

	public boolean isInitialized() {
		return mIsInitialized;
	}

	public static AndroidBand Instance() {
		return mSingleton;
	}

	/**
	 * 밴드 클라이언트 ID로 초기화하고, 보관된 세션을 읽는다.
	 */
	public void initialize(String[] properties) {
		mClientId = properties[0];
		// Null when no token was stored, which keeps isValid false until a login succeeds.
		mAccessToken = CyvilorLoginSystemProperty.getAppPreferences("AndroidBand_AccessToken", null);

		setInitialized(true);

		Log.i(TAG, "Band initialized!!");
	}

	/**
	 * 보관된 세션이 있는지 검사한다.
	 */
	public boolean isValid() {
		return isInitialized() && mAccessToken != null;
	}

	/**
	 * 밴드 앱의 로그인 화면을 띄운다. 받을 앱이 없으면 설치를 묻는다.
	 */
	public void login() {
		if (!isInitialized()) {
			Log.e(TAG, "login request - not Initialized");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("bandapp://oauth/authorize?response_type=token&client_id=" + mClientId));
		intent.setPackage(BAND_PACKAGE);
		// resolveActivity checks that the Band app can take this intent before it is started.
		if (CyvilorLoginSystem.mActivity.getPackageManager().resolveActivity(intent, 0) != null) {
			CyvilorLoginSystem.mActivity.startActivityForResult(intent, BAND_AUTH_ACTIVITY_CODE);
			return;
		}
		DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button opens the store page. Both buttons report a failed
				// login, because no token was obtained.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					CyvilorLoginSystem.mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BAND_PACKAGE)));
				}
				CyvilorLoginSystem.loginResult(false);
			}
		};
		new AlertDialog.Builder(CyvilorLoginSystem.mActivity).setTitle(CyvilorLoginSystemProperty.CyvilorLoginSystem_BandAppInstall_Title)
				.setMessage(CyvilorLoginSystemProperty.CyvilorLoginSystem_BandAppInstall_Message)
				.setPositiveButton(CyvilorLoginSystemProperty.CyvilorLoginSystem_BandAppInstall_Yes, onClick)
				.setNegativeButton(CyvilorLoginSystemProperty.CyvilorLoginSystem_BandAppInstall_No, onClick).setCancelable(false).show();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other request code are ignored.
		if (!isInitialized() || requestCode != BAND_AUTH_ACTIVITY_CODE) {
			return;
		}
		// The token is null on cancel, on missing data or on a missing extra. Each of these
		// reports failure and leaves any earlier token in place.
		String token = (resultCode == Activity.RESULT_OK && data != null) ? data.getStringExtra(EXTRA_ACCESS_TOKEN) : null;
		if (token != null) {
			mAccessToken = token;
			// Stored under AndroidBand_AccessToken so the next initialize finds it and isValid
			// becomes true.
			CyvilorLoginSystemProperty.setAppPreferences("AndroidBand_AccessToken", token);
			CyvilorLoginSystem.loginResult(true);
			CyvilorLoginSystem.setCyvilorLoginConfirm(true);
		} else {
			CyvilorLoginSystem.loginResult(false);
		}
	}
}

/*
 * Static holder for install and execute links, one pair for Android and one for iOS.
 */
package com.telsalin.login.link;

// 카카오 링크 메세지에 붙일 앱 설치/실행 링크를 보관한다.
public class KakaoService {
	public static final String TAG = KakaoService.class.getSimpleName();

	private static String mAndroidInstallUrl = null;
	private static String mAndroidExecuteUrl = null;
	private static String mIosInstallUrl = null;
	private static String mIosExecuteUrl = null;

	/**
	 * Each setter replaces both links of its platform together, null included.
	 */
	public static void setAndroidAppLinkInfo(String installUrl, String executeUrl) {
		mAndroidInstallUrl = installUrl;
		mAndroidExecuteUrl = executeUrl;
	}

	public static void setIosAppLinkInfo(String installUrl, String executeUrl) {
		mIosInstallUrl = installUrl;
		mIosExecuteUrl = executeUrl;
	}
}

/*
 * Holds one static GalaxyHttpTaskManager. initHttpTask must run before setHttpListener or any
 * download, or these calls hit a null manager. Calling initHttpTask again replaces the manager, so
 * the listener must be set on the new one.
 */
package com.telsalin.login.net;

import android.content.Context;
import android.os.Build;

// GalaxyHttpTaskManager 하나를 만들어 두고 요청을 넘겨주는 도우미
public class GalaxyNetUtil {
	private static final String HTTP_CACHE_NAME = "galaxy_http";

	private static GalaxyHttpTaskManager mHttpTaskManager = null;

	public static void initHttpTask(Context context, String userAgent, int diskCacheMegaSize, int memCacheMegaSize) {
		// The disk cache is always named "galaxy_http", with both sizes given in megabytes.
		mHttpTaskManager = new GalaxyHttpTaskManager(context, userAgent, HTTP_CACHE_NAME, diskCacheMegaSize, memCacheMegaSize);
	}

	public static void setHttpListener(GalaxyHttpDataTaskListener listener) {
		mHttpTaskManager.setHttpListener(listener);
	}

	public static void callDownloadData(Context context, boolean isUseCache, int dataType, String url, byte[] postData) {
		mHttpTaskManager.downloadData(isUseCache, dataType, url, postData);
	}

	public static void callDownloadImageToJPEG(Context context, boolean isUseCache, String url, byte[] postData) {
		// Same as callDownloadData, with HTTP_IMAGE_JPEG as the data type.
		callDownloadData(context, isUseCache, GalaxyHttpTaskManager.HTTP_IMAGE_JPEG, url, postData);
	}

	// 프로요 이전에는 keep-alive 연결 재사용에 버그가 있어 끈다.
	public static void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}
}

package com.telsalin.login.net;

// 다운로드 한 건의 결과 (요청 종류, URL, 받은 데이터). 상태 코드는 받되 읽는 곳이 없어 두지 않는다.
public class GalaxyHttpDataTaskResult {
	private final int mDataType;
	private final String mUrl;
	private final byte[] mHttpData;

	public GalaxyHttpDataTaskResult(int dataType, String url, int statusCode, byte[] httpData) {
		mDataType = dataType;
		mUrl = url;
		mHttpData = httpData;
	}

	public int getDataType() {
		return mDataType;
	}

	public String getUrl() {
		return mUrl;
	}

	/**
	 * Returns the stored array itself, so changes to it show in the result.
	 */
	public byte[] getHttpData() {
		return mHttpData;
	}
}

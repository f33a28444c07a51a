package com.telsalin.login.net;

// 다운로드 한 건의 결과 (요청 종류, URL, 상태 코드, 받은 데이터)
public class GalaxyHttpDataTaskResult {
	private final int mDataType;
	private final String mUrl;
	private final int mStatusCode;
	private final byte[] mHttpData;

	public GalaxyHttpDataTaskResult(int dataType, String url, int statusCode, byte[] httpData) {
		mDataType = dataType;
		mUrl = url;
		mStatusCode = statusCode;
		mHttpData = httpData;
	}

	public int getDataType() {
		return mDataType;
	}

	public String getUrl() {
		return mUrl;
	}

	public byte[] getHttpData() {
		return mHttpData;
	}
}

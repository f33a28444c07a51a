/*
 * Receives percentage progress, a finished result, a failure exception or a cancel.
 */
package com.telsalin.login.net;

// GalaxyHttpTaskManager 의 작업 결과를 받는 리스너
public interface GalaxyHttpDataTaskListener {
	public void OnHttpDataTaskProgressUpdate(int iPercentage);

	public void OnHttpDataTaskFinish(GalaxyHttpDataTaskResult result);

	public void OnHttpDataTaskError(Exception ex);

	public void OnHttpDataTaskCancel();
}

/*
 * A web view laid over a design-coordinate area: initView stores the area, setScale the ratios,
 * and calculateView turns them into a pixel size and offset that onMeasure then reports. It starts
 * invisible, and openUrl and closeUrl keep a loaded flag.
 */
package com.telsalin.login.ui;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

// 디자인 좌표의 영역(x, y, w, h)에 화면 비율(scale)을 곱한 위치에 놓이는 웹뷰
public class GalaxyWebView extends WebView {

	public final static FrameLayout.LayoutParams FRAMELAYOUT_FILL = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

	private float mScaleW = 1.0f;
	private float mScaleH = 1.0f;
	private int mX, mY, mW, mH;
	private int mViewWidth, mViewHeight;
	private boolean mIsLoaded = false;

	public GalaxyWebView(Context context) {
		super(context);
		// 링크를 눌러도 브라우저로 나가지 않고 이 뷰 안에서 연다.
		setWebViewClient(new WebViewClient());
		setVisibility(INVISIBLE);
	}

	public void setBackgroundColor(int r, int g, int b) {
		setBackgroundColor(Color.rgb(r, g, b));
	}

	public void setScale(float scaleW, float scaleH) {
		mScaleW = scaleW;
		mScaleH = scaleH;
	}

	public void initView(int x, int y, int w, int h) {
		mX = x;
		mY = y;
		mW = w;
		mH = h;
	}

	// 디자인 영역을 화면 픽셀로 바꿔 위치와 크기를 정한다.
	public void calculateView() {
		// Casts truncate: w 300 at scale 0.333 gives 99; without initView the size stays 0.
		mViewWidth = (int) (mW * mScaleW);
		mViewHeight = (int) (mH * mScaleH);
		setTranslationX(mX * mScaleW);
		setTranslationY(mY * mScaleH);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored, so the view is 0 by 0 until calculateView runs.
		setMeasuredDimension(mViewWidth, mViewHeight);
	}

	public void openUrl(String url) {
		loadUrl(url);
		// Set once the load is requested, not when the page finishes.
		mIsLoaded = true;
	}

	public void closeUrl() {
		stopLoading();
		loadUrl("about:blank");
		mIsLoaded = false;
	}

	public boolean isLoaded() {
		return mIsLoaded;
	}
}

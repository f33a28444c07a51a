/*
 * Hit-tests design-coordinate touch points against registered rectangular keys and reports presses
 * and releases to one listener. One pressed-key field links the steps: down sets it, a move off
 * that key clears it, and up clears it, reporting a release only when the point is still inside
 * that key. Drawing reads the same field and scales design coordinates by the ratios from
 * setScale.
 */
package com.telsalin.login.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;

import com.telsalin.login.Consts;

import java.util.Vector;

// 디자인 좌표(1280x720)의 터치 영역(키)들을 관리하고 눌림/뗌을 키 값으로 알려준다.
public class GalaxyTouchMgr {

	// singleton
	private static GalaxyTouchMgr mSingleton = null;

	/**
	 * Built on first call and shared afterwards, so every caller sees the same keys, listener and
	 * pressed state.
	 */
	public static GalaxyTouchMgr Instance() {
		if (mSingleton == null) {
			mSingleton = new GalaxyTouchMgr();
		}
		return mSingleton;
	}

	public interface KeyListener {
		public void onPress(int key);

		public void onRelease(int key);
	}

	public final static int TOUCH_DOWN = 0;
	public final static int TOUCH_MOVE = 1;
	public final static int TOUCH_UP = 2;

	/**
	 * Marks no key pressed; getKey then finds nothing unless a key was registered with -1, so move
	 * and up do nothing.
	 */
	private final static int KEY_NONE = -1;

	class TouchKey {
		int key;
		Rect rect;
		Bitmap bitmap;

		TouchKey(int key, int x, int y, int w, int h, Bitmap bitmap) {
			this.key = key;
			// Rect.contains excludes the right and bottom edges: a key at x 100 with w 50 covers x
			// 100 to 149, and a zero width never matches.
			this.rect = new Rect(x, y, x + w, y + h);
			this.bitmap = bitmap;
		}
	}

	/**
	 * Searched in insertion order, so the earlier of two overlapping keys wins a touch, and the
	 * earlier of two keys with the same value is the one found.
	 */
	private final Vector<TouchKey> mTouchKeys = new Vector<TouchKey>();
	private KeyListener mKeyListener = null;
	private int mPressedKey = KEY_NONE;
	private float mScaleW = 1.0f;
	private float mScaleH = 1.0f;

	public static boolean isDebugGuideLine() {
		return Consts.DEBUG;
	}

	public void setKeyListener(KeyListener listener) {
		mKeyListener = listener;
	}

	// 키 이미지는 주어진 캔버스에 바로 그린다 : 버퍼를 쓰지 않으므로 설정할 것이 없다.
	public void setUseBuffer(boolean use) {
	}

	public void setScale(float scaleW, float scaleH) {
		mScaleW = scaleW;
		mScaleH = scaleH;
	}

	public void addTouchKeyRect(int key, int x, int y, int w, int h, Bitmap bitmap) {
		mTouchKeys.add(new TouchKey(key, x, y, w, h, bitmap));
	}

	public void clearAllTouchRect() {
		mTouchKeys.clear();
		// Resetting keeps a key added later with the same value from drawing as pressed.
		mPressedKey = KEY_NONE;
	}

	private TouchKey findKey(Point p) {
		for (TouchKey touchKey : mTouchKeys) {
			if (touchKey.rect.contains(p.x, p.y)) {
				return touchKey;
			}
		}
		return null;
	}

	private TouchKey getKey(int key) {
		for (TouchKey touchKey : mTouchKeys) {
			if (touchKey.key == key) {
				return touchKey;
			}
		}
		return null;
	}

	// action : 0 down, 1 move, 2 up (좌표는 디자인 좌표)
	public void run(Point p, int action) {
		switch (action) {
		case TOUCH_DOWN: {
			TouchKey touchKey = findKey(p);
			mPressedKey = (touchKey != null) ? touchKey.key : KEY_NONE;
			if (touchKey != null && mKeyListener != null) {
				mKeyListener.onPress(touchKey.key);
			}
			break;
		}
		case TOUCH_MOVE: {
			// 눌린 키 밖으로 나가면 눌림을 취소한다.
			TouchKey touchKey = getKey(mPressedKey);
			// Once cleared, moving back inside does not restore the press: down on a key, out,
			// back in and up gives no onRelease.
			if (touchKey != null && !touchKey.rect.contains(p.x, p.y)) {
				mPressedKey = KEY_NONE;
			}
			break;
		}
		case TOUCH_UP: {
			TouchKey touchKey = getKey(mPressedKey);
			mPressedKey = KEY_NONE;
			if (touchKey != null && touchKey.rect.contains(p.x, p.y) && mKeyListener != null) {
				mKeyListener.onRelease(touchKey.key);
			}
			break;
		}
		}
	}

	// 눌려 있는 키의 이미지를 그린다.
	public void drawBtn(Canvas canvas, int key) {
		if (key != mPressedKey) {
			return;
		}
		TouchKey touchKey = getKey(key);
		if (touchKey != null && touchKey.bitmap != null) {
			canvas.save();
			// Scaling the canvas scales the bitmap too, and restore undoes it for later drawing.
			canvas.scale(mScaleW, mScaleH);
			canvas.drawBitmap(touchKey.bitmap, touchKey.rect.left, touchKey.rect.top, null);
			canvas.restore();
		}
	}

	// 디버그 가이드 라인 : 키 영역 표시
	public void drawTouchRect(Canvas canvas) {
		if (!isDebugGuideLine()) {
			return;
		}
		Paint paint = new Paint();
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(2);
		for (TouchKey touchKey : mTouchKeys) {
			paint.setColor(touchKey.key == mPressedKey ? Color.YELLOW : Color.GREEN);
			// Here the edges are scaled instead of the canvas, so the outline stays 2 pixels wide
			// at any scale.
			canvas.drawRect(touchKey.rect.left * mScaleW, touchKey.rect.top * mScaleH, touchKey.rect.right * mScaleW, touchKey.rect.bottom * mScaleH, paint);
		}
	}
}

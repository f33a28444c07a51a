/*
 * Each event first goes to the optional ScaleGestureDetector and then to a VelocityTracker kept
 * for the current gesture. Down, pointer-down and pointer-up are passed on with the index of the
 * pointer that changed. Moves report only the first pointer as a delta from the last stored
 * position. On the final up or on cancel, the tracker is read for a fling, then recycled.
 */
package com.telsalin.login.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

// MotionEvent 를 onDown / onScroll / onUp / onFling / onScale 로 바꿔 리스너에 넘긴다.
public class GalaxyGestureRecognizer {

	public interface Listener {
		public void onDown(int idx, int x, int y);

		// dx, dy : 이전 위치에서의 이동량, lx, ly : 현재(마지막) 위치
		public boolean onScroll(int idx, int dx, int dy, int lx, int ly);

		public void onUp(int idx, int x, int y);

		public boolean onFling(float velocityX, float velocityY);

		public boolean onScale(float focusX, float focusY, float scale);
	}

	private final Listener mListener;
	private final ScaleGestureDetector mScaleDetector;
	private final int mMinFlingVelocity;
	private boolean mEnableScaleDetector = true;
	private VelocityTracker mVelocityTracker = null;
	private int mLastX, mLastY;

	public GalaxyGestureRecognizer(Context context, Listener listener) {
		mListener = listener;
		mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Returning the listener's answer matters: returning false makes the detector keep
				// accumulating the scale factor rather than restarting from the last reported one.
				return mListener.onScale(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
			}
		});
	}

	public void setEnableScaleDetector(boolean enable) {
		mEnableScaleDetector = enable;
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (mEnableScaleDetector) {
			mScaleDetector.onTouchEvent(event);
		}
		// Obtained at the first event of a gesture and set back to null at UP or CANCEL, so each
		// gesture starts with a fresh tracker.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		// For MOVE events the action index is 0, so the move branch reads pointer 0 directly.
		int idx = event.getActionIndex();
		int x = (int) event.getX(idx);
		int y = (int) event.getY(idx);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the first pointer resets the scroll base. A second finger going down does not
			// move mLastX or mLastY.
			if (idx == 0) {
				mLastX = x;
				mLastY = y;
			}
			mListener.onDown(idx, x, y);
			break;

		case MotionEvent.ACTION_MOVE:
			x = (int) event.getX(0);
			y = (int) event.getY(0);
			// Example: last position (100,200) and now (130,190) gives onScroll(0, 30, -10, 130,
			// 190), and (130,190) becomes the new base.
			mListener.onScroll(0, x - mLastX, y - mLastY, x, y);
			mLastX = x;
			mLastY = y;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// Passes the lifted pointer's own position. The scroll base is left unchanged.
			mListener.onUp(idx, x, y);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// onUp 이 뷰를 창에서 떼면 안쪽에서 ACTION_CANCEL 이 한 번 더 들어오므로 tracker 를 먼저 넘겨받는다.
			VelocityTracker tracker = mVelocityTracker;
			mVelocityTracker = null;
			mListener.onUp(idx, x, y);
			// Units of 1000 give pixels per second, the same unit as the scaled minimum fling
			// velocity.
			tracker.computeCurrentVelocity(1000);
			float vx = tracker.getXVelocity();
			float vy = tracker.getYVelocity();
			// Speed on either axis above the minimum is enough to report a fling, with both
			// velocities passed.
			if (Math.abs(vx) > mMinFlingVelocity || Math.abs(vy) > mMinFlingVelocity) {
				mListener.onFling(vx, vy);
			}
			tracker.recycle();
			break;
		}
		// Always returns true, so every event of the gesture keeps coming here.
		return true;
	}
}

/*
 * Turns the MotionEvents of one pointer into drag deltas for mListener. onTouchEvent remembers the
 * last position and waits until movement reaches the touch slop. From then on it reports each
 * move's dx and dy and advances the stored position. getActiveX, getActiveY and isScaling are the
 * points the subclasses override to follow a chosen pointer and add pinch scaling. mListener must
 * be set before the first move past the slop.
 */
package m.a.a.a.e;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import uk.co.senab.photoview.gestures.OnGestureListener;

/**
 * 拖动处理器基类：跟踪一个触点，移动超过触摸阈值后把每次位移交给监听器
 */
public class CupcakeGestureDetector {

	/**
	 * 构造器
	 */
	public CupcakeGestureDetector(Context context) {
		// The slop is in pixels, already scaled to the device density by ViewConfiguration.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 手势监听器
	 */
	public OnGestureListener mListener;

	/**
	 * 上次触点的坐标
	 */
	public float mLastTouchX, mLastTouchY;

	/**
	 * 触摸阈值
	 */
	public final float mTouchSlop;

	/**
	 * 是否正在拖动
	 */
	public boolean mIsDragging;

	/**
	 * 当前触点的 X
	 */
	public float getActiveX(MotionEvent event) {
		return event.getX();
	}

	/**
	 * 当前触点的 Y
	 */
	public float getActiveY(MotionEvent event) {
		return event.getY();
	}

	/**
	 * 是否正在缩放
	 */
	public boolean isScaling() {
		// Always false here; only FroyoGestureDetector reports pinches.
		return false;
	}

	/**
	 * 处理触摸事件
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_MASK strips the pointer-index bits, so secondary-pointer actions compare as their
		// base action.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastTouchX = getActiveX(event);
			mLastTouchY = getActiveY(event);
			// Each new touch must cross the slop again before it drags.
			mIsDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float x = getActiveX(event);
			float y = getActiveY(event);
			float dx = x - mLastTouchX, dy = y - mLastTouchY;
			if (!mIsDragging) {
				// The stored position does not move until dragging starts, so distance is measured
				// from the down point. With a slop of 8, a move of (6, 6) is about 8.49 and starts
				// the drag.
				mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
			}
			if (mIsDragging) {
				// The first reported delta includes the distance that crossed the slop; later
				// deltas are relative to the previous move.
				mListener.onDrag(dx, dy);
				mLastTouchX = x;
				mLastTouchY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsDragging = false;
			break;
		}
		// Always true, so every event counts as consumed.
		return true;
	}
}

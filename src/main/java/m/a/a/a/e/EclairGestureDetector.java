/*
 * Adds pointer tracking to the single-pointer drag logic. onTouchEvent records which pointer id to
 * follow and hands tracking to another pointer when the followed one lifts. It then stores that
 * pointer's current index, which the overridden getActiveX and getActiveY use to read its
 * coordinates. The base drag handling runs last on every event, using those coordinates.
 * mActivePointerIndex starts at 0 and is refreshed before every call to super.
 */
package m.a.a.a.e;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

/**
 * 单点触摸处理器实现
 */
@TargetApi(5)
public class EclairGestureDetector extends CupcakeGestureDetector {

	/**
	 * 构造器
	 */
	public EclairGestureDetector(Context context) {
		super(context);
	}

	/**
	 * 标识触点的id
	 */
	public int mActivePointerId = MotionEvent.INVALID_POINTER_ID;

	/**
	 * 标识触点的索引
	 */
	public int mActivePointerIndex = 0;

	@Override
	public float getActiveX(MotionEvent event) {
		// If mActivePointerIndex is not a valid pointer index for this event, the catch falls back to the first
		// pointer's X.
		try {
			return event.getX(mActivePointerIndex);
		} catch (Exception e) {
			return event.getX();
		}
	}

	@Override
	public float getActiveY(MotionEvent event) {
		// Same fallback as for X: an invalid index yields the first pointer's Y.
		try {
			return event.getY(mActivePointerIndex);
		} catch (Exception e) {
			return event.getY();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// At first touch the only pointer is at index 0, so its id becomes the tracked one.
			mActivePointerId = event.getPointerId(0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// After the last pointer lifts, nothing is tracked until the next down.
			mActivePointerId = MotionEvent.INVALID_POINTER_ID;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The index bits name the pointer that is lifting. If it is the tracked one, tracking
			// moves to a pointer that stays down, and mLastTouchX and mLastTouchY are reloaded from it.
			int newPointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			int newPointerId = event.getPointerId(newPointerIndex);
			if (newPointerId == mActivePointerId) {
				// If index 0 lifts, index 1 takes over; otherwise index 0 does.
				int pointerIndex = (newPointerIndex == 0) ? 1 : 0;
				mActivePointerId = event.getPointerId(pointerIndex);
				// Reloading the last position from the new pointer keeps the next delta small,
				// instead of jumping by the distance between the fingers.
				mLastTouchX = event.getX(pointerIndex);
				mLastTouchY = event.getY(pointerIndex);
			}
			break;
		}

		// Recomputed after every event because indices shift as pointers lift. With no tracked
		// pointer it looks up pointer id 0.
		mActivePointerIndex = event.findPointerIndex((mActivePointerId != MotionEvent.INVALID_POINTER_ID) ? mActivePointerId : 0);
		// super runs after the index is set, so its getActiveX and getActiveY calls read the
		// followed pointer.
		super.onTouchEvent(event);
		return true;
	}
}

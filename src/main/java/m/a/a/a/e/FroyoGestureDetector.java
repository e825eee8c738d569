/*
 * Adds pinch scaling on top of pointer-tracked dragging. A ScaleGestureDetector sees every event
 * first and passes each usable scale factor, with its focus point, to mListener.onScale. The
 * inherited logic then handles the drag. isScaling reports whether the detector has a pinch in
 * progress.
 */
package m.a.a.a.e;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 支持多点触摸的触摸处理器实现
 */
@TargetApi(8)
public class FroyoGestureDetector extends EclairGestureDetector {

	/**
	 * 构造器
	 */
	public FroyoGestureDetector(Context context) {
		super(context);

		ScaleGestureDetector.OnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The factor is the ratio of the current span to the previous one. Fingers moving
				// from 200 to 220 pixels apart give 1.1.
				float scale = detector.getScaleFactor();
				// NaN or infinite factors never reach the listener. Returning false makes the
				// detector keep accumulating from the previous span.
				if (!Float.isNaN(scale) && !Float.isInfinite(scale)) {
					mListener.onScale(scale, detector.getFocusX(), detector.getFocusY());
					return true;
				}
				return false;
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				// Returning true lets every pinch begin.
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
			}
		};
		// The detector only calls the listener while onTouchEvent feeds it events, and the
		// listener reads mListener at that time.
		mDetector = new ScaleGestureDetector(context, scaleGestureListener);
	}

	/**
	 * 手势检测器
	 */
	public final ScaleGestureDetector mDetector;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees each event before the superclass does its single-pointer
		// tracking.
		mDetector.onTouchEvent(event);
		// Drag deltas are still reported during a pinch; nothing here holds them back.
		super.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean isScaling() {
		// True only while a pinch is in progress.
		return mDetector.isInProgress();
	}
}

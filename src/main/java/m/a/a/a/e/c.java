package m.a.a.a.e;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.gestures.OnGestureListener;

/**
 * 支持多点触摸的触摸处理器实现
 */
@TargetApi(8)
public class c extends b {

	/**
	 * 构造器
	 */
	public c(Context context) {
		super(context);

		ScaleGestureDetector.OnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = detector.getScaleFactor();
				// NaN or infinite factors never reach the listener. Returning false makes the
				// detector keep accumulating from the previous span.
				if (!Float.isNaN(scale) && !Float.isInfinite(scale)) {
					OnGestureListener listener = c.this.a_4;
					((PhotoViewAttacher) listener).onScale(scale, detector.getFocusX(), detector.getFocusY());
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
		j = new ScaleGestureDetector(context, scaleGestureListener);
	}

	/**
	 * 手势检测器
	 */
	public final ScaleGestureDetector j;

	@Override
	public boolean d(MotionEvent event) {
		// The scale detector sees each event before the superclass does its single-pointer
		// tracking.
		j.onTouchEvent(event);
		super.d(event);
		return true;
	}

	@Override
	public boolean c() {
		// True only while a pinch is in progress.
		return j.isInProgress();
	}
}

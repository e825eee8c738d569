/*
 * Backs ScrollerProxy with an OverScroller built from the given context and exposed as mScroller,
 * so subclasses drive the same instance.
 */
package m.a.a.a.f;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

/**
 * 实现滑动手势检测器方式一
 */
@TargetApi(9)
public class GingerScroller extends ScrollerProxy {

	/**
	 * 构造器
	 */
	public GingerScroller(final Context context) {
		mScroller = new OverScroller(context);
	}

	/**
	 * 滑动对象
	 */
	public final OverScroller mScroller;

	@Override
	public boolean computeScrollOffset() {
		// True while the scroller is still moving; this call also advances its current position.
		return mScroller.computeScrollOffset();
	}
}

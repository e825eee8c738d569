/*
 * Extends GingerScroller with no new state and uses the OverScroller that the parent constructor
 * creates.
 */
package m.a.a.a.f;

import android.annotation.TargetApi;
import android.content.Context;

/**
 * 实现滑动手势检测器方式二
 */
@TargetApi(14)
public class IcsScroller extends GingerScroller {

	/**
	 * 构造器
	 */
	public IcsScroller(final Context context) {
		super(context);
	}

	@Override
	public boolean computeScrollOffset() {
		// Delegates straight to the inherited scroller, just as the parent does.
		return mScroller.computeScrollOffset();
	}
}

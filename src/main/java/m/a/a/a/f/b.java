package m.a.a.a.f;

import android.annotation.TargetApi;
import android.content.Context;

/**
 * 实现滑动手势检测器方式二
 */
@TargetApi(14)
public class b extends a {

	/**
	 * 构造器
	 */
	public b(final Context context) {
		super(context);
	}

	@Override
	public boolean a() {
		// Delegates straight to the inherited scroller, just as the parent does.
		return a.computeScrollOffset();
	}
}

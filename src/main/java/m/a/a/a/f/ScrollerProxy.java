package m.a.a.a.f;

/**
 * 滑动手势检测器
 */
public abstract class ScrollerProxy {

	/**
	 * 计算滑动偏移
	 * 
	 * @return true 平移动画需要继续， false 平移动画结束
	 */
	public abstract boolean computeScrollOffset();
}

package m.a.a.a.e;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import uk.co.senab.photoview.gestures.OnGestureListener;

/**
 * 拖动处理器基类：跟踪一个触点，移动超过触摸阈值后把每次位移交给监听器
 */
public class a {

	/**
	 * 构造器
	 */
	public a(Context context) {
		d = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 手势监听器
	 */
	public OnGestureListener a_4;

	/**
	 * 上次触点的坐标
	 */
	public float b, c;

	/**
	 * 触摸阈值
	 */
	public final float d;

	/**
	 * 是否正在拖动
	 */
	public boolean e;

	/**
	 * 当前触点的 X
	 */
	public float a(MotionEvent event) {
		return event.getX();
	}

	/**
	 * 当前触点的 Y
	 */
	public float b(MotionEvent event) {
		return event.getY();
	}

	/**
	 * 是否正在缩放
	 */
	public boolean c() {
		return false;
	}

	/**
	 * 处理触摸事件
	 */
	public boolean d(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			b = a(event);
			c = b(event);
			e = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float x = a(event);
			float y = b(event);
			float dx = x - b, dy = y - c;
			if (!e) {
				e = Math.sqrt(dx * dx + dy * dy) >= d;
			}
			if (e) {
				a_4.onDrag(dx, dy);
				b = x;
				c = y;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			e = false;
			break;
		}
		return true;
	}
}

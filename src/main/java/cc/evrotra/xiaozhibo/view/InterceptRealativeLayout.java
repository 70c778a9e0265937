/*
 * Swallows every touch gesture: because onInterceptTouchEvent always returns true, child views
 * never receive touch events and this layout handles them itself.
 */
package cc.evrotra.xiaozhibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 拦截触摸事件的容器
 */
public class InterceptRealativeLayout extends RelativeLayout {

	public InterceptRealativeLayout(Context context) {
		super(context);
	}

	public InterceptRealativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
}

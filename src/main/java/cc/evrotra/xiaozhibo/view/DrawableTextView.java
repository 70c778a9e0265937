package cc.evrotra.xiaozhibo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import cc.evrotra.xiaozhibo.R;

/**
 * 实现TextView显示不同方位
 */
public class DrawableTextView extends AppCompatTextView{
	//header  left  top  right  footer
	private static final int LEFT   = 1;
	private static final int TOP    = 2;
	private static final int RIGHT  = 3;
	private static final int BOTTOM = 4;

	public DrawableTextView(Context context) {
		super(context);
		
	}
	
	public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }
	
	
	public DrawableTextView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}


	/**
	 * Reads the custom attributes once. Location defaults to LEFT, and sizes default to 0, which
	 * uses the drawable's intrinsic size.
	 */
	private void init(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray ta = getContext().obtainStyledAttributes(attrs,R.styleable.DrawableTextView);
			int height = ta.getDimensionPixelSize(R.styleable.DrawableTextView_drawable_height,0);
			int width = ta.getDimensionPixelSize(R.styleable.DrawableTextView_drawable_width, 0);
			Drawable drawable = ta.getDrawable(R.styleable.DrawableTextView_drawable_src);
			int location = ta.getInt(R.styleable.DrawableTextView_drawable_location, LEFT);
			ta.recycle();
			drawDrawable(drawable, width, height, location);
		}
	}

	/**
	 * Width and height arrive swapped against the parameter names; setBounds receives them in that
	 * same order.
	 */
	private void drawDrawable(Drawable drawable,int height,int width,int location){
		if (drawable != null) {
			// setCompoundDrawables draws with the drawable's current bounds, so the given sizes are
			// used when both are nonzero, and the intrinsic size otherwise.
			if (height != 0 && width != 0) {
				drawable.setBounds(0, 0, height, width);
			} else {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
			// Only one side gets the drawable; the other three are cleared. An unknown location
			// value leaves the view unchanged.
			switch (location) {
			case LEFT:
				setCompoundDrawables(drawable, null, null, null);
				break;
			case TOP:
				setCompoundDrawables(null, drawable, null, null);
				break;
			case RIGHT:
				setCompoundDrawables(null, null, drawable, null);
				break;
			case BOTTOM:
				setCompoundDrawables(null, null, null, drawable);
				break;
			default:
				break;
			}
		}
	}
}

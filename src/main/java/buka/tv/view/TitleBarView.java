/*
 * Title bar built as a RelativeLayout, with its children created once at construction. Attributes
 * of the Title_bar styleable are first read into fields, then a centered title and optional left
 * and right buttons are made from them. A child is added only when its text or image attribute is
 * set. Each child forwards clicks to a listener field read at click time, so listeners set after
 * construction still work, and with a null listener a click does nothing.
 */
package buka.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import buka.tv.R;

/**
 * 标题组件
 */
public class TitleBarView extends RelativeLayout {

	/**
	 * 标题文本
	 */
	private String titleText;
	
	/**
	 * 左大按钮的文本内容
	 */
	private String leftBtnText;


	/**
	 * 右大按钮的文本内容
	 */
	private String rightBtnText;


	/**
	 * 标题文本大小
	 */
	private float titleTextSize;


	/**
	 * 左大文本大小
	 */
	private float leftBtnTextSize;


	/**
	 * 右大文本大小
	 */
	private float rightBtnTextSize;


	/**
	 * 标题文字颜色
	 */
	private int titleColor;
	
	/**
	 * 左大文字颜色
	 */
	private int leftTextColor;
	
	/**
	 * 右大文字颜色
	 */
	private int rightTextColor;
	
	/**
	 * 左大按钮图片
	 */
	private Drawable leftBtnImage;
	
	/**
	 * 右大按钮图片
	 */
	private Drawable rightBtnImage;
	
	/**
	 * 左大按钮内边距左
	 */
	private int leftPaddingLeft;
	
	/**
	 * 左大按钮内边距右
	 */
	private int leftPaddingRight;
	
	/**
	 * 左大按钮文字和图标间隙
	 */
	private int leftDrawablePadding;
	
	/**
	 * 右大按钮内边距左
	 */
	private int rightPaddingLeft;
	
	/**
	 * 右大按钮内边距右
	 */
	private int rightPaddingRight;


	
	/**
	 * 标题文字
	 */
	TextView titleView;
	
	/**
	 * 标题点击监听
	 */
	OnTitleClickListener titleClickListener;


	/**
	 * 左侧按钮点击监听
	 */
	OnLeftClickListener leftClickListener;
	
	/**
	 * 右侧按钮点击监听
	 */
	OnRightClickListener rightClickListener;
	
	/**
	 * 设置标题点击监听
	 */
	public void setOnTitleClickListener(OnTitleClickListener listener) {
		titleClickListener = listener;
	}
	
	/**
	 * 设置左侧按钮点击监听
	 */
	public void setOnLeftClickListener(OnLeftClickListener listener) {
		leftClickListener = listener;
	}
	
	/**
	 * 设置右侧按钮点击监听
	 */
	public void setOnRightClickListener(OnRightClickListener listener) {
		rightClickListener = listener;
	}
	
	/**
	 * readAttributes must run before initViews, since initViews builds children only from the
	 * fields it fills.
	 */
	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context,attrs);
		initViews(context);
	}
	
	/**
	 * 读取xml参数
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Title_bar);
		titleText = ta.getString(R.styleable.Title_bar_titleText);
		leftBtnText = ta.getString(R.styleable.Title_bar_leftBtnText);
		rightBtnText = ta.getString(R.styleable.Title_bar_rightBtnText);
		//设置字体大小默认值使用sp设置
		titleTextSize = ta.getDimension(R.styleable.Title_bar_titleTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));

		// Left and right button sizes default to 28 raw pixels, not sp, so the defaults don't
		// follow the user's font scale.
		leftBtnTextSize = ta.getDimension(R.styleable.Title_bar_leftBtnTextSize,28.0F);
		rightBtnTextSize = ta.getDimension(R.styleable.Title_bar_rightBtnTextSize,28.0F);
		// A missing color falls back to 0, which is fully transparent, so that text can't be seen
		// unless its color attribute is set.
		titleColor = ta.getColor(R.styleable.Title_bar_titleColor, 0);
		leftTextColor = ta.getColor(R.styleable.Title_bar_leftTextColor, 0);
		rightTextColor = ta.getColor(R.styleable.Title_bar_rightTExtColor,0);
		leftBtnImage = ta.getDrawable(R.styleable.Title_bar_leftBtnImage);
		rightBtnImage = ta.getDrawable(R.styleable.Title_bar_rightBtnImage);
		
		// Paddings come back as whole pixels and default to 0.
		leftPaddingLeft = ta.getDimensionPixelOffset(R.styleable.Title_bar_left_padding_left, 0);
		leftPaddingRight = ta.getDimensionPixelOffset(R.styleable.Title_bar_left_padding_right,0);
		leftDrawablePadding = ta.getDimensionPixelOffset(R.styleable.Title_bar_left_drawable_padding,0);
		rightPaddingLeft = ta.getDimensionPixelOffset(R.styleable.Title_bar_right_padding_left,0);
		rightPaddingRight = ta.getDimensionPixelOffset(R.styleable.Title_bar_right_padding_right,0);
		
		// Recycled only after every read; the TypedArray mustn't be touched after this.
		ta.recycle();
	}
	
	/**
	 * 动态添加按钮、标题
	 */
	private void initViews(Context context) {
		/*标题不为空时加标题*/
		if (titleText != null) {
			titleView = new TextView(context);
			// The title wraps its text and is centered in the bar; its size is applied as px
			// because titleTextSize is already in pixels.
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			titleView.setGravity(Gravity.CENTER);
			titleView.setText(titleText);
			titleView.setTextColor(titleColor);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
			titleView.setLayoutParams(params);
			this.addView(titleView);
			titleView.setClickable(true);
			titleView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (titleClickListener!=null) {
						titleClickListener.onClick(v);
					}
				}
			});
		}
		/*大按钮文本和图片都不为空时，显示带图标的文本按钮*/
		if (leftBtnText!=null && leftBtnImage != null) {
			// The left side has three shapes: text plus image gives a TextView with the icon left
			// of the text, image only gives an ImageView, and text only gives a plain TextView;
			// with neither set, no left child is added.
			TextView leftBtn = new TextView(context);
			// Buttons fill the bar's height, so the whole height is tappable, while the width
			// wraps the content plus horizontal padding.
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			leftBtn.setText(leftBtnText);
			leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftBtnTextSize);
			leftBtn.setTextColor(leftTextColor);
			leftBtn.setGravity(Gravity.CENTER);
			leftBtn.setPadding(leftPaddingLeft, 0, leftPaddingRight, 0);
			// setCompoundDrawables draws with the drawable's own bounds, which start empty, so
			// they are set from its minimum size first; without this the icon wouldn't show.
			leftBtnImage.setBounds(0, 0, leftBtnImage.getMinimumWidth(), leftBtnImage.getMinimumHeight());  //设置显示图片的大小
			leftBtn.setCompoundDrawables(leftBtnImage, null, null, null);
			leftBtn.setCompoundDrawablePadding(leftDrawablePadding);
			leftBtn.setLayoutParams(params);
			this.addView(leftBtn);
			leftBtn.setClickable(true);
			leftBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (leftClickListener != null) {
						leftClickListener.onClick(v);
					}
				}
			});
		}else if (leftBtnText == null && leftBtnImage != null){			/*大按钮文本为空，图片不为空时，显示大按钮图片（只有图片的按钮）*/
			ImageView leftBtn = new ImageView(context);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			leftBtn.setImageDrawable(leftBtnImage);
			leftBtn.setScaleType(ImageView.ScaleType.CENTER);
			leftBtn.setPadding(leftPaddingLeft, 0, leftPaddingRight, 0);
			leftBtn.setLayoutParams(params);
			this.addView(leftBtn);
			leftBtn.setClickable(true);
			leftBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (leftClickListener != null) {
						leftClickListener.onClick(v);
					}
				}
			});
		}else if (leftBtnText != null && leftBtnImage == null) {


			/*大按钮文本不为空，图片为空时，显示大按钮文本（没有图片的按钮，按钮宽度和高度自适应文字大小）*/
			TextView leftBtn = new TextView(context);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			leftBtn.setGravity(Gravity.CENTER);
			leftBtn.setPadding(leftPaddingLeft, 0, leftPaddingRight, 0);
			leftBtn.setText(leftBtnText);
			leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftBtnTextSize);
			leftBtn.setTextColor(leftTextColor);
			leftBtn.setLayoutParams(params);
			this.addView(leftBtn);
			leftBtn.setClickable(true);
			leftBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (leftClickListener != null) {
						leftClickListener.onClick(v);
					}
				}
			});
		}
		
		/*大按钮文本不为空，显示大按钮文本（带有文字的按钮）*/
		if (rightBtnText!=null) {
			// On the right, text wins: when both text and image are set, only the text button
			// appears and the image is unused, and the right side never combines the two.
			TextView rightBtn = new TextView(context);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rightBtn.setText(rightBtnText);
			rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightBtnTextSize);
			rightBtn.setTextColor(rightTextColor);
			rightBtn.setGravity(Gravity.CENTER);
			rightBtn.setPadding(rightPaddingLeft, 0, rightPaddingRight, 0);
			rightBtn.setLayoutParams(params);
			this.addView(rightBtn);
			rightBtn.setClickable(true);
			rightBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (rightClickListener != null) {
						rightClickListener.onClick(v);
					}
				}
			});
		}else if (rightBtnImage != null){		/*大按钮文本为空，图片不为空时，显示大按钮图片（只有图片的按钮）*/
			// Image-only right button; ScaleType.CENTER shows the image at its own size, centered
			// and unscaled.
			ImageView rightBtn = new ImageView(context);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rightBtn.setImageDrawable(rightBtnImage);
			rightBtn.setScaleType(ImageView.ScaleType.CENTER);
			rightBtn.setPadding(rightPaddingLeft, 0, rightPaddingRight, 0);
			rightBtn.setLayoutParams(params);
			this.addView(rightBtn);
			rightBtn.setClickable(true);
			rightBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (rightClickListener != null) {
						rightClickListener.onClick(v);
					}
				}
			});
		}
	}
	
	/**
	 * 标题点击事件监听接口
	 */
	public interface OnTitleClickListener {
		
		/**
		 * 标题点击事件的调用方法
		 * @param v		标题控件
		 */
		public void onClick(View v);
	}
	

	
	/**
	 * 左边大按钮点击事件监听接口
	 */
	public interface OnLeftClickListener {
		
		/**
		 * 左边大按钮点击事件的调用方法
		 * @param v		点击的按钮
		 */
		public void onClick(View v);
	}

	/**
	 * 右边大按钮点击事件监听接口
	 */
	public interface OnRightClickListener {
		
		/**
		 * 右边大按钮点击事件的调用方法
		 * @param v		点击的按钮
		 */
		public void onClick(View v);
	}

}

/*
 * Holds one tab's icon and label, an Activity class looked up by name, and a flag that, when true,
 * keeps a click from changing the selected tab.
 */
package cc.evrotra.online.view.masterindicatorview;

import android.graphics.drawable.Drawable;

import cc.evrotra.online.utils.StringUtil;

/**
 * MasterIndicatorView容器数据适配类
 *
 */
public class IndicatorItem {
	private String doc = "无效";
	private Drawable img;
	private boolean clickJumpType = false; //true 点击跳转直接在点击事件 操作 不操作 RadioBtn的选中
	private Class jumpClass; //是否跳转的Activity名称
	public IndicatorItem(Drawable img ,String Doc, String classNamePath ,boolean clickJumpType) {
		super();
		this.img = img;
		this.doc = Doc;
		this.clickJumpType = clickJumpType;
		this.jumpClass = getCls(classNamePath);
	}
	public IndicatorItem(Drawable img ,String Doc, String classNamePath) {
		this(img , Doc , classNamePath ,false);
	}
	/**
	 * Returns null for an empty name or for a class that cannot be found; the lookup failure is
	 * printed, not thrown.
	 */
	private  Class<?> getCls(String classNamePath) {
		if(!StringUtil.isEmpty(classNamePath)){
			try {
				Class ac = Class.forName(classNamePath);
				return ac;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	public Drawable getImg() {
		return img;
	}
	public String getDoc() {
		return doc;
	}
	public boolean isClickJumpType() {
		return clickJumpType;
	}
	public Class getJumpClass() {
		return jumpClass;
	}
	public void setJumpClass(Class jumpClass) {
		this.jumpClass = jumpClass;
	}
}

/*
 * Supplies the tab count and per-position items that MasterIndicatorView builds from.
 */
package cc.evrotra.online.view.masterindicatorview;

/**
 * MasterIndicatorView容器数据适配接口
 */
public interface  IndicatorAdapter {
    public int getCount();
    public IndicatorItem getItemData(int position);
}

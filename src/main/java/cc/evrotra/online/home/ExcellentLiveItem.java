/*
 * Concrete HomeItem for this home section; it adds no fields, and getItemListener returns null in
 * every case.
 */
package cc.evrotra.online.home;

import android.content.Context;
import android.view.View;

import cc.evrotra.online.home.bean.HomeItem;

/**
 * 首页精品直播的一项
 */
public class ExcellentLiveItem extends HomeItem {

    @Override
    public View.OnClickListener getItemListener(Context context) {
        // 点击由 HomeFragment 按 viewType 处理
        return null;
    }
}

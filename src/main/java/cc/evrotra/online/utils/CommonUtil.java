/*
 * Static helpers: dp-to-pixel conversion, PNG saving, and an input filter that drops emoji-like
 * characters. Fragment-argument builders create the Bundle on demand. Height fixes let a ListView
 * or GridView show every row inside a scrolling parent. The three builders return the fragment
 * they were given, so their calls can be chained.
 */
package cc.evrotra.online.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cc.evrotra.online.base.BaseFragment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * dp 转为像素
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 把图片存为 PNG 文件
     */
    public static void saveMyBitmap(Bitmap bitmap, String path) {
        try {
            // An existing file at the path is overwritten; an IOException is printed, and the
            // caller gets no signal of failure.
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 输入框不接受表情等符号
     */
    public static void setEtFilter(EditText editText) {
        // setFilters replaces the whole filter array, so any filter set earlier on this EditText
        // is dropped.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    // SURROGATE covers each half of a character outside the basic plane, such as
                    // most emoji, and OTHER_SYMBOL covers many single-unit pictographs; both kinds
                    // are dropped.
                    int type = Character.getType(source.charAt(i));
                    if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                        kept.append(source.charAt(i));
                    }
                }
                // Returning null tells the framework to accept the input unchanged; otherwise the
                // kept characters replace it, e.g. "ab" plus one emoji (two surrogates) becomes
                // "ab", and a lone emoji becomes empty.
                return kept.length() == end - start ? null : kept;
            }
        }});
    }

    /**
     * 给 fragment 的参数加一个字符串，返回同一个 fragment
     */
    public static BaseFragment addBundleString(BaseFragment fragment, String key, String value) {
        getArguments(fragment).putString(key, value);
        return fragment;
    }

    /**
     * 给 fragment 的参数加一个可序列化对象，返回同一个 fragment
     */
    public static BaseFragment addBundleSerializable(BaseFragment fragment, String key, Serializable value) {
        getArguments(fragment).putSerializable(key, value);
        return fragment;
    }

    /**
     * 给 fragment 的参数加 map 里的每个字符串，返回同一个 fragment
     */
    public static BaseFragment addBundleStringMap(BaseFragment fragment, Map<String, String> map) {
        // Keys already present in the arguments are overwritten by the map's values.
        Bundle bundle = getArguments(fragment);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return fragment;
    }

    /**
     * 把 ListView 的高度设为所有条目的高度之和（放在可滚动的父布局里时用）
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item is built fresh, with no recycled view. measure(0, 0) passes unspecified
            // specs, so the item reports its natural height rather than one limited by the parent.
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items: 3 items of 50 px with a 2 px divider give 150 + 2 × 2 =
        // 154. An empty adapter gives 0 because of Math.max.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * 按行累加子项高度，使嵌在列表里的网格显示全部行
     */
    public static void setGridViewHeightBasedOnChildren(Context context, GridView gridView, int numColumns) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Only the first item of each row is measured, and its height stands for the whole row; 7
        // items in 3 columns measure items 0, 3 and 6. numColumns must be positive for the loop to
        // advance.
        for (int i = 0; i < adapter.getCount(); i += numColumns) {
            View item = adapter.getView(i, null, gridView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }

    private static Bundle getArguments(BaseFragment fragment) {
        // Attaches an empty Bundle when the fragment has none, so each builder writes into the
        // fragment's own arguments.
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        return fragment.getArguments();
    }
}

package cc.evrotra.online.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import cc.evrotra.online.base.BaseFragment;

import java.io.Serializable;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * dp 转为像素
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 输入框不接受表情等符号
     */
    public static void setEtFilter(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                        kept.append(source.charAt(i));
                    }
                }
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

    private static Bundle getArguments(BaseFragment fragment) {
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        return fragment.getArguments();
    }
}

package cc.evrotra.online.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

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
}

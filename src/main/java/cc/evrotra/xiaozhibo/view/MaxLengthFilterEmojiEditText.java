/*
 * An EditText that rejects input containing emoji and, when android:maxLength is set in XML, also
 * enforces that length. initLength installs exactly one filter. Because setFilters replaces the
 * whole filter array, MyLengthFilter takes over the XML length limit. Each filter returns "" to
 * drop an insertion, with a message, or null to accept it unchanged.
 */
package cc.evrotra.xiaozhibo.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.Toast;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.utils.ShowUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 过滤表情，设置长度
 */

public class MaxLengthFilterEmojiEditText extends AppCompatEditText {

    /**
     * This constructor installs no filters, so input is unrestricted.
     */
    public MaxLengthFilterEmojiEditText(Context context) {
        super(context);
    }

    public MaxLengthFilterEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLength(attrs,context);
    }

    public MaxLengthFilterEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initLength(attrs, context);

    }

    private void initLength(AttributeSet attrs, Context context) {
        // Reads the raw android:maxLength value, which is -1 when the attribute is absent. attrs
        // must be non-null.
        int maxLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", -1);
        if (maxLength > -1) {//xml有配置
            this.setFilters(new InputFilter[] { new MyLengthFilter(maxLength,context) });

        }else{
            this.setFilters(new InputFilter[] { new EmojiFilter(context)});
        }
    }

    /**
     * 长度过滤器，拦截过多字符以及表情
     */
    class MyLengthFilter implements InputFilter {
        private Context context;
        Pattern emoji = Pattern.compile(
                "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",//过滤表情正则表达式
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        private final int mMax;
        public MyLengthFilter(int max,Context context) {
            mMax = max;
            this.context= context;
        }
        public CharSequence filter(CharSequence source, int start, int end,Spanned dest, int dstart, int dend) {

            // keep is the room left once the replaced range is removed. For example, with a max of
            // 10, a dest length of 8, and 2 characters being replaced, keep is 10 - 6 = 4.
            int keep = mMax - (dest.length() - (dend - dstart));
            // No room is left: the user sees a toast stating the maximum, and the insertion is
            // dropped.
            if (keep <= 0) {
                Toast.makeText(context, String.format(context.getString(R.string.edit_input_warn), mMax),Toast.LENGTH_SHORT).show();
                return "";
            } else if (keep >= end - start) {
                //过滤表情
                Matcher emojiMatcher = emoji.matcher(source);
                // The whole insertion fits. It is still rejected if the emoji pattern matches
                // anywhere in source, not only within start..end.
                if ( emojiMatcher.find()){
                    ShowUtils.showMsg(context,context.getString(R.string.emjoy_warn));
                    return "";
                }

                return null; // keep original
            } else {
                Matcher emojiMatcher = emoji.matcher(source);
                if ( emojiMatcher.find()){
                    ShowUtils.showMsg(context,context.getString(R.string.emjoy_warn));
                    return "";
                }
                // keep becomes the exclusive end index in source. For example, keep 4 with start 0
                // keeps source[0,4). If source[3] is a high surrogate, the end backs off to 3 so a
                // surrogate pair is not split. If that leaves nothing, "" is returned.
                keep += start;
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }
        /**
         * Returns the limit read from XML.
         */
        public int getMax() {
            return mMax;
        }
    }


    /**
     * 过滤表情
     */
    class EmojiFilter implements InputFilter {
        private Context context;
        Pattern emoji = Pattern.compile(
                "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",//过滤表情正则表达式
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        public EmojiFilter(Context context){
            this.context=context;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {//在这里实现过滤表情
            // Same emoji check as MyLengthFilter but with no length limit. Any match drops the
            // whole insertion.
            Matcher emojiMatcher = emoji.matcher(source);
            if ( emojiMatcher.find()){
                ShowUtils.showMsg(context,context.getString(R.string.emjoy_warn));
                return "";
            }
            return null;
        }
    }

    /**
     * 过滤空格
     */
    class SpaceFilter implements InputFilter{

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only an insertion equal to the string " " is dropped. Everything else is accepted
            // unchanged.
            if(source.equals(" ")){
                return "";
            }
            return null;
        }
    }

}

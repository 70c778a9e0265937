/*
 * Switch whose track width is pinned to its minimum width. After the normal measure pass, it reads
 * the platform Switch's private mSwitchMinWidth field by reflection and writes that value into
 * mSwitchWidth.
 */
package buka.tv.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.Switch;

import java.lang.reflect.Field;

/**
 * 描述: 自定义开关;<p/>
 */
public class QJSwitch extends Switch{

    public QJSwitch(Context context) {
        super(context);
    }

    public QJSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QJSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must come first, because the normal measure pass sets mSwitchWidth; a value written
        // before it would be replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Field[] fields = android.widget.Switch.class.getDeclaredFields();
        // Stays 0 if no mSwitchMinWidth field is found or it can't be read, and that 0 is then
        // what the second loop writes.
        int switch_width = 0 ;
        for(Field field : fields){
            if (field.getName().equals("mSwitchMinWidth")){
                field.setAccessible(true);
                try {
                    switch_width = field.getInt(this);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        for(Field field : fields){
            if (field.getName().equals("mSwitchWidth")){
                field.setAccessible(true);
                // Reflection errors are only printed, leaving the width the normal measure
                // produced.
                try {
                    field.set(this, switch_width);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }


}

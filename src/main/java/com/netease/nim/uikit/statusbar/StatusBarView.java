/*
 * Plain View subclass; the (Context, AttributeSet) constructor lets layouts inflate it from XML.
 */
package com.netease.nim.uikit.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarView extends View {

    public StatusBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public StatusBarView(Context context)
    {
        super(context);
    }
}

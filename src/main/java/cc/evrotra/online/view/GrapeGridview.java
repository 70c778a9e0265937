package cc.evrotra.online.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The photo grid of an activity's page: a full-height grid like MyGridView.
 */
public class GrapeGridview extends MyGridView {

    public GrapeGridview(Context context) {
        super(context);
    }

    public GrapeGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrapeGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

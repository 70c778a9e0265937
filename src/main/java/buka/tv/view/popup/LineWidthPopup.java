package buka.tv.view.popup;

import android.content.Context;

import cc.evrotra.online.R;

/**
 * Brush width popup: three widths, the position is the brush line level.
 */
public class LineWidthPopup extends ChoicePopup {

    public LineWidthPopup(Context context) {
        super(context, R.layout.buka_popup_line_width);
    }
}

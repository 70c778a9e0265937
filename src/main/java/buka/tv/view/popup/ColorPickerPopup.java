package buka.tv.view.popup;

import android.content.Context;

import cc.evrotra.online.R;

/**
 * Brush colour popup: three colours, the position is the brush colour level.
 */
public class ColorPickerPopup extends ChoicePopup {

    public ColorPickerPopup(Context context) {
        super(context, R.layout.buka_popup_color);
    }
}

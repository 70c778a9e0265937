/*
 * Shows a popup whose layout holds three tappable choices and reports the tapped index, 0 to 2, to
 * one listener. setSelected marks a single index as selected.
 */
package buka.tv.view.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cc.evrotra.online.R;

/**
 * A popup of three choices (brush widths or colours); the position is the brush level.
 */
public class ChoicePopup extends PopupWindow {
    private final View[] choices = new View[3];
    private OnItemClickListener onItemClickListener;

    /**
     * The layout must contain views with the ids fl_choice_0 to fl_choice_2, since each one found
     * is given a click listener.
     */
    public ChoicePopup(Context context, int layout) {
        super(LayoutInflater.from(context).inflate(layout, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] ids = {R.id.fl_choice_0, R.id.fl_choice_1, R.id.fl_choice_2};
        for (int i = 0; i < ids.length; i++) {
            // A final copy is needed because the loop variable changes and cannot be captured;
            // each listener reports its own index.
            final int position = i;
            choices[i] = getContentView().findViewById(ids[i]);
            choices[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before a listener is set are ignored.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * Marks the choice at this position.
     */
    public void setSelected(int position) {
        // At most one choice ends up selected; a position outside 0 to 2 clears all three.
        for (int i = 0; i < choices.length; i++) {
            choices[i].setSelected(i == position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

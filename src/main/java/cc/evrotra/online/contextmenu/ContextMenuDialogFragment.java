package cc.evrotra.online.contextmenu;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.online.R;

/**
 * A full-screen see-through dialog with the menu rows in a column at the top right, under the
 * title bar. A tap or long press on a row tells the host activity (if it implements
 * OnMenuItemClickListener / OnMenuItemLongClickListener) the row's position and closes the menu.
 */
public class ContextMenuDialogFragment extends DialogFragment {

    public static final String MENUTAG = "ContextMenuDialogFragment";

    private MenuParams menuParams;

    public static ContextMenuDialogFragment newInstance(MenuParams menuParams) {
        ContextMenuDialogFragment fragment = new ContextMenuDialogFragment();
        fragment.menuParams = menuParams;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A menu the system recreates (rotation, restored process) has no settings: they hold
        // drawables and cannot be kept in a Bundle, so it closes and the host shows a new one.
        if (menuParams == null) {
            dismiss();
            return null;
        }
        View root = inflater.inflate(R.layout.context_menu_fragment, container, false);
        LinearLayout menu = (LinearLayout) root.findViewById(R.id.cm_menu);
        menu.setPadding(0, menuParams.actionBarSize, 0, 0);
        for (int i = 0; i < menuParams.menuObjects.size(); i++) {
            menu.addView(createRow(inflater, menu, menuParams.menuObjects.get(i), i));
        }
        if (menuParams.closableOutside) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        return root;
    }

    private View createRow(LayoutInflater inflater, ViewGroup parent, MenuObject item, final int position) {
        View row = inflater.inflate(R.layout.context_menu_item, parent, false);
        TextView text = (TextView) row.findViewById(R.id.cm_item_text);
        ImageView icon = (ImageView) row.findViewById(R.id.cm_item_icon);
        text.setText(item.title);
        if (item.resource != 0) {
            icon.setImageResource(item.resource);
        } else if (item.bitmap != null) {
            icon.setImageBitmap(item.bitmap);
        } else if (item.drawable != null) {
            icon.setImageDrawable(item.drawable);
        }
        if (item.scaleType != null) {
            icon.setScaleType(item.scaleType);
        }
        if (item.bgDrawable != null) {
            icon.setBackgroundDrawable(item.bgDrawable);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OnMenuItemClickListener) {
                    ((OnMenuItemClickListener) getActivity()).onMenuItemClick(v, position);
                }
                dismiss();
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getActivity() instanceof OnMenuItemLongClickListener) {
                    ((OnMenuItemLongClickListener) getActivity()).onMenuItemLongClick(v, position);
                }
                dismiss();
                return true;
            }
        });
        return row;
    }
}

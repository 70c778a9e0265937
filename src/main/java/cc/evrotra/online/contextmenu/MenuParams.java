package cc.evrotra.online.contextmenu;

import java.util.List;

/**
 * What ContextMenuDialogFragment shows: its rows, the height of the bar it opens under, and
 * whether a tap beside the rows closes it.
 */
public class MenuParams {

    int actionBarSize;
    List<MenuObject> menuObjects;
    boolean closableOutside;

    public void setActionBarSize(int actionBarSize) {
        this.actionBarSize = actionBarSize;
    }

    public void setMenuObjects(List<MenuObject> menuObjects) {
        this.menuObjects = menuObjects;
    }

    public void setClosableOutside(boolean closableOutside) {
        this.closableOutside = closableOutside;
    }
}

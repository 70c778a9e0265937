/*
 * Receives a tab's position when a tap or select call passes the login check, before the selection
 * moves.
 */
package cc.evrotra.online.view.masterindicatorview;

/**
 * MasterIndicatorView Item的单击事件监听
 */
public interface OnItemClickListener {
    public void onClick(int position);
}

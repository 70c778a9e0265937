package cc.evrotra.online.user;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.R;
import support.Env;

/** The user tab's lists as a person sees them: a list's rows, a row's text, the pull that refreshes. */
public final class Rows {
    private Rows() {
    }

    static PullLoadMoreRecyclerView pullList(View screen) {
        return (PullLoadMoreRecyclerView) screen.findViewById(R.id.pullLoadMoreRecyclerView);
    }

    /** The list of a screen or page once it shows the given number of rows. */
    static RecyclerView waitRows(View screen, int count) {
        Env.waitFor(count + " rows", () -> {
            RecyclerView list = pullList(screen).recyclerView;
            return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        return pullList(screen).recyclerView;
    }

    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Env.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The user pulls the list down: the pull layout tells its refresh listener (the gesture itself is the support library's). */
    static void pull(View screen) throws Exception {
        ViewGroup list = pullList(screen);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getChildAt(0))).onRefresh();
    }

    static long showingDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
    }

    /** The message of the latest dialog while it shows, else null. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.textmessage)).getText().toString() : null;
    }
}

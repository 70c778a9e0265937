package cc.evrotra.online.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.R;
import support.Env;

/** The lists of the user's screens: a hosted fragment's rows, waited for, and a tap on one. */
final class UserLists {
    private UserLists() {
    }

    /** The list of the activity's fragment of this class, once it shows the given number of rows. */
    static RecyclerView rows(FragmentActivity activity, Class<? extends Fragment> type, int count) {
        RecyclerView[] list = new RecyclerView[1];
        Env.waitFor(type.getSimpleName() + " rows", () -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    list[0] = ((PullLoadMoreRecyclerView) fragment.getView().findViewById(R.id.pullLoadMoreRecyclerView)).recyclerView;
                }
            }
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == count;
        });
        return list[0];
    }

    /** The view of a row, scrolled into place. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Env.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

package cc.evrotra.online.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import org.robolectric.Robolectric;

import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.MainActivityV2;
import cc.evrotra.online.R;
import cc.evrotra.online.view.masterindicatorview.MasterIndicatorView;
import support.Env;

/** The lists of the user's screens: a hosted fragment's rows, waited for, and a tap on one; the screen the user centre opens. */
public final class UserLists {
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

    /** The screen that the user centre (tab 3 of the main screen, after a login) opens for a tap on this view, started. */
    public static <T extends Activity> T fromUserCentre(int id, Class<T> screen) {
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        ((MasterIndicatorView) main.findViewById(R.id.miv_bottom)).getChildAt(3).performClick();
        Env.waitFor("the user centre", () -> main.findViewById(R.id.ll_item) != null);
        main.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}

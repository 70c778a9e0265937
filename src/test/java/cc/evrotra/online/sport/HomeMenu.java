/*
 * Gives the tests in this package an intent started from the home menu. It writes an empty home
 * page answer into data, which must be the folder a running backend serves, and builds
 * MainActivityV2. It then waits until the HomeFragment's view and the menu row at adapter position
 * 0 exist, and clicks menu entry n.
 */
package cc.evrotra.online.sport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;

import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.MainActivityV2;
import cc.evrotra.online.R;
import cc.evrotra.online.home.HomeFragment;
import support.Env;

/** The home tab's menu, where the program starts the sport and schoolmate finders. */
public final class HomeMenu {
    private HomeMenu() {
    }

    /** Opens the main screen on an empty home page and taps menu entry n; returns the intent it started. */
    public static Intent tap(File data, int n) throws IOException {
        // The home page answer carries an empty entity, yet the menu grid is still expected in the
        // row at position 0.
        Env.write(data, "app/homePage.json", "{\"success\":\"true\",\"entity\":{}}");
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        // The fragment is added after setup, so the test polls until a HomeFragment with a view
        // exists.
        Env.waitFor("the home tab", () -> home(main) != null && home(main).getView() != null);
        RecyclerView grid = ((PullLoadMoreRecyclerView) home(main).getView().findViewById(R.id.pullLoadMoreRecyclerView)).recyclerView;
        // The wait needs a holder at position 0 because the menu's GridView sits inside that row.
        Env.waitFor("the menu", () -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(0) != null);
        GridView menu = (GridView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gridView_menu);
        // getView builds a fresh view for entry n, and clicking it should start an activity from
        // main, which the helper then returns.
        menu.getAdapter().getView(n, null, menu).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static HomeFragment home(MainActivityV2 main) {
        // Returns null until a HomeFragment is among the fragments, which is why tap polls this
        // method.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return (HomeFragment) fragment;
            }
        }
        return null;
    }
}

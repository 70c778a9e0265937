/*
 * Logs in through the login screen against the sample data, then opens the main screen and visits
 * each of the first three tabs, waiting until the content frame shows at least a set number of
 * list rows. The user tab is checked last, through the name its fragment shows.
 */
package cc.evrotra.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backend.BackendServer;
import cc.evrotra.online.function.LoginActivity;
import cc.evrotra.online.user.FragmentUserCenter;
import support.Env;
import support.LiveEnv;

/** The program on the README's sample data: each tab of the main screen has content, the user tab after a login. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityV2SampleDataTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Env.startBackend(new File("stubs/data/sample"));
        backend.actAsProxy();
        LiveEnv.reset();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** The most rows of a shown list under view. */
    private static int rows(View view) {
        // A hidden view yields 0 without visiting its children, so lists of hidden tabs never
        // count. The largest count found wins, not the sum: a visible list of 3 beside a hidden
        // one of 13 gives 3.
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        int most = view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null ? ((RecyclerView) view).getAdapter().getItemCount() : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                most = Math.max(most, rows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return most;
    }

    @Test
    public void everyTabShowsTheSampleContent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("lin");
        ((EditText) login.findViewById(R.id.et_password)).setText("password");
        login.findViewById(R.id.btn_login).performClick();
        // The main screen is built only once the login screen finishes, so it starts logged in.
        Env.waitFor("the login", login::isFinishing);

        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        View content = main.findViewById(R.id.fl_content);
        // home: its head and four section titles, then two of each section; courses: the banner head and two; lives: two
        int[] least = {13, 3, 2};
        for (int tab = 0; tab < 3; tab++) {
            main.selectFragment(tab);
            int want = least[tab];
            // The check is at least, not exactly: the threshold only proves the tab's data
            // arrived.
            Env.waitFor("tab " + tab, () -> rows(content) >= want);
        }
        main.selectFragment(3);
        // Runs pending main-looper work so the switch to tab 3 has taken effect before the
        // fragments are read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment user = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FragmentUserCenter).findFirst().get();
        assertEquals("示例学员", ((TextView) user.getView().findViewById(R.id.tv_name)).getText().toString());
    }
}

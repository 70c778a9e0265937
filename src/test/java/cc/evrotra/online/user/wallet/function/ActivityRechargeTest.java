/*
 * Exercises the recharge record list on its own: open builds it with fixed dateSection and type
 * extras, and setUp does no login. One test serves separate answers for page 1 (20 rows) and page
 * 2 (5 rows), then scrolls to the end and expects 25 rows and the right currentPage and ym on both
 * calls. The other serves an empty list with totalPage 0 and expects the no-data view after a
 * single call.
 */
package cc.evrotra.online.user.wallet.function;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backend.BackendServer;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.R;
import support.Env;

/** The first list screen on the core list bases: paging and the empty view. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRechargeTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Builds rows numbered from to from + count - 1, each with createTime "d" plus the number and
     * that number as bonus. page(21, 5, 2) gives rows 21 to 25, and count 0 gives an empty
     * detailList.
     */
    private static String page(int from, int count, int totalPage) {
        StringBuilder items = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            // The comma goes only before rows after the first, keeping the JSON array valid.
            items.append(i > from ? "," : "").append("{\"createTime\":\"d").append(i).append("\",\"bonus\":\"").append(i).append("\"}");
        }
        return "{\"success\":\"true\",\"entity\":{\"totalPage\":\"" + totalPage + "\",\"detailList\":[" + items + "]}}";
    }

    private ActivityRecharge open() {
        Intent intent = new Intent().putExtra("dateSection", "2026-12").putExtra("type", "1");
        return Robolectric.buildActivity(ActivityRecharge.class, intent).setup().get();
    }

    @Test
    public void loadsPageOneThenPageTwoOnLoadMore() throws Exception {
        // Two answers, one for each page number, let the test tell the page 1 call from the page 2
        // call by what comes back.
        Env.write(data, "app/walletDetail.1.json", page(1, 20, 2));
        Env.write(data, "app/walletDetail.2.json", page(21, 5, 2));
        ActivityRecharge screen = open();
        RecyclerView list = ((PullLoadMoreRecyclerView) screen.findViewById(R.id.pullLoadMoreRecyclerView)).recyclerView;
        Env.waitFor("page 1", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        // Scrolling to the end triggers load-more, 20 + 5 = 25 rows once page 2 is appended.
        list.scrollBy(0, 100000);
        Env.waitFor("page 2", () -> list.getAdapter().getItemCount() == 25);
        assertEquals("1", backend.requests("/app/walletDetail").get(0).params.get("currentPage"));
        assertEquals("2", backend.requests("/app/walletDetail").get(1).params.get("currentPage"));
        // The second call must still carry the dateSection extra as ym, so paging keeps the
        // filter.
        assertEquals("2026-12", backend.requests("/app/walletDetail").get(1).params.get("ym"));
    }

    @Test
    public void emptyAnswerShowsTheEmptyView() throws Exception {
        Env.write(data, "app/walletDetail.json", page(1, 0, 0));
        ActivityRecharge screen = open();
        Env.waitFor("empty view", () -> screen.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        // Exactly one call: an empty first page with totalPage 0 must not start a load-more.
        assertEquals(1, backend.requests("/app/walletDetail").size());
    }
}

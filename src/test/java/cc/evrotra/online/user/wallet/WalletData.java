/*
 * Shared fixtures for the wallet tests. CHART is the income-chart answer the detail screens load,
 * and page builds a walletDetail answer of a given size. checkList drives one record-list screen
 * through two pages. It takes the intent a money-detail option row started and serves a 20-row
 * first page with totalPage 2. It checks the type, ym and userId of the screen's own call and the
 * first two rows, then serves 3 more rows and scrolls to the end, expecting 23 rows and a call for
 * page 2.
 */
package cc.evrotra.online.user.wallet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

import backend.BackendServer;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.R;
import cc.evrotra.online.user.Rows;
import support.Env;

/** Answers of the wallet calls, and the check of a record list that a money-detail option row opened. */
public final class WalletData {
    /**
     * Holds only static members, so it is never instantiated.
     */
    private WalletData() {
    }

    /** GET_INCOME_CHART: a total and every slice of the pie. */
    public static final String CHART = "{\"success\":\"true\",\"entity\":{\"total\":\"350\",\"pielist\":{\"teacherincome\":\"200\","
            + "\"development\":\"80\",\"agentincome\":\"120\",\"cashload\":\"50\",\"studentRefund\":\"20\",\"buyLesson\":\"99\","
            + "\"withdrawal\":\"100\",\"refund\":\"10\"}}}";

    /** MY_WALLET_DAOSHI: a full row first, then rows without amount or course. */
    public static String page(int rows, int totalPage) {
        // Only the first row carries bonus, moneyNum, courseName and coursePrice, so a list can
        // render an amount and a course detail. The following rows carry createTime alone and test
        // the fallback rendering.
        StringBuilder items = new StringBuilder("{\"createTime\":\"2026-12-01 10:00\",\"bonus\":\"50\",\"moneyNum\":\"99\","
                + "\"courseName\":\"沟通的艺术\",\"coursePrice\":\"99\",\"userName\":\"Wang\"}");
        for (int i = 1; i < rows; i++) {
            // i % 9 + 1 keeps the appended digit between 1 and 9, so the day field stays two
            // characters: i = 9 gives 1, i = 10 gives 2.
            items.append(",{\"createTime\":\"2026-12-0").append(i % 9 + 1).append(" 09:00\"}");
        }
        return "{\"success\":\"true\",\"entity\":{\"totalPage\":\"" + totalPage + "\",\"detailList\":[" + items + "]}}";
    }

    /**
     * Opens the list the intent names and checks its call, its first two rows (amount and detail)
     * and that a second page is appended.
     */
    public static void checkList(File data, BackendServer backend, Intent intent, Class<? extends Activity> screen,
                                 String type, String[] firstRow, String[] emptyRow) throws Exception {
        // The intent must target the expected screen before anything is served, or the checks
        // below would test the wrong list.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Env.write(data, "app/walletDetail.json", page(20, 2));
        // Counting earlier calls lets one backend serve several checkList runs in a row: index
        // before is this screen's first call and before + 1 its second.
        int before = backend.requests("/app/walletDetail").size();
        Activity list = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView rows = ((PullLoadMoreRecyclerView) list.findViewById(R.id.pullLoadMoreRecyclerView)).recyclerView;
        // The adapter can still be null until the first answer arrives, hence the null check
        // before counting.
        Env.waitFor(screen.getSimpleName() + " page 1", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 20);
        List<BackendServer.Request> sent = backend.requests("/app/walletDetail");
        assertEquals(type, sent.get(before).params.get("type"));
        // The list must pass the dateSection extra it was given on as its ym parameter.
        assertEquals(intent.getStringExtra("dateSection"), sent.get(before).params.get("ym"));
        assertEquals("1001", sent.get(before).params.get("userId"));
        View first = rows.getLayoutManager().findViewByPosition(0);
        View second = rows.getLayoutManager().findViewByPosition(1);
        // The screen's simple name is the assertion message, so a failure names the list that
        // rendered the row wrong.
        assertEquals(screen.getSimpleName(), firstRow[0] + " " + firstRow[1],
                Rows.text(first, R.id.tv_paymoney) + " " + Rows.text(first, R.id.tv_course_detail));
        assertEquals(screen.getSimpleName(), emptyRow[0] + " " + emptyRow[1],
                Rows.text(second, R.id.tv_paymoney) + " " + Rows.text(second, R.id.tv_course_detail));
        // The answer is rewritten before the scroll, so the load-more call gets 3 rows: 20 + 3 =
        // 23.
        Env.write(data, "app/walletDetail.json", page(3, 2));
        // A scroll far past the content reaches the end of the list, which is what triggers
        // loading the next page.
        rows.scrollBy(0, 100000);
        Env.waitFor(screen.getSimpleName() + " page 2", () -> rows.getAdapter().getItemCount() == 23);
        assertEquals("2", backend.requests("/app/walletDetail").get(before + 1).params.get("currentPage"));
    }
}

/*
 * Checks the invoice records screen, reached from the invoice request screen's title button. The
 * request screen loads orders on creation, so setUp stages one order for it. Records JSON is built
 * and staged before each opening. One test checks state labels, sums and postage on all twenty
 * rows, including rows scrolled to. The other checks that both a failed load and a refused load
 * close the loading dialog.
 */
package cc.evrotra.online.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;
import cc.evrotra.online.R;
import support.Env;
import support.LiveEnv;

/** The invoice records the invoice request's title button opens. */
@RunWith(RobolectricTestRunner.class)
public class ActivityInvoiceListTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        LiveEnv.login();
        // The one order the invoice request screen loads on its way to the records.
        Env.write(data, "app/requestOrder.json", ActivityInvoiceIssueTest.orders(12, 1));
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Builds one record. The sum is 100 plus i and the day is i % 9 + 1, so record 0 shows a sum
     * of 100. State and postage go in exactly as given.
     */
    static String invoice(int i, String state, String postage) {
        return "{\"createTime\":\"2026-12-0" + (i % 9 + 1) + " 10:00:00\",\"address\":\"北京市北京市海淀区中关村大街" + i + "号\",\"postage\":\"" + postage
                + "\",\"sendWay\":\"顺丰\",\"sum\":\"" + (100 + i) + "\",\"state\":\"" + state + "\",\"title\":\"成长科技有限公司\"}";
    }

    /** Opens the records from the invoice request's title button. */
    private ActivityInvoiceList open() {
        ActivityInvoiceIssue issue = Robolectric.buildActivity(ActivityInvoiceIssue.class).setup().get();
        issue.findViewById(R.id.ibtn_right).performClick();
        Intent records = shadowOf(issue).getNextStartedActivity();
        assertEquals(ActivityInvoiceList.class.getName(), records.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityInvoiceList.class, records).setup().get();
    }

    @Test
    public void recordsShowStateAndPostageAlsoOnScrolledRows() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            // State cycles through 0, 1 and 2 with i % 3. The first ten records carry a postage
            // amount of 12, and the rest carry a word.
            rows.append(i > 0 ? "," : "").append(invoice(i, String.valueOf(i % 3), i < 10 ? "12" : "包邮"));
        }
        Env.write(data, "app/invoiceList.json", "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"invoiceList\":[" + rows + "]}}");
        ActivityInvoiceList screen = open();
        RecyclerView list = Rows.waitRows(screen.getWindow().getDecorView(), 20);
        assertEquals("发票列表", Rows.text(screen.getWindow().getDecorView(), R.id.tv_title_2));
        assertEquals(0, Rows.showingDialogs());
        BackendServer.Request sent = backend.requests("/app/invoiceList").get(0);
        assertEquals("1001", sent.params.get("userId"));
        assertEquals("50", sent.params.get("pageSize"));
        View first = Rows.row(list, 0);
        // States 0, 1 and 2 map to the not-invoiced, in-progress and invoiced labels.
        assertEquals("未开票", Rows.text(first, R.id.tv_state));
        assertEquals("100", Rows.text(first, R.id.tv_pay_sum));
        assertEquals("开票中", Rows.text(Rows.row(list, 1), R.id.tv_state));
        assertEquals("已开票", Rows.text(Rows.row(list, 2), R.id.tv_state));
        // a postage amount is shown with its label, a word alone; also on rows scrolled to
        for (int i = 0; i < 20; i++) {
            View row = Rows.row(list, i);
            // The row index in the message names the row that failed.
            assertEquals("row " + i, i < 10 ? View.VISIBLE : View.GONE, row.findViewById(R.id.tv_postage_pay).getVisibility());
            assertEquals(i < 10 ? "12" : "包邮", Rows.text(row, R.id.tv_postage));
        }
    }

    @Test
    public void failedOrRefusedRecordsCloseTheLoadingDialog() throws Exception {
        // No records reply is staged yet, so this first load fails.
        open();
        Env.waitFor("the failure", () -> backend.requests("/app/invoiceList").size() == 1 && Rows.showingDialogs() == 0);
        // The second opening is refused with a message, which must show as a toast.
        Env.write(data, "app/invoiceList.2.json", "{\"success\":\"false\",\"message\":\"登录已过期\"}");
        open();
        Env.waitFor("the refusal", () -> "登录已过期".equals(ShadowToast.getTextOfLatestToast()));
        Env.waitFor("the dialog closes", () -> Rows.showingDialogs() == 0);
    }
}

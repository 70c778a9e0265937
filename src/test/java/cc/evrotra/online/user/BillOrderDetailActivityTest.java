/*
 * Opens the bill order detail screen with no extras and no login, expecting only a failure toast,
 * its title and a list left without an adapter. A backend runs on an empty temporary folder, and
 * no response files are written.
 */
package cc.evrotra.online.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cc.evrotra.online.R;
import support.Env;
import support.LiveEnv;

/** An order's detail opened without its order (the rows of the invoice request pass it; see ActivityInvoiceIssueTest). */
@RunWith(RobolectricTestRunner.class)
public class BillOrderDetailActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Started so any request the screen makes goes to a local server; the folder stays empty.
        backend = Env.startBackend(temp.newFolder("data"));
        LiveEnv.reset();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void withoutItsOrderItOnlySaysSo() {
        BillOrderDetailActivity bill = Robolectric.buildActivity(BillOrderDetailActivity.class).setup().get();
        // The toast is read right after setup without waiting, so it is shown during creation.
        assertEquals("获取数据失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("订单明细", ((android.widget.TextView) bill.findViewById(R.id.tv_title_2)).getText().toString());
        // A null adapter means no rows were ever attached, not just an empty list.
        assertNull(((ListView) bill.findViewById(R.id.bill_listView)).getAdapter());
    }
}

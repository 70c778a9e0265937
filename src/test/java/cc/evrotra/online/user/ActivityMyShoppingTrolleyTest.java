/*
 * Drives the shopping cart screen opened from the user centre's cart entry, against a local
 * backend answering from JSON files in a temporary folder. The test lists two courses, then
 * deletes the first and waits for the list to show one course, which the second cart file holds.
 * Next it taps buy on the remaining row and checks the extras handed to the payment screen. A
 * final pull refresh meets the third file's refusal.
 */
package cc.evrotra.online.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.function.PayMentActivity;
import support.Env;
import support.LiveEnv;

/** The cart from the user centre's 购物车: its courses, a delete that reloads, a buy that opens the purchase. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMyShoppingTrolleyTest {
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
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void listsTheCartDeletesAndBuys() throws Exception {
        // First cart answer: two courses, c1 priced 9.90 and c2 priced 29.00.
        Env.write(data, "app/myShopping.1.json", "{\"success\":\"true\",\"entity\":["
                + "{\"courseId\":\"c1\",\"name\":\"职场沟通\",\"logo\":\"/img/c1.png\",\"coursePrice\":\"9.90\",\"courseType\":\"ROOM2\"},"
                + "{\"courseId\":\"c2\",\"name\":\"高效汇报\",\"logo\":\"/img/c2.png\",\"coursePrice\":\"29.00\",\"courseType\":\"PPT\"}]}");
        Env.write(data, "app/myShopping.2.json", "{\"success\":\"true\",\"entity\":["
                + "{\"courseId\":\"c2\",\"name\":\"高效汇报\",\"logo\":\"/img/c2.png\",\"coursePrice\":\"29.00\",\"courseType\":\"PPT\"}]}");
        Env.write(data, "app/myShopping.3.json", "{\"success\":\"false\",\"message\":\"购物车暂不可用\"}");
        // The delete answers success with an empty message; the row only disappears through the
        // reload that follows.
        Env.write(data, "app/trolleyDelCourse.json", "{\"success\":\"true\",\"message\":\"\"}");
        ActivityMyShoppingTrolley cart = UserLists.fromUserCentre(R.id.tv_buy_car, ActivityMyShoppingTrolley.class);
        RecyclerView rows = Rows.waitRows(cart.getWindow().getDecorView(), 2);
        // The first cart request sends an empty goodsid parameter.
        assertEquals("", backend.requests("/app/myShopping").get(0).params.get("goodsid"));
        // The price string is shown with a ¥ prefix and otherwise as sent, so 9.90 stays ¥9.90.
        assertEquals("¥9.90", Rows.text(Rows.row(rows, 0), R.id.tv_course_price));

        // The delete control sits inside the row view; tapping it on row 0 targets course c1.
        Rows.row(rows, 0).findViewById(R.id.tv_delete).performClick();
        Rows.waitRows(cart.getWindow().getDecorView(), 1);
        BackendServer.Request delete = backend.requests("/app/trolleyDelCourse").get(0);
        // The delete sends the logged-in user 1001 as userId and the course id as itemId.
        assertEquals("1001/c1", delete.params.get("userId") + "/" + delete.params.get("itemId"));
        assertEquals("高效汇报", Rows.text(Rows.row(rows, 0), R.id.tv_course_name));

        // After the reload only c2 is left at row 0, so the purchase must carry c2's fields.
        Rows.row(rows, 0).findViewById(R.id.tv_buy).performClick();
        Intent pay = shadowOf(cart).getNextStartedActivity();
        assertEquals(PayMentActivity.class.getName(), pay.getComponent().getClassName());
        // Course id, logo path, name, price string and courseType reach the payment screen
        // unchanged, joined here with spaces for one comparison.
        assertEquals("c2 /img/c2.png 高效汇报 29.00 PPT", pay.getStringExtra("courseId") + " " + pay.getStringExtra("courseImage") + " "
                + pay.getStringExtra("courseName") + " " + pay.getStringExtra("coursePrice") + " " + pay.getStringExtra("type"));

        // Pulling requests the cart again; the refusal's message appears as a toast.
        Rows.pull(cart.getWindow().getDecorView());
        Env.waitFor("the refusal", () -> ShadowToast.showedToast("购物车暂不可用"));
    }
}

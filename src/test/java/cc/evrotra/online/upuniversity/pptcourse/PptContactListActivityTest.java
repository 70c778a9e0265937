/*
 * Exercises the contact list that enters assistants (fromType "1") or students (fromType "2") into
 * a course from the phone book. PhoneBook supplies the contacts, and the local backend answers the
 * course's entered list and each entry. Each test opens the screen with the extras of the input
 * screen, then clicks a row's button. It checks the marks shown, the parameters sent, the
 * refusals, and the count the screen returns when it closes. The count passed in as currentNum and
 * the entries made on the screen together drive both the limit and the result.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.upuniversity.pptcourse.bean.EnteringListBean;
import support.Env;
import support.LiveEnv;

/** Entering assistants or students from the phone book: the contacts, their marks, the limits. */
@RunWith(RobolectricTestRunner.class)
public class PptContactListActivityTest {
    /**
     * One entered student whose number equals the first contact's number once spaces are removed
     * (139 0000 2222 becomes 13900002222), so that row starts marked as entered.
     */
    private static final String ENTERED = "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"enteringList\":["
            + "{\"type\":\"2\",\"name\":\"李华\",\"phoneNum\":\"13900002222\",\"studentId\":\"s2\",\"avatar\":\"\"}]}}";
    private static final String NONE = "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"enteringList\":[]}}";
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
        // Granted up front so the screen reads the contacts without asking;
        // refusedContactsStillLetTheScreenClose revokes it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Three contacts already in label order L, W, Z; the third is a landline number, which
        // serves as the bad mobile number.
        PhoneBook.install(new String[]{"李华", "139 0000 2222", "L"}, new String[]{"王小明", "138 0000 1111", "W"},
                new String[]{"张家座机", "010 6200 1234", "Z"});
        Env.write(data, "app/entering.json", "{\"success\":\"true\",\"message\":\"\"}");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** Opens the phone book as the input screen does, with the entered list it knew and its count. */
    private PptContactListActivity open(String fromType, int currentNum, String entered) {
        // The extras match those of the input screen: the kind of person, how many are already
        // entered, the course, and the entered list as a bean.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PptContactListActivity.class).putExtra("fromType", fromType)
                .putExtra("currentNum", currentNum).putExtra("courseId", "c9")
                .putExtra("studentBean", new Gson().fromJson(entered, EnteringListBean.class));
        PptContactListActivity screen = Robolectric.buildActivity(PptContactListActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.contacts_list_view);
        // The contacts load off the main thread, so the helper waits until all three rows are laid
        // out.
        Env.waitFor("the contacts", () -> list.getChildCount() == 3);
        return screen;
    }

    private static View row(PptContactListActivity screen, int position) {
        // getChildAt takes a child index among the rows laid out, not an adapter position.
        return ((ListView) screen.findViewById(R.id.contacts_list_view)).getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aStudentIsEnteredFromTheContacts() throws Exception {
        Env.write(data, "app/enteringList.json", ENTERED);
        // Students, one already entered, which matches ENTERED.
        PptContactListActivity screen = open("2", 1, ENTERED);
        assertEquals("c9", backend.requests("/app/enteringList").get(0).params.get("courseId"));
        assertEquals("李华", text(row(screen, 0), R.id.teacher_name));
        // The number is shown with its spaces removed.
        assertEquals("13900002222", text(row(screen, 0), R.id.phone_number));
        assertEquals("L", text(row(screen, 0), R.id.sort_key));
        assertEquals("已录入", text(row(screen, 0), R.id.tv_attention));
        // An entered row's button is disabled, so the same contact cannot be entered twice.
        assertFalse(row(screen, 0).findViewById(R.id.tv_attention).isEnabled());

        row(screen, 1).findViewById(R.id.tv_attention).performClick();
        Env.waitFor("the entry", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> sent = backend.requests("/app/entering").get(0).params;
        assertEquals("2", sent.get("type"));
        // The number is sent in its spaceless form as well.
        assertEquals("13800001111", sent.get("phoneNum"));
        assertEquals("王小明", sent.get("name"));
        assertEquals("c9", sent.get("courseId"));
        // The row's mark changes once the entry succeeds.
        assertEquals("已录入", text(row(screen, 1), R.id.tv_attention));

        screen.findViewById(R.id.ll_back).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Came with 1 and entered 1, so the screen returns 2.
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("currentNum", -1));
    }

    @Test
    public void aBadNumberIsRefusedAndTheThirdAssistantIsTheLast() throws Exception {
        Env.write(data, "app/enteringList.json", NONE);
        // Assistants, starting with one already entered.
        PptContactListActivity screen = open("1", 1, NONE);
        // The landline fails the format check, so a toast is shown and no request is made.
        row(screen, 2).findViewById(R.id.tv_attention).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        row(screen, 1).findViewById(R.id.tv_attention).performClick();
        Env.waitFor("the entry", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", backend.requests("/app/entering").get(0).params.get("type"));
        // the screen came with one assistant and entered one: the next is the third
        row(screen, 0).findViewById(R.id.tv_attention).performClick();
        // The test waits for both the second request and the row's mark, since the limit check
        // below depends on the count after this success.
        Env.waitFor("the second entry", () -> backend.requests("/app/entering").size() == 2 && "已录入".equals(text(row(screen, 0), R.id.tv_attention)));
        // Cleared so the next assertion sees only the toast from the fourth click.
        ShadowToast.reset();
        // a fourth, whatever its number
        row(screen, 2).findViewById(R.id.tv_attention).performClick();
        assertEquals("最多可录入3位助教", ShadowToast.getTextOfLatestToast());
        // The refused fourth assistant sent nothing.
        assertEquals(2, backend.requests("/app/entering").size());
    }

    @Test
    public void refusedContactsStillLetTheScreenClose() throws Exception {
        // Denied, so the screen must ask at runtime and gets a refusal.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        Env.write(data, "app/enteringList.json", NONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PptContactListActivity.class).putExtra("fromType", "1")
                .putExtra("currentNum", 2).putExtra("courseId", "c9");
        PptContactListActivity screen = Robolectric.buildActivity(PptContactListActivity.class, intent).setup().get();
        // The request is made after creation, so the test waits for it before answering.
        Env.waitFor("the permission request", () -> shadowOf(screen).getLastRequestedPermission() != null);
        // The test delivers the denial to the screen itself.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        // no contacts, no list: the title's back and the Back key return the count it came with
        screen.findViewById(R.id.ll_back).performClick();
        assertTrue(screen.isFinishing());
        // Nothing was entered, so the count it came with, 2, goes back unchanged.
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("currentNum", -1));
        // The Back key takes the same path and returns the same count.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("currentNum", -1));
    }

    /** upuniversity.md §6.5: the course's entered list answers after the contacts are shown. */
    @Test
    public void aListArrivingAfterTheContactsMarksTheEntered() throws Exception {
        Env.write(data, "app/enteringList.json", ENTERED);
        RequestQueue queue = requestQueue();
        // A stopped queue keeps its requests pending, which stands for a slow answer.
        queue.stop();
        PptContactListActivity screen;
        try {
            // An empty list in the intent, so only the late answer can mark a row.
            screen = open("2", 0, NONE);
            // Before the list arrives, the matching contact shows as not yet entered.
            assertEquals("录入", text(row(screen, 0), R.id.tv_attention));
        } finally {
            // Restarted in finally, so the shared queue is never left stopped, even when the
            // assertion fails.
            queue.start();
        }
        // Once the held request is answered, the matching row is marked as entered.
        Env.waitFor("the entered mark", () -> "已录入".equals(text(row(screen, 0), R.id.tv_attention)));
    }

    /** A phone row without a number is left out, and a search keeps only matches: the letters follow the shown rows. */
    @Test
    public void theLettersFollowTheShownRows() throws Exception {
        // The first contact's number is blank, so it is left out and three rows remain, as open()
        // waits for.
        PhoneBook.install(new String[]{"空号", " ", "K"}, new String[]{"李华", "139 0000 2222", "L"},
                new String[]{"王小明", "138 0000 1111", "W"}, new String[]{"张家座机", "010 6200 1234", "Z"});
        Env.write(data, "app/enteringList.json", NONE);
        PptContactListActivity screen = open("2", 0, NONE);
        // The floating title takes the letter of the first shown row, so the blank contact's K
        // never appears.
        TextView title = screen.findViewById(R.id.title_layout).findViewById(R.id.title);
        assertEquals("L", title.getText().toString());
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.sort_key_layout).getVisibility());
        // Neighbouring rows with different letters each show their own letter header.
        assertEquals(View.VISIBLE, row(screen, 1).findViewById(R.id.sort_key_layout).getVisibility());
        assertEquals("W", text(row(screen, 1), R.id.sort_key));

        ((TextView) screen.findViewById(R.id.search_text)).setText("王");
        Env.waitFor("the match", () -> "王小明".equals(text(row(screen, 0), R.id.teacher_name)));
        // With only that row left, the floating title changes to its letter.
        Env.waitFor("its letter", () -> "W".equals(title.getText().toString()));
    }

    /** The app's Volley queue; stopped, it holds the requests (a slow network) until started again. */
    private static RequestQueue requestQueue() throws Exception {
        // Reads the app's private static queue by reflection, under the field name as it stands.
        Field field = Class.forName("android.upedu.netutil.net.HttpUtils").getDeclaredField("mQuequ");
        field.setAccessible(true);
        return (RequestQueue) field.get(null);
    }
}

/*
 * Tests the search entry screen. Choosing a type in the RadioGroup and entering text starts
 * ActivitySearchResult, and the history is stored as a list of SearchHistoryItem under the prefs
 * key searchHistoryList. setUp builds one ActivitySearcher per test, and search and history drive
 * and read its views. comeBack pauses and resumes the screen so the shown list is loaded again.
 * saved reads the stored list directly, to show that deletes are written at once.
 */
package cc.evrotra.online.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.utils.PreferencesObjectUtil;
import support.Env;
import support.LiveEnv;

/** The search entry (opened with no extras from the home bar): a type and a text start the results; the last five are kept. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySearcherTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private BackendServer backend;
    private ActivityController<ActivitySearcher> controller;
    private ActivitySearcher searcher;

    @Before
    public void setUp() throws Exception {
        backend = Env.startBackend(temp.newFolder("data"));
        LiveEnv.reset();
        controller = Robolectric.buildActivity(ActivitySearcher.class).setup();
        searcher = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private Intent search(int type, String text) {
        ((RadioGroup) searcher.findViewById(R.id.rg)).check(type);
        ((EditText) searcher.findViewById(R.id.search_text)).setText(text);
        // Checks the radio button by its view id, so the type argument is an R.id and not the
        // numeric type code. The method returns null when validation stops the start.
        searcher.findViewById(R.id.btn_search_two).performClick();
        return shadowOf(searcher).getNextStartedActivity();
    }

    private List<String> history() {
        ListView rows = (ListView) searcher.findViewById(R.id.lv_history);
        List<String> texts = new ArrayList<>();
        // The null check on the adapter gives an empty list when no history has been shown yet.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            // Each row is built fresh by the adapter's getView, and its text is the type label in
            // brackets followed by the search text.
            texts.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_seach_text)).getText().toString());
        }
        return texts;
    }

    /** The user comes back from the results: the history is read again from the prefs. */
    private void comeBack() {
        controller.pause().resume();
    }

    @SuppressWarnings("unchecked")
    private List<SearchHistoryItem> saved() {
        return (List<SearchHistoryItem>) PreferencesObjectUtil.readObject("searchHistoryList", searcher);
    }

    @Test
    public void typeAndTextOpenTheResultsAndTheLastFiveAreKept() {
        ((EditText) searcher.findViewById(R.id.search_text)).setText("领导力");
        // With no type chosen, the click only shows a toast.
        searcher.findViewById(R.id.btn_search_two).performClick();
        assertEquals("请选择搜索类型", ShadowToast.getTextOfLatestToast());
        // Text made only of spaces counts as empty, so nothing starts.
        assertNull(search(R.id.rb_course, "   "));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        // rb_sport maps to type 5, and the text is trimmed before it is passed on.
        Intent results = search(R.id.rb_sport, " 徒步 ");
        assertEquals(ActivitySearchResult.class.getName(), results.getComponent().getClassName());
        assertEquals(5, results.getIntExtra("type", 0));
        assertEquals("徒步", results.getStringExtra("searchText"));
        search(R.id.rb_course, "领导力");
        search(R.id.rb_article, "沟通");
        search(R.id.rb_teacher, "王");
        search(R.id.rb_schoolmate, "林");
        search(R.id.rb_big_live, "直播");
        // the same text again goes to the front under its new type; the oldest (徒步) has gone
        search(R.id.rb_special_live, "沟通");
        // Seven searches were made. Moving the repeated 沟通 to the front leaves six distinct
        // entries, and the oldest, 徒步, drops out, leaving five.
        comeBack();
        assertEquals(View.VISIBLE, searcher.findViewById(R.id.rl_seach_record).getVisibility());
        assertEquals(Arrays.asList("(精品直播)沟通", "(大咖直播)直播", "(学友)林", "(导师)王", "(课程)领导力"), history());

        // a row of the history opens its search again
        ListView rows = (ListView) searcher.findViewById(R.id.lv_history);
        // Row 3 is (导师)王. Running it again sends type 3 and moves it to the front.
        shadowOf(rows).performItemClick(3);
        Intent again = shadowOf(searcher).getNextStartedActivity();
        assertEquals(3, again.getIntExtra("type", 0));
        assertEquals("王", again.getStringExtra("searchText"));
        comeBack();
        assertEquals("(导师)王", history().get(0));

        // delete one row, then clear all: both are saved
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.iv_delect).performClick();
        assertEquals(Arrays.asList("(导师)王", "(大咖直播)直播", "(学友)林", "(课程)领导力"), history());
        // The store already holds four entries without a resume, so the delete is written at once.
        assertEquals(4, saved().size());
        searcher.findViewById(R.id.tv_clear).performClick();
        assertTrue(saved().isEmpty());
        comeBack();
        // Once the history is empty, the record section is hidden after the resume.
        assertEquals(View.GONE, searcher.findViewById(R.id.rl_seach_record).getVisibility());
    }
}

/*
 * Tests the teacher's handout manager for course c5. The manager receives a two-chapter catalog in
 * the intent: h1 with two handouts and h2 with five. Clicking a chapter header loads that
 * chapter's handouts into dataList. Edits and deletions stay on the screen until tv_save posts the
 * whole chapter. Back asks before dropping unsaved changes. The title-bar menu either appends to
 * an existing chapter or creates a new one. An upload result makes the screen read the catalog
 * again and fold out the chapter the result names, and it offers a retry when that read fails.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanPPTStudy;
import support.Env;
import support.LiveEnv;

/** The teacher manages a course's handouts chapter by chapter. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPPTManageHandoutTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    /**
     * The manager screen built in setUp and used by every test.
     */
    private ActivityPPTManageHandout manage;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        LiveEnv.login();
        List<BeanPPTStudy.CatalogItem> catalog = new ArrayList<>();
        catalog.add(chapter("h1", "第一章 倾听", 2));
        catalog.add(chapter("h2", "第二章 提问", 5));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPPTManageHandout.class)
                .putExtra("courseId", "c5").putExtra("CatalogList", (Serializable) catalog);
        manage = Robolectric.buildActivity(ActivityPPTManageHandout.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Handout items are left blank, because only the size of courseContentList matters. The upload
     * test reads it back as the chapter's handout count, 5 for h2.
     */
    private static BeanPPTStudy.CatalogItem chapter(String id, String name, int pages) {
        BeanPPTStudy.CatalogItem item = new BeanPPTStudy.CatalogItem();
        item.id = id;
        item.chaptersName = name;
        item.courseContentList = new ArrayList<>();
        for (int i = 0; i < pages; i++) {
            item.courseContentList.add(new BeanPPTStudy.CatalogItem.PPTCourseItem());
        }
        return item;
    }

    /** Folds out the first chapter, with its two handouts. */
    private void unfoldFirstChapter() throws Exception {
        // p1 is type 1 with isOpen 0 and number 0. p2 is type 3 with text, isOpen 1 and number 1.
        Env.write(data, "app/imageTextData.json", "{\"success\":\"true\",\"entity\":{\"offlineCourse\":["
                + "{\"offlineCourseId\":\"p1\",\"offlineCourseType\":\"1\",\"offlineCourseImage\":\"/handout/p1.png\",\"isOpen\":\"0\",\"number\":\"0\"},"
                + "{\"offlineCourseId\":\"p2\",\"offlineCourseType\":\"3\",\"offlineCourseImage\":\"/handout/p2.png\","
                + "\"offlineCourseText\":\"先听完再说\",\"isOpen\":\"1\",\"number\":\"1\"}]}}");
        ((ListView) manage.findViewById(R.id.lv_header_root)).performItemClick(null, 0, 0);
        // Clicking header position 0 requests chapter h1 with type 4, and both handouts land in
        // dataList.
        Env.waitFor("the chapter", () -> manage.dataList.size() == 2);
        BackendServer.Request loaded = backend.requests("/app/imageTextData").get(0);
        assertEquals("h1", loaded.params.get("chapterId"));
        assertEquals("4", loaded.params.get("type"));
    }

    /** The catalog once chapter h3 (复盘) is made. */
    private static final String CATALOG_WITH_H3 = "{\"success\":\"true\",\"entity\":{\"groupId\":\"g1\",\"catalogList\":["
            + "{\"id\":\"h1\",\"chaptersName\":\"倾听\"},{\"id\":\"h2\",\"chaptersName\":\"提问\"},{\"id\":\"h3\",\"chaptersName\":\"复盘\"}]}}";

    /** The teacher makes chapter 复盘 through the menu, the server names it h3; returns the upload screen it opens. */
    private Intent newChapter() throws Exception {
        // Menu entry 1 asks for a name in a dialog and sends createChapter. When the answer names
        // chapter h3, the screen opens the upload screen for it.
        Env.write(data, "app/createChapter.json", "{\"success\":\"true\",\"entity\":{\"chapterId\":\"h3\"}}");
        menu(1);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_dialog_text)).setText("复盘");
        name.findViewById(R.id.dialogbtnsure).performClick();
        // peekNextStartedActivity waits without consuming, so the following get still returns the
        // upload intent.
        Env.waitFor("the new chapter", () -> shadowOf(manage).peekNextStartedActivity() != null);
        return shadowOf(manage).getNextStartedActivity();
    }

    /**
     * tv_next opens the menu popup. The idle runs whatever the item click posts before the caller
     * checks dialogs or started activities.
     */
    private void menu(int entry) {
        manage.findViewById(R.id.tv_next).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, entry, entry);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void editedHandoutIsSavedForItsChapter() throws Exception {
        Env.write(data, "app/editHandout.json", "{\"success\":\"true\"}");
        unfoldFirstChapter();
        ListView handouts = (ListView) manage.findViewById(R.id.lv_drag);
        // Clicking position 1 opens the edit screen for p1, passing its image path and isOpen.
        handouts.performItemClick(null, 1, 1);
        Intent toEdit = shadowOf(manage).getNextStartedActivity();
        assertEquals("/handout/p1.png", toEdit.getStringExtra("img"));
        assertEquals("0", toEdit.getStringExtra("isOpen"));

        ActivityEditHandout edit = Robolectric.buildActivity(ActivityEditHandout.class, toEdit).setup().get();
        // Saving with nothing entered only shows the no_data_to_save toast. After text is entered
        // and rb_open is chosen, saving finishes the edit screen with a result.
        edit.findViewById(R.id.tv_next).performClick();
        assertEquals(edit.getString(R.string.no_data_to_save), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_text)).setText("开场白");
        edit.findViewById(R.id.rb_open).performClick();
        edit.findViewById(R.id.tv_next).performClick();
        assertTrue(edit.isFinishing());
        // The edit screen's result code and intent are handed to the manager by hand.
        shadowOf(manage).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        manage.findViewById(R.id.tv_save).performClick();
        Env.waitFor("the save", () -> manage.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        // Save sends one POST with courseId, chapterId and uploadingList, a JSON array holding
        // both handouts of the chapter.
        BackendServer.Request saved = backend.requests("/app/editHandout").get(0);
        assertEquals("POST", saved.method);
        assertEquals("c5", saved.params.get("courseId"));
        assertEquals("h1", saved.params.get("chapterId"));
        JSONArray list = new JSONArray(saved.params.get("uploadingList"));
        assertEquals(2, list.length());
        // In the sent list p2 comes first and the edited p1 second. p1 keeps number 0, carries its
        // text as annotation, and now has offlineCourseType 3 and openType 1.
        JSONObject first = list.getJSONObject(1);
        assertEquals("0", first.getString("number"));
        assertEquals("p1", first.getString("contentId"));
        assertEquals("开场白", first.getString("annotation"));
        assertEquals("3", first.getString("offlineCourseType"));
        assertEquals("1", first.getString("openType"));
        assertEquals("p2", list.getJSONObject(0).getString("contentId"));

        // saved, so the screen closes at once and tells the study screen to reload
        manage.findViewById(R.id.ll_back).performClick();
        assertTrue(manage.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
    }

    @Test
    public void unchangedChaptersAreNotSentAndUnsavedEditsAskBeforeLeaving() throws Exception {
        unfoldFirstChapter();
        // Saving before any change shows 无改动内容 and sends nothing.
        manage.findViewById(R.id.tv_save).performClick();
        assertEquals("无改动内容", ShadowToast.getTextOfLatestToast());

        // the second handout's delete mark
        ListView handouts = (ListView) manage.findViewById(R.id.lv_drag);
        // ListView children exist only after layout, so the test waits for more than two of them
        // before using child 2.
        Env.waitFor("the rows", () -> handouts.getChildCount() > 2);
        handouts.getChildAt(2).findViewById(R.id.iv_del).performClick();
        // The delete mark removes the handout from dataList at once, without any request.
        assertEquals(1, manage.dataList.size());
        // With a deletion unsaved, back shows the handout_cancel_or_not dialog and the screen
        // stays open. Pressing sure closes it, still without any editHandout request.
        manage.findViewById(R.id.ll_back).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(manage.getString(R.string.handout_cancel_or_not),
                ((android.widget.TextView) ask.findViewById(R.id.textmessage)).getText().toString());
        assertFalse(manage.isFinishing());
        ask.findViewById(R.id.dialogbtnsure).performClick();
        assertTrue(manage.isFinishing());
        assertTrue(backend.requests("/app/editHandout").isEmpty());
    }

    @Test
    public void uploadsGoToAChosenChapterOrANewOne() throws Exception {
        menu(0);
        // Menu entry 0 lists the chapters in a dialog. Picking position 1 starts the upload for h2
        // with catalog index 1 and current handout count 5.
        ListView chapters = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        chapters.performItemClick(null, 1, 1);
        Intent append = shadowOf(manage).getNextStartedActivity();
        assertEquals(ActivityPPTUploadHandout.class.getName(), append.getComponent().getClassName());
        assertEquals("h2", append.getStringExtra("chapterId"));
        assertEquals(1, append.getIntExtra("currentCatalogNum", -1));
        assertEquals(5, append.getIntExtra("currentHandoutNum", -1));

        Intent toUpload = newChapter();
        BackendServer.Request created = backend.requests("/app/createChapter").get(0);
        // With two chapters already in the catalog, the new one is sent as chapterNum 3.
        assertEquals("3", created.params.get("chapterNum"));
        assertEquals("复盘", created.params.get("chapterName"));
        assertEquals("c5", created.params.get("courseId"));
        assertEquals("1001", created.params.get("userId"));
        assertEquals("h3", toUpload.getStringExtra("chapterId"));

        // back from the upload, the catalog is read again with the new chapter, and the last one folds out
        Env.write(data, "app/offlineCourseStudy.json", CATALOG_WITH_H3);
        Env.write(data, "app/imageTextData.json", "{\"success\":\"true\",\"entity\":{\"offlineCourse\":["
                + "{\"offlineCourseId\":\"p9\",\"offlineCourseType\":\"1\",\"offlineCourseImage\":\"/handout/p9.png\",\"isOpen\":\"1\",\"number\":\"0\"}]}}");
        // An upload result with ActivityPPTUploadHandout.CODE, isUploadSuccess true and
        // currentCatalogNum 3 makes the screen request the catalog for c5. It then loads the
        // handouts of the third chapter, h3.
        shadowOf(manage).receiveResult(toUpload, ActivityPPTUploadHandout.CODE,
                new Intent().putExtra("isUploadSuccess", true).putExtra("currentCatalogNum", 3));
        Env.waitFor("the chapter reloaded", () -> manage.dataList.size() == 1);
        assertEquals("c5", backend.requests("/app/offlineCourseStudy").get(0).params.get("courseId"));
        assertEquals("h3", backend.requests("/app/imageTextData").get(0).params.get("chapterId"));
        assertEquals(3, manage.catalogList.size());
        assertEquals("第三章 复盘", manage.catalogList.get(2).chaptersName);
    }

    @Test
    public void retryAfterAFailedCatalogReloadAsksForTheCatalogAgain() throws Exception {
        Intent toUpload = newChapter();
        Dialog name = ShadowDialog.getLatestDialog();

        // the catalog is busy at first, then answers on the retry
        Env.write(data, "app/offlineCourseStudy.1.json", "{\"success\":\"false\",\"message\":\"忙\"}");
        Env.write(data, "app/offlineCourseStudy.2.json", CATALOG_WITH_H3);
        Env.write(data, "app/imageTextData.json", "{\"success\":\"true\",\"entity\":{\"offlineCourse\":[]}}");
        shadowOf(manage).receiveResult(toUpload, ActivityPPTUploadHandout.CODE,
                new Intent().putExtra("isUploadSuccess", true).putExtra("currentCatalogNum", 3));
        // The retry dialog is told apart from the earlier naming dialog by identity, since both
        // come from getLatestDialog.
        Env.waitFor("the retry offer", () -> ShadowDialog.getLatestDialog() != name && ShadowDialog.getLatestDialog().isShowing());
        // The failed answer's message shows as a toast, and pressing sure asks for the catalog
        // again.
        assertEquals("忙", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();

        Env.waitFor("the catalog again", () -> manage.catalogList.size() == 3);
        // There must be exactly two catalog requests: the failed one and the retry.
        assertEquals(2, backend.requests("/app/offlineCourseStudy").size());
        assertEquals("第三章 复盘", manage.catalogList.get(2).chaptersName);
    }
}

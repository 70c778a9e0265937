/*
 * Drives the PPT study screen end to end under Robolectric, with a local backend that answers each
 * endpoint from a JSON file written into a temporary data folder. Each test opens the activity
 * with a course's extras through open, then acts through its tabs, its title-bar menu and the
 * shared note/question editor dialog. It checks what the screen shows, the request parameters the
 * backend recorded, toasts, started intents and the result it hands back. The helpers poll with
 * Env.waitFor because loads finish asynchronously. setUp's seeded files give every test a notes
 * list, a questions list and a stored note.
 */
package cc.evrotra.online.upuniversity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.contextmenu.ContextMenuDialogFragment;
import cc.evrotra.online.function.CourseRepresentActivity;
import cc.evrotra.online.user.info.ActivitySetQrBg;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.view.citychoose.CityChooseActity;
import cn.sharesdk.framework.Platform;
import support.Env;
import support.LiveEnv;

/** Studying a PPT course — the courseware page, the four tabs, the menu's note and question editors. */
@RunWith(RobolectricTestRunner.class)
public class PptStudyActivityTest {
    /**
     * Success body reused for save, question and collect endpoints whose reply carries no entity.
     */
    private static final String OK = "{\"success\":\"true\",\"message\":\"\"}";
    /**
     * Fresh folder per test, so files written for one endpoint never leak into the next test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    /**
     * Kept so tests can recreate the activity or drive it through pause, stop and destroy.
     */
    private ActivityController<PptStudyActivity> controller;
    private PptStudyActivity study;

    /**
     * The backend must be started on the folder before any endpoint file is written. Login happens
     * before the activity opens because its requests carry the user id, 1001 in the assertions.
     * The shared-platform list is cleared so share counts start at zero.
     */
    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        LiveEnv.login();
        Platform.shared.clear();
        // Seeds the notes tab, the questions tab and the note the editor loads. Tests that need
        // other replies write their own files before calling open.
        Env.write(data, "app/courseNotes.json", "{\"success\":\"true\",\"entity\":{\"totalPage\":\"1\",\"noteList\":[{\"id\":\"n1\","
                + "\"userId\":\"1002\",\"courseId\":\"c7\",\"realName\":\"李同学\",\"updateTime\":\"2026-12-16 20:15\","
                + "\"content\":\"先复述，再回应\"}]}}");
        Env.write(data, "app/courseQuestions.json", "{\"success\":\"true\",\"entity\":{\"totalPage\":\"1\",\"questionList\":[{\"id\":\"q1\","
                + "\"realName\":\"孙同学\",\"updateTime\":\"2026-12-16 21:02\",\"content\":\"对方不回应怎么办？\"}]}}");
        Env.write(data, "app/showNote.json", "{\"success\":\"true\",\"entity\":{\"content\":\"第三页要点\",\"status\":\"1\"}}");
    }

    /**
     * Stops the backend so the next test's server starts on its own folder.
     */
    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * setup() runs create, start and resume, so the first loads are already in flight on return. A
     * null logo is allowed and exercises the refused-endorsement path.
     */
    private void open(String logo) {
        Intent intent = new Intent().putExtra("courseId", "c7").putExtra("courseName", "职场沟通")
                .putExtra("courseLogo", logo).putExtra("teacherName", "王老师").putExtra("iscollected", "false")
                .putStringArrayListExtra("qrPicList", new ArrayList<>(Arrays.asList("/qr/c7-1.png")));
        controller = Robolectric.buildActivity(PptStudyActivity.class, intent).setup();
        study = controller.get();
    }

    /**
     * Matches a whole TextView text, not a substring, because List.contains compares each
     * collected string by equality.
     */
    private void waitForText(String text) {
        Env.waitFor(text, () -> texts(study.getWindow().getDecorView()).contains(text));
    }

    /**
     * Depth-first walk that collects every TextView's text, including texts inside nested groups.
     * Views that are neither a TextView nor a ViewGroup add nothing.
     */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** Opens the title bar's menu and taps a row (1 笔记, 2 提问, 3 代言, 4 感悟). */
    private void menu(int row) {
        // The waits on the fragment's view are needed because findViewById on the menu only works
        // once the dialog fragment has inflated it. Waiting for it to close keeps the next step
        // from racing the dismissal.
        study.findViewById(R.id.ibtn_right).performClick();
        Env.waitFor("the menu", () -> menuFragment() != null && menuFragment().getView() != null);
        ((ViewGroup) menuFragment().getView().findViewById(R.id.cm_menu)).getChildAt(row).performClick();
        Env.waitFor("the menu to close", () -> menuFragment() == null);
    }

    /**
     * Returns null whenever the menu is not showing, which the waits above rely on.
     */
    private DialogFragment menuFragment() {
        return (DialogFragment) study.getSupportFragmentManager().findFragmentByTag(ContextMenuDialogFragment.MENUTAG);
    }

    /** The note/question editor's dialog. */
    private Dialog editor() {
        // Notes and questions share one editor layout that contains ed_write_notice, and the first
        // such dialog wins. The loop also scans dialogs that have already been dismissed, so later
        // isShowing checks still find the editor after it closes.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.ed_write_notice) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no editor");
    }

    /**
     * Null until any toast has been shown.
     */
    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void studentReadsTheCoursewareAndSavesANote() throws Exception {
        // Written before open so the reply exists when the save is sent.
        Env.write(data, "app/saveNote.json", OK);
        open("/img/c7.png");
        WebView page = (WebView) study.findViewById(R.id.wv);
        // The courseware page URL ends with the course id passed in the intent.
        assertEquals("http://www.coursehost.example/coursePPT/c7", shadowOf(page).getLastLoadedUrl());
        assertEquals("职场沟通", ((TextView) study.findViewById(R.id.tv_title_2)).getText().toString());
        assertEquals("c7", SharedPreferencesUtil.getInstance().spGetString("study_courseId"));
        // The screen holds a wake lock while studying; the collect test checks that destroy
        // releases it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        waitForText("先复述，再回应");
        // The notes tab asks for the notes of this course id.
        assertEquals("c7", backend.requests("/app/courseNotes").get(0).params.get("courseId"));

        // Row 1 opens the note editor, which loads the stored note with the course id sent as
        // kpointId.
        menu(1);
        Env.waitFor("the saved note", () -> "第三页要点".equals(((EditText) editor().findViewById(R.id.ed_write_notice)).getText().toString()));
        assertEquals("c7", backend.requests("/app/showNote").get(0).params.get("kpointId"));
        ((EditText) editor().findViewById(R.id.ed_write_notice)).setText("第三页要点：先复述");
        editor().findViewById(R.id.save_notice).performClick();
        Env.waitFor("the save", () -> "保存笔记成功".equals(toast()));
        // status is 1 because the checkbox was left as loaded, and type is always offline here.
        BackendServer.Request saved = backend.requests("/app/saveNote").get(0);
        assertEquals("1001", saved.params.get("userId"));
        assertEquals("c7", saved.params.get("courseId"));
        assertEquals("c7", saved.params.get("kpointId"));
        assertEquals("第三页要点：先复述", saved.params.get("content"));
        assertEquals("1", saved.params.get("status"));
        assertEquals("offline", saved.params.get("type"));
        // A successful save closes the editor.
        assertFalse(editor().isShowing());
    }

    @Test
    public void tabsListTheCoursesQuestionsAnswersAndClassmates() throws Exception {
        // The question/answer tab reads answerQuestionList and shows the teacher's answer text.
        Env.write(data, "app/qaList.json", "{\"success\":\"true\",\"entity\":{\"totalPage\":\"1\",\"answerQuestionList\":[{\"questionId\":\"q1\","
                + "\"answerId\":\"a1\",\"studentQuestionText\":\"对方不回应怎么办？\",\"teacherAnswerText\":\"约十分钟面谈\",\"studentName\":\"孙同学\"}]}}");
        Env.write(data, "eus/v1/getClassMateList.json", "{\"success\":\"true\",\"entity\":{\"totalPage\":\"1\",\"classmateList\":["
                + "{\"name\":\"周同学\",\"company\":\"成长学院\",\"uid\":\"1002\",\"city\":\"上海\",\"isFriend\":\"0\"}]}}");
        open("/img/c7.png");
        waitForText("对方不回应怎么办？");
        ViewPager pager = (ViewPager) study.findViewById(R.id.pager);
        // Page 2 is the answers tab and page 3 the classmates tab. Each page loads only when it is
        // selected, which is why the waits follow each setCurrentItem.
        pager.setCurrentItem(2);
        waitForText("约十分钟面谈");
        assertEquals("c7", backend.requests("/app/qaList").get(0).params.get("courseId"));
        pager.setCurrentItem(3);
        waitForText("周同学");
        BackendServer.Request classmates = backend.requests("/eus/v1/getClassMateList").get(0);
        assertEquals("c7", classmates.params.get("courseId"));
        // type 1 is the unfiltered classmate list.
        assertEquals("1", classmates.params.get("type"));

        // a city chosen in the picker (result 0) and an industry (result 16) filter the classmates
        Intent picker = new Intent(study, CityChooseActity.class);
        // The picker is never actually shown; receiveResult delivers a result for request code 0
        // straight to onActivityResult.
        study.startActivityForResult(picker, 0);
        shadowOf(study).receiveResult(picker, 0, new Intent().putExtra("text", "上海").putExtra("id", "310100"));
        // Each filter sends a fresh request, so the count of recorded requests marks when it has
        // gone out.
        Env.waitFor("the city's classmates", () -> backend.requests("/eus/v1/getClassMateList").size() == 2);
        // A city result sends type 3 with the city id as otherCode.
        assertEquals("3", backend.requests("/eus/v1/getClassMateList").get(1).params.get("type"));
        assertEquals("310100", backend.requests("/eus/v1/getClassMateList").get(1).params.get("otherCode"));
        // Request code 16 carries an industry. It sends type 2 with the industry id as otherCode.
        study.startActivityForResult(picker, 16);
        shadowOf(study).receiveResult(picker, 16, new Intent().putExtra("industry", "i5").putExtra("industryname", "互联网"));
        Env.waitFor("the industry's classmates", () -> backend.requests("/eus/v1/getClassMateList").size() == 3);
        assertEquals("i5", backend.requests("/eus/v1/getClassMateList").get(2).params.get("otherCode"));
        assertEquals("2", backend.requests("/eus/v1/getClassMateList").get(2).params.get("type"));
    }

    @Test
    public void noteEditorSavesOnlyWhatIsNewAndShowsRefusals() throws Exception {
        open("/img/c7.png");
        menu(1);
        EditText text = (EditText) editor().findViewById(R.id.ed_write_notice);
        Env.waitFor("the saved note", () -> "第三页要点".equals(text.getText().toString()));
        // the note as loaded, status and all, is not saved again; back closes without asking
        editor().findViewById(R.id.save_notice).performClick();
        assertEquals("您的笔记还没完成,还不能保存!", toast());
        // Back is consumed by the open editor: onKeyDown returns true, the dialog closes and the
        // activity keeps running.
        assertTrue(study.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(editor().isShowing());
        assertFalse(study.isFinishing());
        assertTrue(backend.requests("/app/saveNote").isEmpty());

        // a refused save shows the server's message and keeps the editor open
        Env.write(data, "app/saveNote.json", "{\"success\":\"false\",\"message\":\"笔记含有敏感词\"}");
        menu(1);
        // Reopening the editor loads the note again, so showNote has now been requested twice.
        Env.waitFor("the second load", () -> backend.requests("/app/showNote").size() == 2);
        // Waits on the EditText captured from the first opening, which only works because the
        // editor's views are reused across openings.
        Env.waitFor("the saved note", () -> "第三页要点".equals(text.getText().toString()));
        ((CheckBox) editor().findViewById(R.id.cb_choice_notice)).setChecked(true);
        editor().findViewById(R.id.save_notice).performClick();
        Env.waitFor("the refusal", () -> "笔记含有敏感词".equals(toast()));
        assertEquals("0", backend.requests("/app/saveNote").get(0).params.get("status"));
        // On a refused save the editor stays open and the server's message is shown.
        assertTrue(editor().isShowing());

        // a refused load closes the editor with the server's message
        Env.write(data, "app/showNote.json", "{\"success\":\"false\",\"message\":\"课程已下架\"}");
        // The text is cleared first so a stale note cannot satisfy a later check, then the editor
        // is dismissed before the menu is opened again.
        text.setText("");
        editor().dismiss();
        menu(1);
        Env.waitFor("the refused load", () -> "课程已下架".equals(toast()));
        // A refused load closes the editor instead of leaving it empty.
        assertFalse(editor().isShowing());
    }

    @Test
    public void questionEditorAsksTheQuestion() throws Exception {
        Env.write(data, "app/addQuestion.json", OK);
        open("/img/c7.png");
        menu(2);
        // The question section sits in the same editor dialog, and the question row makes it
        // visible.
        assertTrue(editor().findViewById(R.id.ll_askquestion).isShown());
        editor().findViewById(R.id.save_question).performClick();
        // An empty question is refused locally without a request.
        assertEquals("您的问题还没完成,还不能保存!", toast());
        ((EditText) editor().findViewById(R.id.ed_ask_question)).setText("汇报时领导打断怎么办？");
        ((CheckBox) editor().findViewById(R.id.cb_choice_question)).setChecked(true);
        editor().findViewById(R.id.save_question).performClick();
        Env.waitFor("the question", () -> "保存提问成功".equals(toast()));
        BackendServer.Request asked = backend.requests("/app/addQuestion").get(0);
        assertEquals("汇报时领导打断怎么办？", asked.params.get("content"));
        assertEquals("0", asked.params.get("status"));
        assertEquals("c7", asked.params.get("courseId"));
        assertEquals("1001", asked.params.get("userId"));
        assertFalse(editor().isShowing());
    }

    @Test
    public void menuEndorsesAndOpensTheImpressions() {
        open("/img/c7.png");
        menu(3);
        // Row 3 shows a list dialog. Item 0 opens the card screen with the QR list, the course id
        // and the logo as courseImg.
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        shadowOf(choices).performItemClick(0);
        Intent card = shadowOf(study).getNextStartedActivity();
        assertEquals(ActivitySetQrBg.class.getName(), card.getComponent().getClassName());
        assertEquals(Arrays.asList("/qr/c7-1.png"), card.getStringArrayListExtra("peculiarPic"));
        assertEquals("c7", card.getStringExtra("courseId"));
        assertEquals("/img/c7.png", card.getStringExtra("courseImg"));

        menu(3);
        // Item 1 shares instead. The share URL ends in the course id and the user id, and its text
        // combines the course name and the teacher name.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(1);
        assertEquals(1, Platform.shared.size());
        assertTrue(Platform.shared.get(0).url.endsWith("share/course/c7/1001"));
        assertEquals("课程: 职场沟通\n导师: 王老师", Platform.shared.get(0).text);

        // Row 4 opens the impressions screen for the course directly, with no dialog.
        menu(4);
        Intent impressions = shadowOf(study).getNextStartedActivity();
        assertEquals(CourseRepresentActivity.class.getName(), impressions.getComponent().getClassName());
        assertEquals("c7", impressions.getStringExtra("courseId"));
    }

    @Test
    public void menuOpenWhenTheScreenIsRecreatedClosesAndOpensAgain() {
        open("/img/c7.png");
        study.findViewById(R.id.ibtn_right).performClick();
        Env.waitFor("the menu", () -> menuFragment() != null && menuFragment().getView() != null);
        // Recreating with the menu open gives a new activity instance. The menu must not survive
        // it, and the rebuilt screen's menu must still work.
        controller.recreate();
        study = controller.get();
        Env.waitFor("the menu to close", () -> menuFragment() == null);
        menu(4);
        assertEquals(CourseRepresentActivity.class.getName(), shadowOf(study).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void endorsingWithoutTheLogoIsRefused() {
        // Without a logo, endorsing shows the network-failure toast and starts nothing.
        open(null);
        menu(3);
        assertEquals("数据获取失败,请检查您的网络!", toast());
        assertNull(shadowOf(study).getNextStartedActivity());
    }

    @Test
    public void collectingOnceAndLeavingReportsIt() throws Exception {
        Env.write(data, "app/collectCourse.json", OK);
        // answerId is seeded so the test can check that leaving the screen clears it.
        SharedPreferencesUtil.getInstance().editPutString("answerId", "a1");
        open("/img/c7.png");
        study.findViewById(R.id.ibtn_right2).performClick();
        Env.waitFor("the collect", () -> "收藏课程成功".equals(toast()));
        assertEquals("c7", backend.requests("/app/collectCourse").get(0).params.get("courseId"));
        // The second tap is refused locally: the toast says the course is already collected and no
        // second request is made.
        study.findViewById(R.id.ibtn_right2).performClick();
        assertEquals("您已经收藏过此课程!", toast());
        assertEquals(1, backend.requests("/app/collectCourse").size());

        // Back closes the open menu first, then leaves with the collect state
        study.findViewById(R.id.ibtn_right).performClick();
        // With the menu open, the first back only closes the menu.
        Env.waitFor("the menu", () -> menuFragment() != null);
        study.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Env.waitFor("the menu to close", () -> menuFragment() == null);
        assertFalse(study.isFinishing());
        // The back bar finishes the activity with RESULT_CODE, and the collected state goes back
        // as the string true.
        study.findViewById(R.id.ll_back).performClick();
        assertTrue(study.isFinishing());
        assertEquals(PptStudyActivity.RESULT_CODE, shadowOf(study).getResultCode());
        assertEquals("true", shadowOf(study).getResultIntent().getStringExtra("iscollected"));
        // Destroying the activity releases the wake lock and clears answerId to an empty string.
        controller.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals("", SharedPreferencesUtil.getInstance().spGetString("answerId"));
    }

    @Test
    public void collectingFailsOrAsksForTheLogin() throws Exception {
        // A success of false with an empty message shows the generic collect-failure toast.
        Env.write(data, "app/collectCourse.json", "{\"success\":\"false\",\"message\":\"\"}");
        open("/img/c7.png");
        study.findViewById(R.id.ibtn_right2).performClick();
        Env.waitFor("the failure", () -> "收藏失败".equals(toast()));

        // An empty uid counts as logged out. The collect tap then shows a dialog and sends no
        // request, so the count stays at the one failed attempt.
        SharedPreferencesUtil.getInstance().editPutString("uid", "");
        study.findViewById(R.id.ibtn_right2).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, backend.requests("/app/collectCourse").size());
    }
}

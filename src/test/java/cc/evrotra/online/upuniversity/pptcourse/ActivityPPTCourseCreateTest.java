/*
 * Walks the four-step offline course wizard: basic info, introduction, outline and value. The
 * activity exposes currentPage and currentFragment, and each step's fragment view holds its
 * inputs. Creating posts the basics to createOfflineCourse and uses the returned course id for
 * saveImageText. Editing loads the course and its introduction, saves only what changed and
 * previews each step. Helper screens for text entry, photo picking, image cropping and previews
 * are built as separate activities, and their results are handed back through receiveResult.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.photoselector.PhotoSelectorActivity;
import cc.evrotra.online.photoselector.bean.PhotoModel;
import support.Env;
import support.LiveEnv;

/** A teacher creates (or edits) an offline course in four steps. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPPTCourseCreateTest {
    /**
     * A temporary folder per test holds the reply files and the images made for the album and the
     * crop.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private ActivityPPTCourseCreate create;

    /**
     * The backend must be running before the tests write their reply files.
     */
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

    /**
     * With no courseId the wizard creates a course; with one it loads that course for editing. The
     * wait ensures the first fragment's inputs exist before any typing.
     */
    private void open(String courseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPPTCourseCreate.class);
        if (courseId != null) {
            intent.putExtra("courseId", courseId);
        }
        create = Robolectric.buildActivity(ActivityPPTCourseCreate.class, intent).setup().get();
        Env.waitFor("the basic info page", () -> create.currentFragment.getView() != null);
    }

    /**
     * Looks the id up only in the current step's view, so an id from another step fails with a
     * null.
     */
    private void type(int id, String text) {
        ((EditText) create.currentFragment.getView().findViewById(id)).setText(text);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Both are checked because currentPage can change before the new fragment's view is inflated.
     */
    private void waitForPage(int page) {
        Env.waitFor("page " + page, () -> create.currentPage == page && create.currentFragment.getView() != null);
    }

    /** The logo as the teacher picks it: album, crop, then the upload of the cropped file. */
    private void pickLogo(String served) throws Exception {
        Env.write(data, "app/uploadImage", served);
        create.currentFragment.getView().findViewById(R.id.iv_course_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delect).performClick();
        ShadowActivity shadow = shadowOf(create);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(temp.newFile("album.png"))));
        Intent crop = shadow.getNextStartedActivity();
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "png", cropped);
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        // picUrl stays null until the upload reply arrives.
        Env.waitFor("the logo upload", () -> ((FragmentPPTBasicCreate) create.currentFragment).picUrl != null);
    }

    /**
     * Fills every basic field except the logo and the start time.
     */
    private void fillBasics() {
        type(R.id.et_coursename, "沟通的艺术");
        type(R.id.et_courseprice, "99");
        type(R.id.et_courseaddress, "人民路 8 号");
        type(R.id.et_suit_user, "新任经理");
    }

    @Test
    public void teacherCreatesTheCourseStepByStep() throws Exception {
        // The returned course id c9 is what the introduction save sends later.
        Env.write(data, "app/createOfflineCourse.json", "{\"success\":\"true\",\"entity\":{\"courseId\":\"c9\"}}");
        Env.write(data, "app/saveImageText.json", "{\"success\":\"true\"}");
        open(null);
        pickLogo("7/img/logo.png");
        fillBasics();
        create.currentFragment.getView().findViewById(R.id.tv_nextstep).performClick();
        waitForPage(1);
        // The basics go as one JSON string in the offlineCourse parameter, with the logged-in user
        // id added.
        JSONObject basic = new JSONObject(backend.requests("/app/createOfflineCourse").get(0).params.get("offlineCourse"));
        assertEquals("/img/logo.png", basic.getString("logo"));
        assertEquals("沟通的艺术", basic.getString("courseName"));
        assertEquals("99", basic.getString("coursePrice"));
        assertEquals("人民路 8 号", basic.getString("courseAddress"));
        assertEquals("新任经理", basic.getString("suitStudentDes"));
        assertEquals("1001", basic.getString("userId"));

        // the introduction: a text from the text screen, then a photo from the photo selector
        FragmentPPTImgTextCreate intro = (FragmentPPTImgTextCreate) create.currentFragment;
        intro.getView().findViewById(R.id.tv_addtext).performClick();
        Intent toText = shadowOf(create).getNextStartedActivity();
        assertEquals(ActivityPPTInputText.class.getName(), toText.getComponent().getClassName());
        // The text screen is built from the very intent the wizard started, so it gets the same
        // extras.
        ActivityPPTInputText input = Robolectric.buildActivity(ActivityPPTInputText.class, toText).setup().get();
        ((EditText) input.findViewById(R.id.et_text)).setText("  三天两夜的实战课  ");
        input.findViewById(R.id.tv_next).performClick();
        assertTrue(input.isFinishing());
        // The result is forwarded by hand because the two activities are not linked under
        // Robolectric.
        shadowOf(create).receiveResult(toText, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());

        File photo = temp.newFile("slide.png");
        Env.write(data, "app/uploadImage", "8/img/slide.png");
        intro.getView().findViewById(R.id.tv_addimg).performClick();
        Intent toPhotos = shadowOf(create).getNextStartedActivity();
        assertEquals(PhotoSelectorActivity.class.getName(), toPhotos.getComponent().getClassName());
        // The photo selector is started with a limit of 10 photos.
        assertEquals(10, toPhotos.getIntExtra("key_max", 0));
        shadowOf(create).receiveResult(toPhotos, Activity.RESULT_OK,
                new Intent().putExtra("photos", new ArrayList<>(Arrays.asList(new PhotoModel(photo.getPath())))));
        // The photo becomes the second item only after its upload reply arrives.
        Env.waitFor("the photo upload", () -> intro.getDataList().size() == 2);
        // The empty-content placeholder hides once any item exists.
        assertFalse(intro.getView().findViewById(R.id.ll_nocontent).isShown());

        // Moving on saves the introduction by POST for course c9 with type 1. Items keep their
        // order: number 0 is the text item with type 2, and number 1 is the image.
        create.findViewById(R.id.ll_next).performClick();
        waitForPage(2);
        BackendServer.Request saved = backend.requests("/app/saveImageText").get(0);
        assertEquals("POST", saved.method);
        assertEquals("c9", saved.params.get("courseId"));
        assertEquals("1", saved.params.get("type"));
        JSONArray items = new JSONArray(saved.params.get("offlineCourse"));
        assertEquals(2, items.length());
        assertEquals("2", items.getJSONObject(0).getString("offlineCourseType"));
        assertEquals("三天两夜的实战课", items.getJSONObject(0).getString("offlineCourseText"));
        assertEquals("0", items.getJSONObject(0).getString("number"));
        assertEquals("/img/slide.png", items.getJSONObject(1).getString("offlineCourseImage"));
        assertEquals("1", items.getJSONObject(1).getString("number"));

        // outline and value are left empty: they move on without a request, and the last step ends the wizard
        create.findViewById(R.id.ll_next).performClick();
        // Empty outline and value steps advance without any request, so saveImageText stays at one
        // call.
        waitForPage(3);
        create.findViewById(R.id.ll_next).performClick();
        assertEquals(1, backend.requests("/app/saveImageText").size());
        // The last step's next shows a dialog, and its confirm button finishes the wizard.
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(create.getString(R.string.pptpreview_doc), ((TextView) done.findViewById(R.id.textmessage)).getText().toString());
        done.findViewById(R.id.dialogbtnsure).performClick();
        assertTrue(create.isFinishing());
    }

    @Test
    public void missingBasicsAreRefusedAndARefusedSaveStaysOnTheFirstStep() throws Exception {
        // The server refuses the basics with a message.
        Env.write(data, "app/createOfflineCourse.json", "{\"success\":\"false\",\"message\":\"课程名称已存在\"}");
        open(null);
        fillBasics();
        create.currentFragment.getView().findViewById(R.id.tv_nextstep).performClick();
        // The logo is checked before the other fields.
        assertEquals("课程图片不能为空", ShadowToast.getTextOfLatestToast());
        pickLogo("7/img/logo.png");
        // A blank of spaces counts as empty.
        type(R.id.et_suit_user, " ");
        create.currentFragment.getView().findViewById(R.id.tv_nextstep).performClick();
        assertEquals("适合学员描述不能为空", ShadowToast.getTextOfLatestToast());
        // Local refusals send nothing.
        assertTrue(backend.requests("/app/createOfflineCourse").isEmpty());

        type(R.id.et_suit_user, "新任经理");
        create.currentFragment.getView().findViewById(R.id.tv_nextstep).performClick();
        Env.waitFor("the refusal", () -> "课程名称已存在".equals(ShadowToast.getTextOfLatestToast()));
        // A refused save leaves the wizard on the first step.
        assertEquals(0, create.currentPage);
    }

    @Test
    public void targetStudentsAloneCountAsAnUnsavedBasicChange() {
        open(null);
        FragmentPPTBasicCreate basics = (FragmentPPTBasicCreate) create.currentFragment;
        ((TextView) basics.getView().findViewById(R.id.tv_starttime)).setText("");
        assertFalse(basics.getIsChange());
        type(R.id.et_suit_user, "新任经理");
        // Typing the target students does.
        assertTrue(basics.getIsChange());
    }

    @Test
    public void editingLoadsTheCourseSavesOnlyChangesAndPreviewsEachStep() throws Exception {
        // The stored price 120.50 is shown in the field as 120, its integer part.
        Env.write(data, "app/offlineCourse.json", "{\"success\":\"true\",\"entity\":{\"iscollected\":\"0\",\"isok\":\"true\","
                + "\"course\":{\"name\":\"沟通的艺术\",\"courseLogo\":\"/img/logo.png\",\"currentPrice\":\"120.50\","
                + "\"startTime\":\"2027-03-01 09:30:00\",\"detailAddress\":\"人民路 8 号\",\"suitStudentDesc\":\"新任经理\"}}}");
        Env.write(data, "app/imageTextData.json", "{\"success\":\"true\",\"entity\":{\"offlineCourse\":["
                + "{\"offlineCourseId\":\"t1\",\"offlineCourseType\":\"2\",\"offlineCourseText\":\"第一天：倾听\",\"isOpen\":\"1\",\"number\":\"0\"},"
                + "{\"offlineCourseId\":\"t2\",\"offlineCourseType\":\"1\",\"offlineCourseImage\":\"/img/s1.png\",\"isOpen\":\"1\",\"number\":\"1\"}]}}");
        Env.write(data, "app/createOfflineCourse.json", "{\"success\":\"true\",\"entity\":{\"courseId\":\"c5\"}}");
        open("c5");
        Env.waitFor("the course", () -> "沟通的艺术".equals(text(create, R.id.et_coursename)));
        assertEquals("c5", backend.requests("/app/offlineCourse").get(0).params.get("courseId"));
        assertEquals("120", text(create, R.id.et_courseprice));
        // The start time is shown in full, seconds included.
        assertEquals("2027-03-01 09:30:00", text(create, R.id.tv_starttime));

        // the first step's preview shows the basics as entered
        create.findViewById(R.id.tv_next).performClick();
        // tv_next on the first step opens the basic-info preview.
        Intent toScan = shadowOf(create).getNextStartedActivity();
        ActivityScanPPTBasicInfo scan = Robolectric.buildActivity(ActivityScanPPTBasicInfo.class, toScan).setup().get();
        assertEquals("[ 沟通的艺术 ]", text(scan, R.id.tv_coursename));
        // The preview formats the field's 120 with two decimals and cuts the time to minutes.
        assertEquals("¥ 120.00", text(scan, R.id.tv_price));
        assertEquals("2027-03-01 09:30", text(scan, R.id.tv_course_time));
        assertEquals("人民路 8 号", text(scan, R.id.tv_local));

        // unchanged basics move on without a save; the introduction is loaded for this course
        create.currentFragment.getView().findViewById(R.id.tv_nextstep).performClick();
        // Unchanged basics advance without a save, and the introduction is then loaded with
        // courseId c5 and type 1.
        waitForPage(1);
        assertTrue(backend.requests("/app/createOfflineCourse").isEmpty());
        FragmentPPTImgTextCreate intro = (FragmentPPTImgTextCreate) create.currentFragment;
        Env.waitFor("the introduction", () -> intro.getDataList().size() == 2);
        BackendServer.Request loaded = backend.requests("/app/imageTextData").get(0);
        assertEquals("c5", loaded.params.get("courseId"));
        assertEquals("1", loaded.params.get("type"));

        // a text item opens the text screen to be edited in place
        ((ListView) intro.getView().findViewById(R.id.lv_drag)).performItemClick(null, 0, 0);
        // Clicking the text item passes its position, 0, so the text screen edits that item in
        // place.
        Intent toText = shadowOf(create).getNextStartedActivity();
        assertEquals(0, toText.getIntExtra("position", -1));
        ActivityPPTInputText input = Robolectric.buildActivity(ActivityPPTInputText.class, toText).setup().get();
        // Confirming the text unchanged is refused with the no-change toast.
        input.findViewById(R.id.tv_next).performClick();
        assertEquals("数据无改变", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.et_text)).setText("第一天：倾听与提问");
        input.findViewById(R.id.tv_next).performClick();
        // The edited text replaces item 0 and the list keeps its two items.
        shadowOf(create).receiveResult(toText, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertEquals("第一天：倾听与提问", intro.getDataList().get(0).offlineCourseText);
        assertEquals(2, intro.getDataList().size());

        // the step's preview renders the current items
        create.findViewById(R.id.tv_next).performClick();
        // The preview is opened with type 1, and it renders the current items as HTML through
        // loadDataWithBaseURL.
        Intent toPreview = shadowOf(create).getNextStartedActivity();
        assertEquals(1, toPreview.getIntExtra("type", 0));
        ActivityPPTInputPreview preview = Robolectric.buildActivity(ActivityPPTInputPreview.class, toPreview).setup().get();
        String html = shadowOf((WebView) preview.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("第一天：倾听与提问") && html.contains("/img/s1.png"));
        assertEquals(create.getString(R.string.name_introduce), text(preview, R.id.tv_titlename));

        // back with the unsaved edit: discarding returns to the basics, where a change is saved under this course
        create.findViewById(R.id.ll_last).performClick();
        // Going back with an unsaved edit asks first. Cancel discards the edit and returns to the
        // basics without saving the introduction.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtncancle).performClick();
        waitForPage(0);
        assertTrue(backend.requests("/app/saveImageText").isEmpty());
        // A price change does count as a change, so the next step saves the basics, sent under the
        // existing id c5.
        type(R.id.et_courseprice, "150");
        create.currentFragment.getView().findViewById(R.id.tv_nextstep).performClick();
        waitForPage(1);
        JSONObject basic = new JSONObject(backend.requests("/app/createOfflineCourse").get(0).params.get("offlineCourse"));
        assertEquals("c5", basic.getString("courseId"));
        assertEquals("150", basic.getString("coursePrice"));
    }
}

/*
 * Drives the article editor, from an empty form or from an existing article, up to the intent it
 * starts for the preview. The cover and the photos go to /app/uploadImage one request at a time,
 * with numbered reply files answering in order, and each accepted photo adds an item to dataList.
 * Text comes back from the ActivityPPTInputText screen through writeText. An edit loads its items
 * from /app/imageTextData on open, and the isChange extra tells the preview whether the title or
 * the items differ from what was loaded. The preview's RESULT_OK finishes the editor as well.
 */
package cc.evrotra.online.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.photoselector.PhotoSelectorActivity;
import cc.evrotra.online.photoselector.bean.PhotoModel;
import cc.evrotra.online.upuniversity.pptcourse.ActivityPPTInputText;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanImageTextItem;
import support.Env;
import support.LiveEnv;

/** A teacher writes an article (cover, title, photos, text) or edits one, up to the preview. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTeacherCreateOrEditArticleTest {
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

    private ActivityTeacherCreateOrEditArticle open(Intent intent) {
        // setup() takes the screen through create, start and resume, so any load it starts on open
        // is already under way when this returns.
        return Robolectric.buildActivity(ActivityTeacherCreateOrEditArticle.class, intent).setup().get();
    }

    private static Intent editing(String articleId) {
        // orginPic is the existing cover, passed on as articlePic while nothing changes.
        // articleName fills the title field.
        return new Intent(RuntimeEnvironment.getApplication(), ActivityTeacherCreateOrEditArticle.class)
                .putExtra("articleId", articleId).putExtra("orginPic", "/img/a7.jpg").putExtra("articleName", "倾听的力量");
    }

    /** Writes text in the text editor the screen opened, saves it and hands its answer back. */
    private void writeText(ActivityTeacherCreateOrEditArticle form, Intent toText, String text) {
        assertEquals(ActivityPPTInputText.class.getName(), toText.getComponent().getClassName());
        assertEquals("article", toText.getStringExtra("type"));
        // The editor is built from the very intent the form started, so it sees the extras the
        // form put there.
        ActivityPPTInputText editor = Robolectric.buildActivity(ActivityPPTInputText.class, toText).setup().get();
        ((EditText) editor.findViewById(R.id.et_text)).setText(text);
        editor.findViewById(R.id.tv_next).performClick();
        assertTrue(editor.isFinishing());
        // The editor's result code and intent reach the form together with the original request
        // intent, as on a normal return.
        shadowOf(form).receiveResult(toText, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    private File picture(String name) throws Exception {
        // Writes a real 16x9 PNG on disk, because PhotoModel holds only a path and the upload
        // needs a file there.
        File file = temp.newFile(name);
        ImageIO.write(new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void newArticleGoesToThePreviewWithItsCoverTitleAndItemsInOrder() throws Exception {
        // Replies .1, .2 and .3 answer the three uploads in order: cover, first photo, second
        // photo. The form drops the leading segment of each reply, so the cover ends as
        // /img/cover.jpg.
        Env.write(data, "app/uploadImage.1.json", "12/img/cover.jpg");
        Env.write(data, "app/uploadImage.2.json", "12/img/p1.png");
        Env.write(data, "app/uploadImage.3.json", "12/img/p2.png");
        ActivityTeacherCreateOrEditArticle form = open(new Intent());
        // With no items, the empty-state view is shown.
        assertEquals(ListView.VISIBLE, form.findViewById(R.id.ll_nocontent).getVisibility());

        // the cover: picked from the album, cropped, uploaded
        form.findViewById(R.id.iv_course_pic).performClick();
        // tv_delect in the chooser picks the album, and the crop step follows the pick result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delect).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/7")));
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop screen never runs, so the test writes the cropped PNG at its EXTRA_OUTPUT path.
        ImageIO.write(new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "png", new File(cropped.getPath()));
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // picUrl holds the uploaded cover path once the upload reply has been handled.
        Env.waitFor("the cover", () -> "/img/cover.jpg".equals(form.picUrl));
        ((EditText) form.findViewById(R.id.et_article_name)).setText(" 倾听的力量 ");

        // two photos from the picker, uploaded one after the other
        form.findViewById(R.id.tv_addimg).performClick();
        // The picker allows at most 10 photos through key_max.
        ShadowActivity.IntentForResult toPicker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PhotoSelectorActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        assertEquals(10, toPicker.intent.getIntExtra("key_max", 0));
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(new PhotoModel(picture("p1.png").getPath()));
        photos.add(new PhotoModel(picture("p2.png").getPath()));
        shadowOf(form).receiveResult(toPicker.intent, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        // Both photos are in and the progress dialog is closed, so the uploads have finished: 1
        // cover plus 2 photos gives 3 requests.
        Env.waitFor("both photos", () -> form.dataList.size() == 2 && !form.dialog.isShowing());
        assertEquals(3, backend.requests("/app/uploadImage").size());

        // then a text
        form.findViewById(R.id.tv_addtext).performClick();
        // The text screen is the next one started for a result after tv_addtext.
        writeText(form, shadowOf(form).getNextStartedActivityForResult().intent, "先听完再说");
        assertEquals(ListView.GONE, form.findViewById(R.id.ll_nocontent).getVisibility());
        // The drag list shows all three items: the two photos, then the text.
        assertEquals(3, ((ListView) form.findViewById(R.id.lv_drag)).getAdapter().getCount());

        form.findViewById(R.id.tv_next).performClick();
        ShadowActivity.IntentForResult toPreview = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ActivityTeacherArticleScan.class.getName(), toPreview.intent.getComponent().getClassName());
        // A new article is sent with isChange true and without an articleId, which makes the
        // preview create it.
        assertTrue(toPreview.intent.getBooleanExtra("isChange", false));
        assertNull(toPreview.intent.getStringExtra("articleId"));
        assertEquals("/img/cover.jpg", toPreview.intent.getStringExtra("articlePic"));
        // The title was typed with spaces around it, and the preview receives it trimmed.
        assertEquals("倾听的力量", toPreview.intent.getStringExtra("articleName"));
        @SuppressWarnings("unchecked")
        List<BeanImageTextItem> items = (List<BeanImageTextItem>) toPreview.intent.getSerializableExtra("articleData");
        assertEquals(3, items.size());
        assertEquals("/img/p1.png", items.get(0).offlineCourseImage);
        // Type 1 marks a photo item and type 2 a text item, in the order they were added.
        assertEquals("1", items.get(0).offlineCourseType);
        assertEquals("/img/p2.png", items.get(1).offlineCourseImage);
        assertEquals("先听完再说", items.get(2).offlineCourseText);
        assertEquals("2", items.get(2).offlineCourseType);

        // published from the preview: the editor closes too
        shadowOf(form).receiveResult(toPreview.intent, Activity.RESULT_OK, null);
        assertTrue(form.isFinishing());
    }

    @Test
    public void aPhotoTheServerDidNotTakeIsSkippedAndTheRestUploaded() throws Exception {
        // The first upload answers error, which the form treats as not taken. The second answers
        // with a path.
        Env.write(data, "app/uploadImage.1.json", "error");
        Env.write(data, "app/uploadImage.2.json", "12/img/p2.png");
        ActivityTeacherCreateOrEditArticle form = open(new Intent());
        form.findViewById(R.id.tv_addimg).performClick();
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(new PhotoModel(picture("p1.png").getPath()));
        photos.add(new PhotoModel(picture("p2.png").getPath()));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("photos", photos));
        Env.waitFor("the uploads", () -> !form.dialog.isShowing());
        // Both photos are still sent: a failure skips that one photo, not the rest.
        assertEquals(2, backend.requests("/app/uploadImage").size());
        assertEquals(1, form.dataList.size());
        assertEquals("/img/p2.png", form.dataList.get(0).offlineCourseImage);
        // The failure shows fail_to_pic once the dialog is down.
        assertEquals(form.getString(R.string.fail_to_pic), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewNeedsACoverATitleAndSomeContent() throws Exception {
        ActivityTeacherCreateOrEditArticle form = open(new Intent());
        // The checks run in a fixed order: cover, then title, then content. Each stops at the
        // first missing part with its own toast.
        form.findViewById(R.id.tv_next).performClick();
        assertEquals(form.getString(R.string.setting_article_pic), ShadowToast.getTextOfLatestToast());

        // Setting picUrl directly passes the cover check without an upload.
        form.picUrl = "/img/cover.jpg";
        ((EditText) form.findViewById(R.id.et_article_name)).setText("  ");
        form.findViewById(R.id.tv_next).performClick();
        // A title of spaces only counts as empty.
        assertEquals(form.getString(R.string.setting_article_title), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_article_name)).setText("倾听的力量");
        form.findViewById(R.id.tv_next).performClick();
        assertEquals(form.getString(R.string.article_no_content), ShadowToast.getTextOfLatestToast());
        // Nothing is started while a check fails.
        assertNull(shadowOf(form).getNextStartedActivity());

        // nothing written yet: back leaves at once
        form.findViewById(R.id.ll_back).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void editedArticleLoadsItsItemsAndSendsItsIdAndTheChange() throws Exception {
        Env.write(data, "app/imageTextData.json", "{\"success\":\"true\",\"entity\":{\"offlineCourse\":["
                + "{\"offlineCourseId\":\"i1\",\"offlineCourseType\":\"1\",\"offlineCourseImage\":\"/img/i1.png\",\"isOpen\":\"1\",\"number\":\"0\"},"
                + "{\"offlineCourseId\":\"i2\",\"offlineCourseType\":\"2\",\"offlineCourseText\":\"先听完再说\",\"isOpen\":\"1\",\"number\":\"1\"}]}}");
        ActivityTeacherCreateOrEditArticle form = open(editing("a7"));
        // Items arrive from the load request after open, so the test waits for both of them.
        Env.waitFor("the items", () -> form.dataList.size() == 2);
        BackendServer.Request loaded = backend.requests("/app/imageTextData").get(0);
        assertEquals("a7", loaded.params.get("courseId"));
        // The load names the article as courseId a7 and sends type 8, the same type the save uses.
        assertEquals("8", loaded.params.get("type"));
        assertEquals("倾听的力量", ((TextView) form.findViewById(R.id.et_article_name)).getText().toString());
        assertEquals(ListView.GONE, form.findViewById(R.id.ll_nocontent).getVisibility());

        // unchanged, the preview is told so
        form.findViewById(R.id.tv_next).performClick();
        Intent unchanged = shadowOf(form).getNextStartedActivityForResult().intent;
        // With no edit yet, isChange is false and articlePic is the orginPic given on open.
        assertFalse(unchanged.getBooleanExtra("isChange", true));
        assertEquals("a7", unchanged.getStringExtra("articleId"));
        assertEquals("/img/a7.jpg", unchanged.getStringExtra("articlePic"));

        // a tap on the text opens it in the editor; the edit replaces it in place
        ListView list = (ListView) form.findViewById(R.id.lv_drag);
        list.performItemClick(null, 0, 0);
        // Tapping the photo row at position 0 opens nothing. The text row at position 1 opens the
        // text screen with its current text.
        assertNull(shadowOf(form).getNextStartedActivityForResult());
        list.performItemClick(null, 1, 1);
        Intent toText = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals("先听完再说", toText.getStringExtra("text"));
        writeText(form, toText, "先听，再问");
        // The edit replaces item 1 in place: the list stays at 2 items and keeps id i2.
        assertEquals(2, form.dataList.size());
        assertEquals("先听，再问", form.dataList.get(1).offlineCourseText);

        form.findViewById(R.id.tv_next).performClick();
        Intent changed = shadowOf(form).getNextStartedActivityForResult().intent;
        assertTrue(changed.getBooleanExtra("isChange", false));
        @SuppressWarnings("unchecked")
        List<BeanImageTextItem> items = (List<BeanImageTextItem>) changed.getSerializableExtra("articleData");
        // The item keeps its offlineCourseId, which the preview sends as contentId for the edit.
        assertEquals("i2", items.get(1).offlineCourseId);
        assertEquals("先听，再问", items.get(1).offlineCourseText);

        // with a change, back asks first
        form.findViewById(R.id.ll_back).performClick();
        assertFalse(form.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void deletingAnItemOrRenamingMarksTheArticleChanged() throws Exception {
        Env.write(data, "app/imageTextData.json", "{\"success\":\"true\",\"entity\":{\"offlineCourse\":["
                + "{\"offlineCourseId\":\"i1\",\"offlineCourseType\":\"1\",\"offlineCourseImage\":\"/img/i1.png\",\"isOpen\":\"1\",\"number\":\"0\"},"
                + "{\"offlineCourseId\":\"i2\",\"offlineCourseType\":\"1\",\"offlineCourseImage\":\"/img/i2.png\",\"isOpen\":\"1\",\"number\":\"1\"}]}}");
        ActivityTeacherCreateOrEditArticle form = open(editing("a7"));
        ListView list = (ListView) form.findViewById(R.id.lv_drag);
        // Rows exist only after the list lays them out, so the test waits for two children before
        // using row 0's delete button.
        Env.waitFor("the rows", () -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.iv_del).performClick();
        form.findViewById(R.id.tv_next).performClick();
        Intent afterDelete = shadowOf(form).getNextStartedActivityForResult().intent;
        assertTrue(afterDelete.getBooleanExtra("isChange", false));
        @SuppressWarnings("unchecked")
        List<BeanImageTextItem> items = (List<BeanImageTextItem>) afterDelete.getSerializableExtra("articleData");
        assertEquals(1, items.size());
        // Deleting row 0 leaves only i2 and marks the article changed.
        assertEquals("i2", items.get(0).offlineCourseId);

        // A second editor, opened on the same load reply, checks a title change on its own.
        ActivityTeacherCreateOrEditArticle renamed = open(editing("a7"));
        Env.waitFor("the items", () -> renamed.dataList.size() == 2);
        ((EditText) renamed.findViewById(R.id.et_article_name)).setText("倾听与提问");
        renamed.findViewById(R.id.tv_next).performClick();
        Intent toPreview = shadowOf(renamed).getNextStartedActivityForResult().intent;
        assertTrue(toPreview.getBooleanExtra("isChange", false));
        // The preview gets the new title, and isChange is true even though the items are
        // untouched.
        assertEquals("倾听与提问", toPreview.getStringExtra("articleName"));
    }
}

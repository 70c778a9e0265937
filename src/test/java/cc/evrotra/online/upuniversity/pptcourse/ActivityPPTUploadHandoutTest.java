/*
 * Tests the screen where a teacher adds handout pictures to a chapter, running it under
 * Robolectric against a local backend that returns canned answer files written into a temporary
 * data folder. Each test opens the screen with course c5, chapter h2, catalog 1 and five existing
 * handouts. The Gallery provider stands in for the device's media store, so the photo selector
 * lists the test's own files. Pictures reach the screen either through a real selector activity or
 * through picked, which returns the selector's result directly. The checks cover the upload
 * requests, the grid of cells, the save request and the screen's result.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.photoselector.PhotoSelectorActivity;
import cc.evrotra.online.photoselector.PicImage;
import cc.evrotra.online.photoselector.bean.PhotoModel;
import cc.evrotra.online.upuniversity.PhotoSelectorViewRectangle.PhotoSelectorView;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanImageTextItem;
import support.Env;
import support.LiveEnv;

/** The teacher uploads a chapter's handout pictures in bulk. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPPTUploadHandoutTest {
    /**
     * Holds the data folder and the picture files, so each test starts from an empty folder.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private ActivityPPTUploadHandout upload;

    /** The device's gallery, as MediaStore answers it: the pictures' file paths. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because the provider instance is built by Robolectric, not by the test; setUp
         * clears it, since it would otherwise carry paths from one test into the next.
         */
        static final List<String> paths = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the selection and the order, and answers one row per stored path in list order.
         * Each row holds one value, and MatrixCursor.addRow needs one value per column, so this
         * works only when the caller asks for exactly one column.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        LiveEnv.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Gallery.paths.clear();
        // Registers the provider under the media authority, so the app's media queries are
        // answered with Gallery.paths.
        Robolectric.setupContentProvider(Gallery.class, "media");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPPTUploadHandout.class)
                .putExtra("courseId", "c5").putExtra("chapterId", "h2")
                .putExtra("currentCatalogNum", 1).putExtra("currentHandoutNum", 5);
        // Must come after the provider is registered and the storage permission granted, because
        // setup() runs the screen through its whole start-up.
        upload = Robolectric.buildActivity(ActivityPPTUploadHandout.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private PhotoSelectorView grid() {
        return find(upload.getWindow().getDecorView());
    }

    /**
     * Searches the view tree depth first and returns the first PhotoSelectorView it meets, or null
     * when the tree has none.
     */
    private static PhotoSelectorView find(View view) {
        if (view instanceof PhotoSelectorView) {
            return (PhotoSelectorView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PhotoSelectorView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The cell at this position, as the grid shows it now. */
    private View cell(int position) {
        // getChildAt returns only views that have been laid out, so this waits until the grid
        // holds one child for each adapter item.
        Env.waitFor("the grid", () -> grid().getChildCount() == grid().getAdapter().getCount());
        return grid().getChildAt(position);
    }

    private Intent tapAdd() {
        PhotoSelectorView grid = grid();
        // The add cell is the grid's last item: after two uploads the count is 3, two pictures and
        // the add cell.
        cell(grid.getAdapter().getCount() - 1).performClick();
        // Returns the intent the tap started, or null when the tap started nothing.
        return shadowOf(upload).getNextStartedActivity();
    }

    private File picture(String name) throws Exception {
        File file = temp.newFile(name);
        java.nio.file.Files.write(file.toPath(), name.getBytes());
        return file;
    }

    /**
     * Skips the selector screen and delivers a RESULT_OK with the chosen paths under "photos", as
     * if the selector had returned them.
     */
    private void picked(Intent toSelector, File... photos) {
        ArrayList<PhotoModel> chosen = new ArrayList<>();
        for (File photo : photos) {
            chosen.add(new PhotoModel(photo.getPath()));
        }
        shadowOf(upload).receiveResult(toSelector, Activity.RESULT_OK, new Intent().putExtra("photos", chosen));
    }

    /**
     * Sends both key-down and key-up, so the screen sees a whole press of the back key.
     */
    private void back() {
        upload.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        upload.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void pickedPhotosAreUploadedAndSavedToTheChapter() throws Exception {
        File first = picture("first.png");
        File second = picture("second.png");
        // The gallery lists second before first, so position 0 is second.png and position 1 is
        // first.png.
        Gallery.paths.addAll(Arrays.asList(second.getPath(), first.getPath()));
        // The numbered answers serve the first and second upload requests in turn.
        Env.write(data, "app/uploadImage.1.json", "9/handout/first.png");
        Env.write(data, "app/uploadImage.2.json", "9/handout/second.png");
        Env.write(data, "app/saveImageText.json", "{\"success\":\"true\"}");

        Intent toSelector = tapAdd();
        assertEquals(PhotoSelectorActivity.class.getName(), toSelector.getComponent().getClassName());
        // The selector may hold at most 10 pictures, which the done label repeats as "2/10".
        assertEquals(10, toSelector.getIntExtra("key_max", 0));
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, toSelector).setup().get();
        GridView gallery = (GridView) selector.findViewById(R.id.gv_photos);
        Env.waitFor("the gallery", () -> gallery.getAdapter().getCount() == 2);
        // Picks first.png before second.png, so first.png is uploaded first.
        gallery.performItemClick(null, 1, 1);
        gallery.performItemClick(null, 0, 0);
        TextView done = (TextView) selector.findViewById(R.id.tv_photo_done);
        assertEquals("完成(2/10)", done.getText().toString());
        done.performClick();
        assertTrue(selector.isFinishing());
        // Hands the real selector's result code and intent back to the upload screen.
        shadowOf(upload).receiveResult(toSelector, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        // The count of 3 means two picture cells and the add cell.
        Env.waitFor("both uploads", () -> grid().getAdapter().getCount() == 3);
        assertEquals(2, backend.requests("/app/uploadImage").size());
        upload.findViewById(R.id.tv_next).performClick();
        Env.waitFor("the save", upload::isFinishing);
        BackendServer.Request saved = backend.requests("/app/saveImageText").get(0);
        assertEquals("c5", saved.params.get("courseId"));
        assertEquals("h2", saved.params.get("chapterId"));
        // The save carries the chapter's ids from the start intent and a type of "4".
        assertEquals("4", saved.params.get("type"));
        // the latest upload comes first, numbered on from the chapter's five handouts
        JSONArray items = new JSONArray(saved.params.get("offlineCourse"));
        assertEquals("/handout/second.png", items.getJSONObject(0).getString("offlineCourseImage"));
        assertEquals("5", items.getJSONObject(0).getString("number"));
        assertEquals("/handout/first.png", items.getJSONObject(1).getString("offlineCourseImage"));
        assertEquals("6", items.getJSONObject(1).getString("number"));
        assertEquals(ActivityPPTUploadHandout.CODE, shadowOf(upload).getResultCode());
        assertTrue(shadowOf(upload).getResultIntent().getBooleanExtra("isUploadSuccess", false));
        assertEquals(1, shadowOf(upload).getResultIntent().getIntExtra("currentCatalogNum", -1));
    }

    @Test
    public void nothingUploadedIsNotSavedAndBackLeavesAtOnce() {
        upload.findViewById(R.id.tv_next).performClick();
        assertEquals("请先选择图片 , 再上传!", ShadowToast.getTextOfLatestToast());
        back();
        assertTrue(upload.isFinishing());
        // No request at all reaches the backend, not even an upload.
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void backAfterUploadsWaitsForTheAnswer() throws Exception {
        Env.write(data, "app/uploadImage", "9/handout/first.png");
        picked(tapAdd(), picture("first.png"));
        Env.waitFor("the upload", () -> grid().getAdapter().getCount() == 2);
        back();
        assertFalse(upload.isFinishing());
        View ask = ShadowDialog.getLatestDialog().findViewById(R.id.textmessage);
        assertEquals(upload.getString(R.string.cancel_or_not), ((TextView) ask).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
        assertTrue(upload.isFinishing());
        assertTrue(backend.requests("/app/saveImageText").isEmpty());
    }

    @Test
    public void aSecondPickUploadsOnlyNewPhotosSkippingAFailedOne() throws Exception {
        Env.write(data, "app/uploadImage.1.json", "9/handout/first.png");
        Env.write(data, "app/uploadImage.2.json", "error");
        Env.write(data, "app/uploadImage.3.json", "9/handout/third.png");
        picked(tapAdd(), picture("first.png"));
        Env.waitFor("the first upload", () -> grid().getAdapter().getCount() == 2);

        // the selector gets the uploaded picture as chosen, and hands it back with the new ones
        Intent again = tapAdd();
        @SuppressWarnings("unchecked")
        List<PicImage> selected = (List<PicImage>) again.getSerializableExtra("selected");
        assertEquals("/handout/first.png", selected.get(0).getOriginalPath());
        // Hands back the uploaded picture with two new files, so only the two new ones should be
        // sent.
        ArrayList<PhotoModel> chosen = new ArrayList<>(selected.subList(0, 1));
        chosen.add(new PhotoModel(picture("second.png").getPath()));
        chosen.add(new PhotoModel(picture("third.png").getPath()));
        shadowOf(upload).receiveResult(again, Activity.RESULT_OK, new Intent().putExtra("photos", chosen));
        // Three uploads in all means first.png was not sent again; a grid count of 3 means two
        // pictures and the add cell, because the failed one is left out.
        Env.waitFor("the second round", () -> backend.requests("/app/uploadImage").size() == 3
                && grid().getAdapter().getCount() == 3);
        assertEquals("第1张图片获取失败", ShadowToast.getTextOfLatestToast());
        // The newest upload comes first in the list of paths to save.
        assertEquals(Arrays.asList("/handout/third.png", "/handout/first.png"), upload.getPicUrlList());

        // a picture's delete mark drops it from what is saved
        cell(0).findViewById(R.id.iv_photo_delete).performClick();
        assertEquals(Arrays.asList("/handout/first.png"), upload.getPicUrlList());
        assertEquals(2, grid().getAdapter().getCount());
    }

    @Test
    public void anImageTextRowShowsItsOwnItem() {
        BeanImageTextItem first = new BeanImageTextItem();
        first.setText("第一页");
        BeanImageTextItem second = new BeanImageTextItem();
        second.setText("第二页");
        AdapterImageTextData adapter = new AdapterImageTextData(RuntimeEnvironment.getApplication(), Arrays.asList(first, second));
        View row = adapter.getView(0, null, null);
        assertEquals("第一页", ((TextView) row.findViewById(R.id.tv_text)).getText().toString());
        // a recycled row shows the item it is now given
        assertEquals("第二页", ((TextView) adapter.getView(1, row, null).findViewById(R.id.tv_text)).getText().toString());
    }
}

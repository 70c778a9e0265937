/*
 * Tests two things. One is ImageUploadUtil's path from a local image to a URL. The other is the
 * max-length, no-emoji filter of MaxLengthFilterEmojiEditText. The upload test fetches an upload
 * token from the backend, sending the file's MD5. It then expects either an upload to the storage
 * stub behind backend.qiniu() or the known URL the token answer names. Results arrive through a
 * callback that appends to a shared list, and the test polls that list with Env.waitFor.
 */
package cc.evrotra.xiaozhibo.utils.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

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
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import cc.evrotra.xiaozhibo.view.MaxLengthFilterEmojiEditText;
import support.Env;
import support.LiveEnv;

@RunWith(RobolectricTestRunner.class)
public class ImageUploadUtilTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    /**
     * Collects each callback result in order, a URL on success or "failed" on failure, so the
     * tests can wait on its size.
     */
    private final List<String> urls = new ArrayList<>();

    private final ImageUploadUtil.UploadDataCallBack callBack = new ImageUploadUtil.UploadDataCallBack() {
        public void onOptions(double progress) {
        }

        public void onSuccess(String url) {
            urls.add(url);
        }

        public void onFail() {
            urls.add("failed");
        }
    };

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        backend.actAsProxy();
        LiveEnv.reset();
        LiveEnv.login();
        // Clearing the singleton makes getInstance build a new one against this test's application
        // and backend.
        Env.clear(ImageUploadUtil.class, "instance");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void uploadsUnderAnImageKeyOrAnswersTheKnownUrl() throws Exception {
        // The first uptoken answer comes from the sample stub data, so the first upload really
        // sends bytes to storage.
        Env.write(data, "eus/v1/uptoken.json", new String(Files.readAllBytes(new File("stubs/data/sample/eus/v1/uptoken.json").toPath()), "UTF-8"));
        // The test expects the second uptoken request to get this answer. It marks the file as
        // already stored and names its fileUrl, and the callback should hand back that URL without
        // a new upload.
        Env.write(data, "eus/v1/uptoken.2.json", "{\"success\":\"0\",\"entity\":{\"isSame\":\"1\",\"fileUrl\":\"http://files.example/known.png\","
                + "\"domain\":\"files.example\",\"uptoken\":\"ak:sign:e30\"}}");
        File file = temp.newFile("cover.png");
        byte[] bytes = "cover bytes".getBytes();
        Files.write(file.toPath(), bytes);
        ImageUploadUtil.getInstance().startUpload(file.getPath(), callBack);
        Env.waitFor("uploaded", () -> urls.size() == 1);
        // A fresh upload is stored under an _image_ key of digits plus the original .png
        // extension.
        assertTrue(urls.get(0), urls.get(0).matches("http://files\\.example/_image_\\d+\\.png"));
        assertArrayEquals(bytes, backend.qiniu().file(urls.get(0).substring("http://files.example/".length())));
        // %032x pads the digest to 32 lowercase hex digits, so a digest with a leading zero byte
        // still matches the app's md5Str.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        assertEquals(md5, backend.requests("/eus/v1/uptoken").get(0).params.get("md5Str"));

        // The upload count is taken before the second call, so any upload it makes would show as a
        // difference.
        int stored = backend.qiniu().uploads();
        ImageUploadUtil.getInstance().startUpload(file.getPath(), callBack);
        Env.waitFor("known url", () -> urls.size() == 2);
        assertEquals("http://files.example/known.png", urls.get(1));
        // The known-URL callback can arrive before a stray upload would finish, so the test waits
        // half a second before comparing counts.
        long settled = System.currentTimeMillis() + 500;
        Env.waitFor("a stray upload to land", () -> System.currentTimeMillis() > settled);
        assertEquals(stored, backend.qiniu().uploads());
    }

    @Test
    public void maxLengthEditTextCutsLongTextAndDropsEmoji() {
        // maxLength comes in as an XML attribute, the way a layout would set it, so the view reads
        // it while it is built.
        EditText edit = new MaxLengthFilterEmojiEditText(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxLength, "5").build());
        // Text set in one go is cut to the first five characters rather than rejected.
        edit.setText("abcdefgh");
        assertEquals("abcde", edit.getText().toString());
        // Text that is already full drops further input and shows the length toast.
        edit.append("x");
        assertEquals("abcde", edit.getText().toString());
        assertEquals("最多只能输入5个字", ShadowToast.getTextOfLatestToast());
        edit.setText("ab");
        // The surrogate pair is a single emoji; the filter drops it and keeps "ab".
        edit.append("\uD83D\uDE00");
        assertEquals("ab", edit.getText().toString());
        assertEquals("暂不支持输入表情", ShadowToast.getTextOfLatestToast());
    }
}

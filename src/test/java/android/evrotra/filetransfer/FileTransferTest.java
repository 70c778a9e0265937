/*
 * Runs the file transfer library end to end under Robolectric against a local BackendServer.
 * Uploads and downloads are started through FileTransferBroadcaster, and each test then polls the
 * record store until a record reaches the state it expects. The inner Config is the app side the
 * library calls back into; its requester reads the test's token field on every call, so replacing
 * that field changes what later uploads receive. setUp clears singletons, configures the manager
 * and then creates the file service, and records are looked up by path or URL under the id u1.
 */
package android.evrotra.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.evrotra.filetransfer.bean.FileDownloadItem;
import android.evrotra.filetransfer.progress.ProgressListener;
import android.evrotra.filetransfer.progress.ProgressManager;
import android.evrotra.filetransfer.utils.FileUploader;
import android.net.Uri;
import android.evrotra.filetransfer.bean.FileToken;
import android.evrotra.filetransfer.callback.TokenListener;
import android.evrotra.filetransfer.callback.TransferConfig;
import android.evrotra.filetransfer.callback.TransferRequester;
import android.evrotra.filetransfer.task.TransferRecordManager;
import android.evrotra.filetransfer.utils.FileConfig;
import android.evrotra.filetransfer.utils.FileTransferBroadcaster;
import android.evrotra.filetransfer.utils.FileTransferManager;
import android.evrotra.greendao.CacheRecord;
import android.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import cc.evrotra.xiaozhibo.service.XzbFileManageService;
import support.Env;

@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    /**
     * One fresh directory per test holds both the backend's data folder and the files to upload.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private BackendServer backend;
    /**
     * Every URL handed to uploadFilePath, in order; the first test expects exactly one and the
     * missing-file test none.
     */
    private final List<String> toldUrls = new ArrayList<>();
    /**
     * Reply given by getQINIUToken; it is read at call time, so reassigning it changes what the
     * next upload gets.
     */
    private FileToken token;

    /** The app side of the library, as its caller hands it in. */
    class Config implements TransferConfig {
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        public String getServiceClasssName() {
            return XzbFileManageService.class.getName();
        }

        /**
         * Builds a new requester on each call; it answers token requests at once, on the calling
         * thread, with the current token field.
         */
        public TransferRequester getRequestUtil() {
            return new TransferRequester() {
                public void getQINIUToken(String md5, TokenListener listener) {
                    listener.onTokenReceived(token);
                }

                public void uploadFilePath(String url, CacheRecord record, android.evrotra.filetransfer.callback.ProgressListener listener) {
                    // Only onBegin is signalled back from here; the tests check the stored record
                    // state instead.
                    toldUrls.add(url);
                    listener.onBegin();
                }
            };
        }

        public String getFileDirpath(Integer fileType, int thread) {
            // The thread argument is ignored; fileType 0 gives /files0.
            return "/files" + fileType;
        }

        public String getQINIUKey(String folder) {
            return folder + "/k" + System.nanoTime();
        }

        public String getlandmarkId() {
            // Records are filed under this id, which is why every lookup below passes u1.
            return "u1";
        }

        public String getlandmarkName() {
            return "user";
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer(temp.newFolder("data"));
        // Port 0 lets the system choose a free port; URLs for the backend come from the backend
        // itself.
        backend.start(0);
        backend.actAsProxy();
        // The upload token is ak:sign: followed by this policy JSON, encoded URL-safe without line
        // wraps, giving three colon-separated parts.
        String policy = Base64.encodeToString("{\"scope\":\"files\",\"deadline\":4102444800}".getBytes(),
                Base64.URL_SAFE | Base64.NO_WRAP);
        // Key 0 with a null URL; fileUploaderReturnsTheUrlOrTheKnownOne later swaps in key 1 with
        // a URL to take the other branch.
        token = new FileToken("0", null, "files.example", "ak:sign:" + policy);
        // Singletons are cleared before setConfig so the configuration lands on fresh instances,
        // not ones left by an earlier test.
        Env.clear(TransferRecordManager.class, "instance");
        Env.clear(FileConfig.class, "preferences");
        // Done before the service is created on the last line of setUp, so the service starts
        // against a configured manager.
        FileTransferManager.getInstance().setConfig(new Config()).registerDownloadObserver().initUploadManager().initDaoSession();
        FileConfig.getInstance().putBoolean("fileServiceOfNoWIFI", true);
        // create() runs only the service's onCreate; no start command is sent.
        Robolectric.buildService(XzbFileManageService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void uploadEndsDoneAndTellsTheRequesterTheUrl() throws Exception {
        File file = temp.newFile("photo.png");
        java.nio.file.Files.write(file.toPath(), "picture bytes".getBytes());
        // The third argument is 1 here and 0 in the progress test; the other arguments are the
        // same in every upload call.
        FileTransferBroadcaster.getInstance().sendUploadBroadcast(0, new ArrayList<>(Arrays.asList(file.getPath())),
                "1", "p1", 0, null, 1, false);
        // height is the field these tests wait on as a state: 4 is treated as done and 5 as
        // failed. record() re-queries on each poll, so a record created late is still seen.
        Env.waitFor("upload done", () -> record(file.getPath()) != null && record(file.getPath()).getHeight() == 4);
        CacheRecord record = record(file.getPath());
        assertEquals(1, toldUrls.size());
        // Host from the token's files.example, then the image folder and the k prefix from Config.
        assertTrue(toldUrls.get(0).startsWith("http://files.example/image/k"));
        String key = toldUrls.get(0).substring("http://files.example/".length());
        // Shows the bytes reached the fake storage, not just that a URL was formed.
        assertEquals("picture bytes", new String(backend.qiniu().file(key)));
        // The same URL is also stored on the record.
        assertEquals(toldUrls.get(0), record.getUrl());
    }

    @Test
    public void missingFileEndsFailedWithItsCode() {
        // The file is never created, so the upload has nothing to read.
        String path = new File(temp.getRoot(), "gone.png").getPath();
        FileTransferBroadcaster.getInstance().sendUploadBroadcast(0, new ArrayList<>(Arrays.asList(path)),
                "1", "p1", 0, null, 1, false);
        // 5 is the failed state; priority then carries the failure code the test expects, 1.
        Env.waitFor("upload failed", () -> record(path) != null && record(path).getHeight() == 5);
        assertEquals(1, (int) record(path).getPriority());
        // A failed upload never reaches uploadFilePath.
        assertTrue(toldUrls.isEmpty());
    }

    @Test
    public void downloadGoesToTheDownloadManagerAndItsStatusReachesTheRecord() {
        FileDownloadItem item = new FileDownloadItem();
        item.fileId = "f9";
        item.fileName = "notes.pdf";
        // Points at the backend; only the enqueued request's URI is checked below.
        item.fileUrl = backend.url() + "notes.pdf";
        item.fileSize = "120";
        item.fileType = "doc";
        item.md5Str = "abc";
        FileTransferBroadcaster.getInstance().sendDownloadBroadcast(new ArrayList<>(Arrays.asList(item)),
                "1", "p1", 0, false, null, 1, false);
        // height 1 is treated as started; download() queries with type 1 where record() uses 0.
        Env.waitFor("download started", () -> download(item.fileUrl) != null && download(item.fileUrl).getHeight() == 1);
        CacheRecord record = download(item.fileUrl);
        assertEquals(2, (int) record.getSize());
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // lastModified holds the DownloadManager request id as text, linking the record to the
        // enqueued request.
        long id = Long.parseLong(record.getLastModified());
        // The shadow keeps enqueued requests, so the test can check the URI and later set the
        // status.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        assertEquals(item.fileUrl, request.getUri().toString());

        // Lists XzbFileManageService among the fake running services before the status change, so
        // a check for that running service finds it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), XzbFileManageService.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Arrays.asList(running));
        // Only the status is changed, then a change is announced on the downloads content URI; the
        // wait below expects this to bring the record to 4.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        Env.waitFor("download done", () -> download(item.fileUrl).getHeight() == 4);
    }

    @Test
    public void recordStoreQueriesSavesOnceAndDeletes() {
        TransferRecordManager store = TransferRecordManager.getInstance();
        // In saveTask the fourth argument is a status and the thirteenth a type, as the queries
        // bear out: b is the only status 4 and d the only type 3.
        long a = store.saveTask("/sd/a.png", 0, "a.png", 0, 0, "u1", "1", null, "m1", "10", null, "p1", 0, null);
        // Saving identical arguments again returns a's key rather than a new row.
        assertEquals(a, store.saveTask("/sd/a.png", 0, "a.png", 0, 0, "u1", "1", null, "m1", "10", null, "p1", 0, null));
        long b = store.saveTask("/sd/b.png", 0, "b.png", 4, 0, "u1", "1", null, "m2", "10", null, "p2", 0, null);
        long c = store.saveTask("/sd/c.png", 0, "c.png", 2, 0, "u1", "1", null, "m3", "10", null, "p1", 0, null);
        // d stands apart as a URL with second argument 2, fifth 1, eighth fd and type 3.
        long d = store.saveTask("http://x/d.pdf", 2, "d.pdf", 0, 1, "u1", "1", "fd", "m4", "10", null, "p1", 3, null);
        assertEquals(Arrays.asList(b), keys(store.queryByStatus(4, "u1")));
        assertEquals(Arrays.asList(d), keys(store.queryByStatusAndType(0, "u1", 3)));
        assertEquals(Arrays.asList(a), keys(store.queryByFilter("/sd/a.png", 0, "u1", 0, "p1")));
        // The same path under p2 finds nothing, so the last filter argument must match too.
        assertTrue(store.queryByFilter("/sd/a.png", 0, "u1", 0, "p2").isEmpty());
        // Expected order is c (status 2), a (0), b (4), which is neither insertion nor status
        // order; d is left out by its second argument or its type.
        assertEquals(Arrays.asList(c, a, b), keys(store.queryGrouped(0, "u1", 0)));
        // The same set as above without b, whose status is 4.
        assertEquals(Arrays.asList(c, a), keys(store.queryExcludingCancelled(0, "u1", 0)));
        // Matches d through its eighth argument fd, fifth argument 1 and type 3.
        assertEquals(1, store.queryRecords("fd", 1, "u1", 3).size());
        store.deleteRecord(a);
        // With a deleted, the others keep their grouped order.
        assertEquals(Arrays.asList(c, b), keys(store.queryGrouped(0, "u1", 0)));
    }

    @Test
    public void progressListenersHearTransfersUntilRemoved() throws Exception {
        List<Float> heard = new ArrayList<>();
        // Records every percent reported; -1 and 100 are the values checked below.
        ProgressListener listener = (record, percent) -> heard.add(percent);
        // Registered under keys 0, 0; removal passes the same keys and the same instance.
        ProgressManager.getInstance().addListener(0, 0, listener);
        File file = temp.newFile("one.png");
        java.nio.file.Files.write(file.toPath(), new byte[2048]);
        // Third argument 0 here, unlike the 1 in the other upload tests.
        FileTransferBroadcaster.getInstance().sendUploadBroadcast(0, new ArrayList<>(Arrays.asList(file.getPath())),
                "0", "p1", 0, null, 1, false);
        Env.waitFor("upload done", () -> record(file.getPath()) != null && record(file.getPath()).getHeight() == 4);
        // Both -1 and 100 must be heard; their order and any values between are not checked.
        assertTrue(heard.contains(-1f));
        assertTrue(heard.contains(100f));
        ProgressManager.getInstance().removeListener(0, 0, listener);
        // Cleared after removal so only reports from the second upload could appear.
        heard.clear();
        File second = temp.newFile("two.png");
        java.nio.file.Files.write(second.toPath(), new byte[10]);
        FileTransferBroadcaster.getInstance().sendUploadBroadcast(0, new ArrayList<>(Arrays.asList(second.getPath())),
                "0", "p1", 0, null, 1, false);
        Env.waitFor("second upload done", () -> record(second.getPath()) != null && record(second.getPath()).getHeight() == 4);
        // Once removed, the listener hears nothing from the second upload.
        assertTrue(heard.isEmpty());
    }

    @Test
    public void fileUploaderReturnsTheUrlOrTheKnownOne() throws Exception {
        // FileUploader is its own singleton and is cleared only here, so this test gets a fresh
        // one.
        Env.clear(FileUploader.class, "instance");
        File file = temp.newFile("pick.jpg");
        java.nio.file.Files.write(file.toPath(), "jpeg".getBytes());
        List<String> urls = new ArrayList<>();
        // Progress is ignored; success adds the URL and failure the word failed, so a failure
        // still ends the wait and then fails the match.
        FileUploader.UploadListener listener = new FileUploader.UploadListener() {
            public void onSuccess(String url) {
                urls.add(url);
            }

            public void onOptions(double progress) {
            }

            public void onFail() {
                urls.add("failed");
            }
        };
        FileUploader.getInstance().upload(file.getPath(), listener);
        Env.waitFor("uploaded", () -> urls.size() == 1);
        // The URL doubles as the failure message; the expected key is k, the nanoTime digits and
        // .jpg.
        assertTrue(urls.get(0), urls.get(0).matches("http://files\\.example/image/k\\d+\\.jpg"));
        assertEquals("jpeg", new String(backend.qiniu().file(urls.get(0).substring(21))));
        // Upload count taken before the known-URL case, to compare afterwards.
        int stored = backend.qiniu().uploads();
        // Key 1 with a URL: the next upload should return that URL instead of storing the file.
        token = new FileToken("1", "http://files.example/known.jpg", "files.example", token.uptoken);
        FileUploader.getInstance().upload(file.getPath(), listener);
        Env.waitFor("known url", () -> urls.size() == 2);
        assertEquals("http://files.example/known.jpg", urls.get(1));
        // A fixed 500 ms wait gives any upload started anyway time to land before the count is
        // compared.
        long settled = System.currentTimeMillis() + 500;
        Env.waitFor("a stray upload to land", () -> System.currentTimeMillis() > settled);
        // An unchanged count shows the known-URL path stored nothing.
        assertEquals(stored, backend.qiniu().uploads());
    }

    /**
     * Keys in query order, so the list comparisons above check order as well as membership.
     */
    private static List<Long> keys(List<CacheRecord> records) {
        List<Long> keys = new ArrayList<>();
        for (CacheRecord record : records) {
            keys.add(record.getRecordKey());
        }
        return keys;
    }

    /**
     * First type-1 record for this URL under u1, or null; a null last argument still finds records
     * saved with p1, so that field is not filtered here.
     */
    private static CacheRecord download(String url) {
        List<CacheRecord> list = TransferRecordManager.getInstance().queryByFilter(url, 1, "u1", 0, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Same lookup with type 0, for uploads by local path.
     */
    private static CacheRecord record(String path) {
        List<CacheRecord> list = TransferRecordManager.getInstance().queryByFilter(path, 0, "u1", 0, null);
        return list.isEmpty() ? null : list.get(0);
    }
}

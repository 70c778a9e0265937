package android.evrotra.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.evrotra.filetransfer.bean.FileToken;
import android.evrotra.filetransfer.callback.ProgressListener;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import cc.evrotra.xiaozhibo.service.XzbFileManageService;
import support.Env;

@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private BackendServer backend;
    private final List<String> toldUrls = new ArrayList<>();
    private FileToken token;

    /** The app side of the library, as its caller hands it in. */
    class Config implements TransferConfig {
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        public String getServiceClasssName() {
            return XzbFileManageService.class.getName();
        }

        public TransferRequester getRequestUtil() {
            return new TransferRequester() {
                public void getQINIUToken(String md5, TokenListener listener) {
                    listener.onTokenReceived(token);
                }

                public void uploadFilePath(String url, CacheRecord record, ProgressListener listener) {
                    toldUrls.add(url);
                    listener.onBegin();
                }
            };
        }

        public String getFileDirpath(Integer fileType, int thread) {
            return "/files" + fileType;
        }

        public String getQINIUKey(String folder) {
            return folder + "/k" + System.nanoTime();
        }

        public String getlandmarkId() {
            return "u1";
        }

        public String getlandmarkName() {
            return "user";
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer(temp.newFolder("data"));
        backend.start(0);
        backend.actAsProxy();
        String policy = Base64.encodeToString("{\"scope\":\"files\",\"deadline\":4102444800}".getBytes(),
                Base64.URL_SAFE | Base64.NO_WRAP);
        token = new FileToken("0", null, "files.example", "ak:sign:" + policy);
        Env.clear(TransferRecordManager.class, "instance");
        Env.clear(FileConfig.class, "preferences");
        FileTransferManager.getInstance().setConfig(new Config()).registerDownloadObserver().initUploadManager().initDaoSession();
        FileConfig.getInstance().putBoolean("fileServiceOfNoWIFI", true);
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
        FileTransferBroadcaster.getInstance().sendUploadBroadcast(0, new ArrayList<>(Arrays.asList(file.getPath())),
                "1", "p1", 0, null, 1, false);
        Env.waitFor("upload done", () -> record(file.getPath()) != null && record(file.getPath()).getHeight() == 4);
        CacheRecord record = record(file.getPath());
        assertEquals(1, toldUrls.size());
        assertTrue(toldUrls.get(0).startsWith("http://files.example/image/k"));
        String key = toldUrls.get(0).substring("http://files.example/".length());
        assertEquals("picture bytes", new String(backend.qiniu().file(key)));
        assertEquals(toldUrls.get(0), record.getUrl());
    }

    @Test
    public void missingFileEndsFailedWithItsCode() {
        String path = new File(temp.getRoot(), "gone.png").getPath();
        FileTransferBroadcaster.getInstance().sendUploadBroadcast(0, new ArrayList<>(Arrays.asList(path)),
                "1", "p1", 0, null, 1, false);
        Env.waitFor("upload failed", () -> record(path) != null && record(path).getHeight() == 5);
        assertEquals(1, (int) record(path).getPriority());
        assertTrue(toldUrls.isEmpty());
    }

    private static CacheRecord record(String path) {
        List<CacheRecord> list = TransferRecordManager.getInstance().queryByFilter(path, 0, "u1", 0, null);
        return list.isEmpty() ? null : list.get(0);
    }
}

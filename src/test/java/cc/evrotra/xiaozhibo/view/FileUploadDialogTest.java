/*
 * Runs two full transfer flows through the course file dialog. A host in the publisher activity
 * picks a document, which is uploaded to storage and registered for the course. A viewer in the
 * player activity downloads the course file through the platform DownloadManager and then opens
 * it. setUp copies the sample backend data, clears two singletons and reports WiFi as
 * disconnected. It also registers a running, bindable XzbFileManageService. The upload and
 * download helpers read transfer records so the tests can wait on their progress.
 */
package cc.evrotra.xiaozhibo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.evrotra.filetransfer.task.TransferRecordManager;
import android.evrotra.filetransfer.utils.FileConfig;
import android.evrotra.greendao.CacheRecord;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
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
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import backend.BackendServer;
import cc.evrotra.online.xzb.activity.XzbLivePlayerActivity;
import cc.evrotra.online.xzb.activity.XzbLivePulisherActivity;
import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.service.XzbFileManageService;
import support.Env;
import support.LiveEnv;

@RunWith(RobolectricTestRunner.class)
public class FileUploadDialogTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private BackendServer backend;
    private File data;
    private Application app;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        Path sample = Paths.get("stubs/data/sample");
        // Files.walk visits each directory before its contents, so createDirectories always runs
        // before the files inside it are copied. try-with-resources closes the walk's open
        // directory handles.
        try (Stream<Path> files = Files.walk(sample)) {
            // The method reference turns the stream into an Iterable so the walk can run in a
            // for-each loop that throws checked IOExceptions.
            for (Path from : (Iterable<Path>) files::iterator) {
                // relativize keeps each file's path under the sample root, so data mirrors the
                // sample tree. The toString bridges the two paths' file systems.
                Path to = data.toPath().resolve(sample.relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        backend = Env.startBackend(data);
        backend.actAsProxy();
        LiveEnv.reset();
        LiveEnv.login();
        // The app's start gave this test's application the transfer config and a new record
        // database; these two singletons still hold the previous application's store and prefs.
        Env.clear(TransferRecordManager.class, "instance");
        Env.clear(FileConfig.class, "preferences");
        app = RuntimeEnvironment.getApplication();
        // A mobile network without WiFi: transfers run only as the dialog allows them on it.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        // The transfer service is running, as the app keeps it, and binds as the platform would.
        XzbFileManageService service = Robolectric.buildService(XzbFileManageService.class).create().get();
        ComponentName name = new ComponentName(app, XzbFileManageService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(null));
        // Code that checks the running services through ActivityManager finds this entry and
        // treats the service as already up.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = name;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void hostUploadsTheChosenDocumentAndRegistersItForTheCourse() throws Exception {
        // An empty file list answer makes the dialog offer the file-type choice, which the test
        // waits for.
        Env.write(data, "eus/v1/fileDownload.json", "{\"success\":\"0\",\"message\":\"\",\"entity\":{\"flieList\":[]}}");
        // Granting every permission the manifest requests keeps a runtime prompt from blocking the
        // host flow.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = new Intent(app, XzbLivePulisherActivity.class).putExtra("room_title", "职场沟通")
                .putExtra("user_id", "1001").putExtra("screentype", "1").putExtra("time", "2026-12-17 19:00:00")
                .putExtra("price", "9.9");
        XzbLivePulisherActivity activity = Robolectric.buildActivity(XzbLivePulisherActivity.class, intent).setup().get();
        // The getClassMateList request is the test's sign that the course loaded. The course id c9
        // later sent with fileDownload comes from that sample data.
        Env.waitFor("the course", () -> !backend.requests("/eus/v1/getClassMateList").isEmpty());

        activity.findViewById(R.id.iv_file).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Env.waitFor("the choice of file type", () -> dialog.findViewById(R.id.choose_File_Type).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("c9", "0", "ch1"), values(backend.requests("/eus/v1/fileDownload").get(0),
                "courseId", "liveType", "channelId"));

        dialog.findViewById(R.id.iv_file_type_doc).performClick();
        // Choosing the document type starts a picker for result with request code 234. The test
        // answers it with a real temporary file's URI.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(234, picker.requestCode);
        File file = temp.newFile("讲义.pdf");
        Files.write(file.toPath(), "the handout".getBytes("UTF-8"));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Env.waitFor("the file registered", () -> !backend.requests("/eus/v1/uploadFilePath").isEmpty());

        // The MD5 is formatted as 32 lowercase hex digits with leading zeros, as the app sends it
        // in md5Str.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))));
        assertEquals(Arrays.asList(md5, "ch1"), values(backend.requests("/eus/v1/uptoken").get(0), "md5Str", "channelId"));
        BackendServer.Request registered = backend.requests("/eus/v1/uploadFilePath").get(0);
        String url = registered.params.get("fileUrl");
        // The registered URL lies under the doc folder of user 1001 in the storage domain. Its
        // tail after the domain is the key used to read the stored bytes back.
        assertTrue(url, url.startsWith("http://files.example/doc/1001/"));
        assertEquals("the handout", new String(backend.qiniu().file(url.substring("http://files.example/".length())), "UTF-8"));
        // fileSize is the local file's length in bytes, 11 for "the handout", sent as a decimal
        // string.
        assertEquals(Arrays.asList("讲义.pdf", String.valueOf(file.length()), "c9", md5, "1001", "ch1", "0"), values(registered,
                "fileName", "fileSize", "courseId", "md5Str", "userId", "channelId", "liveType"));
        // The test takes a height of 4 on the upload's record as the upload being finished.
        Env.waitFor("the upload done", () -> upload(file).getHeight() == 4);
    }

    @Test
    public void viewerDownloadsTheCourseFileAndOpensIt() throws Exception {
        Intent intent = new Intent(app, XzbLivePlayerActivity.class).putExtra("play_type", "3")
                .putExtra("pusher_id", "a13800000000")
                .putExtra("play_url", "rtmp://play.example/live/c1").putExtra("group_id", "@TGS#live1")
                .putExtra("courseId", "c1").putExtra("heart_count", "0").putExtra("isOk", "true")
                .putExtra("room_title", "直播：职场沟通");
        XzbLivePlayerActivity activity = Robolectric.buildActivity(XzbLivePlayerActivity.class, intent).setup().get();
        activity.findViewById(R.id.iv_file).performClick();
        // The file button first asks for permissions with request code 200.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(200, asked.requestCode);
        // Robolectric does not answer permission requests, so the test grants them and delivers
        // the result to the activity itself.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(200, asked.requestedPermissions, granted);

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView name = (TextView) dialog.findViewById(R.id.upload_file_filename);
        // The dialog fills in the course file's name once fileDownload answers, and the test waits
        // for that.
        Env.waitFor("the course file", () -> "课件.pdf".equals(name.getText().toString()));
        assertEquals(Arrays.asList("c1", "0", "ch1"), values(backend.requests("/eus/v1/fileDownload").get(0),
                "courseId", "liveType", "channelId"));
        // The size label reads 2.0K, which the test expects from the course file's size.
        assertEquals("文件大小：2.0K", ((TextView) dialog.findViewById(R.id.upload_file_size)).getText().toString());

        dialog.findViewById(R.id.upload_file_download).performClick();
        // A height of 1 on the record is the test's sign that the download was handed to
        // DownloadManager.
        Env.waitFor("the download handed over", () -> download() != null && download().getHeight() == 1);
        dialog.dismiss();
        // The download manager fetches the file and reports it done.
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The record's lastModified holds the DownloadManager request id, which the test parses to
        // find the shadow request.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(Long.parseLong(download().getLastModified())));
        assertEquals("http://files.example/doc/1001/course.pdf", request.getUri().toString());
        File local = new File(request.getDestination().getPath());
        // The test stands in for the download manager: it writes the file at the request's
        // destination and marks the request successful.
        Files.write(local.toPath(), "the slides".getBytes("UTF-8"));
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Notifying this downloads URI lets whatever observes it read the new status and update
        // the record.
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        // A height of 4 marks the record as done, and the open button depends on it.
        Env.waitFor("the download done", () -> download().getHeight() == 4);

        // Reopening the dialog for a finished download should show the open button instead of the
        // download button.
        activity.findViewById(R.id.iv_file).performClick();
        Env.waitFor("the open button", () -> dialog.findViewById(R.id.open_file_download).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.open_file_download).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.fromFile(local), opened.getData());
    }

    /**
     * Returns the named parameters of a request in the order given, with null for any that was not
     * sent, so one assertEquals checks them all.
     */
    private static List<String> values(BackendServer.Request request, String... names) {
        List<String> values = new ArrayList<>();
        for (String name : names) {
            values.add(request.params.get(name));
        }
        return values;
    }

    /**
     * Finds the upload record by the file's local path for user 1001 and group 3, and returns the
     * first match.
     */
    private static CacheRecord upload(File file) {
        List<CacheRecord> list = TransferRecordManager.getInstance().queryByFilter(file.getPath(), 0, "1001", 3, null);
        return list.get(0);
    }

    /**
     * Returns null rather than throwing while no record for file f1 exists yet, so waitFor can
     * poll from before the download starts.
     */
    private static CacheRecord download() {
        List<CacheRecord> list = TransferRecordManager.getInstance().queryRecords("f1", 1, "1001", 3);
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}

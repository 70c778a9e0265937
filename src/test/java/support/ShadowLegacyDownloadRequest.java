package support;

import android.app.DownloadManager;
import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The app targets SDK 28 with legacy external storage, where a download may go to any folder under
 * external storage. Robolectric's request shadow only knows the newer rule (standard folders only),
 * so this one creates the folder as the platform does for legacy apps. Like the platform, it takes
 * the file name as the title when the app sets none.
 */
@Implements(DownloadManager.Request.class)
public class ShadowLegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {
    @RealObject
    private DownloadManager.Request request;

    @Implementation
    @Override
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        // As the platform builds it (File, not Robolectric's Path.resolve, which takes an absolute
        // dirType such as "/evrotra/xiaozhibo/1001/" as a folder of this machine's root).
        File dir = new File(Environment.getExternalStorageDirectory(), dirType);
        dir.mkdirs();
        setDestinationFromBase(dir, subPath);
        if (getTitle() == null) {
            request.setTitle(subPath);
        }
        return request;
    }
}

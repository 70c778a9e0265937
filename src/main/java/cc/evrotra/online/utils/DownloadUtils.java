/*
 * Streams a URL into a file, blocking the caller, optionally resuming from the file's current
 * length. The start offset decides the Range header, the output's append mode and the progress
 * base. DownloadListener gets each new whole percent, and downloaded() only after a complete copy.
 */
package cc.evrotra.online.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载
 */
public class DownloadUtils {

    public interface DownloadListener {
        void downloading(int progress);

        void downloaded();
    }

    /**
     * 下载到 dest，append 为 true 时从已有的长度续传
     */
    public static void download(String url, File dest, boolean append, DownloadListener listener) throws Exception {
        long done = append && dest.exists() ? dest.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (done > 0) {
            connection.setRequestProperty("Range", "bytes=" + done + "-");
        }
        // The server ignored the Range request, so restart from zero and overwrite the file
        // instead of appending to it.
        if (done > 0 && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
            done = 0;
        }
        long total = connection.getContentLength() + done;
        InputStream in = connection.getInputStream();
        OutputStream out;
        try {
            out = new FileOutputStream(dest, done > 0);
        } catch (Exception e) {
            in.close();
            connection.disconnect();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int len;
            int last = -1;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // Example: 400 bytes on disk and a 206 reply of 600 bytes give a total of 1000.
                // After 100 more bytes, progress is 50, and it is reported only when it changes.
                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != last && listener != null) {
                    listener.downloading(progress);
                    last = progress;
                }
            }
        } finally {
            out.close();
            in.close();
            connection.disconnect();
        }
        if (listener != null) {
            listener.downloaded();
        }
    }
}

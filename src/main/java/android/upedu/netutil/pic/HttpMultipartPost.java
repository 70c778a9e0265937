/*
 * AsyncTask that uploads the listed files as multipart/form-data parts, all named "file", to the
 * given URL on a background thread. It then hands the reply text to the callback on the main
 * thread. doInBackground writes the whole entity, reads the response body as UTF-8 and returns it,
 * and onPostExecute passes that string on. Any status other than 200, and any exception, produce
 * an empty string, so the callback still runs with "" instead of being skipped.
 */
package android.upedu.netutil.pic;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.CustomMultipartEntity;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 多文件上传（multipart/form-data），上传完成后返回服务器给出的文本，失败时返回空字符串
 */
public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
    private final String url;
    private final List<String> filePaths;
    private final UploadCallBack callBack;

    /**
     * Receives the whole response body text, or "" on failure.
     */
    public interface UploadCallBack {
        void onSuccessListener(String fileName);
    }

    public HttpMultipartPost(Context context, String url, List<String> filePaths, UploadCallBack callBack) {
        this.url = url;
        this.filePaths = filePaths;
        this.callBack = callBack;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            // 上传进度没有使用者
            CustomMultipartEntity entity = new CustomMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                    new CustomMultipartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                        }
                    });
            // A null list sends an entity with no file parts.
            if (filePaths != null) {
                for (String path : filePaths) {
                    entity.addPart("file", new FileBody(new File(path)));
                }
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // The Content-Type must come from the entity, because it carries the boundary string
            // that separates the parts.
            connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
            OutputStream out = connection.getOutputStream();
            entity.writeTo(out);
            // The body must be fully written and closed before getResponseCode, which completes
            // the request and waits for the status.
            out.close();
            // Only exactly 200 counts as success; for example, 201 also returns "".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies the body in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            in.close();
            return result.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // disconnect runs on success, on failure and on the early return alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread; with a null callback the result is dropped.
        if (callBack != null) {
            callBack.onSuccessListener(result);
        }
    }
}

package backend;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the app's backend, which isn't available here. It runs on this machine and answers
 * every request, GET and POST alike, from a file of the run's data folder chosen by the request
 * path: {@code <path>.<n>.json} for the n-th request to that path if such a file exists, else
 * {@code <path>.json}, else the file {@code <path>} itself (images, plain text). It computes
 * nothing. Requests that reach it as a proxy for a Qiniu upload host go to {@link QiniuUpload}.
 * Every request is recorded, so a run can read what the app sent.
 */
public class BackendServer {
    private final File dataDir;
    private final MockWebServer server = new MockWebServer();
    private final QiniuUpload qiniu = new QiniuUpload();
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, Integer> counts = new HashMap<>();

    /** One request as the app sent it. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Request(String method, String host, String path, Map<String, String> params, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
            this.body = body;
        }
    }

    public BackendServer(File dataDir) {
        this.dataDir = dataDir;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return answer(request);
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
        });
    }

    /** Starts on the given port (0 for any free one) and returns the base URL, ending in "/". */
    public String start(int port) throws IOException {
        server.start(port);
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public int port() {
        return server.getPort();
    }

    /**
     * Sends the JVM's plain HTTP traffic to foreign hosts (the Qiniu upload host, the hosts the
     * code names) to this server; this machine's own addresses stay direct.
     */
    public void actAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    public void shutdown() throws IOException {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    public QiniuUpload qiniu() {
        return qiniu;
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The requests sent to a path, oldest first. */
    public synchronized List<Request> requests(String path) {
        List<Request> result = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.equals(path)) {
                result.add(request);
            }
        }
        return result;
    }

    private MockResponse answer(RecordedRequest recorded) throws IOException {
        String target = recorded.getPath();
        String host = recorded.getHeader("Host");
        if (target.startsWith("http://")) {
            int slash = target.indexOf('/', 7);
            host = target.substring(7, slash < 0 ? target.length() : slash);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        String path = target.split("\\?")[0];
        if (QiniuUpload.isUploadHost(host)) {
            return qiniu.handle(recorded, path);
        }
        Map<String, String> params = new LinkedHashMap<>();
        if (target.contains("?")) {
            parseForm(target.substring(target.indexOf('?') + 1), params);
        }
        String type = recorded.getHeader("Content-Type");
        Buffer body = recorded.getBody().clone();
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body.readUtf8(), params);
        }
        int count;
        synchronized (this) {
            requests.add(new Request(recorded.getMethod(), host, path, params, recorded.getBody().clone().readUtf8()));
            count = counts.containsKey(path) ? counts.get(path) + 1 : 1;
            counts.put(path, count);
        }
        String name = path.startsWith("/") ? path.substring(1) : path;
        File file = new File(dataDir, name + "." + count + ".json");
        if (!file.isFile()) {
            file = new File(dataDir, name + ".json");
        }
        if (!file.isFile()) {
            file = new File(dataDir, name);
        }
        if (!file.isFile()) {
            return new MockResponse().setResponseCode(404).setBody("no data for " + path);
        }
        String contentType = file.getName().endsWith(".json") ? "application/json;charset=utf-8"
                : URLConnection.guessContentTypeFromName(file.getName());
        return new MockResponse().setHeader("Content-Type", contentType == null ? "text/plain;charset=utf-8" : contentType)
                .setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }
}

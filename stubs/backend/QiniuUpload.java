/*
 * Keeps uploaded bytes by key in memory, either from one multipart POST or from blocks that mkblk
 * opens, bput extends and mkfile joins in the listed order.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the Qiniu cloud upload server, which can't be reached here. It speaks the two
 * upload forms the Qiniu SDK uses: the multipart form upload (POST / with key, token and file) and
 * the resumable one (mkblk, bput, mkfile). The bytes are kept under their key, and each answer
 * carries the key, as the real server's does.
 */
public class QiniuUpload {
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, ByteArrayOutputStream> blocks = new LinkedHashMap<>();
    private final AtomicInteger nextBlock = new AtomicInteger();
    private int uploads;

    public static boolean isUploadHost(String host) {
        return host != null && (host.contains("qiniup.com") || host.contains("qbox.me"));
    }

    /** The stored bytes of a key, or null. */
    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    /** How many uploads it has stored, one stored again under a known key included. */
    public synchronized int uploads() {
        return uploads;
    }

    synchronized MockResponse handle(RecordedRequest request, String path) throws java.io.IOException {
        byte[] body = request.getBody().readByteArray();
        if (path.startsWith("/mkblk/") || path.startsWith("/bput/")) {
            String ctx;
            if (path.startsWith("/mkblk/")) {
                ctx = "block" + nextBlock.incrementAndGet();
                blocks.put(ctx, new ByteArrayOutputStream());
            } else {
                ctx = path.split("/")[2];
            }
            ByteArrayOutputStream block = blocks.get(ctx);
            if (block == null) {
                return answer(400, "{\"error\":\"no such block\"}");
            }
            block.write(body, 0, body.length);
            CRC32 crc = new CRC32();
            crc.update(body);
            return answer(200, "{\"ctx\":\"" + ctx + "\",\"checksum\":\"" + ctx + "\",\"crc32\":" + crc.getValue()
                    + ",\"offset\":" + block.size() + "}");
        }
        if (path.startsWith("/mkfile/")) {
            String key = segment(path, "key");
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                ByteArrayOutputStream block = blocks.remove(ctx.trim());
                if (block == null) {
                    return answer(400, "{\"error\":\"no such block\"}");
                }
                whole.write(block.toByteArray(), 0, block.size());
            }
            return store(key, whole.toByteArray());
        }
        if (path.equals("/") && "POST".equals(request.getMethod())) {
            Map<String, byte[]> parts = Multipart.parse(request.getHeader("Content-Type"), body);
            // Only the token's presence is checked, whereas the real Qiniu server rejects a token
            // it cannot verify.
            if (!parts.containsKey("token") || !parts.containsKey("file")) {
                return answer(400, "{\"error\":\"token and file are required\"}");
            }
            String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
            return store(key, parts.get("file"));
        }
        return answer(404, "{\"error\":\"no such entry\"}");
    }

    private MockResponse store(String key, byte[] bytes) {
        if (key == null) {
            // A keyless upload is named file1, file2 and so on, after the count of stored keys,
            // where Qiniu would use the content hash.
            key = "file" + (files.size() + 1);
        }
        files.put(key, bytes);
        uploads++;
        return answer(200, "{\"key\":\"" + key + "\",\"hash\":\"" + Integer.toHexString(java.util.Arrays.hashCode(bytes)) + "\"}");
    }

    private static String segment(String path, String name) {
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length - 1; i++) {
            if (name.equals(parts[i])) {
                return new String(Base64.getUrlDecoder().decode(parts[i + 1]), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static MockResponse answer(int code, String json) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
                .setHeader("X-Reqid", "stand-in").setBody(json);
    }
}

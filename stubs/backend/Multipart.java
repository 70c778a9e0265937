/*
 * Reads each part of a multipart/form-data body with Commons FileUpload's stream and keys its
 * bytes by the quoted name in its headers; a later part overwrites an earlier one with the same
 * name, and a missing boundary gives an empty map.
 */
package backend;

import org.apache.commons.fileupload.MultipartStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Splits a multipart/form-data body into its named parts. */
class Multipart {

    static Map<String, byte[]> parse(String contentType, byte[] body) throws IOException {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] boundary = contentType.substring(at + 9).replace("\"", "").split(";")[0].trim()
                .getBytes(StandardCharsets.ISO_8859_1);
        MultipartStream stream = new MultipartStream(new ByteArrayInputStream(body), boundary, 4096, null);
        boolean more = stream.skipPreamble();
        while (more) {
            String headers = stream.readHeaders();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            stream.readBodyData(content);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                parts.put(headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6)), content.toByteArray());
            }
            more = stream.readBoundary();
        }
        return parts;
    }
}

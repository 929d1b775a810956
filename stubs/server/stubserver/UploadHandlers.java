package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Uploads: POST /upload stands in for Qiniu's form upload (multipart fields "key", "token" and the
 * part "file"), or takes a raw body with the name in the query/form param "key". The bytes are kept
 * in the store and served at /files/<key>; the answer is Qiniu's {"key":..,"hash":..}.
 */
public class UploadHandlers {

    public static void register(StubServer s) {
        s.on("upload", (p, store) -> {
            String type = p.get("contentType");
            String key = p.get("key");
            byte[] file = p.containsKey("raw") ? p.get("raw").getBytes(StandardCharsets.ISO_8859_1) : null;
            if (type != null && type.startsWith("multipart/")) {
                Map<String, byte[]> parts = parts(file, type.substring(type.indexOf("boundary=") + "boundary=".length()));
                // Only the presence of the token part is checked here; Qiniu itself also rejects
                // an upload whose token is invalid or expired.
                if (!parts.containsKey("token")) {
                    // Thrown errors answer 500, which the SDK reports as a failed upload.
                    throw new IllegalArgumentException("token not specified");
                }
                key = new String(parts.get("key"), StandardCharsets.UTF_8);
                file = parts.get("file");
            }
            if (key == null || key.isEmpty() || file == null) {
                throw new IllegalArgumentException("key or file missing");
            }
            store.putFile(key, file);
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("key", key);
            answer.put("hash", etag(file));
            return answer;
        });
    }

    /** The parts of a multipart/form-data body by field name (a file part under its field name). */
    static Map<String, byte[]> parts(byte[] body, String boundary) {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        Map<String, byte[]> parts = new HashMap<>();
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            start += delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int end = text.indexOf("\r\n" + delimiter, start);
            if (end < 0) {
                break;
            }
            String part = text.substring(start + 2, end);
            int split = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, split);
            String name = null;
            for (String header : headers.split("\r\n")) {
                if (header.toLowerCase().startsWith("content-disposition:")) {
                    int at = header.indexOf("name=\"");
                    name = header.substring(at + 6, header.indexOf('"', at + 6));
                }
            }
            if (name != null) {
                parts.put(name, part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1));
            }
            start = end + 2;
        }
        return parts;
    }

    /** Qiniu's etag: url-safe base64 of 0x16 + sha1 (up to 4 MB), else 0x96 + sha1 of the 4 MB blocks' sha1s. */
    static String etag(byte[] data) throws Exception {
        int block = 4 * 1024 * 1024;
        byte[] out;
        if (data.length <= block) {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
            out = new byte[21];
            out[0] = 0x16;
            System.arraycopy(sha1, 0, out, 1, 20);
        } else {
            MessageDigest all = MessageDigest.getInstance("SHA-1");
            for (int from = 0; from < data.length; from += block) {
                MessageDigest one = MessageDigest.getInstance("SHA-1");
                one.update(data, from, Math.min(block, data.length - from));
                all.update(one.digest());
            }
            out = new byte[21];
            out[0] = (byte) 0x96;
            System.arraycopy(all.digest(), 0, out, 1, 20);
        }
        return Base64.getUrlEncoder().encodeToString(out);
    }
}

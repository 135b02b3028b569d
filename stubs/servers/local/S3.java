// Stand-in for Amazon S3 (s3.amazonaws.com and its regional and bucket names), which keeps the
// update list and the app APKs (updates.AwsPublicDownloader / AwsPublicUploader, bucket
// clearapps-versions in us-west-2) and, with @bool/useAWS, the storage blocks (dstorage.Aws*). It
// keeps objects by bucket and key in memory and serves what the AWS SDK sends: PUT (plain or
// aws-chunked) and GET of an object, and HEAD of a bucket, which tells the SDK the bucket's
// region (clearapps-versions is in us-west-2, as the update clients set; other buckets in
// us-east-1, the SDK's default). The bucket comes from the host name (bucket.s3.region.amazonaws.com) or, path-style,
// from the path's first segment (s3.amazonaws.com/bucket/key).
package local;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class S3 implements HttpHandler {
    /** The buckets' regions; a bucket not named is in us-east-1, addressed at s3.amazonaws.com. */
    private static final Map<String, String> REGIONS = Map.of("clearapps-versions", "us-west-2");

    /** bucket.s3.amazonaws.com, bucket.s3.region.amazonaws.com, bucket.s3-region.amazonaws.com */
    private static final Pattern BUCKET_HOST = Pattern.compile("(.+)\\.s3[.-].*amazonaws\\.com");

    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8).substring(1);
        Matcher virtualHosted = BUCKET_HOST.matcher(host);
        if (virtualHosted.matches()) {
            path = virtualHosted.group(1) + "/" + path;
        }
        int slash = path.indexOf('/');
        String bucket = slash < 0 ? path : path.substring(0, slash);
        String key = slash < 0 ? "" : path.substring(slash + 1);
        exchange.getResponseHeaders().set("x-amz-bucket-region", REGIONS.getOrDefault(bucket, "us-east-1"));
        switch (exchange.getRequestMethod()) {
            case "HEAD":
                // Any bucket name answers 200, even one never written to; Amazon S3 answers 404
                // for a missing bucket.
                exchange.sendResponseHeaders(key.isEmpty() || objects.containsKey(bucket + "/" + key) ? 200 : 404, -1);
                return;
            case "PUT": {
                byte[] body = exchange.getRequestBody().readAllBytes();
                if ("STREAMING-AWS4-HMAC-SHA256-PAYLOAD".equals(exchange.getRequestHeaders().getFirst("x-amz-content-sha256"))) {
                    body = decodeAwsChunked(body);
                }
                objects.put(bucket + "/" + key, body);
                exchange.getResponseHeaders().set("ETag", etag(body));
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            case "GET": {
                byte[] body = objects.get(bucket + "/" + key);
                if (body == null) {
                    Servers.reply(exchange, 404, "application/xml",
                            "<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>");
                    return;
                }
                exchange.getResponseHeaders().set("ETag", etag(body));
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                // Range is ignored: the whole object comes back with 200, where Amazon S3 sends
                // 206 and just the range.
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
                return;
            }
            default:
                // DELETE and multipart-upload POSTs get 405 here; Amazon S3 serves both.
                Servers.reply(exchange, 405, "application/xml", "<Error><Code>MethodNotAllowed</Code></Error>");
        }
    }

    public void put(String bucket, String key, String body) {
        objects.put(bucket + "/" + key, body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The object at bucket/key, or null.
     */
    public String get(String bucket, String key) {
        byte[] body = objects.get(bucket + "/" + key);
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    /**
     * aws-chunked: "size-in-hex;chunk-signature=...\r\n" data "\r\n", ending with a 0-size chunk.
     */
    private static byte[] decodeAwsChunked(byte[] raw) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < raw.length) {
            int lineEnd = indexOfCrlf(raw, pos);
            String header = new String(raw, pos, lineEnd - pos, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0], 16);
            pos = lineEnd + 2;
            if (size == 0) {
                break;
            }
            out.write(raw, pos, size);
            pos += size + 2;
        }
        return out.toByteArray();
    }

    private static int indexOfCrlf(byte[] raw, int from) {
        for (int i = from; i < raw.length - 1; i++) {
            if (raw[i] == '\r' && raw[i + 1] == '\n') {
                return i;
            }
        }
        return raw.length;
    }

    private static String etag(byte[] body) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(body);
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                hex.append(String.format("%02x", b));
            }
            return "\"" + hex + "\"";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

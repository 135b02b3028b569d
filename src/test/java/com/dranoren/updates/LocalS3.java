package com.dranoren.updates;

import com.amazonaws.regions.RegionUtils;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * A local S3 for tests: an HTTPS MockWebServer on 127.0.0.1 that keeps objects by path
 * (/bucket/key) for GET and PUT. The AWS SDK is pointed at it through its own setting, the
 * regions override file (com.amazonaws.regions.RegionUtils.fileOverride), which gives us-west-2's
 * s3 endpoint as 127.0.0.1; the SDK then addresses buckets path-style.
 */
public class LocalS3 extends ExternalResource {
    private static final String REGIONS_OVERRIDE_PROPERTY = "com.amazonaws.regions.RegionUtils.fileOverride";

    private final MockWebServer server = new MockWebServer();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private SSLSocketFactory previousSocketFactory;
    private File regionsFile;

    @Override
    protected void before() throws Throwable {
        HeldCertificate localhost = new HeldCertificate.Builder()
                .addSubjectAlternativeName("127.0.0.1")
                .build();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder()
                .heldCertificate(localhost)
                .build();
        HandshakeCertificates clientCerts = new HandshakeCertificates.Builder()
                .addTrustedCertificate(localhost.certificate())
                .build();
        server.useHttps(serverCerts.sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);

        previousSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(clientCerts.sslSocketFactory());

        regionsFile = File.createTempFile("regions", ".xml");
        String regions = "<XmlFile><Regions><Region><Name>us-west-2</Name><Domain>amazonaws.com</Domain>"
                + "<Endpoint><ServiceName>s3</ServiceName><Http>true</Http><Https>true</Https>"
                + "<Hostname>127.0.0.1:" + server.getPort() + "</Hostname></Endpoint>"
                + "</Region></Regions></XmlFile>";
        Files.write(regionsFile.toPath(), regions.getBytes(StandardCharsets.UTF_8));
        System.setProperty(REGIONS_OVERRIDE_PROPERTY, regionsFile.getAbsolutePath());
        RegionUtils.init();
    }

    @Override
    protected void after() {
        System.clearProperty(REGIONS_OVERRIDE_PROPERTY);
        RegionUtils.init();
        HttpsURLConnection.setDefaultSSLSocketFactory(previousSocketFactory);
        regionsFile.delete();
        try {
            server.shutdown();
        } catch (Exception ignored) {
        }
    }

    public void put(String bucket, String key, String body) {
        objects.put("/" + bucket + "/" + key, body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The object at bucket/key, or null.
     */
    public String get(String bucket, String key) {
        byte[] body = objects.get("/" + bucket + "/" + key);
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    public RecordedRequest takeRequest(long seconds) throws InterruptedException {
        return server.takeRequest(seconds, java.util.concurrent.TimeUnit.SECONDS);
    }

    private MockResponse handle(RecordedRequest request) {
        String path = request.getPath();
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        if ("PUT".equals(request.getMethod())) {
            byte[] body = request.getBody().readByteArray();
            if ("STREAMING-AWS4-HMAC-SHA256-PAYLOAD".equals(request.getHeader("x-amz-content-sha256"))) {
                body = decodeAwsChunked(body);
            }
            objects.put(path, body);
            return new MockResponse().setResponseCode(200).setHeader("ETag", etag(body));
        }
        byte[] body = objects.get(path);
        if (body == null) {
            return new MockResponse().setResponseCode(404)
                    .setHeader("Content-Type", "application/xml")
                    .setBody("<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>");
        }
        return new MockResponse().setResponseCode(200)
                .setHeader("ETag", etag(body))
                .setHeader("Content-Type", "application/json")
                .setBody(new Buffer().write(body));
    }

    /**
     * aws-chunked: "size-in-hex;chunk-signature=...\r\n" data "\r\n", ending with a 0-size chunk.
     */
    private static byte[] decodeAwsChunked(byte[] raw) {
        Buffer out = new Buffer();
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
        return out.readByteArray();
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

package com.dranoren.dlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.goterl.lazysodium.LazySodiumAndroid;
import com.goterl.lazysodium.SodiumAndroid;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DidAuthClientApiTest {
    private static final Pattern AUTHORIZATION = Pattern.compile(
            "(\\S+) keyId=\"([^\"]*)\",algorithm=\"([^\"]*)\",headers=\"([^\"]*)\",signature=\"([^\"]*)\"");

    private final LazySodiumAndroid sodium = new LazySodiumAndroid(new SodiumAndroid());
    private final MockWebServer server = new MockWebServer();
    private KeyServiceFixture fixture;
    private DidAuthClientApi api;

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        fixture = new KeyServiceFixture().setUp(null);
        api = new DidAuthClientApi(fixture.client);
        api.setServer(server.url("").toString().replaceAll("/$", ""));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void signedRequestVerifiesAndItsReplyIsParsed() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"success\": true}"));
        DidKeys appKeys = fixture.client.getAppKeys();
        Map<String, String> data = new HashMap<>();
        data.put("account", "savings");

        CompletableFuture<SuccessResponse> reply = new CompletableFuture<>();
        api.post("/id/wallet/rewards_pk", appKeys, data,
                new DidAuthApiCallback<>(r -> { reply.complete(r); return null; }, "rewardsPk", SuccessResponse.class, api));

        assertTrue(reply.get(10, TimeUnit.SECONDS).isSuccess());
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("{\"account\":\"savings\"}", request.getBody().readUtf8());

        Matcher authorization = AUTHORIZATION.matcher(request.getHeader("Authorization"));
        assertTrue(authorization.matches());
        assertEquals(appKeys.getDid(), authorization.group(1));
        assertEquals(appKeys.getDid(), authorization.group(2));
        assertEquals("(request-target) date", authorization.group(4));
        String signingString = "(request-target): post /id/wallet/rewards_pk\ndate: " + request.getHeader("date");
        byte[] signature = Base64.getDecoder().decode(authorization.group(5));
        byte[] message = signingString.getBytes(StandardCharsets.UTF_8);
        assertTrue(sodium.cryptoSignVerifyDetached(signature, message, message.length,
                appKeys.getKeys().getPublicKey().getAsBytes()));
    }

    @Test
    public void unsignedGetCarriesNoSignatureAndAnErrorStatusGivesNull() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"success\": true}"));
        Map<String, String> query = new HashMap<>();
        query.put("a", "1");

        CompletableFuture<SuccessResponse> reply = new CompletableFuture<>();
        api.get("/id/wallet/kyc_status", query, null,
                new DidAuthApiCallback<>(r -> { reply.complete(r); return null; }, "kycStatus", SuccessResponse.class, api));

        assertNull(reply.get(10, TimeUnit.SECONDS));
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/id/wallet/kyc_status?a=1", request.getPath());
        assertNull(request.getHeader("Authorization"));
    }

    @Test
    public void failedConnectionGivesNull() throws Exception {
        server.shutdown();
        CompletableFuture<SuccessResponse> reply = new CompletableFuture<>();
        api.put("/id/wallet/rewards_account", fixture.client.getAppKeys(), new HashMap<>(),
                new DidAuthApiCallback<>(r -> { reply.complete(r); return null; }, "rewardsAccount", SuccessResponse.class, api));

        assertNull(reply.get(20, TimeUnit.SECONDS));
    }
}

/*
 * Exercises DidAuthClientApi through a key client bound by KeyServiceFixture, against servers from
 * Servers.start(). Both a refused request and a failed connection reach the DidAuthApiCallback as
 * a null result.
 */
package com.dranoren.dlt;

import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import local.Servers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DidAuthClientApiTest {
    private KeyServiceFixture fixture;
    private DidAuthClientApi api;

    @Before
    public void setUp() throws Exception {
        Servers.start();
        // With a null error handler the fixture builds the client with DerivedKeyClient's default
        // handler.
        fixture = new KeyServiceFixture().setUp(null);
        api = new DidAuthClientApi(fixture.client);
    }

    @Test
    public void anUnsignedRequestToASignedEndpointIsRefusedAndGivesNull() throws Exception {
        CompletableFuture<SuccessResponse> reply = new CompletableFuture<>();
        // No keys are passed, so nothing signs the request; the endpoint refuses it and the
        // callback is given null.
        api.get("/id/wallet/kyc_status", new HashMap<>(), null,
                new DidAuthApiCallback<>(r -> { reply.complete(r); return null; }, "kycStatus", SuccessResponse.class, api));

        assertNull(reply.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void failedConnectionGivesNull() throws Exception {
        // The put to this host fails before any reply, and 20 seconds are allowed for the
        // connection to fail.
        api.setServer("https://unreachable.example");
        CompletableFuture<SuccessResponse> reply = new CompletableFuture<>();
        api.put("/id/wallet/rewards_account", fixture.client.getAppKeys(), new HashMap<>(),
                new DidAuthApiCallback<>(r -> { reply.complete(r); return null; }, "rewardsAccount", SuccessResponse.class, api));

        assertNull(reply.get(20, TimeUnit.SECONDS));
    }
}

/*
 * Drives FidoAuthenticator against servers from Servers.start(), using a key client from
 * BoundKeyClient whose app keys are published first. The anonymous subclass pushes its callbacks
 * into a blocking queue, so the test reads events in order: the registration its constructor
 * triggers, a successful authentication, then a refused one. For the refused case, a flag makes
 * getAssertion replace the signature with one made by a freshly generated P-256 key over the same
 * data, so only the signing key differs.
 */
package com.dranoren.dlt.fido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.biometrics.BiometricManager;

import androidx.fragment.app.FragmentActivity;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.dlt.BoundKeyClient;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.DerivedKeyClient;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import duo.labs.webauthn.exceptions.NoBiometricsError;
import duo.labs.webauthn.exceptions.VirgilException;
import duo.labs.webauthn.models.AuthenticatorGetAssertionOptions;
import duo.labs.webauthn.models.AuthenticatorGetAssertionResult;
import local.Servers;
import okhttp3.Call;

/**
 * FidoAuthenticator against the home server stand-in: the credential its constructor registers
 * then authenticates a FIDO message; an assertion signed by another key than the registered one is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FidoAuthenticatorTest {

    @Test
    public void aRegisteredCredentialAuthenticatesAndAnAssertionSignedByAnotherKeyIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Servers.start();
        DerivedKeyClient keyClient = BoundKeyClient.bind();
        CompletableFuture<Boolean> published = new CompletableFuture<>();
        // Publishes the app keys the FIDO calls below use, then idles the app until the callback
        // reports.
        keyClient.registerAppKeys(ok -> {
            published.complete(ok);
            return null;
        });
        // The assertion needs both the wait to end within 30 seconds and the publish result to be
        // true.
        assertTrue(AppLauncher.idleUntil(published::isDone, Duration.ofSeconds(30)) && published.get());
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);

        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        // Unrelated to the registered credential; only its private key is used, to sign with the
        // wrong key.
        PrivateKey otherKey = generator.generateKeyPair().getPrivate();
        AtomicBoolean signWithOtherKey = new AtomicBoolean();
        BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FidoAuthenticator authenticator = new FidoAuthenticator(activity, keyClient.getAppKeys(), "https://home.example",
                true, false, false) {
            @Override
            public AuthenticatorGetAssertionResult getAssertion(AuthenticatorGetAssertionOptions options)
                    throws VirgilException, NoBiometricsError {
                AuthenticatorGetAssertionResult result = super.getAssertion(options);
                if (signWithOtherKey.get()) {
                    try {
                        // Signs authenticatorData followed by clientDataHash with SHA-256 ECDSA,
                        // the bytes and order an assertion signature covers, so the server's check
                        // can fail only on the key.
                        Signature signer = Signature.getInstance("SHA256withECDSA");
                        signer.initSign(otherKey);
                        signer.update(result.authenticatorData);
                        signer.update(options.clientDataHash);
                        result.signature = signer.sign();
                    } catch (Exception e) {
                        // Wrapped because this override may only throw VirgilException and
                        // NoBiometricsError as checked exceptions.
                        throw new IllegalStateException(e);
                    }
                }
                return result;
            }

            @Override
            public void onListCredentials(String cmd, List<Credential> credentials) {
                super.onListCredentials(cmd, credentials);
                // Each event reads as the command and the credential count, e.g. "registerComplete
                // 1" after the constructor's registration.
                heard.add(cmd + " " + credentials.size());
            }

            @Override
            public void onFailure(Call call, Exception e) {
                super.onFailure(call, e);
                heard.add("failure " + e.getMessage());
            }
        };
        // poll gives null if nothing arrives within 30 seconds, which fails the equality check.
        assertEquals("registerComplete 1", heard.poll(30, TimeUnit.SECONDS));

        CompletableFuture<DecryptedMqttMessage> asserted = new CompletableFuture<>();
        authenticator.authenticate(fidoMessage(), m -> {
            asserted.complete(m);
            return null;
        });
        assertEquals("authenticateComplete 1", heard.poll(30, TimeUnit.SECONDS));
        // The message handed back must be marked as having completed FIDO.
        assertTrue(asserted.get().isFidoComplete());

        signWithOtherKey.set(true);
        authenticator.authenticate(fidoMessage(), m -> null);
        // With the flag set, the server refuses the assertion and onFailure is reached with the
        // message "Unauthorized".
        assertEquals("failure Unauthorized", heard.poll(30, TimeUnit.SECONDS));
    }

    /**
     * Builds a fido login request: the body sits inside a payload with a title and message_id, and
     * the MQTT message is empty, so all the content comes from the map.
     */
    private static DecryptedMqttMessage fidoMessage() {
        Map<String, Object> body = new HashMap<>();
        body.put("kind", "fido");
        body.put("method", "login");
        Map<String, Object> payload = new HashMap<>();
        payload.put("title", "Sign in");
        payload.put("message_id", "m-1");
        payload.put("body", body);
        return DecryptedMqttMessage.fromMqttMessage(new MqttMessage(new byte[0]), payload);
    }
}

/*
 * Runs the FIDO flow and then the AuthApi calls in sequence from a single JUnit method, printing
 * results instead of asserting. Each asynchronous step is made blocking: callbacks complete a
 * CompletableFuture or add to a thread-safe list, and the method either idles the app with
 * AppLauncher.idleUntil or blocks on get(). The vault calls share one helper that wraps any call
 * taking a ResponseCallback and returns its status and decoded CBOR body as text. The key removed
 * at the end is the first one getKeys listed.
 */
package com.dranoren.dlt.fido;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.hardware.biometrics.BiometricManager;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.fragment.app.FragmentActivity;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.clearpay.BaseApplication;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.ICryptoKeysService;
import com.fasterxml.jackson.dataformat.cbor.databind.CBORMapper;
import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Example: FIDO as the key-holding app runs it on a "fido" push message. With the project's keys
 * (this app's, which the custodian holds) and the home server the key service hands out, it builds
 * FidoAuthenticator, whose constructor registers a credential with the home server (the device's
 * authenticator is the stand-in in stubs/, its biometrics Robolectric's), then authenticates a
 * DecryptedMqttMessage carrying the server's request. Then it runs AuthApi's other calls once each:
 * list the keys, store a vault entry, read the vault back (its keys and the entry), remove the
 * entry, remove the key. Prints what each callback gets.
 * Not a test: RunApp runs it (mvn test-compile exec:exec@fido-example).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FidoExample {
    /**
     * The limit for each idleUntil wait; its result is not checked, so a wait that runs out shows
     * up later, for example as false printed for the registration.
     */
    private static final Duration WAIT = Duration.ofSeconds(60);
    /**
     * Shared by the vault helper and removeKey to decode response bodies into Maps.
     */
    private static final CBORMapper CBOR = new CBORMapper();

    @Test
    public void run() throws Exception {
        PrintStream out = System.out;
        AppLauncher.startHost();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        CompletableFuture<Boolean> registered = new CompletableFuture<>();
        // Completes with whether the callback was given a non-null application.
        app.addRegistrationCallback(app.getPackageName(), a -> {
            registered.complete(a != null);
            return null;
        });
        AppLauncher.idleUntil(registered::isDone, WAIT);
        DidKeys keys = app.getAppKeys();
        String homeServer = homeServer(app);
        // getNow(false) prints false if registration had not reported within the wait.
        out.println("Keys of " + keys.getDid() + " at the custodian: " + registered.getNow(false)
                + "; home server from the key service: " + homeServer);

        // The device has a usable biometric.
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> heard = new CopyOnWriteArrayList<>();
        FidoAuthenticator authenticator = new FidoAuthenticator(activity, keys, homeServer, true, false, false) {
            @Override
            public void onListCredentials(String cmd, List<Credential> credentials) {
                super.onListCredentials(cmd, credentials);
                out.println("onListCredentials(" + cmd + "): " + describe(credentials));
                // Registration adds the first entry; the waits below count entries, and failures
                // add "failure" the same way.
                heard.add(cmd);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                super.onFailure(call, e);
                out.println("onFailure: " + e);
                heard.add("failure");
            }
        };
        // Waits for the registration the constructor started, whether it succeeded or failed.
        AppLauncher.idleUntil(() -> !heard.isEmpty(), WAIT);
        out.println("Credentials kept for the DID: "
                + FidoAuthenticator.getFidoCredentials(app, keys.getDid(), homeServer, false));

        Map<String, Object> body = new HashMap<>();
        body.put("kind", "fido");
        body.put("method", "login");
        body.put("domain", "shop.example");
        Map<String, Object> payload = new HashMap<>();
        payload.put("title", "Sign in to shop.example");
        payload.put("message", "Approve the sign-in");
        payload.put("message_id", "shop-1");
        payload.put("body", body);
        // The payload map carries the fido login request; the raw MQTT bytes are only wrapped
        // alongside it.
        DecryptedMqttMessage message = DecryptedMqttMessage.fromMqttMessage(
                new MqttMessage("encrypted".getBytes(StandardCharsets.UTF_8)), payload).setPackageName(app.getPackageName());
        authenticator.authenticate(message, m -> {
            out.println("Message callback: " + m + ", assertion made: " + m.isFidoComplete());
            return null;
        });
        // More than one entry means an event after registration was heard, either the
        // authentication's listing or a failure.
        AppLauncher.idleUntil(() -> heard.size() > 1, WAIT);

        AuthApi api = new AuthApi(app, homeServer, keys.getDid());
        // Success completes the future with the list; failure completes it exceptionally, so
        // listed.get() then throws.
        CompletableFuture<List<Credential>> listed = new CompletableFuture<>();
        api.getKeys(keys, new ListKeysCallback() {
            @Override
            public void onListCredentials(String command, List<Credential> credentials) {
                listed.complete(credentials);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                listed.completeExceptionally(e);
            }
        });
        out.println("getKeys: " + describe(listed.get()));

        JsonObject entry = new JsonObject();
        entry.addProperty("did", keys.getDid());
        entry.addProperty("url", "https://shop.example");
        entry.addProperty("key", "alice");
        entry.addProperty("category", "password");
        entry.addProperty("password", "correct horse");
        // The trailing 1 and 2 go to the call as task types; the helper's callback receives one
        // but does not use it.
        out.println("apiAddStore: " + vault(callback -> api.apiAddStore(keys, entry, callback, 1)));
        out.println("apiGetStoredPassword: " + vault(callback -> api.apiGetStoredPassword(keys, callback)));
        out.println("apiGetPasswordDetails: "
                + vault(callback -> api.apiGetPasswordDetails(keys, "https://shop.example", "alice", callback)));
        out.println("apiRemoveStore: "
                + vault(callback -> api.apiRemoveStore(keys, "alice", "password", "https://shop.example", callback, 2)));
        // Reading again after the removal shows whether the entry is gone.
        out.println("apiGetStoredPassword: " + vault(callback -> api.apiGetStoredPassword(keys, callback)));

        CompletableFuture<String> removed = new CompletableFuture<>();
        // listed.get().get(0) throws if getKeys listed no credentials.
        api.removeKey(keys, listed.get().get(0).id, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                removed.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Gives the status code and the CBOR-decoded body, the same form the vault helper
                // prints.
                removed.complete(response.code() + " " + CBOR.readValue(response.body().bytes(), Map.class));
            }
        });
        out.println("removeKey: " + removed.get());
    }

    /**
     * Lets each vault lambda be passed to vault(); any exception from send passes straight through
     * vault().
     */
    private interface VaultCall {
        void send(ResponseCallback callback) throws Exception;
    }

    /** The status and the CBOR body the vault call's callback gets, or the failure. */
    private static String vault(VaultCall call) throws Exception {
        // A success completes with the code and the decoded map, and a body that fails to decode
        // makes get() throw. A failure completes normally with "failure: " and the exception, so a
        // failed call is printed rather than thrown.
        CompletableFuture<String> result = new CompletableFuture<>();
        call.send(new ResponseCallback() {
            @Override
            public void onResponseSuccess(Call c, Response response, int taskType) {
                try {
                    result.complete(response.code() + " " + CBOR.readValue(response.body().bytes(), Map.class));
                } catch (IOException e) {
                    result.completeExceptionally(e);
                }
            }

            @Override
            public void onResponseFailure(Call c, Exception e) {
                result.complete("failure: " + e);
            }
        });
        return result.get();
    }

    /**
     * Renders each credential as its id and public key inside the list's toString, e.g. "[id1
     * key1, id2 key2]".
     */
    private static String describe(List<Credential> credentials) {
        List<String> described = new ArrayList<>();
        for (Credential credential : credentials) {
            described.add(credential.id + " " + credential.publicKey);
        }
        return described.toString();
    }

    /** The home server the key service hands out for this app (ICryptoKeysService.getHomeServer). */
    private static String homeServer(BaseApplication app) throws Exception {
        CompletableFuture<String> server = new CompletableFuture<>();
        // Binds with the key client's own service intent; the connection callback then asks the
        // service for this package's home server.
        app.bindService(app.getKeyClient().getServiceIntent(), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                try {
                    // asInterface gives the local object or a proxy depending on the binder, and a
                    // RemoteException from either fails the future.
                    server.complete(ICryptoKeysService.Stub.asInterface(binder).getHomeServer(app.getPackageName()));
                } catch (RemoteException e) {
                    server.completeExceptionally(e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        AppLauncher.idleUntil(server::isDone, WAIT);
        // get() has no timeout, so this blocks if the bind never connected.
        return server.get();
    }
}

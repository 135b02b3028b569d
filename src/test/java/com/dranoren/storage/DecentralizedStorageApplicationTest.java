package com.dranoren.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dranoren.dlt.BoundKeyClient;
import com.dranoren.dlt.CryptoKeysService;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.SharedPrefs;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The application base binds the key service at start: the app's registration callbacks get the
 * application once its keys are registered, and null while there is no key service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DecentralizedStorageApplicationTest.App.class)
public class DecentralizedStorageApplicationTest {

    /**
     * Config names this class as the application, so the test runs
     * DecentralizedStorageApplication's start-up; notifications are ignored.
     */
    public static class App extends DecentralizedStorageApplication {
        @Override
        public void onNotificationReceived(DecryptedMqttMessage notification) {
        }
    }

    @Test
    public void theRegistrationCallbackGetsTheAppOnceItsKeysAreRegistered() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // The app started before any key service was there: the bind fails or times out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        CompletableFuture<DecentralizedStorageApplication> withoutService = new CompletableFuture<>();
        app.addRegistrationCallback(app.getPackageName(), a -> {
            withoutService.complete(a);
            return null;
        });
        // With no key service, the callback gets null and the app has no keys.
        assertNull(withoutService.get(5, TimeUnit.SECONDS));
        assertNull(app.getAppKeys());

        BoundKeyClient.bind();
        // Marks the app keys as registered under "register/app/<package>/<key context>", so the
        // repeated onCreate treats them as registered.
        SharedPrefs.getInstance(app).saveValue(String.format("register/app/%s/%s", app.getPackageName(),
                CryptoKeysService.getAppKeyContext(app.getPackageName())), CryptoKeysService.SUCCESS_STATUS);
        // onCreate runs again so that it binds now that a key service exists.
        app.onCreate();
        // Runs the queued main-looper work, so the bind finishes before the callback is added.
        shadowOf(Looper.getMainLooper()).idle();

        CompletableFuture<DecentralizedStorageApplication> registered = new CompletableFuture<>();
        app.addRegistrationCallback(app.getPackageName(), a -> {
            registered.complete(a);
            return null;
        });
        assertSame(app, registered.get(5, TimeUnit.SECONDS));
        assertEquals(app.getKeyClient().getDid(), app.getAppKeys().getDid());

        // Keys of another package are derived from the app's keys when set up.
        CompletableFuture<DidKeys> walletKeys = new CompletableFuture<>();
        app.setupKeys("com.example.wallet", keys -> {
            walletKeys.complete(keys);
            return null;
        }, null, false);
        DidKeys keys = walletKeys.get(5, TimeUnit.SECONDS);
        assertNotNull(keys);
        // setupKeys keeps the derived keys, and later lookups for that package return the same
        // object.
        assertSame(keys, app.getAppKeys("com.example.wallet"));
    }
}

/*
 * Starts the key client in onCreate and holds back every setupKeys call until the bind attempt has
 * answered. After that, it registers keys, records for each package whether registration
 * succeeded, and runs the callbacks waiting on that outcome. The shared maps and flags are guarded
 * by the application's monitor. Registration callbacks run outside the lock, while getAppKeys
 * makes its remote lookup inside it.
 */
package com.dranoren.storage;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.IRemoteErrorHandler;
import com.dranoren.dlt.KeyClientApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Application base that binds the derived keys service when the process starts, keeps the app
 * keys of each package it has set up, and runs the registration callbacks of a package once its
 * app keys are registered with the key service. A callback gets null when the key client could not
 * be bound or the registration failed.
 */
public abstract class DecentralizedStorageApplication extends KeyClientApplication implements IRemoteErrorHandler {
    private static final String TAG = "DSAPP";
    /**
     * Milliseconds the key client gets to connect before create answers null.
     */
    private static final long KEY_CLIENT_TIMEOUT = 4000L;

    private DerivedKeyClient keyClient;
    /**
     * keyClientCreated turns true once create has answered, successfully or not, and
     * keyClientReady turns true only when it answered with a client. Until create answers,
     * setupKeys calls are queued in pendingSetups.
     */
    private boolean keyClientReady = false;
    private boolean keyClientCreated = false;
    /**
     * Cache of derived keys per package. Only non-null keys are stored, so a failed lookup is
     * retried on the next call.
     */
    private final Map<String, DidKeys> appKeys = new HashMap<>();
    private final Map<String, List<Function<DecentralizedStorageApplication, Void>>> registrationCallbacks = new HashMap<>();
    /**
     * Registration outcome per package: this application when registered, null when registration
     * failed. A present key with a null value still counts as answered.
     */
    private final Map<String, DecentralizedStorageApplication> registrations = new HashMap<>();
    private final List<Runnable> pendingSetups = new ArrayList<>();
    private Function<DecryptedMqttMessage, Void> notificationFunction;

    @Override
    public void onCreate() {
        super.onCreate();
        // Notifications go to the function given to setupKeys first, then to the application.
        keyClient = new DerivedKeyClient(getApplicationContext(), new IRemoteErrorHandler() {
            @Override
            public void onGenericError(Exception e) {
                DecentralizedStorageApplication.this.onGenericError(e);
            }

            @Override
            public void onIOError(IOException e) {
                DecentralizedStorageApplication.this.onIOError(e);
            }

            @Override
            public void onRemoteError(RemoteException e) {
                DecentralizedStorageApplication.this.onRemoteError(e);
            }

            @Override
            public void onNotificationReceived(DecryptedMqttMessage notification) {
                if (notificationFunction != null) {
                    notificationFunction.apply(notification);
                }
                DecentralizedStorageApplication.this.onNotificationReceived(notification);
            }
        });
        keyClient.create(getApplicationContext(), KEY_CLIENT_TIMEOUT, kc -> {
            List<Runnable> setups;
            // The flags and the queue are swapped under the lock, and the queued setups run after
            // it. They then see keyClientCreated set and go straight through instead of queuing
            // again.
            synchronized (this) {
                keyClientReady = kc != null;
                keyClientCreated = true;
                setups = new ArrayList<>(pendingSetups);
                pendingSetups.clear();
            }
            if (kc == null) {
                Log.w(TAG, "Unable to bind the derived keys service.");
                // Registration callbacks waiting on this package receive null.
                onRegistered(getPackageName(), false);
            } else {
                Log.d(TAG, "Key client bound; registering app keys.");
                // This package's own keys are registered before any queued setup runs.
                setupKeys(getPackageName(), null, null, true);
            }
            for (Runnable setup : setups) {
                setup.run();
            }
            return null;
        });
    }

    /**
     * Runs the callback with this application once the package's app keys are registered, right
     * away if that already happened, or with null if it failed.
     */
    public void addRegistrationCallback(String packageName, Function<DecentralizedStorageApplication, Void> callback) {
        synchronized (this) {
            // The check and the add happen under the same lock that onRegistered uses, so a
            // callback cannot slip in between a finished registration and the draining of the
            // list.
            if (!registrations.containsKey(packageName)) {
                registrationCallbacks.computeIfAbsent(packageName, p -> new ArrayList<>()).add(callback);
                return;
            }
        }
        // Runs outside the lock on the caller's thread, and receives null when the registration
        // failed.
        callback.apply(registrations.get(packageName));
    }

    private void onRegistered(String packageName, boolean registered) {
        List<Function<DecentralizedStorageApplication, Void>> callbacks;
        synchronized (this) {
            // A later registration of the same package overwrites the stored outcome. Removing the
            // list means each callback runs at most once.
            registrations.put(packageName, registered ? this : null);
            callbacks = registrationCallbacks.remove(packageName);
        }
        if (callbacks != null) {
            for (Function<DecentralizedStorageApplication, Void> callback : callbacks) {
                callback.apply(registered ? this : null);
            }
        }
    }

    public void setupKeys(Function<DidKeys, Void> didFunction, Function<DecryptedMqttMessage, Void> notificationFunction) {
        setupKeys(getPackageName(), didFunction, notificationFunction, true);
    }

    /**
     * Derives the app keys of the package and hands them to didFunction, once the key client is
     * bound. With registerKeys the keys are first registered with the key service, and the
     * package's registration callbacks run.
     */
    public void setupKeys(String packageName, Function<DidKeys, Void> didFunction,
                          Function<DecryptedMqttMessage, Void> notificationFunction, boolean registerKeys) {
        synchronized (this) {
            // Three states: before create has answered, the call is queued; after it answered
            // without a client, a requested registration fails; once ready, setup proceeds.
            if (!keyClientReady && !keyClientCreated) {
                pendingSetups.add(() -> setupKeys(packageName, didFunction, notificationFunction, registerKeys));
                return;
            }
        }
        if (!keyClientReady) {
            if (registerKeys) {
                onRegistered(packageName, false);
            }
            return;
        }
        if (notificationFunction != null) {
            // One notification function is shared by all packages, and the last non-null one given
            // wins.
            this.notificationFunction = notificationFunction;
        }
        // The keys are read before registration starts, so didFunction receives them even when
        // registration fails, and they may be null.
        DidKeys keys = getAppKeys(packageName);
        if (registerKeys) {
            keyClient.registerAppKeys(ok -> {
                // A null outcome counts as not registered.
                boolean registered = ok != null && ok;
                Log.d(TAG, String.format("App keys registration for %s: %b", packageName, registered));
                onRegistered(packageName, registered);
                if (didFunction != null) {
                    didFunction.apply(keys);
                }
                return null;
            });
        } else if (didFunction != null) {
            didFunction.apply(keys);
        }
    }

    public DerivedKeyClient getKeyClient() {
        return keyClient;
    }

    public DidKeys getAppKeys() {
        return getAppKeys(getPackageName());
    }

    /**
     * The app keys of this package come from the key client as they are; another package gets
     * keys derived from them with its name as context. Null until the key client is bound.
     */
    public synchronized DidKeys getAppKeys(String packageName) {
        DidKeys keys = appKeys.get(packageName);
        if (keys == null && keyClientReady) {
            // The remote lookup runs while the application's lock is held, so other synchronized
            // calls wait for it.
            keys = packageName.equals(getPackageName()) ? keyClient.getAppKeys() : keyClient.getAppKeys(packageName, 0);
            if (keys != null) {
                appKeys.put(packageName, keys);
            }
        }
        return keys;
    }

    public void threadSafeToast(String message) {
        // Posts to the main looper so that a toast can be requested from binder or worker threads.
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onGenericError(Exception e) {
        Log.e(TAG, "Generic error in key client application.", e);
    }

    @Override
    public void onIOError(IOException e) {
        Log.e(TAG, "IO error in key client application.", e);
    }

    @Override
    public void onRemoteError(RemoteException e) {
        Log.e(TAG, "Remote error in derived keys service.", e);
    }
}

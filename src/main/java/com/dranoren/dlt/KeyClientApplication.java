package com.dranoren.dlt;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Application base that holds the key client: it binds the key service at start, sets up the
 * app keys of a package and tells the registration callbacks of that package when the keys are
 * registered with the home server.
 */
public class KeyClientApplication extends Application implements IRemoteErrorHandler {
    private static final String TAG = "KeyClientApplication";

    private static final long KEY_CLIENT_TIMEOUT_MS = 4000L;

    private static KeyClientApplication instance;

    private DerivedKeyClient keyClient = null;
    private boolean keyClientReady = false;
    private boolean keyClientCreating = false;
    private final List<Function<DerivedKeyClient, Void>> keyClientWaiters = new ArrayList<>();

    private final Map<String, DidKeys> appKeys = new ConcurrentHashMap<>();
    private final Map<String, Function<DecryptedMqttMessage, Void>> notificationFunctions = new ConcurrentHashMap<>();

    /**
     * Registration outcome per package, and the callbacks still waiting for it.
     */
    private final Map<String, Boolean> registrationStatus = new HashMap<>();
    private final Map<String, List<Function<KeyClientApplication, Void>>> registrationCallbacks = new HashMap<>();

    public static KeyClientApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Sets up and registers the keys of this app; addRegistrationCallback tells the outcome.
        setupKeys(getPackageName(), null, null, true);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (keyClient != null) {
            keyClient.destroy();
        }
    }

    public DerivedKeyClient getKeyClient() {
        return keyClient;
    }

    /**
     * The keys of this app, or null until they are set up.
     */
    public DidKeys getAppKeys() {
        return getAppKeys(getPackageName());
    }

    public DidKeys getAppKeys(String packageName) {
        return appKeys.get(packageName);
    }

    public void setupKeys(Function<DidKeys, Void> didGenFun, Function<DecryptedMqttMessage, Void> notificationFun) {
        setupKeys(getPackageName(), didGenFun, notificationFun, true);
    }

    /**
     * Gets the app keys of the package from the key service and hands them to didGenFun (when
     * given). With registerKeys the keys are then published with the home server, and the
     * registration callbacks of the package get this application, or null on failure.
     */
    public void setupKeys(String packageName, Function<DidKeys, Void> didGenFun,
                          Function<DecryptedMqttMessage, Void> notificationFun, boolean registerKeys) {
        if (notificationFun != null) {
            notificationFunctions.put(packageName, notificationFun);
        }

        withKeyClient(kc -> {
            if (kc == null) {
                Log.w(TAG, "No key client; cannot set up keys for " + packageName);
                onKeysRegistered(packageName, false);
                return null;
            }

            DidKeys keys = kc.getAppKeys();
            if (keys == null) {
                Log.w(TAG, "Key service returned no app keys for " + packageName);
                onKeysRegistered(packageName, false);
                return null;
            }

            appKeys.put(packageName, keys);
            if (didGenFun != null) {
                didGenFun.apply(keys);
            }

            if (registerKeys) {
                kc.registerAppKeys(ok -> {
                    onKeysRegistered(packageName, ok != null && ok);
                    return null;
                });
            } else {
                onKeysRegistered(packageName, true);
            }
            return null;
        });
    }

    /**
     * Runs the callback with the connected key client, binding the key service first if needed;
     * the callback gets null if the service cannot be bound.
     */
    private void withKeyClient(Function<DerivedKeyClient, Void> callback) {
        synchronized (keyClientWaiters) {
            if (!keyClientReady) {
                keyClientWaiters.add(callback);
                if (keyClientCreating) {
                    return;
                }
                keyClientCreating = true;
                callback = null;
            }
        }

        if (callback != null) {
            callback.apply(keyClient);
            return;
        }

        if (keyClient != null) {
            // An earlier client that failed to connect is let go before binding again.
            keyClient.destroy();
        }
        keyClient = new DerivedKeyClient(this, this);
        keyClient.create(this, KEY_CLIENT_TIMEOUT_MS, kc -> {
            List<Function<DerivedKeyClient, Void>> waiters;
            synchronized (keyClientWaiters) {
                keyClientCreating = false;
                keyClientReady = kc != null;
                waiters = new ArrayList<>(keyClientWaiters);
                keyClientWaiters.clear();
            }
            for (Function<DerivedKeyClient, Void> waiter : waiters) {
                waiter.apply(kc);
            }
            return null;
        });
    }

    /**
     * The callback gets this application once the keys of the package are registered, or null if
     * that failed; it is called at once when the outcome is already known.
     */
    public void addRegistrationCallback(String packageName, Function<KeyClientApplication, Void> callback) {
        Boolean status;
        synchronized (registrationCallbacks) {
            status = registrationStatus.get(packageName);
            if (status == null) {
                registrationCallbacks.computeIfAbsent(packageName, p -> new ArrayList<>()).add(callback);
                return;
            }
        }
        callback.apply(status ? this : null);
    }

    private void onKeysRegistered(String packageName, boolean success) {
        Log.d(TAG, String.format("Keys of %s registered: %b", packageName, success));
        List<Function<KeyClientApplication, Void>> callbacks;
        synchronized (registrationCallbacks) {
            registrationStatus.put(packageName, success);
            callbacks = registrationCallbacks.remove(packageName);
        }
        if (callbacks != null) {
            for (Function<KeyClientApplication, Void> callback : callbacks) {
                callback.apply(success ? this : null);
            }
        }
    }

    public boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    public boolean isClearLifeInstalled() {
        return isPackageInstalled(CryptoKeysService.CLEARLIFE_PACKAGE);
    }

    public void threadSafeToast(String message) {
        new Handler(getMainLooper()).post(() ->
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onGenericError(Exception e) {
        Log.e(TAG, "Generic error in derived keys service.", e);
    }

    @Override
    public void onIOError(IOException e) {
        Log.e(TAG, "IO error in derived keys service.", e);
    }

    @Override
    public void onRemoteError(RemoteException e) {
        Log.e(TAG, "Remote error in derived keys service.", e);
    }

    /**
     * Hands the notification to the function given to setupKeys for its package.
     */
    @Override
    public void onNotificationReceived(DecryptedMqttMessage notification) {
        String packageName = notification.getPackageName() != null ? notification.getPackageName() : getPackageName();
        Function<DecryptedMqttMessage, Void> notificationFun = notificationFunctions.get(packageName);
        if (notificationFun != null) {
            notificationFun.apply(notification);
        } else {
            Log.i(TAG, "No notification function for " + packageName);
        }
    }
}

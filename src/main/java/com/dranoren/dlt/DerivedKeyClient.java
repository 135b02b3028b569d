/*
 * Binds a remote key service over AIDL and wraps its calls, so that a RemoteException is reported
 * to the optional error handler (or logged) and turned into a null or false result. create binds
 * the service, stores the binder interface in service, and registers the crypto callback, plus the
 * notification callback when an error handler exists. Every other remote method relies on that
 * connection, and destroy undoes it. Callbacks from the service arrive on binder threads:
 * registration outcomes go to the single pending registrationCallback, while notifications and
 * errors go to the error handler. Hashing and local key derivation use libsodium and need no
 * connection.
 */
package com.dranoren.dlt;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.goterl.lazysodium.LazySodiumAndroid;
import com.goterl.lazysodium.SodiumAndroid;
import com.goterl.lazysodium.exceptions.SodiumException;
import com.goterl.lazysodium.utils.Key;
import com.goterl.lazysodium.utils.KeyPair;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import org.bitcoinj.core.Base58;

/**
 * Client of the key service (CryptoKeysService) in the key-holding app, bound over AIDL. It gets
 * the keys of the calling app from the service and derives seeds and keys from them.
 */
public class DerivedKeyClient implements IAbstractService<ICryptoKeysService> {
    private static final String TAG = "DerivedKeyClient";

    private static final String CRYPTO_KEYS_SERVICE_CLASS = "com.dranoren.dlt.CryptoKeysService";

    /**
     * A single libsodium binding shared by all instances; this class uses it only for hashing.
     */
    private static final LazySodiumAndroid lazySodium = new LazySodiumAndroid(new SodiumAndroid());

    private final Context appContext;
    private final IRemoteErrorHandler errorHandler;
    private final String packageName;

    /**
     * Set on connect and cleared on disconnect or destroy. It is volatile because binder threads
     * and the main thread both read it.
     */
    private volatile ICryptoKeysService service = null;
    /**
     * Records whether bindService succeeded; destroy unbinds only when it is set.
     */
    private boolean bound = false;

    /**
     * Pending callback of registerAppKeys, called when the service reports the registration.
     */
    private volatile Function<Boolean, Void> registrationCallback = null;

    /**
     * The service calls this when a registration ends. The pending callback is taken and cleared
     * before it runs, so a later report with no new registerAppKeys call finds nothing to call.
     */
    private final ICryptoRemoteCallback cryptoCallback = new ICryptoRemoteCallback.Stub() {
        @Override
        public void onAppKeyRegistration(String packageId, String keyVerKey, boolean success) {
            Log.d(TAG, String.format("App key registration for %s: %b", packageId, success));
            Function<Boolean, Void> callback = registrationCallback;
            registrationCallback = null;
            if (callback != null) {
                callback.apply(success);
            }
        }
    };

    /**
     * Registered only when an error handler exists. Errors and received messages are forwarded to
     * that handler, while topic changes are only logged.
     */
    private final IPushNotificationCallback notificationCallback = new IPushNotificationCallback.Stub() {
        @Override
        public void onTopicsChanged(List<String> topics) {
            Log.d(TAG, "Notification topics changed: " + topics);
        }

        @Override
        public void onNotificationError(String message) {
            if (errorHandler != null) {
                errorHandler.onGenericError(new Exception(message));
            }
        }

        @Override
        public void onMessageReceived(DecryptedMqttMessage message) {
            if (errorHandler != null) {
                errorHandler.onNotificationReceived(message);
            }
        }

        // Topic changes are handled by the MQTT client of the key-holding app, not by its clients.
        @Override
        public void onSubscribeTopic(String appDid, String topic, String packageName) {
        }

        @Override
        public void onDefaultTopics(String packageName, String appDid) {
        }

        @Override
        public void onUnsubscribeTopic(String packageName, String topic) {
        }

        @Override
        public void onUnsubscribeDefaultTopics(String packageName) {
        }
    };

    /**
     * Kept so that destroy can unbind the same connection that create bound.
     */
    private ServiceConnection connection = null;

    public DerivedKeyClient(Context context) {
        this(context, null);
    }

    public DerivedKeyClient(Context context, IRemoteErrorHandler errorHandler) {
        // The application context is kept so the binding outlives the component passed in.
        // packageName identifies this app to the service in every call.
        this.appContext = context.getApplicationContext();
        this.errorHandler = errorHandler;
        this.packageName = context.getPackageName();
    }

    /**
     * Binds the key service. The callback gets this client once the service is connected and the
     * callbacks are registered, or null if that fails or takes longer than timeoutMs.
     */
    public void create(Context context, long timeoutMs, Function<DerivedKeyClient, Void> callback) {
        // answered ensures the callback runs once, whichever comes first: connect, bind failure or
        // timeout. With timeoutMs 4000 and a connection at 5000 ms, the timeout answers null and
        // the later connect is not reported, though service is still set.
        final AtomicBoolean answered = new AtomicBoolean(false);
        // The timeout task runs on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());

        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = getServiceStubInterface(binder);
                if (service == null) {
                    Log.w(TAG, "Key service " + name + " returned no binder.");
                    if (answered.compareAndSet(false, true)) {
                        callback.apply(null);
                    }
                    return;
                }

                // A failure to register the callbacks is reported, but the client is still handed
                // over as connected.
                try {
                    registerCallbacks(packageName);
                } catch (RemoteException ex) {
                    onRemoteError(ex);
                }

                Log.d(TAG, "Connected to key service " + name);
                if (answered.compareAndSet(false, true)) {
                    callback.apply(DerivedKeyClient.this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.w(TAG, "Disconnected from key service " + name);
                // Android can call onServiceConnected again on reconnect. That sets service and
                // registers the callbacks anew, without answering the create callback a second
                // time.
                service = null;
            }
        };

        try {
            // A SecurityException, such as a missing permission for the service, is treated as a
            // failed bind.
            bound = appContext.bindService(getServiceIntent(), connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException ex) {
            Log.e(TAG, "Not allowed to bind the key service.", ex);
            bound = false;
        }

        if (!bound) {
            Log.w(TAG, "Unable to bind the key service.");
            if (answered.compareAndSet(false, true)) {
                callback.apply(null);
            }
            return;
        }

        // The delayed task stays posted even after a successful connect; it then finds answered
        // already set and does nothing.
        handler.postDelayed(() -> {
            if (answered.compareAndSet(false, true)) {
                Log.w(TAG, String.format("Key service did not connect within %d ms.", timeoutMs));
                callback.apply(null);
            }
        }, timeoutMs);
    }

    /**
     * The key service lives in ClearLIFE on a Clear device and in DigitalLife on other devices.
     */
    @Override
    public Intent getServiceIntent() {
        Intent intent = new Intent();
        // The service class name is the same in both cases; only the package chosen by
        // Utils.isClearDevice differs.
        if (Utils.isClearDevice()) {
            intent.setClassName(CryptoKeysService.CLEARLIFE_PACKAGE, CRYPTO_KEYS_SERVICE_CLASS);
        } else {
            intent.setClassName(CryptoKeysService.DIGITALLIFE_PACKAGE, CRYPTO_KEYS_SERVICE_CLASS);
        }
        return intent;
    }

    @Override
    public ICryptoKeysService getServiceStubInterface(IBinder remoteService) {
        return ICryptoKeysService.Stub.asInterface(remoteService);
    }

    @Override
    public void registerCallbacks(String appDomain) throws RemoteException {
        // The crypto callback is always registered. The notification callback also needs this
        // app's DID, which costs another remote call and is passed as null when the keys cannot be
        // derived.
        service.registerCryptoCallback(appDomain, cryptoCallback);

        if (errorHandler != null) {
            DidKeys appKeys = getAppKeys();
            service.registerNotificationCallback(appDomain, appKeys == null ? null : appKeys.getDid(),
                    notificationCallback);
        }
    }

    @Override
    public void unregisterCallbacks(ICryptoKeysService remoteService, String appDomain) throws RemoteException {
        // Mirrors registerCallbacks, so the notification callback is unregistered only under the
        // same errorHandler condition.
        remoteService.unregisterCryptoCallback(appDomain);

        if (errorHandler != null) {
            remoteService.unregisterNotificationCallback(appDomain);
        }
    }

    /**
     * Unregisters the callbacks and unbinds the key service.
     */
    public void destroy() {
        // Unregistering comes first, while service still holds the binder. Afterwards bound and
        // service are cleared, so a second destroy makes no remote call.
        if (service != null) {
            try {
                unregisterCallbacks(service, packageName);
            } catch (RemoteException ex) {
                onRemoteError(ex);
            }
        }

        if (bound && connection != null) {
            appContext.unbindService(connection);
        }
        bound = false;
        service = null;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * All remote failures pass through here: the error handler takes them when present, and
     * otherwise they are only logged.
     */
    private void onRemoteError(RemoteException ex) {
        if (errorHandler != null) {
            errorHandler.onRemoteError(ex);
        } else {
            Log.e(TAG, "Remote error in key service.", ex);
        }
    }

    /**
     * Publishes this app's keys with the home server; the callback gets the outcome.
     */
    public void registerAppKeys(Function<Boolean, Void> callback) {
        // Stored before the remote call because the service reports back through cryptoCallback,
        // possibly before registerAppKeys returns. On a RemoteException the callback is cleared
        // and answered false at once. A false return from the service is only logged and leaves
        // the callback pending.
        registrationCallback = callback;
        try {
            if (!service.registerAppKeys(packageName, "")) {
                Log.w(TAG, "Key service could not start the app key registration for " + packageName);
            }
        } catch (RemoteException ex) {
            onRemoteError(ex);
            registrationCallback = null;
            callback.apply(false);
        }
    }

    /**
     * The keys of this app, or null if the service cannot derive them.
     */
    public DidKeys getAppKeys() {
        // Delegates to the overload below with index 0 and a fixed sub-path argument.
        return getAppKeys("", 0L);
    }

    /**
     * Keys derived below this app's keys for the sub-path and index.
     */
    public DidKeys getAppKeys(String subPath, long index) {
        try {
            // Each call asks the service again; this client caches no keys.
            return service.getAppKeys(packageName, subPath, index);
        } catch (RemoteException ex) {
            onRemoteError(ex);
            return null;
        }
    }

    /**
     * The DID of this app's keys.
     */
    public String getDid() {
        DidKeys appKeys = getAppKeys();
        return appKeys == null ? null : appKeys.getDid();
    }

    public String getOypDid() {
        try {
            return service.getOypDid();
        } catch (RemoteException ex) {
            onRemoteError(ex);
            return null;
        }
    }

    /**
     * Signs the message with the OYP keys; returns the attached signature in base64.
     */
    public String oypSignMessage(String message) {
        try {
            return service.oypSign(message);
        } catch (RemoteException ex) {
            onRemoteError(ex);
            return null;
        }
    }

    /**
     * The DID Auth server the key service names for this app.
     */
    public String getClearServer() {
        try {
            return service.getClearServer(packageName);
        } catch (RemoteException ex) {
            onRemoteError(ex);
            return null;
        }
    }

    /**
     * SHA-256 of the text, in Base58.
     */
    public String hashInBase58(String text) throws SodiumException {
        byte[] message = text.getBytes(StandardCharsets.UTF_8);
        // libsodium writes the fixed 32-byte SHA-256 digest into this buffer, and a false return
        // from cryptoHashSha256 becomes a SodiumException.
        byte[] hash = new byte[32];
        if (!lazySodium.cryptoHashSha256(hash, message, message.length)) {
            throw new SodiumException("Unsuccessful sha-256 hash.");
        }
        return Base58.encode(hash);
    }

    /**
     * A seed derived by the key service from this app's keys for the context and index, or null.
     */
    public Key deriveSeed(String context, long index) {
        DidKeys appKeys = getAppKeys();
        if (appKeys == null) {
            return null;
        }

        try {
            // Makes two remote calls: the app keys are fetched, then sent back as a CryptoKeyPair
            // together with the context and index. A null at either step gives null.
            CryptoSeed seed = service.deriveSeed(new CryptoKeyPair(appKeys.getKeys()), context, index);
            return seed == null ? null : seed.getKey();
        } catch (RemoteException ex) {
            onRemoteError(ex);
            return null;
        }
    }

    /**
     * Derives a key from the base keys locally, the same way CryptoKey does.
     */
    public Key deriveKey(KeyPair base, long index, String context) throws SodiumException {
        // Runs purely locally and needs no bound service.
        return CryptoKey.deriveKey(base, index, context);
    }
}

package com.dranoren.storage;

import android.content.Context;
import android.util.Log;

import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.LoggingRemoteErrorHandler;
import com.dranoren.storage.provider.DecentralizedStorage;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.util.HashMap;
import java.util.Map;

/**
 * The process-wide storage layer: the key client and gateway every package store uses. The last
 * layer created is the one getInstance returns.
 */
public class DecentralizedLayer {
    private static final String TAG = "DSLayer";
    private static DecentralizedLayer instance;

    private final Context appContext;
    private final SwtGateway gateway;
    private final DerivedKeyClient keyClient;
    private final Map<String, DecentralizedStorage> packageStores = new HashMap<>();

    public DecentralizedLayer(Context context, SwtGateway gateway, DerivedKeyClient keyClient) {
        // The application context is kept because the static instance outlives any activity.
        this.appContext = context.getApplicationContext();
        this.gateway = gateway;
        this.keyClient = keyClient;
        // Each new layer replaces the shared instance. getInstance returns null until the first
        // one is made.
        instance = this;
    }

    public static DecentralizedLayer getInstance() {
        return instance;
    }

    public DerivedKeyClient getKeyClient() {
        return keyClient;
    }

    /**
     * The store of a package, made on first use: this app's own store has no key path, another
     * package's key path is the first 8 characters of the base58 hash of its name. Returns null
     * when that hash can't be made.
     */
    public synchronized DecentralizedStorage getPackageStore(String packageName) {
        DecentralizedStorage store = packageStores.get(packageName);
        if (store == null) {
            String keyPath = null;
            if (!packageName.equals(appContext.getPackageName())) {
                try {
                    // The substring throws if the base58 hash is shorter than 8 characters.
                    keyPath = keyClient.hashInBase58(packageName).substring(0, 8);
                } catch (SodiumException e) {
                    Log.e(TAG, "Error deriving a key path for " + packageName, e);
                    // Nothing is cached on failure, so the next call tries again.
                    return null;
                }
            }
            store = new DecentralizedStorage(appContext, gateway, keyPath, packageName, new LoggingRemoteErrorHandler());
            // Cached by package name, so later calls get the same store.
            packageStores.put(packageName, store);
        }
        return store;
    }
}

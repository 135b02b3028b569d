/*
 * Keeps a process-wide map from wallet name to StellarClient so each wallet's client is built once
 * and reused. It also holds the wallet set loaded from Wallet's storage through a singleton
 * instance. getClient answers at once from the map, or builds a client asynchronously and caches
 * it when built.
 */
package com.dranoren.clearpay.crypto;

import android.content.Context;

import com.dranoren.clearpay.helper.IProgressHandler;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class WalletCache {
    private static final Map<String, StellarClient> cryptoCache = new HashMap<>();
    private static WalletCache mInstance;

    private static Set<Wallet> wallets;

    /**
     * Only the first instance constructed becomes the singleton and loads the wallets; any later
     * direct construction leaves the shared static state unchanged.
     */
    public WalletCache(Context ctx) {
        if (mInstance == null) {
            mInstance = this;
            wallets = Wallet.getCachedWalletSet(ctx);
        }
    }

    public Set<Wallet> getWallets() { return wallets; }

    /**
     * A cached client is passed to the callback on the caller's thread. Otherwise the callback
     * runs whenever StellarClient completes.
     */
    public static void getClient(String name, IStellarRemoteErrorHandler errorHandler,
                                 IProgressHandler progressHandler, boolean clearData,
                                 Function<StellarClient, Void> callback) throws SodiumException {
        if (cryptoCache.containsKey(name)) {
            callback.apply(cryptoCache.get(name));
        } else {
            new StellarClient(name, errorHandler, progressHandler, clearData, client -> {
                // A null client is not cached, so the next call for that name tries again, but the
                // callback still receives the null.
                if (client != null) {
                    cryptoCache.put(name, client);
                }
                callback.apply(client);
                return null;
            });
        }
    }

    public static StellarClient getCachedClient(String name) {
        if (cryptoCache.containsKey(name)) {
            return cryptoCache.get(name);
        }
        return null;
    }

    public static synchronized WalletCache getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new WalletCache(ctx);
        }

        return mInstance;
    }
}

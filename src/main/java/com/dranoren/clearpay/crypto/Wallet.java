/*
 * Persists named wallets as a set of Gson JSON strings in shared preferences, with a static
 * in-memory set loaded on first access. Lookup methods create missing wallets on demand: a default
 * one when none exist, or a named one when a name is not found. Any new wallet is saved back
 * through cacheWalletSet. The in-memory set is returned directly, so changes made by callers alter
 * the cache but reach storage only when cacheWalletSet is called.
 */
package com.dranoren.clearpay.crypto;

import android.content.Context;

import com.dranoren.dlt.SharedPrefs;
import com.dranoren.dlt.Utils;

import java.time.Instant;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import com.google.gson.Gson;

public class Wallet implements Comparator<Wallet> {
    /**
     * Static fields are skipped by Gson, so only name, isDefault and created appear in each
     * wallet's JSON.
     */
    private static final transient Gson gson = new Gson();
    private static transient Set<Wallet> cachedWallets;
    private static final transient String WALLET_SET_PREFS_KEY = "stellarWallets";

    private String name;
    private boolean isDefault;
    private long created;

    public Wallet(String name, boolean isDefault) {
        this.name = name;
        this.isDefault = isDefault;
        // Creation time in epoch milliseconds, so it is kept across serialization.
        this.created = Instant.now().toEpochMilli();
    }

    public String getName() { return name; }

    public long getCreated() { return created; }

    public boolean isDefault() { return isDefault; }

    public String toJson() { return gson.toJson(this); }

    public static Wallet fromString(String json) { return gson.fromJson(json, Wallet.class); }

    private static Set<String> toStringSet(Set<Wallet> wallets) {
        Set<String> walletStrings = new HashSet<>();
        for (Wallet wallet: wallets) {
            walletStrings.add(wallet.toJson());
        }
        return walletStrings;
    }

    /**
     * Storage and the in-memory reference are both replaced; the given set becomes the live cache,
     * not a copy.
     */
    public static void cacheWalletSet(Context ctx, Set<Wallet> walletSet) {
        SharedPrefs.getInstance(ctx).saveSet(WALLET_SET_PREFS_KEY, toStringSet(walletSet));
        cachedWallets = walletSet;
    }

    /**
     * Storage is read only while the static cache is null; later calls return the same mutable set
     * even if preferences change underneath. Missing stored data yields an empty set, never null.
     */
    public static Set<Wallet> getCachedWalletSet(Context ctx) {
        if (cachedWallets == null) {
            Set<String> walletStrings = SharedPrefs.getInstance(ctx).getSet(WALLET_SET_PREFS_KEY);
            cachedWallets = new HashSet<>();
            if (walletStrings != null) {
                for (String walletString : walletStrings) {
                    cachedWallets.add(fromString(walletString));
                }
            }
        }

        return cachedWallets;
    }

    /**
     * An empty set first gets one default wallet, which is saved immediately. Then the first
     * wallet flagged as default is returned, in HashSet iteration order, which is not defined if
     * several are flagged. The result is null if none is flagged.
     */
    public static Wallet getDefaultWallet(Context ctx) {
        Set<Wallet> wallets = getCachedWalletSet(ctx);
        if (wallets.size() == 0) {
            if (Utils.isClearDevice()) {
                wallets.add(new Wallet("Default Wallet", true));
            } else {
                wallets.add(new Wallet("Digital World Wallet", true));
            }

            cacheWalletSet(ctx, wallets);
        }

        for (Wallet wallet: wallets) {
            if (wallet.isDefault()) {
                return wallet;
            }
        }
        return null;
    }

    /**
     * An unknown name adds and saves a new non-default wallet with that name before the search, so
     * the loop finds it. An existing match is returned without saving.
     */
    public static Wallet getWalletByName(Context ctx, String walletName) {
        Set<Wallet> wallets = getCachedWalletSet(ctx);
        Set<Wallet> matches = wallets.stream()
                .filter(w -> w.name.equals(walletName))
                .collect(Collectors.toSet());
        if (matches.size() == 0) {
            wallets.add(new Wallet(walletName, false));
            cacheWalletSet(ctx, wallets);
        }

        for (Wallet wallet: wallets) {
            if (wallet.name.equals(walletName)) {
                return wallet;
            }
        }
        return null;
    }

    @Override
    public int compare(Wallet wallet, Wallet t1) {
        return wallet.name.compareTo(t1.name);
    }
}

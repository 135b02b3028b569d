/*
 * For each cached wallet the client is opened asynchronously and its balances are fetched. The
 * credit assets whose limit equals the default are collected and sent in one trust request at the
 * maximum limit. Every step reports through a callback, so updateTrustlines returns before any
 * network work ends, and failures are only logged.
 */
package com.dranoren.clearpay.helper;

import android.content.Context;
import android.util.Log;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.Constants;
import com.dranoren.clearpay.crypto.StellarClient;
import com.dranoren.clearpay.crypto.Wallet;
import com.dranoren.clearpay.crypto.WalletCache;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.stellar.sdk.Asset;
import org.stellar.sdk.AssetTypeCreditAlphaNum;
import org.stellar.sdk.responses.AccountResponse;

/**
 * Brings the trust lines of the existing wallets up to date: a trust line still at the old
 * default limit is raised to the maximum asset limit, all of a wallet's in one transaction.
 */
public class TrustlineUpdater {
    private static final String TAG = "TrustlineUpdater";

    public static void updateTrustlines(Context context) {
        // A copy, since the screens may add wallets to the cached set meanwhile.
        for (Wallet wallet : new ArrayList<>(Wallet.getCachedWalletSet(context))) {
            try {
                // A wallet that cannot be opened is logged and skipped, and the loop goes on to
                // the next one; a null client does nothing.
                WalletCache.getClient(wallet.getName(), BaseApplication.getInstance(), null, false, client -> {
                    if (client != null) {
                        updateTrustlines(client);
                    }
                    return null;
                });
            } catch (SodiumException e) {
                Log.e(TAG, "Could not open wallet " + wallet.getName(), e);
            }
        }
    }

    private static void updateTrustlines(StellarClient client) {
        client.getBalances(false, balances -> {
            // With no balances the wallet is left as it is.
            if (balances == null) {
                return null;
            }
            BigDecimal defaultLimit = new BigDecimal(Constants.DEFAULT_ASSET_LIMIT);
            List<AssetTypeCreditAlphaNum> outdated = new ArrayList<>();
            for (AccountResponse.Balance balance : balances) {
                Asset asset = balance.getAsset().orElse(null);
                // Native balances are not AssetTypeCreditAlphaNum and are skipped; compareTo
                // ignores scale, so a limit of "5.0000000" matches a default of "5", which equals
                // would not.
                if (asset instanceof AssetTypeCreditAlphaNum && balance.getLimit() != null
                        && new BigDecimal(balance.getLimit()).compareTo(defaultLimit) == 0) {
                    outdated.add((AssetTypeCreditAlphaNum) asset);
                }
            }
            if (!outdated.isEmpty()) {
                Log.i(TAG, String.format("Raising %d trust lines of %s", outdated.size(), client.getWalletName()));
                // The callback only logs the result; nothing here retries a failed update, though
                // a later call finds those lines still at the default limit and tries them again.
                client.trustMultipleAssets(outdated, Constants.MAX_ASSET_LIMIT, updated -> {
                    Log.i(TAG, String.format("Trust lines of %s updated: %s", client.getWalletName(), updated));
                    return null;
                });
            }
            return null;
        });
    }
}

/*
 * Funds a new account on the Stellar test network by calling the public friendbot service with the
 * key pair's account ID. The response body is read in full and logged, and failures are logged
 * rather than thrown.
 */
package com.dranoren.clearpay.crypto;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Scanner;

import org.stellar.sdk.KeyPair;

public class WalletCreator {
    private static final String TAG = "WalletCreator";

    public static void createTestNetAccount(KeyPair pair) {
        final String responseMessage;
        // The account ID is the public key, so only public information is sent.
        String url = String.format("https://friendbot.stellar.org/?addr=%s",
                pair.getAccountId());

        String response = null;
        try {
            InputStream stream = new URL(url).openStream();
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // response body as one token.
            response = new Scanner(stream, "UTF-8")
                    .useDelimiter("\\A").next();
        } catch (MalformedURLException e) {
            Log.e(TAG, "URL for creating friendbot account is malformed...", e);
        } catch (IOException e) {
            Log.e(TAG, "I/O error while creating testnet account for " + pair.getAccountId());
        }

        // Stays null when either exception was caught, so the log shows null for a failed request.
        responseMessage = response;

        Log.i(TAG, "Response from friend-bot is " + responseMessage);
    }
}

package com.dranoren.dlt;

import android.util.Log;

import com.google.gson.Gson;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.time.Instant;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Wraps a request body so that whenever this type of request class is used, the body is encrypted and sent along
 * with a signed expiration message.
 */
public class DidAuthEncryptedRequest<T> {
    private static final String TAG = "DidAuthEncryptedRequest";
    private static Gson gson;

    private final T body;
    private final DidKeys keys;

    /**
     * @param keys Keys used to sign and encrypt the request.
     */
    public DidAuthEncryptedRequest(DidKeys keys, T body) {
        this.body = body;
        this.keys = keys;
        gson = DidAuthApi.getGson();
    }

    /**
     * Generate a message (i.e. a timestamp) to determine how long this message is valid for.
     */
    public Map<String, String> getEncryptedPayload() {
        Map<String, String> encrypted = new HashMap<>();

        // Expiration time, 168 days from now.
        long timestamp = Instant.now().getEpochSecond() + TimeUnit.DAYS.toSeconds(28L * 6L);

        // Uses the root locale, so the digits are always ASCII and the signed
        // string does not vary by device.
        String timestampString = String.format(Locale.ROOT, "%d", timestamp);
        encrypted.put("message", timestampString);
        try {
            encrypted.put("signature", CryptoKey.signMessageToHex(timestampString, this.keys));
            // The body is sealed to the same public key whose key pair signs it, so only the
            // holder of that key pair can open it.
            encrypted.put("payload", CryptoKey.anonCrypt(gson.toJson(this.body), this.keys.getKeys().getPublicKey()));
        } catch (SodiumException ex) {
            Log.e(TAG, "While trying to sign the notification auth expiration message.");
            encrypted.put("signature", "");
        }

        return encrypted;
    }
}

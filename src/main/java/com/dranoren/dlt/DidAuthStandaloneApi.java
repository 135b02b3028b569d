/*
 * Extends DidAuthApi with a locally held DidKeys pair, which it uses to authenticate and to derive
 * further key pairs.
 */
package com.dranoren.dlt;

import android.util.Log;

import com.goterl.lazysodium.exceptions.SodiumException;
import com.goterl.lazysodium.utils.KeyPair;

public class DidAuthStandaloneApi extends DidAuthApi {
    private static final String TAG = "DidAuthStandaloneApi";

    private DidKeys keys;

    /**
     * A standalone API keeps the keys locally for signing.
     */
    public DidAuthStandaloneApi(DidKeys keys, String baseUrl) {
        super(baseUrl);

        this.keys = keys;
        Log.i(TAG, "Standalone API is auth-ing using DID " + this.keys.getDid());
    }

    public DidKeys getKeys() {
        return this.keys;
    }

    /**
     * Derives a child pair from the held key pair, the sequence and the domain, then wraps it as
     * DidKeys; a sodium failure is logged and gives null.
     */
    public DidKeys newDid(String domain, long sequence) {
        KeyPair daysKeys = this.keys.getKeys();
        DidKeys generatedKeys = null;
        try {
            generatedKeys = CryptoKey.toDidKeys(CryptoKey.deriveKeyPair(daysKeys, sequence, domain));
        } catch (SodiumException ex) {
            Log.e("DidAuthStandaloneApi", "While deriving new key pair", ex);
            return null;
        }

        return generatedKeys;
    }
}

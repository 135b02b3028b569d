/*
 * Callback contract reporting a restore outcome: an auth CryptoKey, a DidKeys pair with auth DID
 * and password, or an exception.
 */
package com.dranoren.dlt;

import io.github.novacrypto.SecureCharBuffer;

public interface KeyRestorer {
    void onRestoreSuccess(CryptoKey authKey);
    void onGenericRestoreSuccess(DidKeys keypair, String authDid, SecureCharBuffer password);
    void onRestoreError(Exception e);
}

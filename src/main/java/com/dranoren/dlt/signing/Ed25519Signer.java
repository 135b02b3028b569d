/*
 * Produces 64-byte Ed25519 detached signatures with libsodium for the HTTP request signing in
 * Signer, which picks this class for the algorithm name "ed25519".
 */
package com.dranoren.dlt.signing;

import com.goterl.lazysodium.LazySodiumAndroid;
import com.goterl.lazysodium.SodiumAndroid;
import com.goterl.lazysodium.interfaces.Sign;

import java.security.GeneralSecurityException;
import java.security.SignatureException;

/**
 * Ed25519 detached signatures through libsodium; the secret key is libsodium's 64-byte form.
 */
public class Ed25519Signer extends Signer {
    /**
     * One libsodium binding is shared by every signer instance.
     */
    private static final LazySodiumAndroid lazySodium = new LazySodiumAndroid(new SodiumAndroid());

    @Override
    String getAlgorithm() {
        return "ed25519";
    }

    @Override
    public byte[] sign(byte[] message, byte[] secretKey) throws GeneralSecurityException {
        // The key must be libsodium's 64-byte secret key (seed followed by public key), not the
        // 32-byte seed.
        if (secretKey == null || secretKey.length != Sign.SECRETKEYBYTES) {
            throw new SignatureException("An ed25519 secret key has " + Sign.SECRETKEYBYTES + " bytes.");
        }

        byte[] signature = new byte[Sign.BYTES];
        if (!lazySodium.cryptoSignDetached(signature, message, message.length, secretKey)) {
            throw new SignatureException("Could not sign the message.");
        }
        return signature;
    }
}

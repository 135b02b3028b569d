/*
 * getInstallIntent makes a fresh RSA key pair and a self-signed certificate for it, packs both
 * into an in-memory PKCS#12 under the given password, and wraps the bytes in a KeyChain install
 * intent. Nothing is installed here: the caller must start the intent, and every call makes new
 * keys.
 */
package com.dranoren.dlt;

import android.content.Intent;
import android.security.KeyChain;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * The self-signed RSA certificate whose key SecureStore uses from the system KeyChain when the
 * key provider is not the Android keystore.
 */
public class Certificate {
    private static final String TAG = "Certificate";

    /**
     * Used as the certificate's common name, as the PKCS#12 alias and as the name suggested to the
     * installer.
     */
    static final String CERTIFICATE_NAME = "ClearLIFE Encryption Certificate";

    /**
     * A KeyChain install intent for a new certificate and key, in a PKCS#12 protected by the
     * password; null if the certificate cannot be made.
     */
    public static Intent getInstallIntent(String pkcsPassword) {
        if (pkcsPassword == null) {
            Log.w(TAG, "No PKCS password for the certificate.");
            return null;
        }

        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(3072);
            KeyPair keys = generator.generateKeyPair();

            X500Principal subject = new X500Principal("CN=" + CERTIFICATE_NAME);
            long now = System.currentTimeMillis();
            X509V3CertificateGenerator certificateGenerator = new X509V3CertificateGenerator();
            // A random 64-bit serial, never negative, because this BigInteger constructor reads
            // the bits as an unsigned magnitude.
            certificateGenerator.setSerialNumber(new BigInteger(64, new SecureRandom()));
            certificateGenerator.setIssuerDN(subject);
            certificateGenerator.setSubjectDN(subject);
            // Starting a day early lets the certificate be valid at once on a device whose clock
            // runs up to a day behind.
            certificateGenerator.setNotBefore(new Date(now - TimeUnit.DAYS.toMillis(1)));
            // 30 × 365 = 10,950 days ahead, a few days short of 30 calendar years because leap
            // days are not counted.
            certificateGenerator.setNotAfter(new Date(now + TimeUnit.DAYS.toMillis(365L * 30L)));
            certificateGenerator.setPublicKey(keys.getPublic());
            certificateGenerator.setSignatureAlgorithm("SHA256withRSA");
            X509Certificate certificate = certificateGenerator.generate(keys.getPrivate());

            char[] password = pkcsPassword.toCharArray();
            KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
            // load(null, null) creates an empty store, and this must happen before setKeyEntry.
            pkcs12.load(null, null);
            pkcs12.setKeyEntry(CERTIFICATE_NAME, keys.getPrivate(), password,
                    new java.security.cert.Certificate[]{certificate});
            ByteArrayOutputStream pkcs12Bytes = new ByteArrayOutputStream();
            // The one password protects both the key entry and the whole file.
            pkcs12.store(pkcs12Bytes, password);

            Intent intent = KeyChain.createInstallIntent();
            intent.putExtra(KeyChain.EXTRA_PKCS12, pkcs12Bytes.toByteArray());
            intent.putExtra(KeyChain.EXTRA_NAME, CERTIFICATE_NAME);
            return intent;
        } catch (Exception ex) {
            // Any failure in making the key, certificate or store returns null, the same result as
            // a missing password, so callers cannot tell the two apart.
            Log.e(TAG, "Unable to create the encryption certificate.", ex);
            return null;
        }
    }
}

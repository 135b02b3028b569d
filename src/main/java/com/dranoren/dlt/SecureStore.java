/*
 * Encrypts key material, a Base58 text held in a SecureCharBuffer, and writes it as Base64 to a
 * file under storagePath, then reads it back the same way. The RSA pair comes from the system
 * KeyChain when no alias is given. Otherwise it comes from an AndroidKeyStore entry per alias that
 * requires recent user authentication. When a key is not usable yet, store and load record the
 * pending call in currentOperation (plus currentContents) and start a biometric prompt or a
 * KeyChain grant flow. onAuthenticationSuccessful, aliasCallback or a certificate install result
 * then replay it through handleOperationContinuation. Loads report through a KeyDecrypter and
 * stores through a Function<File,Void>.
 */
package com.dranoren.dlt;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.security.KeyChainException;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.security.keystore.UserNotAuthenticatedException;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.dranoren.dlt.biometric.BiometricCallback;
import com.dranoren.dlt.biometric.BiometricManager;
import com.goterl.lazysodium.exceptions.SodiumException;
import com.goterl.lazysodium.utils.Key;

import io.github.novacrypto.SecureCharBuffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.Cipher;

@RequiresApi(api = Build.VERSION_CODES.M)
public class SecureStore implements BiometricCallback {
    private static final String TAG = "SecureStore";
    public String storagePath;
    private final KeyStore ks;
    private final BiometricManager authManager;
    private Context appContext;
    /**
     * Counts UserNotAuthenticatedException hits in load across all calls on this instance; once it
     * reaches five, the failure goes to the decrypter instead of starting another prompt.
     */
    private int attempts = 0;
    private KeyDecrypter decrypter;
    /**
     * Pending operation to replay, with keys "operation" ("store" or "load"), "fileName" and
     * "keyAlias"; null or empty means nothing is pending.
     */
    private Map<String, String> currentOperation;
    /**
     * Contents of a pending store, kept outside the map because they are a SecureCharBuffer rather
     * than a String.
     */
    private SecureCharBuffer currentContents;
    /**
     * Tells getKeyPair() whether to open the alias chooser or the certificate install flow, and
     * tells aliasCallback whether a missing alias is an error.
     */
    private boolean grantRequested = false;
    private IKeyChainActivity keyChainActivity;
    /**
     * Callback of the latest store call, reused when a pending store is replayed.
     */
    private Function<File, Void> cryptoCallback = null;
    static final String TEMPORARY_KEY = "dbSecureStoreKey";

    /**
     * The keystore is loaded before any alias lookup. Only the application context is kept, and
     * the biometric prompt text comes from string resources.
     */
    public SecureStore(String storagePath, @NonNull Context context,  IKeyChainActivity keyChainActivity) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        ks = KeyStore.getInstance("AndroidKeyStore");
        ks.load(null);
        this.storagePath = storagePath;
        authManager = new BiometricManager.BiometricBuilder(context)
                .setTitle(context.getString(R.string.biometric_title))
                .setSubtitle(context.getString(R.string.biometric_subtitle))
                .setDescription(context.getString(R.string.biometric_description))
                .setNegativeButtonText(context.getString(R.string.biometric_negative_button_text))
                .build();
        appContext = context.getApplicationContext();
        this.keyChainActivity = keyChainActivity;
    }

    private void threadSafeToast(String text) {
        // Posting to the main looper lets callbacks arriving on other threads show a toast.
        Handler handler = new Handler(appContext.getMainLooper());
        handler.post(() ->  {
            Log.d(TAG, "Showing threadsafe toasting message: " + text);
            Toast.makeText(appContext, text, Toast.LENGTH_LONG).show();
        });
    }

    @Override
    public void onSdkVersionNotSupported() {
        threadSafeToast(appContext.getString(R.string.biometric_error_sdk_not_supported));
    }

    @Override
    public void onBiometricAuthenticationNotSupported() {

        threadSafeToast(appContext.getString(R.string.biometric_error_hardware_not_supported));
    }

    @Override
    public void onBiometricAuthenticationNotAvailable() {

        threadSafeToast(appContext.getString(R.string.biometric_error_fingerprint_not_available));
        // After the toast, waits 500 ms and then opens a fingerprint setup screen in one of two
        // other packages, chosen by Utils.isClearDevice(). FLAG_ACTIVITY_NEW_TASK is needed
        // because the start comes from a non-Activity context.
        Handler mainHandler = new Handler(appContext.getMainLooper());
        mainHandler.postDelayed(() -> {
            Intent intent = new Intent();
            if (Utils.isClearDevice()) {
                intent.setComponent(new ComponentName("com.dranoren.clearlife", "com.dranoren.clearlife.activity.SetupFingerprintActivity"));
            } else {
                intent.setComponent(new ComponentName("com.dranoren.digitallife", "com.dranoren.digitallife.activity.SetupFingerprintActivity"));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            appContext.startActivity(intent);
        }, 500);
    }

    @Override
    public void onBiometricAuthenticationPermissionNotGranted() {
        threadSafeToast(appContext.getString(R.string.biometric_error_permission_not_granted));
    }

    @Override
    public void onBiometricAuthenticationInternalError(String error) {
        threadSafeToast(error);
    }

    @Override
    public void onAuthenticationFailed() {
        Log.w(TAG, "Decryption of master key failed.");
    }

    @Override
    public void onAuthenticationCancelled() {
        Toast.makeText(appContext, appContext.getString(R.string.biometric_cancelled), Toast.LENGTH_LONG).show();
        Activity activity = getActivity(appContext);
        if(activity != null) {
            activity.finish();
        }
        authManager.cancelAuthentication();
    }

    /**
     * Walks down the ContextWrapper base-context chain until it reaches an Activity; returns null
     * for a null context or when it reaches a context that is not a wrapper.
     */
    private Activity getActivity(Context context) {
        if (context == null)
            return null;

        if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    @Override
    public void onAuthenticationSuccessful() {
        Toast.makeText(appContext, appContext.getString(R.string.biometric_success), Toast.LENGTH_LONG).show();
        handleOperationContinuation();

    }

    /**
     * Called after biometric success, after a KeyChain alias choice and after a certificate
     * install returns RESULT_OK; does nothing when no operation is pending.
     */
    private void handleOperationContinuation() {
        if(currentOperation != null && !currentOperation.isEmpty()) {
            String operation = currentOperation.get("operation");
            String fileName = currentOperation.get("fileName");
            String keyAlias = currentOperation.get("keyAlias");
            if(operation != null && operation.equals("store")) {
                try {
                    // The pending store is cleared before the retry. A retry that again needs
                    // authentication records it afresh, and the contents are kept in currentContents.
                    currentOperation.clear();
                    store(fileName, currentContents, keyAlias, cryptoCallback);
                } catch (Exception e) {
                    Log.e("RE-CRYPTO", "Failed to store key material on successful auth.");
                }
            } else if (operation != null && operation.equals("load")) {
                // A replayed load reports its own result or error to the stored decrypter; the
                // record is cleared after it returns.
                try {
                    load(fileName, keyAlias, decrypter);
                    currentOperation.clear();
                } catch (Exception e) {
                    Log.e("RE-CRYPTO", "Failed to reload key material on successful auth.");
                }
            }
        }
    }

    /**
     * Receives the alias picked in the system chooser, or null. For example, a first null with
     * grantRequested false sets the flag and replays; the replay's getKeyPair() still finds no
     * chain and now posts the install flow. A null after that is reported as a grant error, and
     * picking the expected alias reports success and replays.
     */
    KeyChainAliasCallback aliasCallback = certificate -> {
        if(certificate != null && certificate.equals("ClearLIFE Encryption Certificate")) {
            keyChainActivity.onGrantSuccess(certificate);
            grantRequested = true;
            handleOperationContinuation();
        } else if(grantRequested) {
            keyChainActivity.onGrantError(String.format("Alias %s did not receive a grant from the user for system keychain.", certificate));
            Toast.makeText(appContext, appContext.getString(R.string.biometric_cancelled), Toast.LENGTH_LONG).show();
        } else {
            grantRequested = true;
            handleOperationContinuation();
        }
    };

    /**
     * Reads the whole file from storagePath, decrypts it and passes the Base58 plaintext to
     * keyDecrypter; the decrypter is kept for a later replay.
     */
    public void load(String keyFile, String keyAlias, KeyDecrypter keyDecrypter) throws IOException {
        decrypter = keyDecrypter;
        byte[] contents = Files.readAllBytes(Paths.get(storagePath, keyFile));
        try {
            SecureCharBuffer decrypted = loadEnclaveKeys(keyAlias, contents);
            keyDecrypter.onKeyDecryptSuccess(decrypted);
        } catch (UserNotAuthenticatedException e) {
            attempts += 1;
            // With attempts going 1 to 4 a prompt is started; the fifth hit fails. With a null
            // alias no prompt starts, and the KeyChain flow posted by getKeyPair() drives the
            // replay instead.
            if (attempts < 5) {
                // Only the first pending operation is recorded; a later call made while one is
                // pending still prompts, but it is not the one replayed.
                if (currentOperation == null || currentOperation.isEmpty()) {
                    currentOperation = new HashMap<>();
                    currentOperation.put("operation", "load");
                    currentOperation.put("fileName", keyFile);
                    currentOperation.put("keyAlias", keyAlias);
                }
                if (keyAlias != null) {
                    authManager.authenticate(this);
                }
            } else {
                keyDecrypter.onKeyDecryptFailure(e);
            }
        } catch (Exception e) {
            keyDecrypter.onKeyDecryptFailure(e);
            Log.e("CRYPTO", "Unable to derive keys from secure enclave.");
        }
    }

    /**
     * Base58-decodes the key to raw bytes, encrypts them with RSA PKCS#1 v1.5 under the public key
     * and Base64-encodes the result. With the 3072-bit keystore pair the raw input may be at most
     * 384 − 11 = 373 bytes, and the output is 384 bytes, or 512 Base64 characters.
     */
    private String storeEnclaveKeys(String keyAlias, SecureCharBuffer plainTextKeys) throws Exception {
        KeyPair rsaKeys = null;
        if (keyAlias == null) {
            rsaKeys = getKeyPair();
        } else {
            rsaKeys = getKeyPair(keyAlias, true);
        }
        // A null pair is how getKeyPair() reports that the KeyChain is not ready; rethrowing as
        // UserNotAuthenticatedException makes store record the call for replay.
        if (rsaKeys == null) {
            throw new UserNotAuthenticatedException("Could not get keychain key grant; user needs to give permission.");
        } else {
            Cipher encryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, rsaKeys.getPublic());
            byte[] plainTextUnencoded = SecureBase58.decodeSecure(plainTextKeys);
            byte[] cipherTextKeys = encryptCipher.doFinal(plainTextUnencoded);
            return Base64.getEncoder().encodeToString(cipherTextKeys);
        }
    }

    /**
     * Reverses storeEnclaveKeys. With a keystore alias, init with the private key throws
     * UserNotAuthenticatedException once the last user authentication is older than the 300-second
     * window set when the key was generated.
     */
    private SecureCharBuffer loadEnclaveKeys(String keyAlias, byte[] savedPrivateKeys) throws Exception {
        KeyPair encryptionKeys = keyAlias == null ? getKeyPair() : getKeyPair(keyAlias, true);
        if (encryptionKeys == null) {
            throw new UserNotAuthenticatedException("System KeyChain not available for decryption.");
        }
        Cipher decryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        decryptCipher.init(Cipher.DECRYPT_MODE, encryptionKeys.getPrivate());
        // The file holds Base64 text, so turning its bytes into a String with the default charset
        // loses nothing.
        String encodedEncryption = new String(savedPrivateKeys);
        byte[] encryptedPrivateKeys = Base64.getDecoder().decode(encodedEncryption);
        byte[] cipherText = decryptCipher.doFinal(encryptedPrivateKeys);
        // cipherText holds the decrypted raw key here; it is re-encoded into the SecureCharBuffer
        // and then zeroed so the raw bytes do not stay on the heap.
        SecureCharBuffer plainText = SecureBase58.encodeSecure(cipherText);
        Arrays.fill(cipherText, (byte) 0);
        return plainText;
    }

    public void store(String keyFile, SecureCharBuffer contents, String keyAlias, Function<File,Void> callback) {
        store(keyFile, contents, keyAlias, false, callback);
    }

    /**
     * The seed is the constant repeated twice, 2 × 16 = 32 characters. Every call derives the same
     * pair, which is what lets files written with encryptAtRest be opened later through this
     * method.
     */
    public static com.goterl.lazysodium.utils.KeyPair getTemporaryKeys() throws SodiumException {
        byte [] keyArr = Key.fromPlainString(TEMPORARY_KEY+TEMPORARY_KEY).getAsBytes();
        return CryptoKey.makeKeyPair(keyArr);
    }

    /**
     * The callback runs at the end with the written File, or with null. After a
     * UserNotAuthenticatedException nothing is written, the callback gets null and the call is
     * recorded, so a replayed store calls the callback again. Any other encryption error calls it
     * with null at once.
     */
    public void store(String keyFile, SecureCharBuffer contents, String keyAlias, boolean encryptAtRest, Function<File,Void> callback) {
        cryptoCallback = callback;
        File fileResult = null;
        String encodedKeys = null;
        File keyPath = new File(storagePath, keyFile);
        try {
            if(encryptAtRest) {
                // Uses an anonymous libsodium box to the fixed temporary public key, so this
                // branch needs neither an alias nor authentication.
                encodedKeys = CryptoKey.anonCryptSecure(contents, getTemporaryKeys().getPublicKey());
            } else {
                encodedKeys = storeEnclaveKeys(keyAlias, contents);
            }
        } catch (UserNotAuthenticatedException e) {
            currentOperation = new HashMap<>();
            currentOperation.put("operation", "store");
            currentOperation.put("fileName", keyFile);
            currentContents = contents;
            currentOperation.put("keyAlias", keyAlias);
            if (keyAlias != null) {
                authManager.authenticate(this);
            }
        } catch (Exception e) {
            Log.e("CRYPTO", "Unable to derive keys from secure enclave.");
            callback.apply(fileResult);
            return;
        }
        // encodedKeys is still null only when an authentication or grant is pending.
        if (encodedKeys != null) {
            try {
                FileOutputStream outputStream = null;
                if(encryptAtRest) {
                    // openFileOutput writes into the app's private files directory and rejects a
                    // keyFile that contains a path separator.
                    outputStream = appContext.openFileOutput(keyFile, Context.MODE_PRIVATE);
                } else {
                    outputStream = new FileOutputStream(keyPath);
                }

                // Any existing file is replaced. An IOException leaves fileResult null, so the
                // callback gets null.
                outputStream.write(encodedKeys.getBytes(StandardCharsets.UTF_8));
                outputStream.close();
                fileResult = keyPath;
            } catch (IOException e) {
                Log.e("CRYPTO", "Error saving encrypted keys to file.");
            }
        }
        callback.apply(fileResult);
    }


    /**
     * Reads the key pair for the fixed alias from the system KeyChain. The public key is taken
     * from the first (leaf) certificate in the chain. A null return means a chooser or install flow may
     * have been posted to the UI thread.
     */
    public KeyPair getKeyPair() {
        PrivateKey privateKey = null;
        try {
            // Both KeyChain calls block and throw IllegalStateException on the main thread, so
            // this must run off it; the generic catch below logs that case and returns null.
            privateKey = KeyChain.getPrivateKey(appContext, "ClearLIFE Encryption Certificate");
            X509Certificate[] certs = KeyChain.getCertificateChain(appContext, "ClearLIFE Encryption Certificate");
            if (certs != null && certs.length > 0) {
                X509Certificate publicCert = certs[0];
                PublicKey publicKey = publicCert.getPublicKey();
                return new KeyPair(publicKey, privateKey);
            } else {
                // With no chain, the first pass opens the alias chooser. Once a grant has been
                // requested, it asks keyChainActivity for the PKCS#12 password and launches the
                // certificate install. All UI work is posted to the main looper.
                if (!grantRequested) {
                    Handler uiThread = new Handler(appContext.getMainLooper());
                    uiThread.post(() -> keyChainActivity.chooseCertificate(aliasCallback));
                } else {
                    Intent certInstallIntent = Certificate.getInstallIntent(keyChainActivity.getPkcsPassword());
                    if (certInstallIntent != null) {
                        Handler uiThread = new Handler(appContext.getMainLooper());
                        uiThread.post(() -> keyChainActivity.installCertificate(certInstallIntent, (resultCode) -> {
                            switch (resultCode) {
                                // Resetting grantRequested makes the next missing chain open the
                                // chooser again before the pending operation is replayed.
                                case Activity.RESULT_OK:
                                    grantRequested = false;
                                    handleOperationContinuation();
                                    break;
                                case Activity.RESULT_CANCELED:
                                    keyChainActivity.onGrantError("Certificate not installed.");
                                    break;
                            }
                            return null;
                        }));
                    } else {
                        keyChainActivity.onGrantError("Could not create a certificate for encryption.");
                    }
                }
                return null;
            }
        } catch (KeyChainException e) {
            Log.e(TAG, "Error retrieving existing alias certificates from keychain.", e);
            // A KeyChainException caused by IllegalStateException reopens the chooser to get a new
            // grant.
            if (e.getCause() instanceof IllegalStateException) {
                Handler uiThread = new Handler(appContext.getMainLooper());
                uiThread.post(() -> keyChainActivity.chooseCertificate(aliasCallback));
            }
            return null;
        } catch (Exception e) {
            Log.e(TAG, "Calling get certificate chain from wrong thread.", e);
            return null;
        }
    }

    /**
     * If reading the entry fails and redoKeys is set, deletes it and calls getKeyPair(alias),
     * which generates a fresh pair; files encrypted under the deleted pair cannot be decrypted
     * with the new one. Returns null if the alias was absent or the delete failed; without
     * redoKeys the exception propagates.
     */
    public KeyPair getKeyPair(String alias, boolean redoKeys) throws UnrecoverableEntryException, NoSuchAlgorithmException, KeyStoreException {
        KeyPair keys = null;
        try {
            Log.d(TAG, "First attempt at restoring key pair from keystore.");
            keys = getKeyPair(alias);
        } catch (Exception e) {
            Log.e(TAG, "There was an error retrieving the key from the keystore; should we remove it?", e);
            if (redoKeys) {
                Log.i(TAG, String.format("Recreating keypair for alias %s since it can't be retrieved.", alias));
                if (ks.containsAlias(alias)) {
                    Log.d(TAG, String.format("Deleting keypair with alias %s from keystore.", alias));
                    try {
                        ks.deleteEntry(alias);
                    } catch (Exception ex) {
                        Log.e(TAG, "Error trying to delete the keypair from the keystore", e);
                        return keys;
                    }
                    keys = getKeyPair(alias);
                }
            } else {
                throw e;
            }
        }
        return keys;
    }

    /**
     * On first use of an alias, generates a 3072-bit RSA pair with PKCS#1 padding, matching the
     * "RSA/ECB/PKCS1Padding" ciphers used here, and a validity of 5 * 60 = 300 seconds after
     * authentication. Generation errors are only printed, so the result depends on whether the
     * alias exists afterwards, and is null if it does not.
     */
    public KeyPair getKeyPair(String alias) throws KeyStoreException, UnrecoverableEntryException, NoSuchAlgorithmException {
        KeyPair rsaKeys = null;
        try {
            if (!ks.containsAlias(alias)) {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                kpg.initialize(new KeyGenParameterSpec.Builder(alias,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384,
                                KeyProperties.DIGEST_SHA512)
                        .setUserAuthenticationRequired(true)
                        .setUserAuthenticationValidityDurationSeconds(5 * 60)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .setKeySize(3072)
                        .build()
                );
                rsaKeys = kpg.generateKeyPair();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ks.containsAlias(alias)) {
            // The private key is a keystore handle rather than exportable bytes; the public key
            // comes from the certificate the keystore stores with the entry.
            PrivateKey privateKey = (PrivateKey) ks.getKey(alias, null);
            PublicKey publicKey = ks.getCertificate(alias).getPublicKey();
            rsaKeys = new KeyPair(publicKey, privateKey);
        }
        return rsaKeys;
    }

    /**
     * Prompt errors and help messages are ignored; only the other callbacks act.
     */
    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {}

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {}
}

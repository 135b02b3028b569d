/*
 * Holds a master Ed25519 key pair built from a 32-byte seed whose first 16 bytes are zero, and
 * derives most other keys from it with libsodium's key-derivation function: home-server keys by
 * version, per-app keys by rotation id, and vault and plugin keys by fixed contexts. The seed
 * travels as Base58 text or as English mnemonic words, and is saved or loaded through SecureStore
 * on worker threads. A device-protected copy can be read during direct boot and later moved into
 * regular storage. Derived pairs are wrapped as DidKeys and used to sign HTTP requests and
 * messages, to seal and open anonymous boxes, and to publish or rotate keys with the
 * DataCustodian. App key ids are kept as JSON in SharedPrefs.
 */
package com.dranoren.dlt;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.util.Log;

import com.dranoren.dlt.signing.Ed25519Signer;
import com.dranoren.dlt.signing.HttpUtil;
import com.dranoren.dlt.signing.Signature;
import com.dranoren.dlt.signing.Signer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.goterl.lazysodium.LazySodium;
import com.goterl.lazysodium.LazySodiumAndroid;
import com.goterl.lazysodium.SodiumAndroid;
import com.goterl.lazysodium.exceptions.SodiumException;
import com.goterl.lazysodium.interfaces.KeyDerivation;
import com.goterl.lazysodium.interfaces.Sign;
import com.goterl.lazysodium.utils.Key;
import com.goterl.lazysodium.utils.KeyPair;

import io.github.novacrypto.SecureCharBuffer;
import io.github.novacrypto.bip39.MnemonicGenerator;
import io.github.novacrypto.bip39.MnemonicValidator;
import io.github.novacrypto.bip39.Validation.InvalidChecksumException;
import io.github.novacrypto.bip39.Validation.InvalidWordCountException;
import io.github.novacrypto.bip39.Validation.UnexpectedWhiteSpaceException;
import io.github.novacrypto.bip39.Validation.WordNotFoundException;
import io.github.novacrypto.bip39.wordlists.English;
import io.github.novacrypto.hashing.Sha256;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;

import org.bitcoinj.core.Base58;
import org.json.JSONArray;

public class CryptoKey {

    private static final String TAG = "CryptoKey";
    /**
     * Alias handed to SecureStore only when the keyProvider string resource is "keystore";
     * otherwise a null alias selects the system-certificate path.
     */
    private static final String KEY_STORE_ALIAS = "dranoren-crypto-RSA-padded";
    /**
     * Ed25519 pair made from the master seed; deriveKey without an explicit base uses this pair's
     * seed as the KDF root, so every derived key changes if this pair does.
     */
    protected KeyPair master;
    /**
     * Base58 text of the 32-byte master seed; getMasterSeedHint reads its last four characters and
     * the instance storeSecure persists it.
     */
    protected SecureCharBuffer masterSeedText;
    public DataCustodian homeServer;
    public Context appContext;
    /**
     * Mnemonic of seed bytes 16 to 31, set by makeMasterKeyPair; 16 bytes of entropy give the
     * usual 12 words.
     */
    public SecureCharBuffer masterSeedWords;
    /**
     * Static, so it is shared by all instances and overwritten by each constructor given a context
     * and by the static storeSecure.
     */
    public static String keyStorageDirectory;
    private static KeyRestorer restorer;
    /**
     * File name under which the master seed text is stored and loaded by default.
     */
    static final String MASTER_SEED_FILE = "masterSeedWord";
    static final String OYN_SEED_FILE = "oynSeedWord";
    static final String OYP_SEED_FILE = "oypSeedWord";

    /**
     * Builds the per-DID file in the app's private files directory, not in device-protected
     * storage.
     */
    static public File getOynSeedFile(Context context, String myDid) {
        return new File(context.getFilesDir(), getOynSeedFileName(myDid));
    }

    static public File getOypSeedFile(Context context, String myDid) {
        return new File(context.getFilesDir(), getOypSeedFileName(myDid));
    }

    /**
     * Joins the DID and the suffix with an underscore, so DID "abc" gives "abc_oynSeedWord".
     */
    static public String getOynSeedFileName(String myDid) {
        return String.format("%s_%s", myDid, OYN_SEED_FILE);
    }

    static public String getOypSeedFileName(String myDid) {
        return String.format("%s_%s", myDid, OYP_SEED_FILE);
    }

    /**
     * Version of the home-server key: getHomeMaster() derives id masterKeyId in context
     * "homesrvr", and publishMasterKey announces the pair for masterKeyId + 1.
     */
    private long masterKeyId;
    private SharedPrefs prefs;
    /**
     * One native binding shared by all instances; the two fields below are the same object seen
     * through its KDF and signing interfaces.
     */
    private static final LazySodiumAndroid lazySodium = new LazySodiumAndroid((SodiumAndroid) new SodiumAndroid());
    private static final KeyDerivation.Lazy keyDFLazy = lazySodium;
    public static final Sign.Lazy signLazy = lazySodium;

    /**
     * With a null context nothing is set, so appContext and prefs stay null, and methods that read
     * them (getAppKeyPair, the key-id bookkeeping, the instance storeSecure) need an instance
     * built with a context.
     */
    private void setKeyStorageDirectory(Context context) {
        if (context != null) {
            this.appContext = context;
            keyStorageDirectory = context.getFilesDir().getAbsolutePath();
            this.prefs = SharedPrefs.getInstance(this.appContext.getApplicationContext());
        }
    }

    /**
     * Creates a fresh random master: the KDF keygen returns 32 random bytes, which become the
     * Ed25519 seed once the first half is zeroed.
     */
    public CryptoKey(Context context) throws SodiumException {
        Key masterKey = keyDFLazy.cryptoKdfKeygen();
        byte[] kf = masterKey.getAsBytes();
        // Zero the first 16 bytes. The last 16 are the part encoded by the seed words,
        //   so the key may be reproduced by anyone with the list of seed words.
        Arrays.fill(kf, 0, 16, (byte) 0);

        // The text is encoded from the zeroed array, so it carries the 16 leading zero bytes and
        // matches what the word-based constructor rebuilds.
        masterSeedText = SecureBase58.encodeSecure(kf);
        makeMasterKeyPair(kf);
        masterKeyId = 0L;
        // The seed array is wiped after use; the key pair and the encoded text are the copies that
        // live on.
        Arrays.fill(kf, (byte) 0);
        setKeyStorageDirectory(context);
    }

    /**
     * Decodes the Base58 text and uses the bytes directly as the Ed25519 seed, which libsodium
     * takes as 32 bytes; the text itself is kept as masterSeedText.
     */
    public CryptoKey(Context context, String base58Seed) throws SodiumException {
        byte[] masterSeedBytes = Base58.decode(base58Seed);
        masterSeedText = SecureCharBuffer.withCapacity(base58Seed.length());
        masterSeedText.append(base58Seed);
        makeMasterKeyPair(masterSeedBytes);
        masterKeyId = 0L;
        Arrays.fill(masterSeedBytes, (byte) 0);
        setKeyStorageDirectory(context);
    }

    /**
     * Makes a DID from a fresh random seed that is unrelated to the master, so it cannot be
     * recreated from the seed words; returns null if libsodium rejects the seed.
     */
    public DidKeys newDid() {
        Key key = keyDFLazy.cryptoKdfKeygen();
        KeyPair keyPair;
        try {
            keyPair = signLazy.cryptoSignSeedKeypair(key.getAsBytes());
        } catch (SodiumException e) {
            Log.e("NEW-DID", "Error creating new, random DID.", e);
            return null;
        }
        return CryptoKey.toDidKeys(keyPair);
    }


    /**
     * Replaces any previous custodian; publishMasterKey and setAppKey call homeServer, so one of
     * these overloads must run first.
     */
    public void initDataCustodian(String URL, int port, String APIKey) {
        this.homeServer = new DataCustodian(URL, port, APIKey, this);
    }

    public void initDataCustodian(String APIKey) {
        this.homeServer = new DataCustodian(APIKey, this);
    }

    /**
     * Uses the current masterKeyId version, unlike getDid, which always uses version 0.
     */
    public String getMasterVerkey() {
        try {
            return this.getHomeMaster().getVerKey();
        } catch (SodiumException e) {
            Log.e("HOMEKEY", "Unable to derive home server master key.");
            return null;
        }
    }

    public Key getMasterPublicKey() {
        try {
            return this.getHomeMaster().getKeys().getPublicKey();
        } catch (SodiumException e) {
            Log.e("HOMEKEY", "Unable to derive home server master key.");
            return null;
        }
    }

    /**
     * Pinned to version 0 so the DID stays the same across master-key versions; masterSignRequest
     * also passes it as the auth scheme.
     */
    public String getDid() {
        try {
            return this.getHomeMaster(0L).getDid();
        } catch (SodiumException e) {
            Log.e("HOMEKEY", "Unable to derive home server master key.");
            return null;
        }
    }

    /**
     * Returns the last four characters of the seed text; the text must hold at least four, or get
     * receives a negative index.
     */
    public String getMasterSeedHint() {
        int seedLen = masterSeedText.length();
        char[] seedHintChars = new char[4];
        for(int i = 0; i < 4; i++) {
            seedHintChars[i] = masterSeedText.get(i + seedLen - 4);
        }
        return new String(seedHintChars);
    }


    /**
     * Runs the three-argument constructor, then selects which home-server version is current; the
     * three-argument form leaves it at the field default of 0.
     */
    public CryptoKey(Context context, SecureCharBuffer masterSeedWords, boolean useWordsSeed, long masterKeyId) throws SodiumException {
        this(context, masterSeedWords, useWordsSeed);
        this.masterKeyId = masterKeyId;
    }

    /**
     * The flag decides how the buffer is read: as space-separated mnemonic words or as Base58 seed
     * text.
     */
    public CryptoKey(Context context, SecureCharBuffer masterSeedText, boolean useWordsSeed) throws SodiumException {
        if (useWordsSeed) {
            // Rebuilt as 16 zero bytes followed by the 16 entropy bytes, the same layout the
            // random constructor produces, so the same words give the same master pair.
            byte[] kf = new byte[32];
            byte[] fromWords = null;
            Arrays.fill(kf, (byte)0);
            try {
                fromWords = fromWords(masterSeedText);
                System.arraycopy(fromWords, 0, kf, 0, 32);
            } catch (Exception e) {
                Log.w("CK-SIGN", "Cannot sign: " + e.getMessage(), e);
                // A bad word list is reported to the caller instead of leaving a half-built object.
                throw new SodiumException("Invalid seed words: " + e.getMessage());
            }
            // The stored text is re-encoded from the rebuilt seed, not taken from the words, so
            // later saves write Base58 text.
            this.masterSeedText = SecureBase58.encodeSecure(kf);
            makeMasterKeyPair(kf);
            Arrays.fill(fromWords, (byte) 0);
            Arrays.fill(kf, (byte) 0);
            setKeyStorageDirectory(context);
        } else {
            // The caller's buffer is kept by reference here, not copied.
            this.masterSeedText = masterSeedText;
            byte[] decodeSecure = SecureBase58.decodeSecure(masterSeedText);
            makeMasterKeyPair(decodeSecure);
            setKeyStorageDirectory(context);
        }
    }

    /**
     * Builds DidKeys from Base58 seed text without creating a CryptoKey. Only the first 32 decoded
     * bytes are used, and any decode or copy failure, such as fewer than 32 bytes, yields null.
     */
    public static DidKeys fromSecureSeed(SecureCharBuffer secureBase58Seed) throws SodiumException {
        byte[] kf = new byte[32];
        byte[] decodeSecure = null;
        Arrays.fill(kf, (byte) 0);
        try {
            decodeSecure = org.bitcoinj.core.Base58.decode(secureBase58Seed.toStringAble().toString());
            System.arraycopy(decodeSecure, 0, kf, 0, 32);
        } catch (Exception e) {
            Log.w("CK-SIGN", "Cannot sign: " + e.getMessage(), e);
            return null;
        }
        Arrays.fill(decodeSecure, (byte) 0);
        return CryptoKey.toDidKeys(makeKeyPair(kf));
    }

    /**
     * Rebuilds the master from mnemonic words and starts saving its Base58 text; the save runs on
     * another thread, so the key may be returned before the save finishes.
     */
    public static CryptoKey restoreMasterKey(Context context, SecureCharBuffer masterSeedText, IKeyChainActivity secureKeyCallback, Function<File, Void> futureFn) throws SodiumException, CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        CryptoKey key = new CryptoKey(context, masterSeedText, true);
        key.storeSecure(secureKeyCallback, futureFn);
        return key;
    }

    public void storeSecure(IKeyChainActivity keyChainActivityCallback, Function<File, Void> futureFn) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        CryptoKey.storeSecure(this.appContext, MASTER_SEED_FILE, this.masterSeedText,
                keyChainActivityCallback, futureFn);
    }

    /**
     * Returns as soon as the worker thread starts; the caller learns of completion through
     * futureFn, which is handed to SecureStore.store. The key backup runs after the store call on
     * that same thread.
     */
    public static void storeSecure(Context context, String saveAs, SecureCharBuffer masterSeedText, IKeyChainActivity keyChainActivityCallback, Function<File, Void> futureFn) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        // Also updates the static directory that instances share.
        CryptoKey.keyStorageDirectory = context.getFilesDir().getAbsolutePath();
        SecureStore ks = new SecureStore(CryptoKey.keyStorageDirectory, context, keyChainActivityCallback);
        Log.d(TAG, String.format("Store secure called for %s in directory %s",
                saveAs,
                keyStorageDirectory));
        Thread t = new Thread(() -> {
            if (context.getString(R.string.keyProvider).equals("keystore")) {
                Log.d(TAG, "Secure store operation using android keystore.");
                ks.store(saveAs, masterSeedText, KEY_STORE_ALIAS, futureFn);
            } else {
                Log.d(TAG, "Secure store operation using system certs.");
                ks.store(saveAs, masterSeedText, null, futureFn);
            }
            SystemProperties.backupKeys();
        });
        t.start();
    }

    /**
     * Device-protected storage can be read before the user first unlocks the device, which lets
     * the seed be reached during direct boot; the extra true argument is passed through to
     * SecureStore.store.
     */
    public static void storeSecureDirectBootAware(Context context, String saveAs, SecureCharBuffer masterSeedText, IKeyChainActivity keyChainActivityCallback, Function<File, Void> futureFn) throws Exception {
        Context deviceProtectedContext = context.createDeviceProtectedStorageContext();
        String protectedFilePath = deviceProtectedContext.getFilesDir().getAbsolutePath();
        SecureStore ks = new SecureStore(protectedFilePath, deviceProtectedContext, keyChainActivityCallback);
        Thread t = new Thread(() -> {
            if (context.getString(R.string.keyProvider).equals("keystore")) {
                ks.store(saveAs, masterSeedText, KEY_STORE_ALIAS, true, futureFn);
            } else {
                ks.store(saveAs, masterSeedText, null, true, futureFn);
            }
        });
        t.start();
    }

    /**
     * Reads a direct-boot file back without moving it. The file holds Base64 of a sealed box made
     * with SecureStore's temporary keys, and the result is the Base58 text of the opened bytes;
     * any read, size or decrypt failure gives null.
     */
    public static SecureCharBuffer getDirectBootFile(Context appContext, String saveAs) {
        Context deviceProtectedContext = appContext.createDeviceProtectedStorageContext();
        int length;
        try {
            FileInputStream inputStream = deviceProtectedContext.openFileInput(saveAs);
            // available() is taken as the whole file size, and a single read must fill the buffer
            // or the result is rejected.
            byte[] buffer = new byte[(length = inputStream.available())];
            int bytesRead = inputStream.read(buffer);
            inputStream.close();
            if (bytesRead != length) {
                Log.w(TAG, String.format("Direct boot migration of %s didn't get all the bytes: %d vs. %d",
                        saveAs, bytesRead, length));
                return null;
            }
            KeyPair temporaryKeys = SecureStore.getTemporaryKeys();
            String encoded = new String(buffer, StandardCharsets.UTF_8);
            return anonDecryptSecure(encoded, temporaryKeys);
        } catch (IOException e) {
            Log.e("CRYPTO", "Error reading contents of direct-boot file.", e);
        } catch (SodiumException e) {
            Log.e(TAG, "Error generating temporary keys for decrypting direct-boot OYP code.", e);
        } catch (Exception e) {
            Log.e(TAG, "General error when re-calling storeSecure with seed.", e);
        }
        return null;
    }

    /**
     * Moves a direct-boot copy into regular storage: reads directBootFile from device-protected
     * storage, opens it with the temporary keys, and re-saves the seed under saveAs through the
     * regular storeSecure. Returns true once that save has been started, not when it finishes.
     */
    public static boolean migrateDirectBootFile(Context appContext, String directBootFile, String saveAs, IKeyChainActivity keyChainActivityCallback, Function<File, Void> futureFn) {
        Context deviceProtectedContext = appContext.createDeviceProtectedStorageContext();
        int length;
        String previousPath = appContext.getFilesDir().getAbsolutePath();
        File previousFile = new File(previousPath, saveAs);
        Log.d(TAG, "Migrating direct boot OYP seed file to " + previousFile.toString());
        try {
            FileInputStream inputStream = deviceProtectedContext.openFileInput(directBootFile);
            byte[] buffer = new byte[(length = inputStream.available())];
            int bytesRead = inputStream.read(buffer);
            inputStream.close();
            if (bytesRead != length) {
                Log.w(TAG, String.format("Direct boot migration of %s didn't get all the bytes: %d vs. %d",
                        directBootFile, bytesRead, length));
                // futureFn is called once on every path: with the regular-storage target file on
                // these failures, and by the started re-store otherwise, so waiters are always
                // released.
                futureFn.apply(previousFile);
                return false;
            }
            KeyPair temporaryKeys = SecureStore.getTemporaryKeys();
            String encoded = new String(buffer, StandardCharsets.UTF_8);
            SecureCharBuffer seed = anonDecryptSecure(encoded, temporaryKeys);
            Log.d(TAG, "Success decrypting direct-boot OYP seed with temporary keys.");
            // From here storeSecure takes charge of futureFn, which is why the success path does
            // not apply it itself.
            CryptoKey.storeSecure(appContext, saveAs, seed, keyChainActivityCallback, futureFn);
        } catch (IOException e) {
            Log.e("CRYPTO", "Error migrating encrypted direct-boot file to regular storage.", e);
            futureFn.apply(previousFile);
            return false;
        } catch (SodiumException e) {
            Log.e(TAG, "Error generating temporary keys for decrypting direct-boot OYP code.", e);
            futureFn.apply(previousFile);
            return false;
        } catch (Exception e) {
            Log.e(TAG, "General error when re-calling storeSecure with seed.", e);
            futureFn.apply(previousFile);
            return false;
        }
        return true;
    }

    public boolean verifyMasterSeed(SecureCharBuffer checkSeed) {
        return this.masterSeedText.equals(checkSeed);
    }

    /**
     * Loads the default master seed file; see the overload below for threading.
     */
    public static void fromSecureStorage(Context m_ctx, KeyRestorer keyRestorer, IKeyChainActivity keyChainActivity)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        fromSecureStorage(m_ctx, MASTER_SEED_FILE, keyRestorer, keyChainActivity);
    }

    /**
     * Keeps the restorer in a static field, then loads on a worker thread; the decrypted seed or
     * the failure reaches the caller only through keyDecrypter, never through a return value.
     */
    public static void fromSecureStorage(Context m_ctx, String saveAs, KeyRestorer keyRestorer, IKeyChainActivity keyChainActivity)
        throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        restorer = keyRestorer;
        KeyDecrypter keyDecrypter = new KeyDecrypter(m_ctx, keyRestorer, saveAs);
        SecureStore ks = new SecureStore(m_ctx.getFilesDir().getAbsolutePath(), m_ctx, keyChainActivity);
        Thread t = new Thread(() -> {
            try {
                if (m_ctx.getString(R.string.keyProvider).equals("keystore")) {
                    ks.load(saveAs, KEY_STORE_ALIAS,  keyDecrypter);
                } else {
                    ks.load(saveAs, null, keyDecrypter);
                }
            } catch (IOException e) {
                Log.e(TAG, "Error loading keys from secure storage", e);
                // IOException is the only exception routed to the decrypter here; any other
                // exception escapes the thread.
                keyDecrypter.onKeyDecryptFailure(e);
            }
        });
        t.start();
    }

    /**
     * Same flow as restoreMasterKey but with a random master; the returned key is usable at once
     * while its seed may still be being saved.
     */
    public static CryptoKey generateMasterKey(Context context, IKeyChainActivity keyChainActivityCallback, Function<File, Void> futureFn) throws SodiumException, CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        final CryptoKey key = new CryptoKey(context);
        key.storeSecure(keyChainActivityCallback, futureFn);
        return key;
    }

    /**
     * Signs with the current home-server version but names the auth scheme with the version-0 DID.
     */
    public Request masterSignRequest(Request req) throws Exception {
        return signRequest(req, getHomeMaster(), getDid());
    }

    /**
     * Adds a date header when one is missing, then signs the method, full URL and headers with the
     * DID's Ed25519 secret key. If signing fails, the request comes back unsigned, possibly with
     * the added date.
     */
    public static Request signRequest(Request req, DidKeys keys, String customAuthScheme) throws Exception {
        String method = req.method();
        Headers headers = req.headers();
        String endpoint = req.url().toString();
        Map<String, String> headerMap = HttpUtil.headers(headers);
        if (!headerMap.containsKey("date")) {
            String nowInstant = Instant.now().toString();

            if(nowInstant.contains(".")){
                //if there is a fraction of a second in the default toString variant,
                //the trailing Z is replaced by a 0
                nowInstant = nowInstant.replace('T', ' ').replace('Z', '0');
            }else{
                //if there is not a fraction of a second in the default toString variant,
                //the last 2 characters are removed
                nowInstant = nowInstant.replace('T', ' ').substring(0, nowInstant.length()-2);
            }
            // The header map is rebuilt after adding the date so that the signature covers it.
            req = req.newBuilder().addHeader("date", nowInstant).build();
            headers = req.headers();
            headerMap = HttpUtil.headers(headers);
        }
        try {
            Signer signer = Signer.signer("ed25519");

            // Signing works on a copy, so the wipe below leaves the key inside keys intact.
            byte[] sk = keys.getKeys().getSecretKey().getAsBytes().clone();
            Signature requestSig = signer.sign(method, endpoint, headerMap, keys.getDid(), sk);

            // clear sk
            Arrays.fill(sk, (byte) 0);

            req = HttpUtil.setSignature(req, requestSig, customAuthScheme);
        } catch (Exception e) {
            Log.w("CK-SIGN", "Cannot sign request: " + e.getMessage(), e);
        }
        return req;
    }

    public DidKeys derivedDid(long subKeyId, String context, KeyPair baseKey) throws SodiumException {
        return toDidKeys(deriveKeyPair(subKeyId, context, baseKey));
    }

    /**
     * The DID is the Base58 of the first 16 public-key bytes and the verkey is the Base58 of all
     * 32, so two pairs sharing those 16 bytes would share a DID.
     */
    public static DidKeys toDidKeys(KeyPair keyPair) {
        byte[] pk = keyPair.getPublicKey().getAsBytes();
        byte[] did16 = new byte[16];
        System.arraycopy(pk, 0, did16, 0, 16);
        String did = org.bitcoinj.core.Base58.encode(did16);
        String verKey = org.bitcoinj.core.Base58.encode(pk);
        return new DidKeys(did, verKey, keyPair);
    }

    /**
     * Returns a DerivedSigner pairing a hex SHA-256 digest with the pair derived for id n in
     * context "_derived". The digest input is the first 16 bytes of the home-master secret key,
     * four zero bytes, then n in BigInteger's big-endian form: n = 5 gives one byte and a 21-byte
     * input, n = 128 gives {0x00, 0x80} and 22 bytes.
     */
    private DerivedSigner getDerivedSignerHash(int n) throws SodiumException {
        LazySodiumAndroid sodium = lazySodium;
        byte[] masterSec = getHomeMaster().getKeys().getSecretKey().getAsBytes().clone();
        byte[] n_bytes = BigInteger.valueOf(n).toByteArray();
        byte[] hash_input = new byte[16 + 4 + n_bytes.length];
        System.arraycopy(masterSec, 0, hash_input, 0, 16);
        System.arraycopy(n_bytes, 0, hash_input, 16 + 4, n_bytes.length);
        KeyPair keys = deriveKeyPair(n, "_derived");

        byte[] out = new byte[32];
        if (!sodium.cryptoHashSha256(out, hash_input, hash_input.length)) {
            throw new SodiumException("Unsuccessful sha-256 hash.");
        }
        Arrays.fill(masterSec, (byte) 0);
        Arrays.fill(hash_input, (byte) 0);
        return new DerivedSigner(sodium.toHexStr(out), toDidKeys(keys));
    }

    /**
     * Uses combined mode, so the output is the 64-byte signature followed by the message,
     * Base64-encoded; a signing failure is only logged.
     */
    public static String signMessageToBase64(String txt, DidKeys didKeys) {
        byte[] plaintext = txt.getBytes(StandardCharsets.UTF_8);
        byte[] encryptedRequestResponse = new byte[plaintext.length + 64];
        boolean signSuccess = lazySodium.cryptoSign(encryptedRequestResponse, plaintext, plaintext.length, didKeys.getKeys().getSecretKey().getAsBytes());
        if (!signSuccess) {
            Log.e("GenericMessageSigning", "Could not sign your message.");
        }
        String base64EncodedMessage = Base64.getEncoder().encodeToString(encryptedRequestResponse);
        return base64EncodedMessage;
    }

    /**
     * Detached signature in lazysodium's string form; verifyHexSignature checks it against the
     * same text.
     */
    public static String signMessageToHex(String txt, DidKeys didKeys) throws SodiumException {
        return signLazy.cryptoSignDetached(txt, didKeys.getKeys().getSecretKey());
    }

    public static boolean verifyHexSignature(String signature, String txt, Key verkey) {
        boolean verified = signLazy.cryptoSignVerifyDetached(signature, txt, verkey);
        return verified;
    }

    /**
     * SHA-256 of "app/" plus the package name, hex-encoded and cut to eight lowercase characters,
     * which is the context length libsodium's KDF requires.
     */
    public static String getShortKeyContext(String packageName) {
        String s = LazySodium.toHex(Sha256.sha256(String.format("app/%s", packageName).getBytes()));
        return s.substring(0, 8).toLowerCase();
    }

    /**
     * Tries candidates cheapest first: home master version 0, then the app's root key, then every
     * rotation id up to the stored current one. Returns null if none matches or the app keys
     * cannot be derived.
     */
    private DidKeys findDecryptionKey(String packageName, String verKey) {
        DidKeys decryptionKey = null;
        try {
            DidKeys homeMaster = this.getHomeMaster(0L);
            if (homeMaster.getVerKey().equals(verKey)) {
                return homeMaster;
            }
        } catch (SodiumException e) {
            Log.d(TAG, "While comparing home master to notification verkey.", e);
        }
        DidKeys appKeys = CryptoKeysService.deriveAppKeys(this, packageName, 0L);
        if (appKeys == null) {
            return null;
        }
        String rootVerKey = appKeys.getVerKey();
        if (rootVerKey.equals(verKey)) {
            return appKeys;
        }
        final String appKeyContext = CryptoKeysService.getAppKeyContext(packageName);
        long j;
        try {
            j = this.getCurrentAppKeyId(appKeyContext);
        } catch (IOException e) {
            Log.e(TAG, "Error retrieving latest app keyId for rotation.", e);
            return null;
        }

        int i = 0;
        // Rotation ids start at 0; i runs up to and including the current id j.
        while (i <= j) {
            decryptionKey = CryptoKeysService.deriveAppKeys(this, packageName, i);
            String cur_verkey = decryptionKey.getVerKey();
            if (cur_verkey.equals(verKey)) {
                return decryptionKey;
            }
            ++i;
        }

        return null;
    }

    /**
     * Checks the current home master, then versions 0 to masterKeyId - 1, and last the master pair
     * itself rather than anything derived from it; with masterKeyId 0 the loop is skipped.
     */
    private DidKeys findDecryptionKey(String verkey) throws SodiumException {
        DidKeys decryptionKey = null;
        if (verkey.equals(getMasterVerkey())) {
            return getHomeMaster();
        } else {
            int i = 0;
            while (i < masterKeyId) {
                decryptionKey = getHomeMaster(i);
                String cur_verkey = decryptionKey.getVerKey();
                if (cur_verkey.equals(verkey)) {
                    break;
                }
                // Reset so that leaving the loop without a match leaves null for the fallback
                // check.
                decryptionKey = null;
                i += 1;
            }
        }
        if (null == decryptionKey) {
            DidKeys legacyHomeMaster = toDidKeys(this.master);
            if (legacyHomeMaster.getVerKey().equals(verkey)) {
                decryptionKey = legacyHomeMaster;
            }
        }
        return decryptionKey;
    }

    // The first 32 bytes of the payload are the recipient verkey, the rest is the sealed box.
    public byte[] decryptMqttMessage(String packageName, byte[] fullPayload) throws SodiumException {
        // The Base58 of the first 32 bytes is compared with DidKeys verkeys, which use the same
        // encoding.
        String verKey = Base58.encode(Arrays.copyOfRange(fullPayload, 0, 32));
        DidKeys decryptionKey = findDecryptionKey(packageName, verKey);
        if (null != decryptionKey) {
            return anonDecryptBytes(Arrays.copyOfRange(fullPayload, 32, fullPayload.length),
                    decryptionKey.getKeys());
        }
        Log.w("MQTT-DECRYPT", "Unable to find a decryption key that matches " + verKey);
        return null;
    }

    /**
     * Looks the key up by verkey alone, without an app package, then opens the Base64 sealed box.
     */
    public String decryptPushNotification(String verkey, String encryptedMessage) throws CertificateException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, SodiumException, IOException {
        DidKeys decryptionKey = findDecryptionKey(verkey);
        if (null != decryptionKey) {
            return anonDecrypt(encryptedMessage, decryptionKey.getKeys());
        }
        Log.w("PUSH-DECRYPT", "Unable to find a decryption key that matches " + verkey);
        return null;
    }

    /**
     * Seals the Base58-decoded bytes of the buffer, so the message must be Base58 text;
     * anonDecryptSecure returns the opened bytes in the same encoding.
     */
    public static String anonCryptSecure(SecureCharBuffer messageSecure, Key verkey) throws SodiumException {
        LazySodiumAndroid lazySodium = new LazySodiumAndroid((SodiumAndroid) new SodiumAndroid());

        // key conversion
        byte[] edPublicKey = verkey.getAsBytes();
        byte[] publicKey = new byte[32];
        // Sealed boxes need X25519 keys, so the Ed25519 verkey is converted first.
        boolean converted = lazySodium.convertPublicKeyEd25519ToCurve25519(publicKey, edPublicKey);
        if (!converted) {
            throw new SodiumException("Could not convert public key to Curve25519.");
        }

        byte[] plaintext = SecureBase58.decodeSecure(messageSecure);

        // encrypt
        byte[] sealedBox = new byte[plaintext.length + 48];
        // The output is 48 bytes longer than the input: a 32-byte ephemeral public key plus a
        // 16-byte authentication tag.
        boolean encrypted = lazySodium.cryptoBoxSeal(sealedBox, plaintext, plaintext.length, publicKey);
        // The plaintext is wiped before the result check, so it is cleared on failure too.
        Arrays.fill(plaintext, (byte)0);
        if (!encrypted) {
            throw new SodiumException("Could not encrypt your message.");
        }

        String base64EncodedMessage = Base64.getEncoder().encodeToString(sealedBox);
        return base64EncodedMessage;
    }

    /**
     * Anyone can seal to a verkey; only the holder of the matching secret key can open it, and the
     * sender stays anonymous.
     */
    public static String anonCrypt(byte[] plaintext, Key verkey) throws SodiumException {
        LazySodiumAndroid lazySodium = new LazySodiumAndroid((SodiumAndroid) new SodiumAndroid());

        // key conversion
        byte[] edPublicKey = verkey.getAsBytes();
        byte[] publicKey = new byte[32];
        boolean converted = lazySodium.convertPublicKeyEd25519ToCurve25519(publicKey, edPublicKey);
        if (!converted) {
            throw new SodiumException("Could not convert public key to Curve25519.");
        }

        // encrypt
        byte[] sealedBox = new byte[plaintext.length + 48];
        boolean encrypted = lazySodium.cryptoBoxSeal(sealedBox, plaintext, plaintext.length, publicKey);
        if (!encrypted) {
            throw new SodiumException("Could not encrypt your message.");
        }

        String base64EncodedMessage = Base64.getEncoder().encodeToString(sealedBox);
        return base64EncodedMessage;
    }

    /**
     * Uses the platform default charset, which anonDecrypt's new String also uses when turning the
     * bytes back into text.
     */
    public static String anonCrypt(String plaintext, Key verkey) throws SodiumException {
        return anonCrypt(plaintext.getBytes(), verkey);
    }

    /**
     * Opens Base64 sealed data with an Ed25519 pair converted to X25519 and returns the plaintext
     * as Base58 text in a secure buffer.
     */
    public static SecureCharBuffer anonDecryptSecure(String base64EncodedMessage, KeyPair keys) throws SodiumException {
        LazySodiumAndroid lazySodium = new LazySodiumAndroid((SodiumAndroid) new SodiumAndroid());

        // key conversion
        KeyPair curveKeys = lazySodium.convertKeyPairEd25519ToCurve25519(keys);

        byte[] sealedWithPublicKey = Base64.getDecoder().decode(base64EncodedMessage);
        // Input shorter than the 48 bytes of overhead gives a negative array size and throws
        // before libsodium is reached.
        byte[] sealed = new byte[sealedWithPublicKey.length - 48];
        boolean decrypted = lazySodium.cryptoBoxSealOpen(
                sealed,
                sealedWithPublicKey,
                sealedWithPublicKey.length,
                curveKeys.getPublicKey().getAsBytes(),
                curveKeys.getSecretKey().getAsBytes());
        if (!decrypted) {
            throw new SodiumException("Could not decrypt your message.");
        }

        return SecureBase58.encodeSecure(sealed);
    }

    /**
     * Opens with the current home-master version only.
     */
    public String anonDecryptMaster(String base64EncodedMessage) throws SodiumException {
        return anonDecrypt(base64EncodedMessage, getHomeMaster().getKeys());
    }

    private static byte[] anonDecryptBytes(byte[] sealedWithPublicKey, KeyPair keys) throws SodiumException {
        LazySodiumAndroid lazySodium = new LazySodiumAndroid((SodiumAndroid) new SodiumAndroid());

        // key conversion
        KeyPair curveKeys = lazySodium.convertKeyPairEd25519ToCurve25519(keys);

        // Same 48-byte overhead; a wrong key or altered data makes the open fail and throws
        // SodiumException.
        byte[] sealed = new byte[sealedWithPublicKey.length - 48];
        boolean decrypted = lazySodium.cryptoBoxSealOpen(
                sealed,
                sealedWithPublicKey,
                sealedWithPublicKey.length,
                curveKeys.getPublicKey().getAsBytes(),
                curveKeys.getSecretKey().getAsBytes());
        if (!decrypted) {
            throw new SodiumException("Could not decrypt your message.");
        }

        return sealed;
    }

    public static String anonDecrypt(String base64EncodedMessage, KeyPair keys) throws SodiumException {
        byte[] sealedWithPublicKey = Base64.getDecoder().decode(base64EncodedMessage);
        byte[] sealed = anonDecryptBytes(sealedWithPublicKey, keys);
        return new String(sealed);
    }

    /**
     * Takes the sealed bytes directly, without Base64, and turns the plaintext into a String with
     * the default charset.
     */
    public static String anonDecryptUtf8(byte[] sealedWithPublicKey, KeyPair keys) throws SodiumException {
        byte[] sealed = anonDecryptBytes(sealedWithPublicKey, keys);
        return new String(sealed);
    }


    /**
     * Hashes each APK signer certificate with SHA-1 ("SHA" in Java's algorithm names) but returns
     * only the first digest, Base64-encoded; later digests are only logged. The signingInfo API
     * needs Android P or later, and any failure yields null.
     */
    public static String getApkKeyHash(Context app) {
        PackageManager packageManager = app.getPackageManager();
        PackageInfo packageInfo;
        MessageDigest md;
        String currentSignature;
        String pkgName = app.getPackageName();
        String result = null;
        try {
            packageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNING_CERTIFICATES);
            for(android.content.pm.Signature signature : packageInfo.signingInfo.getApkContentsSigners()) {
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                if (null == result) {
                    result = Base64.getEncoder().encodeToString(md.digest());
                    Log.i("FIRST HASH:", result);
                } else {
                    currentSignature = Base64.getEncoder().encodeToString(md.digest());
                    Log.i("MY KEY HASH:", currentSignature);
                }
            }
        } catch (Exception e) {
            Log.e("APK-KEY", "Cannot generate APK key hash", e);
        }
        return result;
    }

    /**
     * Combines all signer digests into one SHA-256 through lazysodium. Its first eight characters
     * serve as the app's KDF context, so the value stays the same only while the same certificates
     * sign the app.
     */
    public static String getPackageSignatures(Context context) {
        String combinedSignatures = "";

        try {
            android.content.pm.Signature[] allSignatures;

            // Android P added signingInfo; older versions only offer the signatures array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);

                SigningInfo signingInfo = packageInfo.signingInfo;

                allSignatures = signingInfo.getApkContentsSigners();
            } else {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_SIGNATURES);
                allSignatures = packageInfo.signatures;
            }

            MessageDigest md = MessageDigest.getInstance("SHA");

            for (android.content.pm.Signature currentSignature : allSignatures) {
                md.update(currentSignature.toByteArray());
                // digest() resets the MessageDigest, so each certificate is hashed on its own and
                // the Base64 digests are concatenated in signer order.
                combinedSignatures += Base64.getEncoder().encodeToString(md.digest());
            }

        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            Log.e("PACKSIGS", "Unable to retrieve package signatures.");
        }

        // The string stays empty when no signer was read or the lookup failed; null is returned
        // then.
        if (!combinedSignatures.isEmpty()) {
            LazySodiumAndroid lazySodium = new LazySodiumAndroid((SodiumAndroid) new SodiumAndroid());

            try {
                return lazySodium.cryptoHashSha256(combinedSignatures);
            } catch (SodiumException e) {
                Log.e("PACKSIGS", "Error hashing combined packet signatures");
                return null;
            }
        }

        return null;
    }

    /**
     * Ed25519 signature over the default-charset bytes of message, Base64-encoded; the secret key
     * is copied so the wipe below leaves keys untouched.
     */
    public String sign(String message, DidKeys keys) throws GeneralSecurityException {
        Ed25519Signer signer = new Ed25519Signer();
        byte[] msgBytes = message.getBytes();
        byte[] skBytes = keys.getKeys().getSecretKey().getAsBytes().clone();
        byte[] sig = signer.sign(msgBytes, skBytes);
        // clear skBytes
        Arrays.fill(skBytes, (byte) 0);
        return Base64.getEncoder().encodeToString(sig);
    }

    /**
     * Pair made from the master's id-0 key in context "hardware"; publishMasterKey sends it as the
     * proof key.
     */
    private KeyPair getProofOfHardwareKeys() throws SodiumException {
        final String keyPairContext = "hardware";
        Key encKp = deriveKey(0L, keyPairContext);
        byte[] skBytes = encKp.getAsBytes();
        KeyPair derivedKeys = makeKeyPair(skBytes);
        Arrays.fill(skBytes, (byte) 0);
        return derivedKeys;
    }

    /**
     * Announces the next home-server version, masterKeyId + 1, alongside the current one;
     * masterKeyId itself is not advanced here.
     */
    public Call publishMasterKey(String name, String displayName, String icon, Callback callback) throws Exception {
        DidKeys newKeys = this.getHomeMaster(masterKeyId + 1L);
        DidKeys oldKeys = this.getHomeMaster();

        DidKeys proofOfSW = toDidKeys(getProofOfHardwareKeys());
        return homeServer.publishMasterKey(getDid(), oldKeys.getVerKey(), "vDsE27gwgruMSDbh1", proofOfSW, newKeys, name, displayName, icon, callback);
    }

    /**
     * The context is the first eight characters of the signature hash, while the key id is looked
     * up under the full hash, the same prefs entry rotateAppKey(Context, ...) writes.
     */
    public DidKeys getAppKeyPair() throws IOException, SodiumException {
        String packageSigs = getPackageSignatures(this.appContext);
        String keyContext = packageSigs.substring(0,8);
        long keyId = getCurrentAppKeyId(packageSigs);
        return this.derivedDid(keyId, keyContext, null);
    }

    /**
     * Publishes from id 0 without touching the stored key id.
     */
    public Call publishAppKey(Context context, Callback callback) throws Exception {
        return setAppKey(context, 0L, callback);
    }

    public Call publishAppKey(String appName, String keyContext, KeyPair baseKey, Callback callback) throws Exception {
        return setAppKey(appName, keyContext, 0L, baseKey, callback);
    }

    /**
     * The stored value is a JSON map holding "keyId" and "altered"; a missing entry or missing
     * keyId means 0, and a non-numeric keyId throws NumberFormatException.
     */
    long getCurrentAppKeyId(String keyContext) throws IOException {
        String currentState = prefs.getValue(keyContext);
        long keyId = 0L;
        Gson gson = new Gson();
        if (currentState == null) {
            return 0L;
        } else {
            Type stateType = new TypeToken<Map<String, String>>(){}.getType();
            Map<String, String> state = gson.fromJson(currentState, stateType);
            keyId = Long.parseLong(state.getOrDefault("keyId", "0"));
        }
        return keyId;
    }

    /**
     * Overwrites the whole entry with the id and the current Instant as text.
     */
    private void setCurrentAppKeyId(String keyContext, long keyId) {
        Map<String, String> state = new HashMap<String, String>();
        state.put("altered", Instant.now().toString());
        state.put("keyId", Long.toString(keyId));
        Gson gson = new Gson();
        String json = gson.toJson(state);
        prefs.saveValue(keyContext, json);
    }

    /**
     * The new id is published first and stored only after setAppKey returns without throwing, so a
     * failure before then leaves the stored id unchanged.
     */
    public Call rotateAppKey(Context context, Callback callback) throws Exception {
        String packageSigs = getPackageSignatures(context);
        long newKeyId = getCurrentAppKeyId(packageSigs) + 1L;
        Call c = setAppKey(context, newKeyId, callback);
        setCurrentAppKeyId(packageSigs, newKeyId);
        return c;
    }

    /**
     * Uses the Context's own package name and a null base key, so the keys come from the master.
     */
    private Call setAppKey(Context context, long keyId, Callback callback) throws Exception {
        String packageSignatures = getPackageSignatures(context);
        String keyContext = packageSignatures.substring(0, 8);
        return setAppKey(context.getPackageName(), keyContext, keyId, null, callback);
    }

    public Call rotateAppKey(String appName, String keyContext, KeyPair baseKey, Callback callback) throws Exception {
        long keyId = getCurrentAppKeyId(keyContext) + 1L;
        Call c = setAppKey(appName, keyContext, keyId, baseKey, callback);
        setCurrentAppKeyId(keyContext, keyId);
        return c;
    }

    /**
     * Sends pairs from one context: root id 0, current keyId, previous keyId - 1 only when keyId
     * is above 1, and next keyId + 1. For keyId 1 that is root 0, current 1, no previous, and next
     * 2.
     */
    public Call setAppKey(String appName, String keyContext, long keyId, KeyPair baseKey, Callback callback) throws Exception {
        Log.d(TAG, String.format("Setting app key for %s and context `%s`", appName, keyContext));
        DidKeys oldRootKey = derivedDid(0L, keyContext, baseKey);
        DidKeys oldKeys = derivedDid(keyId, keyContext, baseKey);
        DidKeys prevKeys = keyId > 1L ? derivedDid(keyId - 1, keyContext, baseKey) : null;
        DidKeys newKeys = derivedDid(keyId + 1, keyContext, baseKey);
        return homeServer.publishAppKey(appName, oldRootKey.getDid(), oldKeys.getDid(), prevKeys, oldKeys, newKeys, callback);
    }

    /**
     * Widens signed bytes to the range 0 to 255, so (byte) -1 becomes 255.
     */
    public static int[] toUInt8(byte[] bytes) {
        int[] output = new int[bytes.length];
        for (int i = 0; i < bytes.length; ++i) {
            output[i] = bytes[i] & 0xFF;
        }
        return output;
    }


    public KeyPair deriveKeyHierarchy(String derivationContext, String keyChain) throws SodiumException {
        return deriveKeyHierarchy(derivationContext, keyChain, master);
    }

    /**
     * Each "/"-separated element must parse as a long, so "3/7" gives ids 3 and 7, while an empty
     * string or a non-numeric element throws NumberFormatException.
     */
    public KeyPair deriveKeyHierarchy(String derivationContext, String keyChain, KeyPair parent) throws SodiumException {
        String[] keyChainElements = keyChain.split("/");
        KeyPair baseKey = parent;
        for(String keyIdStr : keyChainElements) {
            long keyId = Long.parseLong(keyIdStr);
            Key derivedKey = deriveKey(keyId, derivationContext);
            baseKey = makeKeyPair(derivedKey.getAsBytes());
        }
        return baseKey;
    }

    /**
     * Seals to the public key of the pair made from the id-0 "usrvault" key; vaultDecrypt rebuilds
     * the same pair to open the result.
     */
    public String vaultCrypt(String message) throws SodiumException {
        Key encKp = deriveKey(0, "usrvault");
        byte[] skBytes = encKp.getAsBytes();
        KeyPair derivedKeys = makeKeyPair(skBytes);

        Arrays.fill(skBytes, (byte) 0);

        return anonCrypt(message, derivedKeys.getPublicKey());
    }

    public JSONArray encryptArray(JSONArray original) throws SodiumException {
        for (int i = 0; i < original.length(); ++i) {
        }
        return null;
    }

    public String vaultDecrypt(String message) throws SodiumException {
        Key encKp = deriveKey(0, "usrvault");
        byte[] skBytes = encKp.getAsBytes();
        KeyPair derivedKeys = makeKeyPair(skBytes);

        Arrays.fill(skBytes, (byte) 0);

        return anonDecrypt(message, derivedKeys);
    }

    /**
     * Shares the raw "usrvault" key, Base64-encoded and sealed to the given Base58 verkey, so that
     * key's holder can rebuild the vault pair.
     */
    public String encryptVaultKey(String verkey) throws SodiumException {
        Key rawKey = deriveKey(0, "usrvault");
        String b64raw = Base64.getEncoder().encodeToString(rawKey.getAsBytes());
        return anonCrypt(b64raw, Key.fromBytes(Base58.decode(verkey)));
    }

    /**
     * Same scheme with context "pluginpw", so the password is fixed for a given master and sealed
     * for the given verkey.
     */
    public String getPluginPassword(String verkey) throws SodiumException {
        Key rawKey = deriveKey(0, "pluginpw");
        String b64raw = Base64.getEncoder().encodeToString(rawKey.getAsBytes());
        return anonCrypt(b64raw, Key.fromBytes(Base58.decode(verkey)));
    }


    /**
     * Version numbers map straight to KDF subkey ids in context "homesrvr".
     */
    public DidKeys getHomeMaster(long custodianVersion) throws SodiumException {
        return toDidKeys(deriveKeyPair(custodianVersion, "homesrvr"));
    }
    public DidKeys getHomeMaster() throws SodiumException {
        return toDidKeys(deriveKeyPair(masterKeyId, "homesrvr"));
    }

    /**
     * The derived 32 bytes become an Ed25519 seed, so the same id and context always give the same
     * pair.
     */
    public KeyPair deriveKeyPair(long id, String derivationContext) throws SodiumException {
        Key derivedKey = deriveKey(id, derivationContext);
        return signLazy.cryptoSignSeedKeypair(derivedKey.getAsBytes());
    }

    /**
     * A null base key falls back to the master; otherwise the base pair's seed is the KDF root.
     */
    public KeyPair deriveKeyPair(long id, String derivationContext, KeyPair baseKey) throws SodiumException {
        Log.d(TAG, String.format("Deriving key pair with id=%d; context=%s from baseKeys=%s",
                id,
                derivationContext,
                baseKey == null ? "" : baseKey.getPublicKey().getAsHexString()));
        if (baseKey == null) {
            return deriveKeyPair(id, derivationContext);
        } else {
            Key derivedKey = deriveKey(baseKey, id, derivationContext);
            return signLazy.cryptoSignSeedKeypair(derivedKey.getAsBytes());
        }
    }

    public static KeyPair fromKey(Key baseKey) throws SodiumException {
        return signLazy.cryptoSignSeedKeypair(baseKey.getAsBytes());
    }

    public static KeyPair deriveKeyPair(KeyPair baseKey, long id, String derivationContext) throws SodiumException {
        return fromKey(deriveKey(baseKey, id, derivationContext));
    }

    public Key deriveKey(long id, String derivationContext) throws SodiumException {
        return deriveKey(master, id, derivationContext);
    }

    /**
     * The first 32 bytes of a libsodium Ed25519 secret key are the seed it was made from, so that
     * seed is the KDF root. libsodium's KDF needs an eight-byte context, and each fixed context
     * here ("homesrvr", "usrvault", "pluginpw", "hardware", "_derived") has eight characters.
     */
    public static Key deriveKey(KeyPair baseKey, long id, String derivationContext) throws SodiumException {
        byte[] first16 = new byte[32];
        byte[] masterSeed = baseKey.getSecretKey().getAsBytes().clone();
        System.arraycopy(masterSeed, 0, first16, 0, 32);
        Key baseStorageKey = Key.fromBytes(first16);
        Key derivedKey = keyDFLazy.cryptoKdfDeriveFromKey(32, id, derivationContext, baseStorageKey);

        // clear masterSeed and first16
        Arrays.fill(first16, (byte) 0);
        Arrays.fill(masterSeed, (byte) 0);
        return derivedKey;
    }


    /**
     * The words cover only bytes 16 to 31, which is enough because the random and word-based
     * constructors zero bytes 0 to 15 first; the Base58 constructors pass their decoded bytes as
     * given.
     */
    private void makeMasterKeyPair(byte[] keyBytes) throws SodiumException {
        master = signLazy.cryptoSignSeedKeypair(keyBytes);

        // This gives me the 12 seed words. The 12 words are used to create a duplicate master key.
        masterSeedWords = toWords(Arrays.copyOfRange(keyBytes, 16, 32));
    }

    /**
     * DID of the master pair itself, which differs from getDid's derived home-server DID.
     */
    public String getMasterDid() {
        if (master != null) {
            return CryptoKey.toDidKeys(master).getDid();
        }
        return null;
    }


    public static KeyPair makeKeyPair(byte[] keyBytes) throws SodiumException {
        return  signLazy.cryptoSignSeedKeypair(keyBytes);
    }

    /**
     * Converts space separated seed words back into a master seed.
     * @param master the seed words
     * @return 32 byte seed whose last 16 bytes come from the seed words; the first 16 are zero
     * @throws WordNotFoundException
     * @throws UnexpectedWhiteSpaceException
     * @throws InvalidChecksumException
     * @throws InvalidWordCountException
     */
    private static byte[] fromWords(SecureCharBuffer master) throws WordNotFoundException, UnexpectedWhiteSpaceException, InvalidChecksumException, InvalidWordCountException {
        ArrayList<CharSequence> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for(int i = 0; i < master.length(); ++i) {
            char nextChar = master.get(i);
            // Splits on single spaces only, so two spaces in a row add an empty word, which the
            // validator rejects.
            if(nextChar == ' ') {
                words.add(cur);
                cur = new StringBuilder();
                continue;
            }

            cur.append(nextChar);
        }

        // The text after the last space is the final word.
        words.add(cur);

        byte[] all32 = new byte[32];
        Arrays.fill(all32, (byte)0);
        byte[] wordsOnly = MnemonicValidator.ofWordList(English.INSTANCE).calculateEntropy(words);
        // The entropy goes into bytes 16 to 31, the same range makeMasterKeyPair turns into words.
        System.arraycopy(wordsOnly, 0, all32, 16, 16);
        return all32;
    }

    private static SecureCharBuffer toWords(byte[] keyBytes) {
        SecureCharBuffer builder = new SecureCharBuffer();

        // Characters are appended straight into the secure buffer, so the mnemonic never becomes a
        // String here.
        new MnemonicGenerator(English.INSTANCE).createMnemonic(keyBytes, builder::append);

        return builder;
    }

}

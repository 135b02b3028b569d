package com.dranoren.dlt;

import android.content.Context;
import android.util.Log;

import io.github.novacrypto.SecureCharBuffer;

/**
 * Receives the decrypted contents of a key file from SecureStore and hands the restored keys to
 * its KeyRestorer: the master seed file restores a CryptoKey, any other file a generic DidKeys.
 */
public class KeyDecrypter {
    private static final String TAG = "KeyDecrypter";

    private final Context context;
    private final KeyRestorer restorer;
    private final String saveAs;

    public KeyDecrypter(Context context, KeyRestorer restorer, String saveAs) {
        this.context = context;
        this.restorer = restorer;
        this.saveAs = saveAs;
    }

    public void onKeyDecryptSuccess(SecureCharBuffer decrypted) {
        try {
            // The file name, not the file contents, decides which kind of key is restored.
            if (CryptoKey.MASTER_SEED_FILE.equals(saveAs)) {
                // The master seed file holds the Base58 seed, not the seed words.
                restorer.onRestoreSuccess(new CryptoKey(context, decrypted, false));
            } else {
                DidKeys keys = CryptoKey.fromSecureSeed(decrypted);
                // A seed that yields no keys is reported as an error. The return stops
                // onGenericRestoreSuccess from also being called.
                if (keys == null) {
                    restorer.onRestoreError(new IllegalStateException("Unable to restore keys from " + saveAs));
                    return;
                }
                restorer.onGenericRestoreSuccess(keys, saveAs, decrypted);
            }
        } catch (Exception ex) {
            // An exception thrown by the restorer's own success callback also lands here, so the
            // restorer then gets onRestoreError as well.
            Log.e(TAG, "Error restoring keys from " + saveAs, ex);
            restorer.onRestoreError(ex);
        }
    }

    public void onKeyDecryptFailure(Exception ex) {
        restorer.onRestoreError(ex);
    }
}

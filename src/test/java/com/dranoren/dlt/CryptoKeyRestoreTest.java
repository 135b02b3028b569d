/*
 * Checks that a master key rebuilt from its seed words has the same DID as the key it came from.
 * It also checks that a mnemonic with a word outside the list is refused without writing a seed
 * file, and that restoring from secure storage with no key file reaches the restorer's error
 * callback with an IOException. Storing and restoring report back through callbacks, so each test
 * completes a CompletableFuture there and waits on it with a timeout.
 */
package com.dranoren.dlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import io.github.novacrypto.SecureCharBuffer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import devicekeystore.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CryptoKeyRestoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test, ahead of any use of CryptoKey.
        AndroidKeyStoreProvider.install();
    }

    /**
     * Copies the text into a SecureCharBuffer of exactly its length, the form restoreMasterKey
     * takes the words in.
     */
    private static SecureCharBuffer secure(String text) {
        SecureCharBuffer buffer = SecureCharBuffer.withCapacity(text.length());
        buffer.append(text);
        return buffer;
    }

    @Test
    public void seedWordsRestoreTheSameIdentityAndABadMnemonicIsRefused() throws Exception {
        CryptoKey original = new CryptoKey(app);
        String words = original.masterSeedWords.toStringAble().toString();

        CompletableFuture<File> stored = new CompletableFuture<>();
        // The store callback hands over the seed file it wrote, and the test waits up to 20
        // seconds for it below.
        CryptoKey restored = CryptoKey.restoreMasterKey(app, secure(words), null, f -> { stored.complete(f); return null; });
        assertEquals(original.getDid(), restored.getDid());
        assertTrue(stored.get(20, TimeUnit.SECONDS).exists());

        // The last word is swapped for one that is not in the word list.
        String badWords = words.substring(0, words.lastIndexOf(' ') + 1) + "qwertyx";
        File seedFile = new File(app.getFilesDir(), CryptoKey.MASTER_SEED_FILE);
        // The seed file from the good restore is deleted first, so its absence afterwards shows
        // that the refused mnemonic wrote nothing.
        assertTrue(seedFile.delete());
        assertThrows(Exception.class, () -> CryptoKey.restoreMasterKey(app, secure(badWords), null, f -> null));
        assertFalse(seedFile.exists());
    }

    @Test
    public void aMissingKeyFileIsReportedToTheRestorer() throws Exception {
        CompletableFuture<Exception> error = new CompletableFuture<>();
        // All three callbacks complete the same future, and a success completes it with null,
        // which fails the instanceof check below.
        CryptoKey.fromSecureStorage(app, new KeyRestorer() {
            @Override
            public void onRestoreSuccess(CryptoKey authKey) {
                error.complete(null);
            }

            @Override
            public void onGenericRestoreSuccess(DidKeys keypair, String authDid, SecureCharBuffer password) {
                error.complete(null);
            }

            @Override
            public void onRestoreError(Exception e) {
                error.complete(e);
            }
        }, null);

        assertTrue(error.get(20, TimeUnit.SECONDS) instanceof IOException);
    }
}

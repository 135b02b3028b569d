/*
 * Callbacks through which a download is driven: decryptFile passes control to onBegin along with
 * the encrypter, whose decryptBlock the implementation uses with getBaseKeys for each fetched
 * block.
 */
package com.dranoren.dstorage;

import android.os.CancellationSignal;

import com.goterl.lazysodium.exceptions.SodiumException;
import com.goterl.lazysodium.utils.KeyPair;

import java.io.IOException;
import java.io.OutputStream;
import java.util.function.Function;

public interface BlockReader {
    KeyPair getBaseKeys();
    void checkDownload(Downloader downloader, long size);
    void onNext(String cid);
    void onIOError(IOException ex);
    void onEncryptionError(SodiumException ex);
    void onBegin(BlockHashEncrypter encrypter, OutputStream targetFile, Function<BlockHashFile, Void> callback, IProgressHandler progressCallback, CancellationSignal signal);

}

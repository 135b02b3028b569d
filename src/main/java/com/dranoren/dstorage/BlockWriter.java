/*
 * Receives each encrypted block, with its plaintext cid and index, through onNext after onBegin.
 * The implementation must invoke the concurrency callback once per finished block, because
 * encryptFile waits for those calls before handing the index to onCompleted.
 */
package com.dranoren.dstorage;

import android.os.CancellationSignal;

import com.goterl.lazysodium.exceptions.SodiumException;
import com.goterl.lazysodium.utils.KeyPair;

import io.ipfs.multihash.Multihash;

import java.io.IOException;
import java.util.function.Function;

public interface BlockWriter {
    KeyPair getBaseKeys();
    void checkUpload(Uploader uploader);
    void onNext(byte[] cipherBlock, Multihash plaintextCid, int blockId);
    void onIOError(IOException ex);
    void onEncryptionError(SodiumException ex);
    void onGenericError(Throwable ex);
    void onBegin(IProgressHandler progressCallback, CancellationSignal signal, int blockCount);
    void onCompleted(BlockHashFile blockHashFile, Function<BlockHashFile, Void> callback);
    void onIndexUpdated(long newEstimatedSize);
    void setConcurrencyCallback(Function<ProgressResult, Void> concurrencyCallback);
}

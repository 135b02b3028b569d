/*
 * Callback contract for deleting a file's blocks: onStart receives the decrypter, completion
 * callback, progress handler and signal, and onDeleted and onError report outcomes.
 */
package com.dranoren.dstorage;

import android.os.CancellationSignal;

import java.util.function.Function;

public interface BlockDeleter {
    void onStart(BlockHashEncrypter decrypter, Function<String, Void> onComplete, IProgressHandler progressHandler, CancellationSignal signal);
    void onDeleted(String indexFileCid, int totalBlocks);
    void onError(String cid, int blockIndex, Throwable cause);
}

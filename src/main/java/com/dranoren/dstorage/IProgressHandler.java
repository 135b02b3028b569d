package com.dranoren.dstorage;

import java.util.function.Function;

/**
 * Receives the progress of a block transfer: each block as it starts and as it finishes, the
 * percentage of the whole file, and the stored file once the transfer is completed.
 */
public interface IProgressHandler {
    void onBlockStarted(ProgressResult result);
    void onBlockProgress(ProgressResult result);
    void onTotalProgress(float percentDone);
    void onProcessCompleted(BlockHashFile blockHashFile);
    /**
     * The Function must return Void, so a callback returns null.
     */
    void addProgressCallback(Function<ProgressResult, Void> callback);
}

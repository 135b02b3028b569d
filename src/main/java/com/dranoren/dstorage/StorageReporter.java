package com.dranoren.dstorage;

import java.util.Map;
import java.util.Set;

/**
 * Receives the outcome of a block transfer; each set holds the keys of the blocks that were done.
 */
public interface StorageReporter {
    void onFailure(Throwable cause, Set<String> completed);
    /**
     * Each key is a block key, mapped to the error that block hit.
     */
    void onLoadErrors(Map<String, Throwable> errors);
    void onContentErrors(Map<String, Exception> errors);
    void onCancelled(Set<String> completed);
    void onSuccess(BlockHashFile file, Set<String> completed);
}

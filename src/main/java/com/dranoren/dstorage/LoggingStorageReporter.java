/*
 * Logs every StorageReporter callback under one tag. Failures and per-block errors are logged at
 * error level with their throwables, cancellation at warning level and success at info level, each
 * with the number of completed block keys.
 */
package com.dranoren.dstorage;

import android.util.Log;

import java.util.Map;
import java.util.Set;

/**
 * Writes the outcome of a block transfer to the log.
 */
public class LoggingStorageReporter implements StorageReporter {
    private static final String TAG = "StorageReporter";

    @Override
    public void onFailure(Throwable cause, Set<String> completed) {
        Log.e(TAG, String.format("Storage operation failed after %d blocks.", completed.size()), cause);
    }

    @Override
    public void onLoadErrors(Map<String, Throwable> errors) {
        // Writes one log entry per failed block, keyed by its block key, so an empty map logs
        // nothing.
        for (Map.Entry<String, Throwable> error : errors.entrySet()) {
            Log.e(TAG, "Error loading block " + error.getKey(), error.getValue());
        }
    }

    @Override
    public void onContentErrors(Map<String, Exception> errors) {
        for (Map.Entry<String, Exception> error : errors.entrySet()) {
            Log.e(TAG, "Content error in block " + error.getKey(), error.getValue());
        }
    }

    @Override
    public void onCancelled(Set<String> completed) {
        Log.w(TAG, String.format("Storage operation cancelled after %d blocks.", completed.size()));
    }

    @Override
    public void onSuccess(BlockHashFile file, Set<String> completed) {
        // A null file is logged as the text null rather than causing a failure.
        Log.i(TAG, String.format("Storage operation of %s finished with %d blocks.", file != null ? file.getCid() : null, completed.size()));
    }
}

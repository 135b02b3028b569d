/*
 * Records the outcome of one queued transfer in the DbQueue object given at construction. Each
 * callback changes fields of that one object and then calls update, which writes the whole row, so
 * the stored row carries every field set so far.
 */
package com.dranoren.storage.provider;

import android.content.Context;
import android.util.Log;

import com.dranoren.dstorage.BlockHashFile;
import com.dranoren.dstorage.StorageReporter;
import com.dranoren.storage.db.DbQueue;
import com.dranoren.storage.meta.AsyncDao;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Writes the outcome of a queued transfer into its queue row: errors, retries, cancellation and
 * completion.
 */
public class DbStorageReporter implements StorageReporter {
    private static final String TAG = "DbStorageReporter";
    private final Context context;
    private final DbQueue dbQueue;

    public DbStorageReporter(Context context, DbQueue dbQueue) {
        this.context = context;
        this.dbQueue = dbQueue;
    }

    /**
     * The row is written through AsyncDao, and its callback only logs whether the row keyed by
     * filepath was updated.
     */
    private void update() {
        AsyncDao.updateQueueFiles(context, (ok) -> {
            Log.d(TAG, String.format("Queue row %s updated: %s", dbQueue.filepath, ok));
            return null;
        }, dbQueue);
    }

    @Override
    public void onFailure(Throwable cause, Set<String> completed) {
        // getMessage can be null, so toString, which starts with the exception's class name,
        // stands in for it.
        dbQueue.errorMsg = cause.getMessage() != null ? cause.getMessage() : cause.toString();
        // Only this callback counts a retry; load and content errors set the message alone.
        dbQueue.retryCount++;
        update();
    }

    @Override
    public void onLoadErrors(Map<String, Throwable> errors) {
        StringBuilder message = new StringBuilder();
        for (Map.Entry<String, Throwable> error : errors.entrySet()) {
            // Each entry adds "key: message; ", so errors {a: timeout, b: refused} give "a:
            // timeout; b: refused; " in the map's iteration order. An empty map sets errorMsg to
            // an empty string.
            message.append(String.format("%s: %s; ", error.getKey(), error.getValue().getMessage()));
        }
        dbQueue.errorMsg = message.toString();
        update();
    }

    @Override
    public void onContentErrors(Map<String, Exception> errors) {
        StringBuilder message = new StringBuilder();
        for (Map.Entry<String, Exception> error : errors.entrySet()) {
            message.append(String.format("%s: %s; ", error.getKey(), error.getValue().getMessage()));
        }
        dbQueue.errorMsg = message.toString();
        update();
    }

    @Override
    public void onCancelled(Set<String> completed) {
        dbQueue.cancelled = new Date();
        update();
    }

    @Override
    public void onSuccess(BlockHashFile file, Set<String> completed) {
        // A null descriptor records nothing and writes no row. Otherwise blocks is the number of
        // DAG entries.
        if (file != null) {
            dbQueue.blocks = file.dag.length;
            dbQueue.progress = 100;
            dbQueue.finished = new Date();
            update();
        }
    }
}

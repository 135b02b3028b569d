/*
 * Forwards the progress of one file transfer to the DecentralizedStoreService, tagged with the
 * package name. Block start, block progress and completion go to the service, while total progress
 * is only logged together with the file key. Callbacks added through addProgressCallback run after
 * each block progress event has been passed to the service.
 */
package com.dranoren.storage.provider;

import android.util.Log;

import com.dranoren.dstorage.BlockHashFile;
import com.dranoren.dstorage.IProgressHandler;
import com.dranoren.dstorage.ProgressResult;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Passes the progress of one file transfer to the callback that the package registered with the
 * store service.
 */
public class ServiceProgressHandler implements IProgressHandler {
    private static final String TAG = "ServiceProgress";
    private final DecentralizedStoreService service;
    private final String packageName;
    private final String fileKey;
    /**
     * These run in the order they were added, and only on block progress, never on block start or
     * completion.
     */
    private final List<Function<ProgressResult, Void>> progressCallbacks = new ArrayList<>();

    public ServiceProgressHandler(DecentralizedStoreService service, String packageName, String fileKey) {
        this.service = service;
        this.packageName = packageName;
        this.fileKey = fileKey;
    }

    @Override
    public void onBlockStarted(ProgressResult result) {
        service.triggerBlockStarted(packageName, result);
    }

    @Override
    public void onBlockProgress(ProgressResult result) {
        service.triggerBlockProgress(packageName, result);
        for (Function<ProgressResult, Void> callback : progressCallbacks) {
            callback.apply(result);
        }
    }

    @Override
    public void onTotalProgress(float percentDone) {
        // With percentDone 42.5 this logs "<fileKey> of <packageName> is 42.50% done."; the
        // doubled percent sign prints one literal percent.
        Log.d(TAG, String.format("%s of %s is %.2f%% done.", fileKey, packageName, percentDone));
    }

    @Override
    public void onProcessCompleted(BlockHashFile blockHashFile) {
        service.triggerProcessCompleted(packageName, blockHashFile);
    }

    @Override
    public void addProgressCallback(Function<ProgressResult, Void> callback) {
        progressCallbacks.add(callback);
    }
}

package com.dranoren.updates;

import android.os.RemoteException;

import androidx.annotation.NonNull;

/**
 * Receives what the update service reports through an InAppUpdateClient: the result of an update
 * check, download and install progress, and errors talking to the service.
 */
public interface IUpdateHandler {
    /**
     * Gets only results for this app's own package; results for other packages are dropped by the
     * client.
     */
    void onUpdateCheck(@NonNull UpdateInfo info);

    void onDownloadProgress(float percent);

    void onInstallStarted();

    void onInstallCompleted(String version);

    void onInstallFailed(String error);

    void onRemoteError(RemoteException re);
}

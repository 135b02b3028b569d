/*
 * Implements the error handler by logging each report under one tag and never rethrowing, so a key
 * client's error paths have no effect beyond the log.
 */
package com.dranoren.dlt;

import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;

/**
 * Error handler for key clients that only log what the key service reports.
 */
public class LoggingRemoteErrorHandler implements IRemoteErrorHandler {
    private static final String TAG = "RemoteErrorHandler";

    @Override
    public void onGenericError(Exception e) {
        Log.e(TAG, "Generic error in derived keys service.", e);
    }

    @Override
    public void onIOError(IOException e) {
        Log.e(TAG, "IO error in derived keys service.", e);
    }

    @Override
    public void onRemoteError(RemoteException e) {
        Log.e(TAG, "Remote error in derived keys service.", e);
    }

    @Override
    public void onNotificationReceived(DecryptedMqttMessage notification) {
        // Only the arrival of a notification is logged, not its content.
        Log.i(TAG, "Notification received.");
    }
}

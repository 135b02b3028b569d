/*
 * Callback contract with separate handlers for generic, I/O and remote exceptions and for
 * decrypted notifications.
 */
package com.dranoren.dlt;

import android.os.RemoteException;

import java.io.IOException;

public interface IRemoteErrorHandler {
    void onGenericError(Exception e);
    void onIOError(IOException e);
    void onRemoteError(RemoteException e);
    void onNotificationReceived(DecryptedMqttMessage notification);
}

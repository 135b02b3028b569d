/*
 * Describes a bound Android service: its Intent, the conversion of the returned IBinder into an
 * interface, and per-app callback registration.
 */
package com.dranoren.dlt;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

public interface IAbstractService<T> {
    Intent getServiceIntent();

    T getServiceStubInterface(IBinder remoteService);

    void registerCallbacks(String appDomain) throws RemoteException;

    void unregisterCallbacks(T remoteService, String appDomain) throws RemoteException;
}

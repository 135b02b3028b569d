/*
 * Defines the Binder interface through which the update service calls its clients, together with
 * both ends of the transport. Stub is extended by a client to receive calls, and Proxy is what
 * asInterface returns to the sending side when the binder lives in another process. Each method is
 * one transaction: Proxy writes the interface token and the arguments into a Parcel and sends them
 * with a fixed code, and Stub.onTransact checks the token, reads the arguments back in the same
 * order and calls the matching method. Default does nothing, and one fallback per process can be
 * installed with setDefaultImpl.
 */
package com.dranoren.updates;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Callbacks from the update service to a bound client: the result of an update check and the
 * progress of a download and install.
 */
public interface IAppUpdateCallback extends android.os.IInterface {
    /**
     * Default implementation for IAppUpdateCallback.
     */
    public static class Default implements IAppUpdateCallback {
        /**
         * Default is not backed by a Binder, so it has none to return.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onUpdateCheck(UpdateInfo info) throws RemoteException {

        }

        @Override
        public void onDownloadProgress(float percent) throws RemoteException {

        }

        @Override
        public void onInstallStarted() throws RemoteException {

        }

        @Override
        public void onInstallCompleted(String version) throws RemoteException {

        }

        @Override
        public void onInstallFailed(String error) throws RemoteException {

        }
    }

    /**
     * Each method matches one TRANSACTION_ code in Stub by position, from FIRST_CALL_TRANSACTION +
     * 0 for onUpdateCheck to + 4 for onInstallFailed. Both ends must agree on these codes and on
     * the argument order.
     */
    void onUpdateCheck(com.dranoren.updates.UpdateInfo info) throws android.os.RemoteException;

    void onDownloadProgress(float percent) throws android.os.RemoteException;

    void onInstallStarted() throws android.os.RemoteException;

    void onInstallCompleted(java.lang.String version) throws android.os.RemoteException;

    void onInstallFailed(java.lang.String error) throws android.os.RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.dranoren.updates.IAppUpdateCallback {
        /**
         * This token is written first into every call and checked by enforceInterface on receipt.
         * A call carrying a different token is rejected with a SecurityException before any
         * argument is read.
         */
        private static final java.lang.String DESCRIPTOR = "com.dranoren.updates.IAppUpdateCallback";

        public Stub() {
            // Registering this object under DESCRIPTOR makes queryLocalInterface return the object
            // itself, which is how asInterface recognises a caller in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.dranoren.updates.IAppUpdateCallback interface,
         * generating a proxy if needed.
         */
        public static com.dranoren.updates.IAppUpdateCallback asInterface(android.os.IBinder obj) {
            // A null binder yields a null interface, not a proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the object is returned directly, so calls are plain Java calls
            // that are neither parcelled nor one-way.
            if (((iin != null) && (iin instanceof com.dranoren.updates.IAppUpdateCallback))) {
                return ((com.dranoren.updates.IAppUpdateCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * FIRST_CALL_TRANSACTION is the lowest code the framework leaves to user interfaces, so
         * these codes cannot clash with its own.
         */
        static final int TRANSACTION_onUpdateCheck = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onDownloadProgress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onInstallStarted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onInstallCompleted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onInstallFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // The framework's descriptor query is answered with the token rather than passed
                // to a method.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onUpdateCheck: {
                    data.enforceInterface(DESCRIPTOR);
                    com.dranoren.updates.UpdateInfo _arg0 = null;
                    // A leading int marks whether a value follows: 0 means info was null, and
                    // anything else means UpdateInfo's CREATOR reads the fields that writeToParcel
                    // wrote.
                    if ((0 != data.readInt())) {
                        _arg0 = com.dranoren.updates.UpdateInfo.CREATOR.createFromParcel(data);
                    }
                    this.onUpdateCheck(_arg0);
                    return true;
                }
                case TRANSACTION_onDownloadProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    float _arg0;
                    // Reads must mirror the Proxy's writes exactly; reading the float as any other
                    // type would misalign the parcel.
                    _arg0 = data.readFloat();
                    this.onDownloadProgress(_arg0);
                    return true;
                }
                case TRANSACTION_onInstallStarted: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onInstallStarted();
                    return true;
                }
                case TRANSACTION_onInstallCompleted: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // readString gives back null when the sender wrote null, so version may be
                    // null here.
                    _arg0 = data.readString();
                    this.onInstallCompleted(_arg0);
                    return true;
                }
                case TRANSACTION_onInstallFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onInstallFailed(_arg0);
                    return true;
                }
                default: {
                    // Codes not listed above go to Binder's own handling, which covers the
                    // framework's standard transactions.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Holds the remote binder and turns each call into a parcelled transaction; it keeps no
         * other state.
         */
        private static class Proxy implements com.dranoren.updates.IAppUpdateCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onUpdateCheck(com.dranoren.updates.UpdateInfo info) throws android.os.RemoteException {
                // The parcel comes from a shared pool and is recycled in finally, so it returns to
                // the pool even when transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((info != null)) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Every callback is one-way: the service does not wait for the client.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onUpdateCheck, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    // When transact reports that the call was not delivered and a fallback is
                    // installed, the fallback receives the same arguments locally. With no
                    // fallback installed, the call is dropped without notice. A dead remote can
                    // still surface as a RemoteException, which the caller must catch.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onUpdateCheck(info);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDownloadProgress(float percent) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as a raw float with no null marker, since a primitive cannot be null.
                    _data.writeFloat(percent);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDownloadProgress, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDownloadProgress(percent);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onInstallStarted() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments follow the token, so Stub reads nothing but the token for this
                    // code.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onInstallStarted, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onInstallStarted();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onInstallCompleted(java.lang.String version) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, so a null version or error crosses unchanged.
                    _data.writeString(version);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onInstallCompleted, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onInstallCompleted(version);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onInstallFailed(java.lang.String error) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(error);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onInstallFailed, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onInstallFailed(error);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Static, so one fallback is shared by every Proxy in the process.
             */
            public static com.dranoren.updates.IAppUpdateCallback sDefaultImpl;
        }

        /**
         * The fallback can be set only once: a second call after a fallback is set throws. A null
         * impl sets nothing and returns false, so a later call can still install one.
         */
        public static boolean setDefaultImpl(com.dranoren.updates.IAppUpdateCallback impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns the installed fallback, or null when none is set, which is what Proxy checks
         * before forwarding.
         */
        public static com.dranoren.updates.IAppUpdateCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }
}

/*
 * Defines a binder interface for an update service and the plumbing that carries its five calls
 * between processes. A client turns the service's IBinder into an IBetaAppUpdates with
 * Stub.asInterface. Across processes that yields a Proxy: it writes the interface token and the
 * arguments into a Parcel and calls transact. The service's Stub subclass receives the parcel in
 * onTransact, reads the arguments back in the same order and runs its own implementation. No call
 * returns a value, so anything the service reports must travel by another path, such as the
 * callbacks given to registerCallback.
 */
package com.dranoren.updates;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * The update service's interface: check for and start updates of a package, restart it, and
 * register the callbacks that hear the results.
 */
public interface IBetaAppUpdates extends android.os.IInterface {
    /**
     * Default implementation for IBetaAppUpdates.
     */
    public static class Default implements IBetaAppUpdates {
        /**
         * Returns null because a Default is not backed by any binder, so it cannot be written into
         * a parcel as one.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        /**
         * Like every Default method, this ignores its arguments and returns at once, so a caller
         * that falls back here sees neither an error nor an effect.
         */
        @Override
        public void startAppUpdate(String packageName, long version) throws RemoteException {

        }

        @Override
        public void getUpdateInfo(String packageName, long version) throws RemoteException {

        }

        @Override
        public void registerCallback(IAppUpdateCallback appUpdateCallback) throws RemoteException {

        }

        @Override
        public void uregisterCallback(IAppUpdateCallback appUpdateCallback) throws RemoteException {

        }

        @Override
        public void restartApp(String packageName, int how) throws RemoteException {

        }
    }

    /**
     * Sent as TRANSACTION_startAppUpdate, with packageName as a string and version as a long; a
     * Proxy caller blocks until the service's method returns.
     */
    void startAppUpdate(java.lang.String packageName, long version) throws android.os.RemoteException;

    void getUpdateInfo(java.lang.String packageName, long version) throws android.os.RemoteException;

    void registerCallback(com.dranoren.updates.IAppUpdateCallback appUpdateCallback) throws android.os.RemoteException;

    void uregisterCallback(com.dranoren.updates.IAppUpdateCallback appUpdateCallback) throws android.os.RemoteException;

    /**
     * how travels as a plain int and is not checked on either side of the transaction.
     */
    void restartApp(java.lang.String packageName, int how) throws android.os.RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.dranoren.updates.IBetaAppUpdates {
        /**
         * Interface token written at the head of every request and checked by enforceInterface; it
         * also keys attachInterface and queryLocalInterface, so changing it on one side only makes
         * every call fail.
         */
        private static final java.lang.String DESCRIPTOR = "com.dranoren.updates.IBetaAppUpdates";

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it, which
            // is how asInterface recognises a service in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.dranoren.updates.IBetaAppUpdates interface,
         * generating a proxy if needed.
         */
        public static com.dranoren.updates.IBetaAppUpdates asInterface(android.os.IBinder obj) {
            // A null binder maps to a null interface rather than to a Proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // When obj is a Stub in this process, this returns the Stub itself and calls skip
            // parceling entirely; otherwise it is null and a Proxy wraps the remote binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.dranoren.updates.IBetaAppUpdates))) {
                return ((com.dranoren.updates.IBetaAppUpdates) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Codes are offsets 0 to 4 from FIRST_CALL_TRANSACTION in declaration order; Proxy and
         * onTransact must share this numbering, or a call lands on the wrong method.
         */
        static final int TRANSACTION_startAppUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getUpdateInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_uregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_restartApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // The system's query for the interface name is answered with DESCRIPTOR without
                // checking a token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startAppUpdate: {
                    // Throws SecurityException when the request's token is not DESCRIPTOR, before
                    // any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Reads must follow the Proxy's write order, string then long; swapping them
                    // would misread the parcel.
                    _arg0 = data.readString();
                    long _arg1;
                    _arg1 = data.readLong();
                    this.startAppUpdate(_arg0, _arg1);
                    // The Proxy's readException reads this marker and returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getUpdateInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    long _arg1;
                    _arg1 = data.readLong();
                    this.getUpdateInfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    com.dranoren.updates.IAppUpdateCallback _arg0;
                    // The callback arrives as a binder and is turned back into an
                    // IAppUpdateCallback, through which the service can call the client.
                    _arg0 = com.dranoren.updates.IAppUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_uregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    com.dranoren.updates.IAppUpdateCallback _arg0;
                    _arg0 = com.dranoren.updates.IAppUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    // Matching this callback to one registered earlier is left to the
                    // implementation of uregisterCallback.
                    this.uregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_restartApp: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    // Read with readInt to match the Proxy's writeInt for how.
                    _arg1 = data.readInt();
                    this.restartApp(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes outside this interface, such as dump requests, go to Binder's default
                    // handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.dranoren.updates.IBetaAppUpdates {
            /**
             * Every transaction goes to this binder; asBinder returns it, so the Proxy can be
             * passed on as that same binder.
             */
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
            public void startAppUpdate(java.lang.String packageName, long version) throws android.os.RemoteException {
                // Parcels come from a shared pool; the finally block recycles both even when
                // transact throws, so they go back to the pool.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeLong(version);
                    // Flags 0 make this a two-way call: the thread waits until the service's
                    // onTransact finishes. transact returns false when the remote side did not
                    // handle the code.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_startAppUpdate, _data, _reply, 0);
                    // Only in that case, and only once setDefaultImpl has installed a fallback,
                    // the call goes to the fallback and the reply is never read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().startAppUpdate(packageName, version);
                        return;
                    }
                    // An exception thrown in the service comes back in the reply and is rethrown
                    // here.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getUpdateInfo(java.lang.String packageName, long version) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeLong(version);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getUpdateInfo, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().getUpdateInfo(packageName, version);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(com.dranoren.updates.IAppUpdateCallback appUpdateCallback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder instead of failing here.
                    _data.writeStrongBinder((((appUpdateCallback != null)) ? (appUpdateCallback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerCallback(appUpdateCallback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void uregisterCallback(com.dranoren.updates.IAppUpdateCallback appUpdateCallback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((appUpdateCallback != null)) ? (appUpdateCallback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_uregisterCallback, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().uregisterCallback(appUpdateCallback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void restartApp(java.lang.String packageName, int how) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(how);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_restartApp, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().restartApp(packageName, how);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Fallback shared by every Proxy in the process, used only when transact returns
             * false.
             */
            public static com.dranoren.updates.IBetaAppUpdates sDefaultImpl;
        }

        /**
         * Installs the fallback at most once: a second call after success throws
         * IllegalStateException, while null returns false and leaves it unset, so a later call can
         * still succeed.
         */
        public static boolean setDefaultImpl(com.dranoren.updates.IBetaAppUpdates impl) {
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
         * Returns null until setDefaultImpl has succeeded.
         */
        public static com.dranoren.updates.IBetaAppUpdates getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }
}

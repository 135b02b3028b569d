/*
 * Carries the store service's calls across Binder. A client gets an IDecentralizedStore from
 * Stub.asInterface, which returns the local object when the service is in the same process and a
 * Proxy otherwise. Each Proxy method writes the interface token and its arguments into a Parcel,
 * sends a blocking transaction whose code names the method, and reads back an exception marker. On
 * the service side, Stub.onTransact checks the token, reads the arguments in the same order and
 * calls the implementation. Default does nothing, and a Proxy falls back to it through
 * sDefaultImpl when a transaction is not handled.
 */
package com.dranoren.dstorage;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Bound interface of the decentralized store service: an application registers itself, then stores,
 * loads and deletes its files by name. Results arrive through the registered IRemoteServiceCallback.
 */
public interface IDecentralizedStore extends android.os.IInterface {
    /**
     * Default implementation for IDecentralizedStore.
     */
    public static class Default implements IDecentralizedStore {
        /**
         * Returns null because a Default object is not backed by any Binder, so it cannot be sent
         * to another process.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        /**
         * Every Default method has an empty body, so a call that falls back to it is dropped
         * without any effect or error.
         */
        @Override
        public void registerPackage(java.lang.String displayName, java.lang.String did) throws RemoteException {

        }

        @Override
        public void getPackageRegistrationStatus() throws RemoteException {

        }

        @Override
        public void registerCallback(com.dranoren.dstorage.IRemoteServiceCallback callback) throws RemoteException {

        }

        @Override
        public void uregisterCallback(com.dranoren.dstorage.IRemoteServiceCallback callback) throws RemoteException {

        }

        @Override
        public void delete(java.lang.String fileName) throws RemoteException {

        }

        @Override
        public void load(java.lang.String fileName) throws RemoteException {

        }

        @Override
        public void store(java.lang.String fileName, java.lang.String displayName, android.net.Uri contentPath) throws RemoteException {

        }
    }

    void registerPackage(java.lang.String displayName, java.lang.String did) throws android.os.RemoteException;

    void getPackageRegistrationStatus() throws android.os.RemoteException;

    void registerCallback(com.dranoren.dstorage.IRemoteServiceCallback callback) throws android.os.RemoteException;

    void uregisterCallback(com.dranoren.dstorage.IRemoteServiceCallback callback) throws android.os.RemoteException;

    void delete(java.lang.String fileName) throws android.os.RemoteException;

    void load(java.lang.String fileName) throws android.os.RemoteException;

    /**
     * contentPath may be null; it is sent after a presence flag, so the service receives null
     * rather than a failed read.
     */
    void store(java.lang.String fileName, java.lang.String displayName, android.net.Uri contentPath) throws android.os.RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.dranoren.dstorage.IDecentralizedStore {
        /**
         * This token is written first in every request and checked by enforceInterface. Client and
         * service must use the same string, so renaming the interface or its package breaks calls
         * between builds that differ.
         */
        private static final java.lang.String DESCRIPTOR = "com.dranoren.dstorage.IDecentralizedStore";

        public Stub() {
            // attachInterface records this object under DESCRIPTOR. queryLocalInterface on this
            // binder in the same process therefore returns it, and asInterface skips the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.dranoren.dstorage.IDecentralizedStore interface,
         * generating a proxy if needed.
         */
        public static com.dranoren.dstorage.IDecentralizedStore asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface rather than a Proxy that would fail on its
            // first call.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds the Stub only when the binder lives in this process; calls
            // then reach the implementation directly, with no parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.dranoren.dstorage.IDecentralizedStore))) {
                return ((com.dranoren.dstorage.IDecentralizedStore) iin);
            }
            // For a binder from another process, each call is marshalled by a new Proxy wrapping
            // it.
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is its own Binder, so returning it from a service's bind hands out this
            // implementation.
            return this;
        }

        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's position, 0 to 6 here. Client and
         * service must number the methods the same way, or onTransact would dispatch a call to a
         * different method.
         */
        static final int TRANSACTION_registerPackage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getPackageRegistrationStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_uregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_delete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_load = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_store = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Each case checks the token, reads the arguments in the order the Proxy wrote them,
            // calls the implementation and writes a no-exception marker. Codes with no case fall
            // to Binder's own handling.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // INTERFACE_TRANSACTION asks which interface this binder implements, and the
                    // answer is the descriptor string.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerPackage: {
                    // enforceInterface throws SecurityException when the leading token is not
                    // DESCRIPTOR, so a request meant for another interface never reaches
                    // registerPackage.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.registerPackage(_arg0, _arg1);
                    // writeNoException marks the reply as normal; the Proxy's readException reads
                    // this marker and returns without throwing.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPackageRegistrationStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    this.getPackageRegistrationStatus();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    com.dranoren.dstorage.IRemoteServiceCallback _arg0;
                    // The callback binder is wrapped by IRemoteServiceCallback.Stub.asInterface. A
                    // callback from another process becomes a Proxy, one from this process is used
                    // directly, and a null binder gives a null callback.
                    _arg0 = com.dranoren.dstorage.IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_uregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    com.dranoren.dstorage.IRemoteServiceCallback _arg0;
                    _arg0 = com.dranoren.dstorage.IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.uregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_delete: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.delete(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_load: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.load(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_store: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    android.net.Uri _arg2;
                    // A leading int of 0 means the client sent a null Uri; any other value means a
                    // Uri follows and is read with Uri.CREATOR.
                    if ((0 != data.readInt())) {
                        _arg2 = android.net.Uri.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    this.store(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Binder.onTransact answers only its own special codes and returns false for
                    // the rest. Across processes, that false shows up as transact returning false
                    // in the calling Proxy, which is the case where the default implementation is
                    // used.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.dranoren.dstorage.IDecentralizedStore {
            /**
             * mRemote is the service's binder; every method below sends its request through
             * mRemote.transact.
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
            public void registerPackage(java.lang.String displayName, java.lang.String did) throws android.os.RemoteException {
                // Both parcels come from Android's pool and are recycled in finally, even when
                // transact throws RemoteException.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token must come first, because the service's enforceInterface reads it
                    // before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(displayName);
                    _data.writeString(did);
                    // Flags 0 makes this a blocking two-way call: this thread waits until the
                    // service's onTransact has returned and filled _reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerPackage, _data, _reply, 0);
                    // A false result means the service did not handle the code. The call then goes
                    // to the default implementation, if one is set, and no reply is read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerPackage(displayName, did);
                        return;
                    }
                    // readException throws again, in this process, an exception the service side
                    // recorded in the reply. After writeNoException it simply returns.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getPackageRegistrationStatus() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getPackageRegistrationStatus, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().getPackageRegistrationStatus();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(com.dranoren.dstorage.IRemoteServiceCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder. Otherwise the callback's own
                    // binder is sent, so the service can later call back into this process.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerCallback(callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void uregisterCallback(com.dranoren.dstorage.IRemoteServiceCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_uregisterCallback, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().uregisterCallback(callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void delete(java.lang.String fileName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(fileName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_delete, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().delete(fileName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void load(java.lang.String fileName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(fileName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_load, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().load(fileName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void store(java.lang.String fileName, java.lang.String displayName, android.net.Uri contentPath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(fileName);
                    _data.writeString(displayName);
                    // contentPath is preceded by 1 or 0, matching the check in onTransact, so a
                    // null Uri survives the trip.
                    if ((contentPath != null)) {
                        _data.writeInt(1);
                        contentPath.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_store, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().store(fileName, displayName, contentPath);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * This field is static, so it is shared by every Proxy of this interface in the
             * process; it is set at most once, through setDefaultImpl.
             */
            public static com.dranoren.dstorage.IDecentralizedStore sDefaultImpl;
        }

        /**
         * A null impl returns false and changes nothing. Once a default is set, any further call
         * throws, so the default can never be replaced.
         */
        public static boolean setDefaultImpl(com.dranoren.dstorage.IDecentralizedStore impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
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
         * Each Proxy method reads this only when transact returns false.
         */
        public static com.dranoren.dstorage.IDecentralizedStore getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }
}

/*
 * Carries the service's notifications to a client across Binder, the reverse direction of
 * IDecentralizedStore. The client implements Stub and passes it to registerCallback, and the
 * service then holds a Proxy that sends each notification as a one-way transaction. Each Proxy
 * method writes the token and its arguments, with nullable Parcelables preceded by a presence
 * flag, and transacts with FLAG_ONEWAY and no reply parcel. The sender therefore does not wait,
 * and nothing thrown in the client's handler comes back. Stub.onTransact checks the token, reads
 * the arguments in the same order and calls the handler without writing a reply.
 */
package com.dranoren.dstorage;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Callbacks from the decentralized store service to a registered application.
 */
public interface IRemoteServiceCallback extends android.os.IInterface {
    /**
     * Default implementation for IRemoteServiceCallback.
     */
    public static class Default implements IRemoteServiceCallback {
        @Override
        public IBinder asBinder() {
            // Null because Default has no Binder; passing a Default to registerCallback across
            // processes therefore sends a null binder.
            return null;
        }

        /**
         * Every Default method ignores its arguments, so a notification that falls back to it is
         * dropped.
         */
        @Override
        public void onDecentralizedPut(java.lang.String fileName) throws RemoteException {

        }

        @Override
        public void onBlockProgress(com.dranoren.dstorage.ProgressResult progress) throws RemoteException {

        }

        @Override
        public void onBlockStarted(com.dranoren.dstorage.ProgressResult progress) throws RemoteException {

        }

        @Override
        public void onProcessCompleted(com.dranoren.dstorage.BlockHashFile blockHashFile) throws RemoteException {

        }

        @Override
        public void onDecentralizedGet(android.net.Uri uri, java.lang.String fileName) throws RemoteException {

        }

        @Override
        public void onDecentralizedDel(java.lang.String fileName) throws RemoteException {

        }

        @Override
        public void onDecentralizedError(java.lang.String message) throws RemoteException {

        }

        @Override
        public void onRegistrationStatus(int status) throws RemoteException {

        }
    }

    void onDecentralizedPut(java.lang.String fileName) throws android.os.RemoteException;

    void onBlockProgress(com.dranoren.dstorage.ProgressResult progress) throws android.os.RemoteException;

    void onBlockStarted(com.dranoren.dstorage.ProgressResult progress) throws android.os.RemoteException;

    void onProcessCompleted(com.dranoren.dstorage.BlockHashFile blockHashFile) throws android.os.RemoteException;

    void onDecentralizedGet(android.net.Uri uri, java.lang.String fileName) throws android.os.RemoteException;

    void onDecentralizedDel(java.lang.String fileName) throws android.os.RemoteException;

    void onDecentralizedError(java.lang.String message) throws android.os.RemoteException;

    void onRegistrationStatus(int status) throws android.os.RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.dranoren.dstorage.IRemoteServiceCallback {
        /**
         * The sending Proxy writes this token and the receiving Stub checks it with
         * enforceInterface, so both sides must use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.dranoren.dstorage.IRemoteServiceCallback";

        public Stub() {
            // Registering under DESCRIPTOR lets asInterface return this object directly when the
            // service is in the same process. Notifications then arrive as plain method calls on
            // the caller's thread.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.dranoren.dstorage.IRemoteServiceCallback interface,
         * generating a proxy if needed.
         */
        public static com.dranoren.dstorage.IRemoteServiceCallback asInterface(android.os.IBinder obj) {
            // A null binder, such as a null callback sent to registerCallback, gives null here
            // rather than a Proxy.
            if ((obj == null)) {
                return null;
            }
            // The local object is found only in the process that created the Stub; any other
            // process gets a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.dranoren.dstorage.IRemoteServiceCallback))) {
                return ((com.dranoren.dstorage.IRemoteServiceCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Codes run from FIRST_CALL_TRANSACTION plus 0 to plus 7, one per method in declaration
         * order, and sender and receiver must agree on them.
         */
        static final int TRANSACTION_onDecentralizedPut = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onBlockProgress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onBlockStarted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onProcessCompleted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onDecentralizedGet = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onDecentralizedDel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onDecentralizedError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onRegistrationStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Unlike the store's dispatcher, no case writes to reply, because these calls are
            // one-way and the sender passes no reply parcel.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onDecentralizedPut: {
                    // enforceInterface throws SecurityException on a wrong token, so the handler
                    // is not called for a request meant for another interface.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onDecentralizedPut(_arg0);
                    return true;
                }
                case TRANSACTION_onBlockProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    com.dranoren.dstorage.ProgressResult _arg0;
                    // The sender writes 1 before a ProgressResult and 0 for null; on 1,
                    // ProgressResult.CREATOR reads the object from the following bytes.
                    if ((0 != data.readInt())) {
                        _arg0 = com.dranoren.dstorage.ProgressResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onBlockProgress(_arg0);
                    return true;
                }
                case TRANSACTION_onBlockStarted: {
                    data.enforceInterface(DESCRIPTOR);
                    com.dranoren.dstorage.ProgressResult _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = com.dranoren.dstorage.ProgressResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onBlockStarted(_arg0);
                    return true;
                }
                case TRANSACTION_onProcessCompleted: {
                    data.enforceInterface(DESCRIPTOR);
                    com.dranoren.dstorage.BlockHashFile _arg0;
                    // A BlockHashFile is rebuilt from its cid, dag and size only, so the object
                    // the handler receives always has a null cipher.
                    if ((0 != data.readInt())) {
                        _arg0 = com.dranoren.dstorage.BlockHashFile.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onProcessCompleted(_arg0);
                    return true;
                }
                case TRANSACTION_onDecentralizedGet: {
                    data.enforceInterface(DESCRIPTOR);
                    android.net.Uri _arg0;
                    // The Uri comes first with its presence flag and the file name second,
                    // matching the write order in the Proxy; reading them in another order would
                    // misread both.
                    if ((0 != data.readInt())) {
                        _arg0 = android.net.Uri.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onDecentralizedGet(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onDecentralizedDel: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onDecentralizedDel(_arg0);
                    return true;
                }
                case TRANSACTION_onDecentralizedError: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onDecentralizedError(_arg0);
                    return true;
                }
                case TRANSACTION_onRegistrationStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // status is passed through as a raw int; no value is checked here.
                    _arg0 = data.readInt();
                    this.onRegistrationStatus(_arg0);
                    return true;
                }
                default: {
                    // Codes this switch does not know go to Binder.onTransact, which returns false
                    // for them.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.dranoren.dstorage.IRemoteServiceCallback {
            /**
             * mRemote is the binder of the client's callback object, and every call on it is
             * one-way.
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
            public void onDecentralizedPut(java.lang.String fileName) throws android.os.RemoteException {
                // Only a request parcel is obtained, because a one-way call has no reply to read.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(fileName);
                    // FLAG_ONEWAY returns once the request is queued, without waiting for the
                    // handler. If the client's process has died, transact throws
                    // DeadObjectException, a RemoteException.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDecentralizedPut, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    // A false result means the code was not handled; the notification then goes to
                    // the default implementation, if one is set.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDecentralizedPut(fileName);
                        return;
                    }
                } finally {
                    // The request parcel goes back to the pool in finally, whether transact
                    // succeeded, returned false or threw.
                    _data.recycle();
                }
            }

            @Override
            public void onBlockProgress(com.dranoren.dstorage.ProgressResult progress) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The flag 1 or 0 written before progress lets onTransact tell a null
                    // ProgressResult from one that follows.
                    if ((progress != null)) {
                        _data.writeInt(1);
                        progress.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onBlockProgress, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onBlockProgress(progress);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onBlockStarted(com.dranoren.dstorage.ProgressResult progress) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((progress != null)) {
                        _data.writeInt(1);
                        progress.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onBlockStarted, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onBlockStarted(progress);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onProcessCompleted(com.dranoren.dstorage.BlockHashFile blockHashFile) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((blockHashFile != null)) {
                        _data.writeInt(1);
                        // BlockHashFile.writeToParcel writes only the cid, dag and size, so the
                        // encrypted index block in cipher is not sent to the client.
                        blockHashFile.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onProcessCompleted, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onProcessCompleted(blockHashFile);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDecentralizedGet(android.net.Uri uri, java.lang.String fileName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The Uri's presence flag and body are written before the file name, the order
                    // onTransact reads them.
                    if ((uri != null)) {
                        _data.writeInt(1);
                        uri.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(fileName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDecentralizedGet, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDecentralizedGet(uri, fileName);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDecentralizedDel(java.lang.String fileName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(fileName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDecentralizedDel, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDecentralizedDel(fileName);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDecentralizedError(java.lang.String message) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDecentralizedError, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDecentralizedError(message);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRegistrationStatus(int status) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The status travels as a plain int with no flag, because an int cannot be
                    // null.
                    _data.writeInt(status);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onRegistrationStatus, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onRegistrationStatus(status);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * This field is static, so one default implementation serves every Proxy of this
             * interface in the process.
             */
            public static com.dranoren.dstorage.IRemoteServiceCallback sDefaultImpl;
        }

        /**
         * A null impl returns false and leaves the field unset. After a successful call, any
         * further call throws.
         */
        public static boolean setDefaultImpl(com.dranoren.dstorage.IRemoteServiceCallback impl) {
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
         * Consulted by each Proxy method only when transact returns false.
         */
        public static com.dranoren.dstorage.IRemoteServiceCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }
}

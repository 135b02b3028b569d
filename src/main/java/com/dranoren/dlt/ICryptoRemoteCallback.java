/*
 * Binder interface through which a crypto service tells a client whether an app key registration
 * succeeded. Stub is the receiving side: a client subclasses it, and incoming transactions reach
 * onTransact, which unpacks the arguments and calls onAppKeyRegistration. Proxy is the sending
 * side, returned by asInterface for a binder in another process, and it packs the same arguments
 * in the same order. Calls are one-way, so the sender never waits for or receives a reply.
 */
package com.dranoren.dlt;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Passed callbacks when the crypto library performs asynchronous actions, such as registering new app keys.
 */
public interface ICryptoRemoteCallback extends android.os.IInterface {
    /**
     * Default implementation for ICryptoRemoteCallback.
     */
    public static class Default implements ICryptoRemoteCallback {
        /**
         * The no-op Default has no binder behind it, so it returns null here.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onAppKeyRegistration(String packageId, String keyVerKey, boolean success) throws RemoteException {

        }
    }

    void onAppKeyRegistration(String packageId, String keyVerKey, boolean success) throws android.os.RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.dranoren.dlt.ICryptoRemoteCallback {
        private static final java.lang.String DESCRIPTOR = "com.dranoren.dlt.ICryptoRemoteCallback";

        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object, so asInterface
            // returns it directly within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.dranoren.dlt.ICryptoRemoteCallback interface,
         * generating a proxy if needed.
         */
        public static com.dranoren.dlt.ICryptoRemoteCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from this process yields the local object with no marshalling; any other
            // binder is wrapped in a Proxy that sends transactions.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.dranoren.dlt.ICryptoRemoteCallback))) {
                return ((com.dranoren.dlt.ICryptoRemoteCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Transaction code for the only method; Proxy and onTransact must use the same value.
         */
        static final int TRANSACTION_onAppKeyRegistration = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Descriptor query, answered with this interface's name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onAppKeyRegistration: {
                    // Rejects a parcel whose interface token doesn't match, then reads the
                    // arguments in the order Proxy writes them: package id, verkey, then success
                    // as a nonzero int.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    boolean _arg2;
                    _arg2 = (0 != data.readInt());
                    this.onAppKeyRegistration(_arg0, _arg1, _arg2);
                    // No reply is written because the call is one-way.
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.dranoren.dlt.ICryptoRemoteCallback {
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
            public void onAppKeyRegistration(java.lang.String packageId, java.lang.String keyVerKey, boolean success) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageId);
                    _data.writeString(keyVerKey);
                    _data.writeInt(((success) ? (1) : (0)));
                    // FLAG_ONEWAY makes transact return without waiting for the receiver and with
                    // no reply parcel; a false status falls back to the default implementation
                    // when one is set.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onAppKeyRegistration, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onAppKeyRegistration(packageId, keyVerKey, success);
                        return;
                    }
                } finally {
                    // The request parcel goes back to the pool whether or not transact throws.
                    _data.recycle();
                }
            }

            public static com.dranoren.dlt.ICryptoRemoteCallback sDefaultImpl;
        }

        /**
         * Stores a process-wide fallback only once: any call after one has been stored throws, and
         * a null impl stores nothing and returns false.
         */
        public static boolean setDefaultImpl(com.dranoren.dlt.ICryptoRemoteCallback impl) {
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

        public static com.dranoren.dlt.ICryptoRemoteCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }
}

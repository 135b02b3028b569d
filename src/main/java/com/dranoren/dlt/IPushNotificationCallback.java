/*
 * Defines a Binder IPC callback contract for push notification events, with one-way calls for
 * topic list changes, errors, received messages and topic subscribe and unsubscribe events. Stub
 * runs on the receiving side: onTransact checks the interface token, reads the arguments from the
 * Parcel and dispatches them to the abstract methods a subclass implements. Proxy runs on the
 * calling side, writing the same arguments in the same order and sending them under matching
 * transaction codes. asInterface chooses between a local Stub and a Proxy. A process-wide default
 * implementation, held in Proxy.sDefaultImpl, receives a call when transact returns false.
 */
package com.dranoren.dlt;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Interface for the incoming callback functions when there is a message from the MQTT broker. This callback function will be defined by the calling application, so it will
 * be their responsibility to set up their message handler. A received message is passed through the onMessageReceived
 * function and can be recovered using the DecryptedMqttMessage object.
 */
public interface IPushNotificationCallback extends IInterface {
    /**
     * Receiving-side base class; a subclass supplies the seven callback methods, and onTransact
     * turns each incoming transaction into one of those calls.
     */
    public static abstract class Stub extends Binder implements IPushNotificationCallback {
        /**
         * Every Proxy method writes this as the interface token and enforceInterface checks it, so
         * both sides must use this exact string.
         */
        private static final String DESCRIPTOR = "com.dranoren.dlt.IPushNotificationCallback";
        /**
         * Transaction codes run consecutively from FIRST_CALL_TRANSACTION, and Proxy and Stub pick
         * methods only by these numbers, so the calling and receiving processes must agree on the
         * numbering or calls reach the wrong method.
         */
        static final int TRANSACTION_onTopicsChanged = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onNotificationError = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onMessageReceived = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onSubscribeTopic = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onDefaultTopics = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onUnsubscribeTopic = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onUnsubscribeDefaultTopics = IBinder.FIRST_CALL_TRANSACTION + 6;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface return it directly
         * when asInterface is called in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the interface IPushNotificationCallback or its wrapper.
         * @param obj The IBinder interface to wrap.
         * @return Interface IPushNotificationCallback.
         */
        public static IPushNotificationCallback asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy.
            if (obj == null) return null;

            // Non-null only when the binder is a local object attached under DESCRIPTOR, such as a
            // Stub created in this process.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

            // If the object requested is local, return it.
            if ((iin != null) && (iin instanceof IPushNotificationCallback)) {
                return (IPushNotificationCallback) iin;
            } else {
                // For a binder from another process, calls are marshalled through a Proxy instead.
                return new IPushNotificationCallback.Stub.Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case checks the token, then reads the arguments in the order Proxy wrote them;
            // returning true tells Binder the code was handled.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query with the interface name; only this
                    // case writes to reply, since the callback methods are one-way.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onTopicsChanged:
                    // Throws SecurityException if the token written by the caller does not match
                    // DESCRIPTOR, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the list written by writeStringList in Proxy.onTopicsChanged; a null
                    // list on the sending side comes back as null.
                    List<String> msg = data.createStringArrayList();
                    this.onTopicsChanged(msg);
                    return true;
                case TRANSACTION_onNotificationError:
                    data.enforceInterface(DESCRIPTOR);
                    String errorMsg = data.readString();
                    this.onNotificationError(errorMsg);
                    return true;
                case TRANSACTION_onMessageReceived:
                    data.enforceInterface(DESCRIPTOR);
                    DecryptedMqttMessage message = null;
                    // A leading int flags presence: 0 means the sender passed null, so message
                    // stays null; otherwise the message body follows.
                    if (0 != data.readInt()) {
                        message = DecryptedMqttMessage.CREATOR.createFromParcel(data);
                    }
                    this.onMessageReceived(message);
                    return true;
                case TRANSACTION_onSubscribeTopic:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the three strings are read as
                    // appDid, topic, packageName, the same order Proxy writes them.
                    this.onSubscribeTopic(data.readString(), data.readString(), data.readString());
                    return true;
                case TRANSACTION_onDefaultTopics:
                    data.enforceInterface(DESCRIPTOR);
                    // Read order is packageName then appDid, matching Proxy.onDefaultTopics.
                    this.onDefaultTopics(data.readString(), data.readString());
                    return true;
                case TRANSACTION_onUnsubscribeTopic:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads packageName before topic, as Proxy.onUnsubscribeTopic writes them.
                    this.onUnsubscribeTopic(data.readString(), data.readString());
                    return true;
                case TRANSACTION_onUnsubscribeDefaultTopics:
                    data.enforceInterface(DESCRIPTOR);
                    this.onUnsubscribeDefaultTopics(data.readString());
                    return true;
            }
            // Codes not matched above, including unknown ones, fall through to Binder's own
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Calling-side implementation wrapping a remote binder; each method packs its arguments
         * into a Parcel and sends them one-way under the matching Stub code.
         */
        private static class Proxy implements IPushNotificationCallback {
            /**
             * Static, so a single fallback is shared by all proxies; it is set through
             * Stub.setDefaultImpl and read through Stub.getDefaultImpl.
             */
            public static IPushNotificationCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, while Stub.asBinder returns the Stub itself.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onTopicsChanged(List<String> topics) throws RemoteException {
                // Parcels come from a pool, so the finally block returns this one with recycle
                // even if writing or transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    // The token must come first because Stub calls enforceInterface before reading
                    // any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(topics);
                    // FLAG_ONEWAY sends without waiting for the receiver, so reply is null; a
                    // false result hands the same call to the default implementation when one is
                    // set, and otherwise the call is dropped silently.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onTopicsChanged, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && IPushNotificationCallback.Stub.getDefaultImpl() != null) {
                        IPushNotificationCallback.Stub.getDefaultImpl().onTopicsChanged(topics);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onNotificationError(String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onNotificationError, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotificationError(message);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onMessageReceived(DecryptedMqttMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and the message body, or 0 for null, which Stub reads back as the
                    // presence flag before calling createFromParcel.
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onMessageReceived, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onMessageReceived(message);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSubscribeTopic(String appDid, String topic, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The write order appDid, topic, packageName must match the read order in
                    // Stub.onTransact.
                    _data.writeString(appDid);
                    _data.writeString(topic);
                    _data.writeString(packageName);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onSubscribeTopic, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSubscribeTopic(appDid, topic, packageName);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDefaultTopics(String packageName, String appDid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // packageName is written before appDid, the order Stub reads for this code.
                    _data.writeString(packageName);
                    _data.writeString(appDid);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onDefaultTopics, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onDefaultTopics(packageName, appDid);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onUnsubscribeTopic(String packageName, String topic) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(topic);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onUnsubscribeTopic, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onUnsubscribeTopic(packageName, topic);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onUnsubscribeDefaultTopics(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same one-way send and fallback pattern as onTopicsChanged, with a single
                    // string argument.
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onUnsubscribeDefaultTopics, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && IPushNotificationCallback.Stub.getDefaultImpl() != null) {
                        IPushNotificationCallback.Stub.getDefaultImpl().onUnsubscribeDefaultTopics(packageName);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Installs the fallback used when a Proxy's transact returns false; a second call after a
         * successful one throws IllegalStateException, and null leaves the slot empty and returns
         * false.
         */
        public static boolean setDefaultImpl(IPushNotificationCallback impl) {
            if (IPushNotificationCallback.Stub.Proxy.sDefaultImpl != null) {
                // Already set.
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IPushNotificationCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IPushNotificationCallback getDefaultImpl() {
            // Null until setDefaultImpl has been given a non-null implementation.
            return Proxy.sDefaultImpl;
        }
    }

    // Default implementation of IPushNotificationCallback
    class Default implements IPushNotificationCallback {

        /**
         * No binder backs this no-op implementation, so asBinder returns null.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        public void onTopicsChanged(List<String> topics) throws RemoteException {
            // NOP
        }

        public void onNotificationError(String message) throws RemoteException {
            // NOP
        }

        public void onMessageReceived(DecryptedMqttMessage message) throws RemoteException {
            // NOP
        }

        public void onSubscribeTopic(String appDid, String topic, String packageName) throws RemoteException {
            // NOP
        }

        public void onDefaultTopics(String packageName, String appDid) throws RemoteException {
            // NOP
        }

        public void onUnsubscribeTopic(String packageName, String topic) throws RemoteException {
            // NOP
        }

        public void onUnsubscribeDefaultTopics(String packageName) throws RemoteException {
            // NOP
        }
    }

    /**
     * Proxy sends each of these as a one-way transaction, and Stub.onTransact dispatches it to a
     * subclass's override; Default leaves them all empty.
     */
    public abstract void onTopicsChanged(List<String> topics) throws RemoteException;
    public abstract void onNotificationError(String message) throws RemoteException;
    public abstract void onMessageReceived(DecryptedMqttMessage message) throws RemoteException;
    public abstract void onSubscribeTopic(String appDid, String topic, String packageName) throws RemoteException;
    public abstract void onDefaultTopics(String packageName, String appDid) throws RemoteException;
    public abstract void onUnsubscribeTopic(String packageName, String topic) throws RemoteException;
    public abstract void onUnsubscribeDefaultTopics(String packageName) throws RemoteException;
}

/*
 * Defines the binder contract of the key service and the two ends that carry it between processes.
 * A client turns the service's IBinder into this interface with Stub.asInterface. In the service's
 * own process it gets the Stub object itself. Elsewhere it gets a Proxy, which writes each call
 * into a Parcel, sends it under a fixed transaction code and reads the reply. On the service side,
 * Stub.onTransact reads the arguments in the same order, calls the implementation and writes the
 * result back. Default supplies do-nothing answers, which a Proxy uses when transact reports a
 * call as unhandled, once setDefaultImpl has installed it.
 */
package com.dranoren.dlt;

/**
 * AIDL interface of the key service (CryptoKeysService): DIDs, OYP signing, derived application keys, vault
 * encryption, home server settings and the registration of push notification and crypto callbacks.
 */
public interface ICryptoKeysService extends android.os.IInterface {
    /**
     * Default implementation for ICryptoKeysService.
     */
    public static class Default implements com.dranoren.dlt.ICryptoKeysService {
        /**
         * Every method of Default answers null, false or 0, or does nothing when void, and touches
         * no key or server. A Proxy hands calls to it only after setDefaultImpl installs it.
         */
        @Override
        public java.lang.String getOypDid() throws android.os.RemoteException {
            return null;
        }

        @Override
        public java.lang.String oypSign(java.lang.String message) throws android.os.RemoteException {
            return null;
        }

        /**
         * The three notification forwards are empty here, so a fallback call drops the message,
         * error or topic list.
         */
        @Override
        public void onNotificationReceived(java.lang.String packageName, com.dranoren.dlt.DecryptedMqttMessage message) throws android.os.RemoteException {
        }

        @Override
        public void onNotificationError(java.lang.String packageName, java.lang.String errorMessage) throws android.os.RemoteException {
        }

        @Override
        public void onTopicsChanged(java.lang.String packageName, java.util.List<java.lang.String> topics) throws android.os.RemoteException {
        }

        /**
         * The null returned by the derivation fallbacks is the same value a Proxy yields when the
         * reply carries a 0 marker. A caller therefore cannot tell the two apart by the result.
         */
        @Override
        public com.dranoren.dlt.DidKeys getAppKeys(java.lang.String packageName, java.lang.String additionalContext, long keyIndex) throws android.os.RemoteException {
            return null;
        }

        @Override
        public com.dranoren.dlt.CryptoKeyPair deriveKeyPair(java.lang.String packageName, java.lang.String additionalContext, long keyIndex) throws android.os.RemoteException {
            return null;
        }

        @Override
        public com.dranoren.dlt.CryptoKeyPair deriveKeyHierarchy(java.lang.String packageName, java.lang.String derivationPath) throws android.os.RemoteException {
            return null;
        }

        @Override
        public com.dranoren.dlt.CryptoSeed deriveSeed(com.dranoren.dlt.CryptoKeyPair baseKeys, java.lang.String additionalContext, long keyIndex) throws android.os.RemoteException {
            return null;
        }

        /**
         * The password, vault and server fallbacks return null strings. These reach the caller
         * exactly as a null string read from a reply would.
         */
        @Override
        public java.lang.String getPluginPassword(java.lang.String clientProjectName) throws android.os.RemoteException {
            return null;
        }

        @Override
        public java.lang.String encryptVaultKey(java.lang.String plugin) throws android.os.RemoteException {
            return null;
        }

        @Override
        public java.lang.String vaultCrypt(java.lang.String stringToEncrypt) throws android.os.RemoteException {
            return null;
        }

        @Override
        public java.lang.String vaultDecrypt(java.lang.String stringToDecrypt) throws android.os.RemoteException {
            return null;
        }

        @Override
        public java.lang.String getHomeServer(java.lang.String packageName) throws android.os.RemoteException {
            return null;
        }

        @Override
        public java.lang.String getClearServer(java.lang.String packageName) throws android.os.RemoteException {
            return null;
        }

        @Override
        public void setHomeServer(java.lang.String packageName, java.lang.String homeServer) throws android.os.RemoteException {
        }

        @Override
        public java.lang.String getUserName() throws android.os.RemoteException {
            return null;
        }

        @Override
        public java.lang.String getDisplayName() throws android.os.RemoteException {
            return null;
        }

        @Override
        public java.lang.String getFrameworkServicesId() throws android.os.RemoteException {
            return null;
        }

        @Override
        public java.lang.String appKeyRegistrationStatus(java.lang.String packageName) throws android.os.RemoteException {
            return null;
        }

        /**
         * The registration fallbacks keep no callback, so no later notification or crypto event
         * reaches the one passed here.
         */
        @Override
        public void registerNotificationCallback(java.lang.String registeredPackageName, java.lang.String appDid, com.dranoren.dlt.IPushNotificationCallback callback) throws android.os.RemoteException {
        }

        @Override
        public void unregisterNotificationCallback(java.lang.String registeredPackageName) throws android.os.RemoteException {
        }

        @Override
        public void subscribeTopic(java.lang.String appDid, java.lang.String topic) throws android.os.RemoteException {
        }

        @Override
        public void registerCryptoCallback(java.lang.String registeredPackageName, com.dranoren.dlt.ICryptoRemoteCallback callback) throws android.os.RemoteException {
        }

        @Override
        public void unregisterCryptoCallback(java.lang.String registeredPackageName) throws android.os.RemoteException {
        }

        /**
         * The fallback gives false for registration and 0 for rotation.
         */
        @Override
        public boolean registerAppKeys(java.lang.String registeredPackageName, java.lang.String derivedContextString) throws android.os.RemoteException {
            return false;
        }

        @Override
        public long rotateAppKeys(java.lang.String packageName) throws android.os.RemoteException {
            return 0L;
        }

        /**
         * With no binder behind it, Default returns null here. Stub returns itself instead, and
         * Proxy returns the remote binder.
         */
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.dranoren.dlt.ICryptoKeysService {
        /**
         * This is the interface token. Proxy writes it first into each request, Stub checks it,
         * and asInterface looks the local object up by it, so both sides must use this exact
         * string.
         */
        private static final java.lang.String DESCRIPTOR = "com.dranoren.dlt.ICryptoKeysService";

        public Stub() {
            // attachInterface registers this object under DESCRIPTOR. That is what lets
            // queryLocalInterface find it when the caller lives in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.dranoren.dlt.ICryptoKeysService interface,
         * generating a proxy if needed.
         */
        public static com.dranoren.dlt.ICryptoKeysService asInterface(android.os.IBinder obj) {
            // A null binder gives null rather than a Proxy wrapping nothing.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns an object only for a Binder in this process that
            // attached DESCRIPTOR. Calls then go straight to that object with no Parcel at all, so
            // arguments and results are the same objects on both sides, not rebuilt copies.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.dranoren.dlt.ICryptoKeysService))) {
                return ((com.dranoren.dlt.ICryptoKeysService) iin);
            }
            // Any other binder, normally one from another process, is wrapped in a new Proxy on
            // each call of asInterface.
            return new com.dranoren.dlt.ICryptoKeysService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // The descriptor query is answered by writing DESCRIPTOR alone, with no interface
                // check and no exception header.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getOypDid: {
                    // enforceInterface reads the token Proxy wrote first and throws
                    // SecurityException when it differs from DESCRIPTOR. A caller built for
                    // another interface therefore never reaches the implementation.
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getOypDid();
                    // The no-exception header must come before the result, because Proxy calls
                    // readException before it reads any value. Swapping the two would shift every
                    // field that follows.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_oypSign: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    // Arguments are read in exactly the order Proxy writes them; here that is a
                    // single string, which may be null.
                    _arg0 = data.readString();
                    java.lang.String _result = this.oypSign(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_onNotificationReceived: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.dranoren.dlt.DecryptedMqttMessage _arg1;
                    // A nullable Parcelable travels behind an int marker. 0 means null and nothing
                    // follows; any other value means the object's fields come next, read by
                    // DecryptedMqttMessage.CREATOR.
                    if ((0 != data.readInt())) {
                        _arg1 = com.dranoren.dlt.DecryptedMqttMessage.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    // Void methods still get a reply header, which lets the Proxy's readException
                    // surface a failure after the call returns.
                    this.onNotificationReceived(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNotificationError: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onNotificationError(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTopicsChanged: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.util.List<java.lang.String> _arg1;
                    // createStringArrayList rebuilds the list written by writeStringList, and
                    // yields null when the sender passed null.
                    _arg1 = data.createStringArrayList();
                    this.onTopicsChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAppKeys: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    long _arg2;
                    // keyIndex crosses as a full 64-bit long, so any value the caller picks
                    // arrives unchanged, negative ones included.
                    _arg2 = data.readLong();
                    com.dranoren.dlt.DidKeys _result = this.getAppKeys(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // The result gets the same 1/0 marker as an argument. A null DidKeys writes
                    // only 0, and Proxy turns that back into null.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells the Parcelable it is writing a
                        // result rather than an argument. How it reacts to that is up to its
                        // writeToParcel.
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_deriveKeyPair: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    long _arg2;
                    _arg2 = data.readLong();
                    // deriveKeyPair replies in the same layout as getAppKeys: header, marker, then
                    // the CryptoKeyPair fields.
                    com.dranoren.dlt.CryptoKeyPair _result = this.deriveKeyPair(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_deriveKeyHierarchy: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    // Only two strings are read here. The derivation path arrives as one string
                    // and is split, if at all, by the implementation.
                    com.dranoren.dlt.CryptoKeyPair _result = this.deriveKeyHierarchy(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_deriveSeed: {
                    data.enforceInterface(descriptor);
                    com.dranoren.dlt.CryptoKeyPair _arg0;
                    // baseKeys is read first, before the context and index, matching the order
                    // Proxy uses. A 0 marker hands the implementation null.
                    if ((0 != data.readInt())) {
                        _arg0 = com.dranoren.dlt.CryptoKeyPair.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    long _arg2;
                    _arg2 = data.readLong();
                    // Two markers nest in this reply: the 1/0 written below for the CryptoSeed
                    // object, then CryptoSeed's own 1/0 for its key. A seed object whose key is
                    // null is written as 1 then 0. The caller then gets a CryptoSeed whose getKey
                    // returns null, not a null result.
                    com.dranoren.dlt.CryptoSeed _result = this.deriveSeed(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getPluginPassword: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    // writeString also carries null, so a null answer from the implementation
                    // reaches the caller as null.
                    java.lang.String _result = this.getPluginPassword(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_encryptVaultKey: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _result = this.encryptVaultKey(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_vaultCrypt: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    // vaultCrypt and vaultDecrypt move whole strings in and out. Each string
                    // travels inside one transaction, so its size counts against the binder
                    // transaction buffer.
                    java.lang.String _result = this.vaultCrypt(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_vaultDecrypt: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _result = this.vaultDecrypt(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getHomeServer: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _result = this.getHomeServer(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getClearServer: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _result = this.getClearServer(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setHomeServer: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    // setHomeServer returns nothing, so the reply holds only the exception header.
                    this.setHomeServer(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getUserName: {
                    data.enforceInterface(descriptor);
                    // For the three account getters, no argument follows the token. The reply is
                    // the header plus one string.
                    java.lang.String _result = this.getUserName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getDisplayName: {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getDisplayName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getFrameworkServicesId: {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getFrameworkServicesId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_appKeyRegistrationStatus: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _result = this.appKeyRegistrationStatus(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_registerNotificationCallback: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    com.dranoren.dlt.IPushNotificationCallback _arg2;
                    // readStrongBinder returns the binder of the caller's callback object.
                    // asInterface then gives the local object or a Proxy for it, or null when none
                    // was sent. The implementation can call it back later across processes.
                    _arg2 = com.dranoren.dlt.IPushNotificationCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerNotificationCallback(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterNotificationCallback: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.unregisterNotificationCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_subscribeTopic: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    // subscribeTopic takes the app DID first and the topic second, the same order
                    // in which Proxy writes them.
                    this.subscribeTopic(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCryptoCallback: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.dranoren.dlt.ICryptoRemoteCallback _arg1;
                    // As with the notification callback, the crypto callback arrives as a binder
                    // and is turned back into an ICryptoRemoteCallback.
                    _arg1 = com.dranoren.dlt.ICryptoRemoteCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCryptoCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCryptoCallback: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.unregisterCryptoCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerAppKeys: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    boolean _result = this.registerAppKeys(_arg0, _arg1);
                    reply.writeNoException();
                    // A boolean crosses as an int, 1 for true and 0 for false, and Proxy treats
                    // any nonzero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_rotateAppKeys: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    long _result = this.rotateAppKeys(_arg0);
                    reply.writeNoException();
                    // rotateAppKeys answers with a long written after the header.
                    reply.writeLong(_result);
                    return true;
                }
                default: {
                    // Codes outside this list go to Binder.onTransact, which handles the
                    // framework's own codes and returns false for the rest. The caller's transact
                    // then reports false.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.dranoren.dlt.ICryptoKeysService {
            /**
             * mRemote is the only state of a Proxy: the binder every call is sent through, which
             * asBinder also returns.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * This method is not part of the interface. It returns the same token that is written
             * into every request.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public java.lang.String getOypDid() throws android.os.RemoteException {
                // Both parcels come from the platform pool and are recycled in finally. The
                // finally block also runs when the fallback branch returns early, so neither
                // parcel leaks on any path.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    // The token must be written before any argument, because Stub's
                    // enforceInterface reads it first.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a two-way call: the calling thread blocks until the
                    // service has run the method and written its reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getOypDid, _data, _reply, 0);
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only if setDefaultImpl installed a fallback, is the call answered
                    // by that fallback with the same arguments.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getOypDid();
                    }
                    // readException rethrows an exception the service wrote in place of the
                    // header. Otherwise it consumes the header so the string can be read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String oypSign(java.lang.String message) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The message goes out as one string, and the signature comes back as the
                    // string read below.
                    _data.writeString(message);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_oypSign, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().oypSign(message);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void onNotificationReceived(java.lang.String packageName, com.dranoren.dlt.DecryptedMqttMessage message) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // message is written behind a 1 marker with flags 0, or as a lone 0 when null,
                    // matching the read in onTransact.
                    if ((message != null)) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNotificationReceived, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onNotificationReceived(packageName, message);
                        return;
                    }
                    // For a void call the reply is still read, so an exception the service wrote
                    // to it is rethrown here even though nothing is returned.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onNotificationError(java.lang.String packageName, java.lang.String errorMessage) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(errorMessage);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNotificationError, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onNotificationError(packageName, errorMessage);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTopicsChanged(java.lang.String packageName, java.util.List<java.lang.String> topics) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // writeStringList writes the count and then each string, and writes a null
                    // list as a count of -1.
                    _data.writeStringList(topics);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onTopicsChanged, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onTopicsChanged(packageName, topics);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public com.dranoren.dlt.DidKeys getAppKeys(java.lang.String packageName, java.lang.String additionalContext, long keyIndex) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.dranoren.dlt.DidKeys _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(additionalContext);
                    // The order packageName, additionalContext, keyIndex must match the reads in
                    // onTransact exactly, because Parcel fields carry no names.
                    _data.writeLong(keyIndex);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getAppKeys, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getAppKeys(packageName, additionalContext, keyIndex);
                    }
                    _reply.readException();
                    // The 1/0 marker written by the service decides whether DidKeys.CREATOR reads
                    // anything at all.
                    if ((0 != _reply.readInt())) {
                        _result = com.dranoren.dlt.DidKeys.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.dranoren.dlt.CryptoKeyPair deriveKeyPair(java.lang.String packageName, java.lang.String additionalContext, long keyIndex) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.dranoren.dlt.CryptoKeyPair _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(additionalContext);
                    _data.writeLong(keyIndex);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_deriveKeyPair, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().deriveKeyPair(packageName, additionalContext, keyIndex);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        // On a nonzero marker, CryptoKeyPair.CREATOR builds a new object from the
                        // reply, so the caller holds its own object for the derived pair.
                        _result = com.dranoren.dlt.CryptoKeyPair.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.dranoren.dlt.CryptoKeyPair deriveKeyHierarchy(java.lang.String packageName, java.lang.String derivationPath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.dranoren.dlt.CryptoKeyPair _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // derivationPath is sent as given, and nothing on this side checks its form.
                    _data.writeString(derivationPath);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_deriveKeyHierarchy, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().deriveKeyHierarchy(packageName, derivationPath);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.dranoren.dlt.CryptoKeyPair.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.dranoren.dlt.CryptoSeed deriveSeed(com.dranoren.dlt.CryptoKeyPair baseKeys, java.lang.String additionalContext, long keyIndex) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.dranoren.dlt.CryptoSeed _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // baseKeys leaves this process inside the request parcel, flattened by its
                    // writeToParcel with flags 0.
                    if ((baseKeys != null)) {
                        _data.writeInt(1);
                        baseKeys.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(additionalContext);
                    _data.writeLong(keyIndex);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_deriveSeed, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().deriveSeed(baseKeys, additionalContext, keyIndex);
                    }
                    _reply.readException();
                    // Only the outer marker is read here. CryptoSeed's constructor reads its own
                    // key marker, so a reply of 1 then 0 becomes a CryptoSeed that holds no key.
                    if ((0 != _reply.readInt())) {
                        _result = com.dranoren.dlt.CryptoSeed.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getPluginPassword(java.lang.String clientProjectName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // getPluginPassword sends only the project name and reads back one string.
                    _data.writeString(clientProjectName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getPluginPassword, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getPluginPassword(clientProjectName);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String encryptVaultKey(java.lang.String plugin) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // encryptVaultKey sends the plugin string and reads a single string result.
                    _data.writeString(plugin);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_encryptVaultKey, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().encryptVaultKey(plugin);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String vaultCrypt(java.lang.String stringToEncrypt) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(stringToEncrypt);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_vaultCrypt, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().vaultCrypt(stringToEncrypt);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String vaultDecrypt(java.lang.String stringToDecrypt) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(stringToDecrypt);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_vaultDecrypt, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().vaultDecrypt(stringToDecrypt);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getHomeServer(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getHomeServer, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getHomeServer(packageName);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getClearServer(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // getClearServer and getHomeServer have parcels of the same shape but use
                    // separate codes, FIRST_CALL_TRANSACTION + 14 and + 13.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getClearServer, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getClearServer(packageName);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setHomeServer(java.lang.String packageName, java.lang.String homeServer) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The package name goes first and the new server string second, as onTransact
                    // reads them for setHomeServer.
                    _data.writeString(packageName);
                    _data.writeString(homeServer);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setHomeServer, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setHomeServer(packageName, homeServer);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.lang.String getUserName() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The request for this getter carries only the interface token.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getUserName, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUserName();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getDisplayName() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDisplayName, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getDisplayName();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getFrameworkServicesId() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getFrameworkServicesId, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getFrameworkServicesId();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String appKeyRegistrationStatus(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // appKeyRegistrationStatus sends a package name and reads the status as a
                    // string, which may be null.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_appKeyRegistrationStatus, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().appKeyRegistrationStatus(packageName);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerNotificationCallback(java.lang.String registeredPackageName, java.lang.String appDid, com.dranoren.dlt.IPushNotificationCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(registeredPackageName);
                    _data.writeString(appDid);
                    // A callback crosses as a binder, not as data. asBinder gives the object's
                    // binder, null stays null, and the service receives a handle through which it
                    // can call the callback later.
                    _data.writeStrongBinder(((((callback) != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerNotificationCallback, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerNotificationCallback(registeredPackageName, appDid, callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterNotificationCallback(java.lang.String registeredPackageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(registeredPackageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterNotificationCallback, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().unregisterNotificationCallback(registeredPackageName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void subscribeTopic(java.lang.String appDid, java.lang.String topic) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appDid);
                    _data.writeString(topic);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_subscribeTopic, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().subscribeTopic(appDid, topic);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCryptoCallback(java.lang.String registeredPackageName, com.dranoren.dlt.ICryptoRemoteCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(registeredPackageName);
                    // As in registerNotificationCallback, only the callback's binder is written. A
                    // null callback writes a null binder, which onTransact turns back into null.
                    _data.writeStrongBinder(((((callback) != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerCryptoCallback, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerCryptoCallback(registeredPackageName, callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCryptoCallback(java.lang.String registeredPackageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(registeredPackageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterCryptoCallback, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().unregisterCryptoCallback(registeredPackageName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean registerAppKeys(java.lang.String registeredPackageName, java.lang.String derivedContextString) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(registeredPackageName);
                    _data.writeString(derivedContextString);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerAppKeys, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().registerAppKeys(registeredPackageName, derivedContextString);
                    }
                    _reply.readException();
                    // Any nonzero int reads as true, matching the 1/0 the service writes.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long rotateAppKeys(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_rotateAppKeys, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().rotateAppKeys(packageName);
                    }
                    _reply.readException();
                    // The rotation result is read as a long right after the header; Default would
                    // answer 0.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * sDefaultImpl is static, so one fallback serves every Proxy in the process.
             * Stub.setDefaultImpl sets it and getDefaultImpl reads it.
             */
            public static com.dranoren.dlt.ICryptoKeysService sDefaultImpl;
        }

        /**
         * On the wire, each method is identified only by this number, counted from
         * FIRST_CALL_TRANSACTION in declaration order. Both processes must hold the same table, so
         * inserting or reordering an entry makes a peer built with the old table run the wrong
         * method.
         */
        static final int TRANSACTION_getOypDid = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_oypSign = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onNotificationReceived = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onNotificationError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onTopicsChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getAppKeys = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_deriveKeyPair = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_deriveKeyHierarchy = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        /**
         * deriveSeed is FIRST_CALL_TRANSACTION + 8, and neighbouring codes differ by exactly one
         * with no gaps.
         */
        static final int TRANSACTION_deriveSeed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getPluginPassword = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_encryptVaultKey = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_vaultCrypt = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_vaultDecrypt = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_getHomeServer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_getClearServer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_setHomeServer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_getUserName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_getDisplayName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_getFrameworkServicesId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_appKeyRegistrationStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_registerNotificationCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_unregisterNotificationCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_subscribeTopic = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_registerCryptoCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_unregisterCryptoCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_registerAppKeys = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
        /**
         * rotateAppKeys is the last code, FIRST_CALL_TRANSACTION + 26, giving 27 calls in all.
         */
        static final int TRANSACTION_rotateAppKeys = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);

        /**
         * Installs the process-wide fallback only once. A second call throws
         * IllegalStateException, even with the same object. Passing null returns false without
         * installing anything, so a later non-null call still succeeds.
         */
        public static boolean setDefaultImpl(com.dranoren.dlt.ICryptoKeysService impl) {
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

        public static com.dranoren.dlt.ICryptoKeysService getDefaultImpl() {
            // Returns null until setDefaultImpl succeeds. In that case, a false transact in a
            // Proxy falls through to readException on the reply.
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Returns the DID of the OYP keys; only white-listed packages may call it.
     */
    public java.lang.String getOypDid() throws android.os.RemoteException;

    /**
     * Signs a message with the OYP keys; returns the attached signature in base64.
     */
    public java.lang.String oypSign(java.lang.String message) throws android.os.RemoteException;

    /**
     * Forwards a received notification to the callback registered for the package.
     */
    public void onNotificationReceived(java.lang.String packageName, com.dranoren.dlt.DecryptedMqttMessage message) throws android.os.RemoteException;

    /**
     * Forwards a notification error to the callback registered for the package.
     */
    public void onNotificationError(java.lang.String packageName, java.lang.String errorMessage) throws android.os.RemoteException;

    /**
     * Forwards the changed topic list to the callback registered for the package.
     */
    public void onTopicsChanged(java.lang.String packageName, java.util.List<java.lang.String> topics) throws android.os.RemoteException;

    /**
     * Derives the application keys for a package, optionally below an additional context; may return null.
     */
    public com.dranoren.dlt.DidKeys getAppKeys(java.lang.String packageName, java.lang.String additionalContext, long keyIndex) throws android.os.RemoteException;

    /**
     * Derives a key pair below the application keys of the package.
     */
    public com.dranoren.dlt.CryptoKeyPair deriveKeyPair(java.lang.String packageName, java.lang.String additionalContext, long keyIndex) throws android.os.RemoteException;

    /**
     * Derives a key pair along a '/' separated derivation path.
     */
    public com.dranoren.dlt.CryptoKeyPair deriveKeyHierarchy(java.lang.String packageName, java.lang.String derivationPath) throws android.os.RemoteException;

    /**
     * Derives a 32-byte seed from the base keys for the context and index.
     */
    public com.dranoren.dlt.CryptoSeed deriveSeed(com.dranoren.dlt.CryptoKeyPair baseKeys, java.lang.String additionalContext, long keyIndex) throws android.os.RemoteException;

    /**
     * The project name and the password cross as plain strings. A null result can come from the
     * service or from Default.
     */
    public java.lang.String getPluginPassword(java.lang.String clientProjectName) throws android.os.RemoteException;

    /**
     * encryptVaultKey takes one string and answers one, and Default answers null.
     */
    public java.lang.String encryptVaultKey(java.lang.String plugin) throws android.os.RemoteException;

    /**
     * vaultCrypt and vaultDecrypt are separate transactions, FIRST_CALL_TRANSACTION + 11 and + 12,
     * each with one string in and one out.
     */
    public java.lang.String vaultCrypt(java.lang.String stringToEncrypt) throws android.os.RemoteException;

    public java.lang.String vaultDecrypt(java.lang.String stringToDecrypt) throws android.os.RemoteException;

    /**
     * getHomeServer and getClearServer take the package name as their only argument and return a
     * string.
     */
    public java.lang.String getHomeServer(java.lang.String packageName) throws android.os.RemoteException;

    public java.lang.String getClearServer(java.lang.String packageName) throws android.os.RemoteException;

    /**
     * setHomeServer is a two-way call even though it returns nothing, so the caller blocks until
     * the service has handled it.
     */
    public void setHomeServer(java.lang.String packageName, java.lang.String homeServer) throws android.os.RemoteException;

    /**
     * The three account getters take no argument, so only the interface token is sent.
     */
    public java.lang.String getUserName() throws android.os.RemoteException;

    public java.lang.String getDisplayName() throws android.os.RemoteException;

    public java.lang.String getFrameworkServicesId() throws android.os.RemoteException;

    /**
     * appKeyRegistrationStatus returns its status as a string, not as a numeric code.
     */
    public java.lang.String appKeyRegistrationStatus(java.lang.String packageName) throws android.os.RemoteException;

    /**
     * The callback is passed as a binder, so the service holds a live reference into the caller's
     * process rather than a flattened copy.
     */
    public void registerNotificationCallback(java.lang.String registeredPackageName, java.lang.String appDid, com.dranoren.dlt.IPushNotificationCallback callback) throws android.os.RemoteException;

    /**
     * Unregistering sends only the package name, with no callback binder.
     */
    public void unregisterNotificationCallback(java.lang.String registeredPackageName) throws android.os.RemoteException;

    /**
     * subscribeTopic is keyed by appDid rather than by a package name, unlike the other
     * registration calls.
     */
    public void subscribeTopic(java.lang.String appDid, java.lang.String topic) throws android.os.RemoteException;

    public void registerCryptoCallback(java.lang.String registeredPackageName, com.dranoren.dlt.ICryptoRemoteCallback callback) throws android.os.RemoteException;

    public void unregisterCryptoCallback(java.lang.String registeredPackageName) throws android.os.RemoteException;

    /**
     * Publishes the application keys; the outcome arrives through the registered ICryptoRemoteCallback.
     */
    public boolean registerAppKeys(java.lang.String registeredPackageName, java.lang.String derivedContextString) throws android.os.RemoteException;

    /**
     * The rotation result is a long, and Default answers 0L.
     */
    public long rotateAppKeys(java.lang.String packageName) throws android.os.RemoteException;
}

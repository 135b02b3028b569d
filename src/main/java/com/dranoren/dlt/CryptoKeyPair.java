package com.dranoren.dlt;

import android.os.Parcel;
import android.os.Parcelable;

import com.goterl.lazysodium.utils.Key;
import com.goterl.lazysodium.utils.KeyPair;

import java.util.Arrays;

/**
 * Parcelable wrapper of a libsodium key pair for the AIDL interface of the key service. The key
 * pair may be null, which the service returns when a derivation fails.
 */
public class CryptoKeyPair implements Parcelable {
    private KeyPair keys;

    public CryptoKeyPair(KeyPair keys) {
        this.keys = keys;
    }

    public KeyPair getKeys() {
        return keys;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A leading 0 marks a missing key pair; nothing else is written then.
        if (this.keys == null) {
            dest.writeInt(0);
            return;
        }
        dest.writeInt(1);

        byte[] publicKey = this.keys.getPublicKey().getAsBytes();
        // The secret key is cloned, so clearing the copy below leaves the key held in keys intact.
        byte[] secretKey = this.keys.getSecretKey().getAsBytes().clone();

        // Both lengths come before both arrays, as in DidKeys.
        dest.writeInt(publicKey.length);
        dest.writeInt(secretKey.length);
        dest.writeByteArray(publicKey);
        dest.writeByteArray(secretKey);

        // Clear the secret key bytes once they are written
        Arrays.fill(secretKey, (byte) 0);
    }

    /**
     * Reads back in the written order: flag, both lengths, then the public and secret key bytes.
     * The arrays are sized from the lengths because readByteArray needs exactly the written
     * length.
     */
    private CryptoKeyPair(Parcel in) {
        if (in.readInt() == 0) {
            this.keys = null;
            return;
        }

        int publicKeyLength = in.readInt();
        int secretKeyLength = in.readInt();
        byte[] publicKey = new byte[publicKeyLength];
        in.readByteArray(publicKey);

        byte[] secretKey = new byte[secretKeyLength];
        in.readByteArray(secretKey);

        this.keys = new KeyPair(Key.fromBytes(publicKey), Key.fromBytes(secretKey));
    }

    public static final Creator<CryptoKeyPair> CREATOR = new Creator<CryptoKeyPair>() {
        @Override
        public CryptoKeyPair createFromParcel(Parcel in) {
            return new CryptoKeyPair(in);
        }

        @Override
        public CryptoKeyPair[] newArray(int size) {
            return new CryptoKeyPair[size];
        }
    };
}

/*
 * Holds a DID, its verification key string and the matching sodium key pair, and carries all three
 * across Android Parcels.
 */
package com.dranoren.dlt;

import android.os.Parcel;
import android.os.Parcelable;

import com.goterl.lazysodium.utils.Key;
import com.goterl.lazysodium.utils.KeyPair;

import java.util.Arrays;

public class DidKeys implements Parcelable {
    private String did;
    private String verKey;

    /**
     * Package-private, so outside this package instances come only from a Parcel.
     */
    DidKeys(String did, String verKey, KeyPair keys) {
        this.did = did;
        this.verKey = verKey;
        this.keys = keys;
    }

    private KeyPair keys;

    public KeyPair getKeys() {
        return keys;
    }

    public String getDid() {
        return did;
    }

    public String getVerKey() {
        return verKey;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.did);
        dest.writeString(this.verKey);

        byte[] publicKey = this.keys.getPublicKey().getAsBytes();
        byte[] secretKey = this.keys.getSecretKey().getAsBytes();

        // Both lengths are written before either array, and the Parcel constructor reads them in
        // the same order to size its buffers, e.g. lengths 32 then 64 allocate arrays of exactly
        // those sizes.
        dest.writeInt(publicKey.length);
        dest.writeInt(secretKey.length);
        dest.writeByteArray(publicKey);
        dest.writeByteArray(secretKey);

        // Clear the secret key bytes once they are written
        Arrays.fill(secretKey, (byte) 0);
    }

    public DidKeys(Parcel in) {
        this.did = in.readString();
        this.verKey = in.readString();

        int publicKeyLength = in.readInt();
        int secretKeyLength = in.readInt();
        byte[] publicKey = new byte[publicKeyLength];
        // readByteArray needs an array of the same length that was written, which is why the
        // lengths come before the data.
        in.readByteArray(publicKey);

        byte[] secretKey = new byte[secretKeyLength];
        in.readByteArray(secretKey);

        Key publicKeyObject = Key.fromBytes(publicKey);
        Key secretKeyObject = Key.fromBytes(secretKey);

        this.keys = new KeyPair(publicKeyObject, secretKeyObject);
    }

    public static final Creator<DidKeys> CREATOR = new Creator<DidKeys>() {
        @Override
        public DidKeys createFromParcel(Parcel in) {
            return new DidKeys(in);
        }

        @Override
        public DidKeys[] newArray(int size) {
            return new DidKeys[size];
        }
    };
}

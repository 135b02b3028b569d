package com.dranoren.dlt;

import android.os.Parcel;
import android.os.Parcelable;

import com.goterl.lazysodium.utils.Key;

import java.util.Arrays;

/**
 * Parcelable wrapper of a derived seed (a libsodium Key) for the AIDL interface of the key
 * service. The seed may be null, which the service returns when a derivation fails.
 */
public class CryptoSeed implements Parcelable {
    private Key key;

    public CryptoSeed(Key key) {
        this.key = key;
    }

    public Key getKey() {
        return key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A leading 0 marks a missing seed; nothing else is written then.
        if (this.key == null) {
            dest.writeInt(0);
            return;
        }
        dest.writeInt(1);

        // A clone, so clearing it after writing leaves the key itself intact.
        byte[] seed = this.key.getAsBytes().clone();
        dest.writeInt(seed.length);
        dest.writeByteArray(seed);

        // Clear the seed bytes once they are written
        Arrays.fill(seed, (byte) 0);
    }

    /**
     * Reads flag, length and bytes in the written order. A negative length from a malformed parcel
     * throws NegativeArraySizeException.
     */
    private CryptoSeed(Parcel in) {
        if (in.readInt() == 0) {
            this.key = null;
            return;
        }

        byte[] seed = new byte[in.readInt()];
        in.readByteArray(seed);
        this.key = Key.fromBytes(seed);
    }

    public static final Creator<CryptoSeed> CREATOR = new Creator<CryptoSeed>() {
        @Override
        public CryptoSeed createFromParcel(Parcel in) {
            return new CryptoSeed(in);
        }

        @Override
        public CryptoSeed[] newArray(int size) {
            return new CryptoSeed[size];
        }
    };
}

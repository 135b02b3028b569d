/*
 * Collects the personal details used to pre-fill a KYC form, passes them between Android
 * components as a Parcelable, and caches them on disk encrypted per DID. saveToFile marks the
 * object as pre-filled, turns it into JSON with Gson, encrypts that with the DID's public key
 * through CryptoKey.anonCrypt and writes it to a file named after the DID. fromFile reads that
 * file back, decrypts it with the DID's keys and parses the JSON. Both find the file through
 * getStorageFile, so the same DID string must be used for writing and reading.
 */
package com.dranoren.clearpay.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.Nullable;

import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidKeys;
import com.google.gson.Gson;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class KycPreFill implements Parcelable {

    private final static transient String TAG = "KycPreFill";
    /**
     * Gson does not serialize static fields, so the cached JSON holds only the instance fields,
     * including did and preFilled.
     */
    private static final transient Gson gson = new Gson();

    public static final Creator<KycPreFill> CREATOR = new Creator<KycPreFill>() {
        @Override
        public KycPreFill createFromParcel(Parcel in) {
            return new KycPreFill(in);
        }

        @Override
        public KycPreFill[] newArray(int size) {
            return new KycPreFill[size];
        }
    };
    /** Set once the pre-fill data has been saved to the cache file */
    private boolean preFilled = false;

    private String did;
    private String emailAddress;
    private String firstName;
    private String middleName;
    private String lastName;
    private KycAddress address;

    /**
     * Reads the fields in the same order that writeToParcel writes them; preFilled travels as an
     * int, where 1 means true.
     */
    protected KycPreFill(Parcel in) {
        emailAddress = in.readString();
        firstName = in.readString();
        middleName = in.readString();
        lastName = in.readString();
        address = in.readParcelable(KycAddress.class.getClassLoader());
        did = in.readString();
        preFilled = in.readInt() == 1;
    }

    /**
     * Construct a KYC template
     * @param firstName First name
     * @param middleName Middle name
     * @param lastName Last name
     */
    public KycPreFill(String firstName, String middleName, String lastName) {
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        // Starts with an empty address so callers can fill it in without a null check.
        this.address = new KycAddress();
    }

    public static File getStorageFile(Context context, String did) {
        // One file per DID in the app's private files directory; for example, DID abc maps to
        // abc-kyc.dat.
        return new File(context.getFilesDir(), String.format("%s-kyc.dat", did));
    }

    /**
     * Read temporary cached KYC file for given did
     * @param context Context supporting file access
     * @param didKeys DID keys for access to did and decryption key
     * @return Cached and decrypted KYC data
     */
    public static @Nullable KycPreFill fromFile(Context context, DidKeys didKeys) {
        File targetKycFile = getStorageFile(context, didKeys.getDid());

        Log.d(TAG, "Cached KYC file target is " + targetKycFile);
        // A missing file leaves the disk untouched and the method returns null.
        if (targetKycFile.exists()) {
            try {
                String anonEnc = new String(Files.readAllBytes(targetKycFile.toPath()), StandardCharsets.UTF_8);
                String decrypted = CryptoKey.anonDecrypt(anonEnc, didKeys.getKeys());
                return gson.fromJson(decrypted, KycPreFill.class);
            } catch (IOException e) {
                // A read failure deletes the file, so the next call finds no file and returns null
                // straight away.
                Log.e(TAG, "Error reading cached KYC file; deleting existing file and returning null.", e);
                if (!targetKycFile.delete())
                    Log.w(TAG, "Error deleting cached KYC file after failed file read.");
            } catch (SodiumException e) {
                Log.e(TAG, "Error decrypting the existing KYC file", e);
            }
        } else {
            Log.d(TAG, "Cached KYC file does not exist, returning null");
        }

        return null;
    }

    /**
     * Write this KYC to a cache file
     * @param context Context to access storage
     * @param didKeys DID key containing DID and encryption key
     */
    public void saveToFile(Context context, DidKeys didKeys) {
        File targetKycFile = getStorageFile(context, didKeys.getDid());

        try {
            // Set before serializing so the stored JSON records preFilled as true; it stays true
            // on this object even if encryption or writing then fails.
            preFilled = true;
            String json = gson.toJson(this);
            // Encryption needs only the public key, while fromFile needs the full key pair to
            // decrypt.
            String anonEnc = CryptoKey.anonCrypt(json, didKeys.getKeys().getPublicKey());
            Files.write(targetKycFile.toPath(), anonEnc.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "Error caching assets to file as JSON", e);
        } catch (SodiumException e) {
            Log.e(TAG, "Error encrypting KYC cache to disk.", e);
        }
    }

    public boolean isPreFilled() {
        return preFilled;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public KycAddress getAddress() {
        // Creates an empty address on demand, so an object parsed from JSON or a parcel without an
        // address still returns non-null.
        if (address == null)
            address = new KycAddress();
        return address;
    }

    public void setDid(String did) {
        this.did = did;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(emailAddress);
        dest.writeString(firstName);
        dest.writeString(middleName);
        dest.writeString(lastName);
        dest.writeParcelable(address, flags);
        dest.writeString(did);
        dest.writeInt(preFilled ? 1 : 0);
    }
}

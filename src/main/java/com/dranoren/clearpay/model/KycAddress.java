/*
 * Holds a postal address with an optional type and passes it between Android components as a
 * Parcelable. writeToParcel writes the type as its enum name and then six strings, and the Parcel
 * constructor reads them back in the same order, so the two must change together. The zip-code and
 * state accessors read and write the postalCode and region fields.
 */
package com.dranoren.clearpay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class KycAddress implements Parcelable {

    public static final Creator<KycAddress> CREATOR = new Creator<KycAddress>() {
        @Override
        public KycAddress createFromParcel(Parcel in) {
            return new KycAddress(in);
        }

        @Override
        public KycAddress[] newArray(int size) {
            return new KycAddress[size];
        }
    };
    private KycAddressType type;
    private String streetAddress1;
    private String streetAddress2;
    private String city;
    private String region;
    private String postalCode;
    private String country;

    /**
     * Leaves every field null; KycPreFill uses this to supply an empty address.
     */
    public KycAddress() {
    }

    public KycAddress(Parcel in) {
        String valueString = in.readString();
        // A null string means no type was written, so the type stays null; a non-null name goes
        // through valueOf, which throws IllegalArgumentException if it is not a KycAddressType
        // constant.
        this.type = valueString == null ? null : KycAddressType.valueOf(valueString);
        streetAddress1 = in.readString();
        streetAddress2 = in.readString();
        city = in.readString();
        region = in.readString();
        postalCode = in.readString();
        country = in.readString();
    }

    public String getTypeName() {
        return type == null ? null : type.name();
    }

    public KycAddressType getType() {
        return type;
    }

    public void setType(KycAddressType type) {
        this.type = type;
    }

    public String getStreetAddress1() {
        return streetAddress1;
    }

    public void setStreetAddress1(String streetAddress1) {
        this.streetAddress1 = streetAddress1;
    }

    public String getStreetAddress2() {
        return streetAddress2;
    }

    public void setStreetAddress2(String streetAddress2) {
        this.streetAddress2 = streetAddress2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Zip code and postal code are the same stored value.
     */
    public String getZipCode() {
        return postalCode;
    }

    public void setZipCode(String zipCode) {
        this.postalCode = zipCode;
    }

    /**
     * State is stored in the region field and is parcelled in the region slot.
     */
    public String getState() {
        return region;
    }

    public void setState(String state) {
        this.region = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly; a null type is written as a
        // null string and read back as null.
        dest.writeString(getTypeName());
        dest.writeString(streetAddress1);
        dest.writeString(streetAddress2);
        dest.writeString(city);
        dest.writeString(region);
        dest.writeString(postalCode);
        dest.writeString(country);
    }
}

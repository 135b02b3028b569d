/*
 * Carries one package's update-check result between processes as an immutable Parcelable:
 * writeToParcel writes the four final fields, and CREATOR rebuilds them through the Parcel
 * constructor.
 */
package com.dranoren.updates;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of an update check for one package, sent by the update service to its callbacks.
 * Availability: 0 unknown, 1 no update, 2 update available, 3 update in progress, 4 network error.
 */
public class UpdateInfo implements Parcelable {
    /**
     * availability holds one of these codes, but nothing in the class checks that a value lies in
     * the range 0 to 4.
     */
    public static final int UNKNOWN = 0;
    public static final int UPDATE_NOT_AVAILABLE = 1;
    public static final int UPDATE_AVAILABLE = 2;
    public static final int UPDATE_IN_PROGRESS = 3;
    public static final int NETWORK_ERROR = 4;

    private final String packageName;
    private final long versionCode;
    private final int availability;
    private final int importance;

    public UpdateInfo(String packageName, long versionCode, int availability, int importance) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.availability = availability;
        this.importance = importance;
    }

    /**
     * Reads fields in the order writeToParcel writes them (string, long, int, int), so a change to
     * one side must be made to the other.
     */
    protected UpdateInfo(Parcel in) {
        this.packageName = in.readString();
        this.versionCode = in.readLong();
        this.availability = in.readInt();
        this.importance = in.readInt();
    }

    public String getPackageName() {
        return packageName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public int getAvailability() {
        return availability;
    }

    public int getImportance() {
        return importance;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeLong(this.versionCode);
        dest.writeInt(this.availability);
        dest.writeInt(this.importance);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * The Parcel machinery looks up this static field to rebuild UpdateInfo objects, and arrays of
     * them, when unparceling.
     */
    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel in) {
            return new UpdateInfo(in);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };
}

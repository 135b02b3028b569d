package com.dranoren.updates;

/**
 * One app's entry in a version.json file: the map from package name to AppVersion that
 * ClearAppsVersionUploader writes and the update check reads.
 */
public class AppVersion {
    private String date;
    private String phoneModel;
    private String packageName;
    private String versionName;
    /**
     * A long, so version codes beyond the int range are kept.
     */
    private long versionCode;

    public AppVersion() {
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * versionCode is the only field that can be read back; the other values are only set.
     */
    public long getVersionCode() {
        return versionCode;
    }
}

/*
 * Holds one VALIDATORS entry of stellar.toml, mapped by Gson from upper-case keys. It is read-only
 * after parsing, and the HISTORY value is kept as a Uri.
 */
package com.dranoren.clearpay.crypto;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

public class OrgValidator {
    @SerializedName("ALIAS")
    private String alias;
    @SerializedName("DISPLAY_NAME")
    private String displayName;
    @SerializedName("PUBLIC_KEY")
    private String publicKey;
    @SerializedName("HOST")
    private String host;
    @SerializedName("HISTORY")
    private Uri history;

    public String getAlias() { return alias; }

    public String getDisplayName() { return displayName; }

    public String getPublicKey() { return publicKey; }

    public String getHost() { return host; }

    public Uri getHistory() { return history; }
}

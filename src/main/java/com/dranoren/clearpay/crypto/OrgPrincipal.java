/*
 * Holds one PRINCIPALS entry of stellar.toml for Gson. Fields without annotations bind by their
 * Java names, and only the name and email are read back out.
 */
package com.dranoren.clearpay.crypto;

import com.google.gson.annotations.SerializedName;

public class OrgPrincipal {
    private String name;
    private String email;
    private String keybaseAccount;
    private String twitterAccount;
    private String githubAccount;
    private String telegramAccount;

    @SerializedName("id_photo_hash")
    private String idPhotoHash;
    @SerializedName("verification_photo_hash")
    private String verificationPhotoHash;

    public String getName() { return name; }

    public String getEmail() { return email; }
}

/*
 * Holds the organization's DOCUMENTATION block of stellar.toml, mapped by Gson from upper-case
 * keys. It offers lowercase name and DBA values for StellarToml.searchDocumentation, and the same
 * logo rewrite that OrgCurrency.getImage applies to currency images.
 */
package com.dranoren.clearpay.crypto;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

public class OrgDocumentation {
    @SerializedName("ORG_NAME")
    private String name;
    @SerializedName("ORG_DBA")
    private String dba;
    @SerializedName("ORG_URL")
    private Uri url;
    @SerializedName("ORG_LOGO")
    private Uri logo;

    @SerializedName("ORG_DESCRIPTION")
    private String description;
    @SerializedName("ORG_PHYSICAL_ADDRESS")
    private String physicalAddress;
    @SerializedName("ORG_PHYSICAL_ADDRESS_ATTESTATION")
    private Uri physicalAddressAttestation;
    @SerializedName("ORG_PHONE_NUMBER")
    private String phone;
    @SerializedName("ORG_PHONE_NUMBER_ATTESTATION")
    private Uri phoneAttestation;
    @SerializedName("ORG_KEYBASE")
    private String keybaseAccount;
    @SerializedName("ORG_TWITTER")
    private String twitterAccount;
    @SerializedName("ORG_GITHUB")
    private String githubAccount;
    @SerializedName("ORG_OFFICIAL_EMAIL")
    private String email;
    @SerializedName("ORG_LICENSING_AUTHORITY")
    private String licensingAuthority;
    @SerializedName("ORG_LICENSE_TYPE")
    private String licenseType;
    @SerializedName("ORG_LICENSE_NUMBER")
    private String licenseNumber;

    /**
     * Returns null when the name is absent; the lowercase form lets callers match it against a
     * lowercase search term.
     */
    public String getNameLower() { return (name == null) ? null : name.toLowerCase(); }

    public String getName() { return name; }

    public String getDbaLower() { return (dba == null) ? null : dba.toLowerCase(); }

    public String getDba() { return dba; }

    public Uri getUrl() { return url; }

    /**
     * The logo exactly as parsed from the data, with no rewrite; getLogo gives the icon-service
     * form.
     */
    public Uri getOriginalLogo() { return logo; }

    /**
     * Same rewrite as OrgCurrency.getImage: the logo's host and last path segment become a file
     * name on a fixed icon service. For example, path "/brand/logo.svg" yields a name ending in
     * host_logo.svg.png, and "/brand/logo.png" keeps host_logo.png.
     */
    public Uri getLogo() {
        if (logo == null) {
            return null;
        }

        String logoUrl = logo.getPath().substring(logo.getPath().lastIndexOf("/") + 1);
        // Everything after the last dot; with no dot the whole segment is used, so only a segment
        // ending in "svg" gets ".png" appended.
        String filename = logoUrl.substring(logoUrl.lastIndexOf(".") + 1);

        if (filename.equals("svg")) {
            return Uri.parse(String.format("https://icons.example/icons/%s_%s.png",
                    logo.getHost(), logoUrl));
        } else {
            return Uri.parse(String.format("https://icons.example/icons/%s_%s",
                    logo.getHost(), logoUrl));
        }



    }

    public String getDescription() { return description; }

    public String getPhysicalAddress() { return physicalAddress; }

    public Uri getPhysicalAddressAttestation() { return physicalAddressAttestation; }

    public String getPhone() { return phone; }

    public Uri getPhoneAttestation() { return phoneAttestation; }

    public String getKeybaseAccount() { return keybaseAccount; }

    public String getTwitterAccount() { return twitterAccount; }

    public String getGithubAccount() { return githubAccount; }

    public String getEmail() { return email; }

    public String getLicensingAuthority() { return licensingAuthority; }

    public String getLicenseType() { return licenseType; }

    public String getLicenseNumber() { return licenseNumber; }
}

/*
 * Models one currency entry of an organization's stellar.toml, filled by Gson through the JSON
 * field names in the annotations. It converts the code and issuer pair to a Stellar SDK Asset. It
 * derives lowercase forms of the code and anchor symbol for text search, and builds a rewritten
 * icon URI for the image. StellarToml.getAssetDetailsMap sets the organization back-reference on
 * each entry it indexes; the reference is transient, so Gson never reads or writes it.
 */
package com.dranoren.clearpay.crypto;

import android.content.Context;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.stellar.sdk.Asset;
import org.stellar.sdk.AssetTypeCreditAlphaNum;

public class OrgCurrency {
    private String code;
    @SerializedName("code_template")
    private String codeTemplate;

    private String issuer;
    private String status;

    @SerializedName("display_decimals")
    private int displayDecimals;

    private String name;
    private String desc;
    private String conditions;

    private Uri image;

    @SerializedName("fixed_number")
    private long fixedNumber;

    @SerializedName("max_number")
    private long maxNumber;

    @SerializedName("is_unlimited")
    private boolean isUnlimited;

    @SerializedName("is_asset_anchored")
    private boolean isAssetAnchored;

    @SerializedName("anchor_asset_type")
    private String anchorAssetType;

    @SerializedName("anchor_asset")
    private String anchorAssetSymbol;

    @SerializedName("redemption_instructions")
    private String redemptionInstructions;

    @SerializedName("collateral_addresses")
    private List<String> collateralAddresses;
    @SerializedName("collateral_address_messages")
    private List<String> collateralAddressMessages;
    @SerializedName("collateral_address_signatures")
    private List<String> collateralAddressSignatures;

    private boolean regulated;

    @SerializedName("approval_server")
    private Uri approvalServer;
    @SerializedName("approval_criteria")
    private String approvalCriteria;

    @SerializedName("type")
    private String type;

    // this is not provided by stellar.toml
    private transient StellarToml organization;

    /**
     * Stays null until the owning StellarToml indexes this currency through getAssetDetailsMap, so
     * callers reached through other paths may see null here.
     */
    public StellarToml getOrganization() { return organization; }

    public void setOrganization(StellarToml organization) { this.organization = organization; }

    /**
     * Returns null when the entry has no code, so callers converting the result must handle a
     * missing asset; the issuer is passed as read and may itself be null.
     */
    public Asset toAsset() {
        return (code != null ? Asset.create(null, code, issuer) : null);
    }

    /**
     * The cast yields null when toAsset returns null, and it throws ClassCastException if the
     * created asset is not a credit asset.
     */
    public AssetTypeCreditAlphaNum toCustomAsset() { return (AssetTypeCreditAlphaNum)toAsset(); }

    /**
     * The check is delegated to AssetList using the credit-asset form of this entry.
     */
    public boolean isClearAsset(Context context) {
        return AssetList.isAssetCLEAR(context, toCustomAsset());
    }

    /**
     * Lowercased so StellarToml.searchCurrencies can match it against a lowercase search term.
     */
    public String getCodeLower() {
        return (code == null) ? null : code.toLowerCase();
    }

    public String getCode() { return code; }

    public String getCodeTemplate() { return codeTemplate; }

    public String getIssuer() { return issuer; }

    public String getStatus() { return status; }

    public int getDisplayDecimals() { return displayDecimals; }

    public String getName() { return name; }

    public String getDesc() { return desc; }

    public String getConditions() { return conditions; }

    public Uri getOriginalImage() { return image; }

    /**
     * Keeps only the last path segment and replaces the original host with a fixed icon service;
     * the original host is folded into the file name. For example, path "/img/coin.svg" gives
     * segment "coin.svg", extension "svg", and a name ending in host_coin.svg.png. SVG images get
     * ".png" appended, and every other file name is kept unchanged.
     */
    public Uri getImage() {
        if (image == null) {
            return null;
        }

        String imageUrl = image.getPath().substring(image.getPath().lastIndexOf("/") + 1);
        // With no dot, lastIndexOf returns -1, so the whole segment is taken as the extension:
        // "coin" yields "coin", which is not "svg".
        String filename = imageUrl.substring(imageUrl.lastIndexOf(".") + 1);

        if (filename.equals("svg")) {
            return Uri.parse(String.format("https://icons.example/icons/%s_%s.png",
                    image.getHost(), imageUrl));
        } else {
            return Uri.parse(String.format("https://icons.example/icons/%s_%s",
                    image.getHost(), imageUrl));
        }

    }

    public long getFixedNumber() { return fixedNumber; }

    public long getMaxNumber() { return maxNumber; }

    public boolean isUnlimited() { return isUnlimited; }

    public boolean isAssetAnchored() { return isAssetAnchored; }

    public String getAnchorAssetType() { return anchorAssetType; }

    public String getAnchorAssetSymbolLower() {
        return (anchorAssetSymbol == null) ? null : anchorAssetSymbol.toLowerCase();
    }

    public String getAnchorAssetSymbol() { return anchorAssetSymbol; }

    public String getRedemptionInstructions() { return redemptionInstructions; }

    public List<String> getCollateralAddresses() { return collateralAddresses; }

    public List<String> getCollateralAddressMessages() { return collateralAddressMessages; }

    public List<String> getCollateralAddressSignatures() { return collateralAddressSignatures; }

    public boolean isRegulated() { return regulated; }

    public Uri getApprovalServer() { return approvalServer; }

    public String getApprovalCriteria() { return approvalCriteria; }

    public String getType() { return type; }
}

/*
 * Root object of a parsed stellar.toml, filled by Gson from its upper-case keys along with nested
 * documentation, principal, currency and validator lists. Currencies are indexed lazily into a map
 * keyed by AssetList.getAssetKey. Building that map also sets each currency's organization
 * back-reference, so lookups through findAssetDetails return currencies that point back here. The
 * two search methods match a lowercase term against currency codes, anchor symbols, the
 * organization name, the DBA and the URL.
 */
package com.dranoren.clearpay.crypto;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StellarToml {
    @SerializedName("VERSION")
    private String version;
    @SerializedName("NETWORK_PASSPHRASE")
    private String network;
    @SerializedName("FEDERATION_SERVER")
    private Uri federationServer;
    @SerializedName("AUTH_SERVER")
    private Uri authServer;
    @SerializedName("TRANSFER_SERVER")
    private Uri transferServer;
    @SerializedName("TRANSFER_SERVER_SEP0024")
    private Uri transferServerSep0024;
    @SerializedName("KYC_SERVER")
    private Uri kycServer;
    @SerializedName("WEB_AUTH_ENDPOINT")
    private Uri webAuthEndpoint;
    @SerializedName("DIRECT_PAYMENT_SERVER")
    private Uri directPaymentServer;
    @SerializedName("HORIZON_URL")
    private Uri horizonUrl;
    @SerializedName("ACCOUNTS")
    private String[] accounts;
    @SerializedName("SIGNING_KEY")
    private String signingKey;
    @SerializedName("URI_REQUEST_SIGNING_KEY")
    private String uriRequestSigningKey;

    @SerializedName("DOCUMENTATION")
    private OrgDocumentation orgDocumentation;
    @SerializedName("PRINCIPALS")
    private List<OrgPrincipal> orgPrincipals;
    @SerializedName("CURRENCIES")
    private List<OrgCurrency> orgCurrencies;
    @SerializedName("VALIDATORS")
    private List<OrgValidator> orgValidators;

    /**
     * Transient, so Gson neither fills nor writes it; getAssetDetailsMap builds it on first use.
     */
    private final transient Map<String, OrgCurrency> assetDetailsMap = new HashMap<>();

    public OrgDocumentation getOrgDocumentation() { return orgDocumentation; }

    public List<OrgPrincipal> getOrgPrincipals() { return orgPrincipals; }

    /**
     * Never returns null: a file with no CURRENCIES gets a fresh empty list, so callers can stream
     * over it directly.
     */
    public List<OrgCurrency> getOrgCurrencies() {
        if (orgCurrencies != null) {
            return orgCurrencies;
        }
        return new ArrayList<>();
    }

    public List<OrgValidator> getOrgValidators() { return orgValidators; }

    /**
     * Filled only while empty, so the first call does the work and later calls return the same
     * map. With no currencies it stays empty, and the loop reruns each call at no cost. Two
     * currencies with the same key leave the later one in the map.
     */
    public Map<String, OrgCurrency> getAssetDetailsMap() {
        if (assetDetailsMap.size() == 0) {
            for (OrgCurrency currency: getOrgCurrencies()) {
                // Sets the back-reference before indexing, so every currency reached through this
                // map knows its organization.
                currency.setOrganization(this);
                String key = AssetList.getAssetKey(currency.toAsset());
                assetDetailsMap.put(key, currency);
            }
        }
        return assetDetailsMap;
    }

    /**
     * get OrgCurrency details from result of stellar.toml
     * @return OrgCurrency
     */
    public OrgCurrency findAssetDetails(final String code, final String issuer) {
        getAssetDetailsMap();
        // The first call builds the map; a code and issuer pair with no entry returns null.
        return assetDetailsMap.getOrDefault(AssetList.getAssetKey(issuer, code), null);
    }

    /**
     * Matching is case-sensitive on the search side: fields are lowercased, but the term is used
     * as given, so callers should pass it lowercased. A null term makes contains throw
     * NullPointerException once a non-null field is reached.
     */
    public boolean searchCurrencies(String search) {
        return getOrgCurrencies().stream().anyMatch(x ->
                    (x.getAnchorAssetSymbol() != null && x.getAnchorAssetSymbolLower().contains(search))
                            || (x.getCodeLower() != null && x.getCodeLower().contains(search)));
    }

    public boolean searchDocumentation(String search) {
        OrgDocumentation documentation = getOrgDocumentation();
        if (documentation == null) {
            return false;
        }
        // A documentation block is matched by DBA, name or URL text, each checked only when
        // present; a missing DOCUMENTATION block never matches.
        return (documentation.getDba() != null && documentation.getDbaLower().contains(search))
                || (documentation.getName() != null && documentation.getNameLower().contains(search))
                || (documentation.getUrl() != null && documentation.getUrl().toString().toLowerCase().contains(search));
    }
}

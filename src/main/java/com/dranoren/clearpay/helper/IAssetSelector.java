/*
 * Callbacks for choosing an asset: a missing trust line, a searched asset with its TOML data, a
 * selected issuer and code, or a request to browse.
 */
package com.dranoren.clearpay.helper;

import com.dranoren.clearpay.crypto.OrgCurrency;
import com.dranoren.clearpay.crypto.StellarToml;

public interface IAssetSelector {
    void onNoTrustLine(String issuerAddress, String assetCode);
    void onAssetSearched(StellarToml toml, OrgCurrency currency);
    void onAssetSelected(String issuerAddress, String assetCode);
    void onAssetBrowse();
}

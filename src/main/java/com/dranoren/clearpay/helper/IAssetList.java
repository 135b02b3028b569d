/*
 * Gives access to a wallet client and an asset code.
 */
package com.dranoren.clearpay.helper;

import com.dranoren.clearpay.crypto.StellarClient;

public interface IAssetList {
    StellarClient getWallet();
    String getAssetCode();
}

package com.dranoren.clearpay.helper;

import com.dranoren.clearpay.Constants;

/**
 * Maps the wallet type codes shared with the contacts app back to the asset code a payment uses.
 */
public class WalletType {

    /**
     * The reverse of the asset code to wallet type mapping used when picking a contact; a type
     * with no asset of its own falls back to the Digital World native asset.
     */
    public static String getAssetCode(int walletType) {
        // Only four types have their own code. Ripple, Solana, Cardano and any unknown code fall
        // through to the Digital World native code, the same as Digital World itself.
        switch (walletType) {
            case Constants.WALLET_TYPE_STELLAR:
                return Constants.CLEAR_ASSET_CODE;
            case Constants.WALLET_TYPE_ETHEREUM:
                return Constants.ETH_ASSET_CODE;
            case Constants.WALLET_TYPE_BITCOIN:
                return Constants.BTC_ASSET_CODE;
            case Constants.WALLET_TYPE_BNB:
                return Constants.BNB_ASSET_CODE;
            case Constants.WALLET_TYPE_DIGITAL_WORLD:
            default:
                return Constants.DW_NATIVE_ASSET_CODE;
        }
    }
}

/*
 * Receives an asset screen's button actions and changes to its issuer label.
 */
package com.dranoren.clearpay.helper;

public interface IAsssetButtonHandler {
    void onBuy();
    void onSell();
    void onCharge();
    void onPay();
    void onTransfer();
    void onListTransactions();
    void onAssetLabelChanged(String assetIssuer);
}

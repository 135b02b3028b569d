/*
 * Contract for a transaction screen. In VisaTransferFragment, getConfirmationMessage supplies the
 * wallet that doTransaction needs, its callback gets a success flag, and getTaskFailureError gives
 * the last failure.
 */
package com.dranoren.clearpay.helper;

import com.dranoren.clearpay.crypto.OrgCurrency;
import com.dranoren.clearpay.crypto.StellarClient;

import java.util.function.Function;

public interface ITransactionHandler {
    void doTransaction(Function<Boolean, Void> callback);
    void onAmountChanged(double amount);
    void onAssetChanged(OrgCurrency newAsset);
    String getConfirmationMessage(StellarClient wallet);

    String getTaskName();
    String getTaskDescription();
    Throwable getTaskFailureError();
}

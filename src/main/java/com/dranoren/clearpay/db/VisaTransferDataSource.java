/*
 * Declares the device's store of Visa transfers: inserts take any number of transfers and report
 * through a Completable, delete gives no completion signal, one transfer is looked up by
 * accounting id, and lists per did are bounded by a date range or a maximum count.
 */
package com.dranoren.clearpay.db;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Access to the Visa card transfers saved on this device.
 */
public interface VisaTransferDataSource {
    Completable insertVisaTransactions(VisaTransfer... visaTransfers);

    void deleteVisaTransactions(List<VisaTransfer> visaTransfersToDelete);

    Single<VisaTransfer> loadVisaTransaction(String accountingId);

    Flowable<List<VisaTransfer>> loadRecentVisaTransactions(String did, long startDate, long endDate);

    Flowable<List<VisaTransfer>> loadTopRecentVisaTransactions(String did, int max);
}

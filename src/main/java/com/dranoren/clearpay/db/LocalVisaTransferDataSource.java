/*
 * Implements VisaTransferDataSource by handing every call on to the visa-table methods of PayDao
 * unchanged; all threading and subscribing stay with the caller.
 */
package com.dranoren.clearpay.db;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

public class LocalVisaTransferDataSource implements VisaTransferDataSource {

    private final PayDao payDao;

    public LocalVisaTransferDataSource(PayDao payDao) {
        this.payDao = payDao;
    }

    @Override
    public Completable insertVisaTransactions(VisaTransfer... visaTransfers) {
        // Nothing is written until the returned Completable is subscribed, since Room runs the
        // insert lazily.
        return payDao.insertVisaTransactions(visaTransfers);
    }

    @Override
    public void deleteVisaTransactions(List<VisaTransfer> visaTransfersToDelete) {
        // This delete is synchronous and executes on the caller's thread, so it must run off the
        // main thread with this database setup.
        payDao.deleteVisaTransactions(visaTransfersToDelete);
    }

    @Override
    public Single<VisaTransfer> loadVisaTransaction(String accountingId) {
        return payDao.loadVisaTransaction(accountingId);
    }

    @Override
    public Flowable<List<VisaTransfer>> loadRecentVisaTransactions(
            String did, long startDate, long endDate) {
        // Transfers are filtered only by did and the date window; unlike transactions, there is no
        // currency argument.
        return payDao.loadRecentVisaTransactions(did, startDate, endDate);
    }

    @Override
    public Flowable<List<VisaTransfer>> loadTopRecentVisaTransactions(
            String did, int max) {
        return payDao.loadTopRecentVisaTransactions(did, max);
    }
}

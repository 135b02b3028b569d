/*
 * Implements TransactionDataSource by passing each call straight to PayDao, with no caching,
 * threading or mapping of its own.
 */
package com.dranoren.clearpay.db;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

public class LocalTransactionDataSource implements TransactionDataSource {

    private final PayDao payDao;

    public LocalTransactionDataSource(PayDao payDao) {
        this.payDao = payDao;
    }

    @Override
    public Completable insertTransactions(Transaction... transactions) {
        // Room defers the insert until the Completable is subscribed, so a returned Completable
        // that is never subscribed writes nothing.
        return payDao.insertTransactions(transactions);
    }

    @Override
    public void deleteTransactions(List<Transaction> transactionsToDelete) {
        // Unlike the reactive methods, this delete runs at once on the calling thread, and Room
        // rejects it on the main thread because the database builder does not allow main-thread
        // queries.
        payDao.deleteTransactions(transactionsToDelete);
    }

    @Override
    public Single<Transaction> loadTransaction(String accountingId) {
        // The Single signals an error, not an empty result, when no row has this accountingId.
        return payDao.loadTransaction(accountingId);
    }

    @Override
    public Flowable<List<Transaction>> loadRecentTransactions(
            String did, String currency, long startDate, long endDate) {
        return payDao.loadRecentTransactions(did, currency, startDate, endDate);
    }

    @Override
    public Flowable<List<Transaction>> loadTopRecentTransactions(
            String did, String currency, int max) {
        return payDao.loadTopRecentTransactions(did, currency, max);
    }
}

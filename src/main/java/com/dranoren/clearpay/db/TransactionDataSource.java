/*
 * Declares saving, deleting and querying of stored payment rows. Inserts return a Completable, a
 * single row comes back as a Single, and lists come back as a Flowable filtered by wallet name and
 * asset code.
 */
package com.dranoren.clearpay.db;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Access to the payments saved on this device.
 */
public interface TransactionDataSource {
    Completable insertTransactions(Transaction... transactions);

    void deleteTransactions(List<Transaction> transactionsToDelete);

    Single<Transaction> loadTransaction(String accountingId);

    Flowable<List<Transaction>> loadRecentTransactions(String did, String currency, long startDate, long endDate);

    Flowable<List<Transaction>> loadTopRecentTransactions(String did, String currency, int max);
}

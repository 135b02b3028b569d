package com.dranoren.clearpay.model;

import androidx.lifecycle.ViewModel;

import com.dranoren.clearpay.db.VisaTransfer;
import com.dranoren.clearpay.db.VisaTransferDataSource;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;

/**
 * Thin wrapper that forwards Visa transfer storage calls to VisaTransferDataSource.
 */
public class VisaTransferViewModel extends ViewModel {
    private final VisaTransferDataSource dataSource;

    public VisaTransferViewModel(VisaTransferDataSource visaDataSource) {
        this.dataSource = visaDataSource;
    }

    /**
     * Insert one or more visa transfers into local storage
     * @param transfers Visa transfers to save, update or overwrite
     * @return Completable for managing the storage asynchronously
     */
    public Completable insertVisaTransactions(VisaTransfer... transfers) {
        return dataSource.insertVisaTransactions(transfers);
    }

    /**
     * Permanently delete visa transfers from local storage
     * @param transfers Transfers to remove
     */
    public void deleteVisaTransactions(List<VisaTransfer> transfers) {
        dataSource.deleteVisaTransactions(transfers);
    }

    /**
     * Load a single visa transaction from local storage
     * @param transactionId Transaction ID to search for
     * @return Visa transfer record
     */
    public Single<VisaTransfer> loadVisaTransaction(String transactionId) {
        return dataSource.loadVisaTransaction(transactionId);
    }

    /**
     * Load a list of recent visa transactions
     * @param fromAddress Search for transactions belonging to this address
     * @param maxAge Transactions must be newer than maxAge to be included
     * @return Transactions list
     */
    public Flowable<List<VisaTransfer>> loadRecentVisaTransactions(String fromAddress, LocalDateTime maxAge, LocalDateTime minAge) {
        long maxAgeTimestamp = maxAge.toEpochSecond(ZoneOffset.UTC);
        long minAgeTimestamp = minAge.toEpochSecond(ZoneOffset.UTC);
        return dataSource.loadRecentVisaTransactions(fromAddress, maxAgeTimestamp, minAgeTimestamp);
    }

    /**
     * Load a list of top recent visa transactions
     * @param fromAddress Search for transactions belonging to this address
     * @param count Result limit
     * @return Top recent transactions list
     */
    public Flowable<List<VisaTransfer>> loadTopRecentVisaTransactions(String fromAddress, int count) {
        return dataSource.loadTopRecentVisaTransactions(fromAddress, count);
    }
}

/*
 * Declares the Room queries for the trxs and visa tables, and Room generates the code behind them.
 * Inserts return a Completable, deletes run directly, single-row lookups return a Single, and list
 * queries return a Flowable that Room emits again whenever the table it reads changes.
 */
package com.dranoren.clearpay.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface PayDao {
	
	/**
	 * REPLACE means a transaction whose primary key is already stored overwrites that row instead
	 * of making the insert fail.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	Completable insertTransactions(Transaction... transactions);

	/**
	 * Rows are matched by primary key; entries with no stored match are skipped without error.
	 */
	@Delete
	void deleteTransactions(List<Transaction> transactionsToDelete);

	@Query("SELECT * FROM trxs WHERE accountingId = :accountingId")
	Single<Transaction> loadTransaction(String accountingId);

	/**
	 * Both date bounds are exclusive: with startDate 100 and endDate 200, rows dated 100 or 200
	 * are left out. The currency argument is compared with the type column.
	 */
	@Query("SELECT * FROM trxs WHERE did = :did AND type = :currency AND date > :startDate AND date < :endDate ORDER BY date DESC")
	Flowable<List<Transaction>> loadRecentTransactions(String did, String currency, long startDate, long endDate);

	/**
	 * Sorted descending, so max picks the newest rows, not the oldest.
	 */
	@Query("SELECT * FROM trxs WHERE did = :did AND type = :currency ORDER BY date DESC LIMIT :max")
	Flowable<List<Transaction>> loadTopRecentTransactions(String did, String currency, int max);
	

	// Visa transfers:
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	Completable insertVisaTransactions(VisaTransfer... visaTransactions);

	/**
	 * Deletes visa rows by their primary key and ignores transfers that are not stored.
	 */
	@Delete
	void deleteVisaTransactions(List<VisaTransfer> transactionsToDelete);

	@Query("SELECT * FROM visa WHERE accountingId = :accountingId")
	Single<VisaTransfer> loadVisaTransaction(String accountingId);

	/**
	 * As with transactions, rows dated exactly startDate or endDate fall outside the window.
	 */
	@Query("SELECT * FROM visa WHERE did = :did AND date > :startDate AND date < :endDate ORDER BY date DESC")
	Flowable<List<VisaTransfer>> loadRecentVisaTransactions(String did, long startDate, long endDate);

	/**
	 * Descending order means the LIMIT keeps the latest transfers.
	 */
	@Query("SELECT * FROM visa WHERE did = :did ORDER BY date DESC LIMIT :max")
	Flowable<List<VisaTransfer>> loadTopRecentVisaTransactions(String did, int max);
}

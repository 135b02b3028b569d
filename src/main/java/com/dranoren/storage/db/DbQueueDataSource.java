/*
 * Declares the queue operations over DbQueue rows: asynchronous insert and update as Completable,
 * and Flowable queries that select one operation's rows either by file path or by lifecycle state.
 */
package com.dranoren.storage.db;

import com.dranoren.storage.provider.DecentralizedStoreOperation;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

/**
 * Main entry point for accessing queued file data.
 */
public interface DbQueueDataSource {


  Completable addQueueFiles(DbQueue... queueFiles);

  Completable updateQueueFiles(DbQueue... queueFiles);

  Flowable<List<DbQueue>> getQueueFiles(DecentralizedStoreOperation operation, String... pathArr);

  Flowable<List<DbQueue>> pendingFiles(DecentralizedStoreOperation stage, int limit);

  /**
   * In the DAO-backed implementation, retried is an inclusive upper bound on retryCount.
   */
  Flowable<List<DbQueue>> failedFiles(DecentralizedStoreOperation stage, int limit, int retried);

  Flowable<List<DbQueue>> finishedFiles(DecentralizedStoreOperation stage, int limit);

  Flowable<List<DbQueue>> runningFiles(DecentralizedStoreOperation stage, int limit);
}

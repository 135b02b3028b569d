/*
 * Implements DbQueueDataSource by passing each call unchanged to the DsDao it is given, so the
 * pending, failed, finished and running time windows are decided by the DAO queries. Nothing
 * reaches the database until the returned Completable or Flowable is subscribed.
 */
package com.dranoren.storage.db;

import com.dranoren.storage.provider.DecentralizedStoreOperation;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

/**
 * Concrete implementation of a data source as a db.
 */
public class LocalDbQueueDataSource implements DbQueueDataSource {

  /**
   * DsDao taken from MetaDatabase, assigned once in the constructor.
   */
  private DsDao dao;

  public LocalDbQueueDataSource(DsDao dao) {
    this.dao = dao;
  }


  @Override
  public Completable addQueueFiles(DbQueue... queueFiles) {
    return dao.addQueueFiles(queueFiles);
  }

  @Override
  public Completable updateQueueFiles(DbQueue... queueFiles) {
    return dao.updateQueueFiles(queueFiles);
  }

  @Override
  public Flowable<List<DbQueue>> getQueueFiles(DecentralizedStoreOperation operation, String... pathArr) {
    return dao.getQueueFiles(operation, pathArr);
  }

  @Override
  public Flowable<List<DbQueue>> pendingFiles(DecentralizedStoreOperation stage, int limit) {
    return dao.pendingFiles(stage, limit);
  }

  /**
   * maxRetries becomes the DAO's retried bound and is inclusive: 3 returns rows with retryCount
   * from 0 through 3.
   */
  @Override
  public Flowable<List<DbQueue>> failedFiles(DecentralizedStoreOperation stage, int limit, int maxRetries) {
    return dao.failedFiles(stage, limit, maxRetries);
  }

  @Override
  public Flowable<List<DbQueue>> finishedFiles(DecentralizedStoreOperation stage, int limit) {
    return dao.finishedFiles(stage, limit);
  }

  @Override
  public Flowable<List<DbQueue>> runningFiles(DecentralizedStoreOperation stage, int limit) {
    return dao.runningFiles(stage, limit);
  }
}

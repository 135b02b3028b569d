/*
 * Implements DsAppDataSource by passing each call straight to the DsDao; registering a package
 * name that already exists is ignored by the DAO's insert strategy.
 */
package com.dranoren.storage.db;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Concrete implementation of a data source as a db.
 */
public class LocalDsAppDataSource implements DsAppDataSource {

  private DsDao dao;

  public LocalDsAppDataSource(DsDao dao) {
    this.dao = dao;
  }

  @Override
  public Completable registerApp(DsApp... registration) {
    return dao.registerApp(registration);
  }

  @Override
  public Single<DsApp> getSingleApp(String packageName) {
    return dao.getSingleApp(packageName);
  }

  @Override
  public Flowable<List<DsApp>> getRegisteredApps() {
    return dao.getRegisteredApps();
  }

  /**
   * Sums filesize over DsFile rows whose packageName matches by LIKE.
   */
  @Override
  public Single<Long> getPackageFileSize(String packageName) {
    return dao.getPackageFileSize(packageName);
  }

}

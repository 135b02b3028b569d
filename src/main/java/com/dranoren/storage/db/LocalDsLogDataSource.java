/*
 * Implements DsLogDataSource by forwarding each call to the DsDao: add methods insert audit
 * entries of one kind with replace-on-conflict, and list methods return DsFile rows matching a cid
 * LIKE pattern, newest created first and capped at forResults, each carrying its logs of that
 * kind.
 */
package com.dranoren.storage.db;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

/**
 * Concrete implementation of a data source as a db.
 */
public class LocalDsLogDataSource implements DsLogDataSource {

  /**
   * DsDao taken from MetaDatabase; never reassigned after construction.
   */
  private DsDao dao;

  public LocalDsLogDataSource(DsDao dao) {
    this.dao = dao;
  }

  /********************************************************************
   *                                                               LOG
   ********************************************************************/
  @Override
  public Completable addGetLogs(GetAuditLog... getLogs) {
    return dao.addGetLogs(getLogs);
  }

  @Override
  public Completable addPutLogs(PutAuditLog... putLogs) {
    return dao.addPutLogs(putLogs);
  }

  @Override
  public Completable addExistLogs(ExistAuditLog... existLogs) {
    return dao.addExistLogs(existLogs);
  }

  @Override
  public Completable addListLogs(ListAuditLog... listLogs) {
    return dao.addListLogs(listLogs);
  }

  @Override
  public Completable addDeleteLogs(DeleteAuditLog... deleteLogs) {
    return dao.addDeleteLogs(deleteLogs);
  }

  @Override
  public Flowable<List<DsFileGetLogs>> listGetAuditLogs(String forCid, int forResults) {
    // forResults caps the number of files, not the logs attached to each; with 1, the newest
    // matching file comes back with all its get logs.
    return dao.listGetAuditLogs(forCid, forResults);
  }

  @Override
  public Flowable<List<DsFilePutLogs>> listPutAuditLogs(String forCid, int forResults) {
    return dao.listPutAuditLogs(forCid, forResults);
  }

  @Override
  public Flowable<List<DsFileExistLogs>> listExistAuditLogs(String forCid, int forResults) {
    return dao.listExistAuditLogs(forCid, forResults);
  }

  @Override
  public Flowable<List<DsFileListLogs>> listListAuditLogs(String forCid, int forResults) {
    return dao.listListAuditLogs(forCid, forResults);
  }

  @Override
  public Flowable<List<DsFileDeleteLogs>> listDeleteAuditLogs(String forCid, int forResults) {
    return dao.listDeleteAuditLogs(forCid, forResults);
  }
}

/*
 * Declares audit-log access: one insert per log kind (get, put, exist, list, delete) and one query
 * per kind returning files that match a cid pattern with their logs of that kind, which the
 * DAO-backed implementation orders newest created first and caps at forResults files.
 */
package com.dranoren.storage.db;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

/**
 * Main entry point for accessing audit log data.
 */
public interface DsLogDataSource {
  Completable addGetLogs(GetAuditLog... getLogs);

  Completable addPutLogs(PutAuditLog... putLogs);

  Completable addExistLogs(ExistAuditLog... existLogs);

  Completable addListLogs(ListAuditLog... listLogs);

  Completable addDeleteLogs(DeleteAuditLog... deleteLogs);

  Flowable<List<DsFileGetLogs>> listGetAuditLogs(String forCid, int forResults);

  Flowable<List<DsFilePutLogs>> listPutAuditLogs(String forCid, int forResults);

  Flowable<List<DsFileExistLogs>> listExistAuditLogs(String forCid, int forResults);

  Flowable<List<DsFileListLogs>> listListAuditLogs(String forCid, int forResults);

  Flowable<List<DsFileDeleteLogs>> listDeleteAuditLogs(String forCid, int forResults);
}

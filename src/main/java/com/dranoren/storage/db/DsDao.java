/*
 * Room DAO holding every query the local data sources use: file and file-name records linked
 * through a cross-reference table, per-operation audit logs joined to their files, the upload and
 * download queue, and registered apps. Write methods return Completable and run only when
 * subscribed; Single queries emit once, while Flowable queries emit again whenever a table they
 * read changes. Most string filters use LIKE, so SQL wildcards in arguments take effect and
 * matching ignores ASCII case.
 */
package com.dranoren.storage.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.room.Transaction;
import androidx.room.Update;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.dranoren.storage.provider.DecentralizedStoreOperation;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface DsDao {

  /********************************************************************
   *                                                              FILE
   ********************************************************************/
  @Insert(onConflict = OnConflictStrategy.IGNORE)
  Completable addFiles(DsFile... files);

  /**
   * IGNORE skips a row whose primary key already exists instead of failing the insert.
   */
  @Insert(onConflict = OnConflictStrategy.IGNORE)
  Completable addFileNames(DsFileName... filenames);

  /**
   * Rows are matched by fileNameId; an object whose id has no row changes nothing.
   */
  @Update
  Completable updateFileNames(DsFileName... fileNames);

  /**
   * Plain insert uses Room's default ABORT strategy, so a repeated (rowid, cid) pair fails the
   * whole Completable.
   */
  @Insert
  Completable addFileCrossRefFileNames(DsFileCrossRefDsFileName... dsFileCrossRefDsFileNames);

  @Query("SELECT * FROM DsFileCrossRefDsFileName")
  Single<List<DsFileCrossRefDsFileName>> getCrossRefs();

  /**
   * Here rowid is the cross-reference column holding a file name id; IS acts like = for non-null
   * values.
   */
  @Query("SELECT cid FROM DsFileCrossRefDsFileName " +
         "WHERE rowid IS:fileNameRowId")
  Single<List<String>> getCids(int fileNameRowId);

  /**
   * LIKE without wildcards still matches case-insensitively, so more than one row can come back,
   * hence the list.
   */
  @Query("SELECT * FROM DsFile " +
         "WHERE cid LIKE :atCid")
  Single<List<DsFile>> getSingleFile(String atCid);

  @Query("SELECT * FROM DsFileName " +
         "WHERE packageName LIKE :forPkgName " +
         "AND filename LIKE :named ")
  Single<List<DsFileName>> getSingleFileName(String forPkgName, String named);

  /**
   * Room expands the list into one bound parameter per element; an empty list matches no rows.
   */
  @Query("SELECT * FROM DsFile " +
         "WHERE cid IN (:forCids)")
  Single<List<DsFile>> getFiles(List<String> forCids);

  /**
   * byRowids holds fileNameId values, the same ids stored in the cross-reference rowid column.
   */
  @Query("SELECT * FROM DsFileName " +
         "WHERE fileNameId IN (:byRowids)")
  Single<List<DsFileName>> getFileNames(List<Long> byRowids);

  /**
   * Runs caller-built SQL and returns the first column of the first result row as an Integer.
   */
  @RawQuery(observedEntities = DsFile.class)
  Single<Integer> genericQuery(SupportSQLiteQuery query);

  @Transaction
  @Query("SELECT * FROM DsFileName WHERE packageName LIKE :forPkgName AND filename LIKE :withName ORDER BY touched DESC LIMIT :forResults")
  Flowable<List<DsFileNamesWithFiles>> searchFilesbyName(String forPkgName, String withName, int forResults);

  @Transaction
  @Query("SELECT * FROM DsFileName WHERE packageName LIKE :forPkgName ORDER BY touched DESC LIMIT :limit")
  Flowable<List<DsFileName>> listRecentFiles(String forPkgName, int limit);

  // All file names linked to the given cid through the cross reference table
  @Query("SELECT * FROM DsFileName WHERE fileNameId IN " +
         "(SELECT rowid FROM DsFileCrossRefDsFileName WHERE cid LIKE :forCid) " +
         "ORDER BY touched DESC")
  Flowable<List<DsFileName>> listFileNamesForCid(String forCid);

  /**
   * Only the first match is emitted; Room's Flowable of a single object emits nothing while no row
   * matches.
   */
  @Query("SELECT * FROM DsFileName WHERE packageName LIKE :forPkgName AND filename LIKE :named LIMIT 1")
  Flowable<DsFileName> lookupFileName(String forPkgName, String named);

  /********************************************************************
   *                                                               LOG
   ********************************************************************/
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  Completable addGetLogs(GetAuditLog... getLogs);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  Completable addPutLogs(PutAuditLog... putLogs);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  Completable addExistLogs(ExistAuditLog... existLogs);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  Completable addListLogs(ListAuditLog... listLogs);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  Completable addDeleteLogs(DeleteAuditLog... deleteLogs);

  /**
   * Each result is a DsFile matching forCid with its GetAuditLog rows joined by fileCid; LIMIT
   * counts files, not logs.
   */
  @Transaction
  @Query("SELECT * FROM DsFile WHERE cid LIKE :forCid ORDER BY created DESC LIMIT :forResults")
  Flowable<List<DsFileGetLogs>> listGetAuditLogs(String forCid, int forResults);

  @Transaction
  @Query("SELECT * FROM DsFile WHERE cid LIKE :forCid ORDER BY created DESC LIMIT :forResults")
  Flowable<List<DsFilePutLogs>> listPutAuditLogs(String forCid, int forResults);

  @Transaction
  @Query("SELECT * FROM DsFile WHERE cid LIKE :forCid ORDER BY created DESC LIMIT :forResults")
  Flowable<List<DsFileExistLogs>> listExistAuditLogs(String forCid, int forResults);

  @Transaction
  @Query("SELECT * FROM DsFile WHERE cid LIKE :forCid ORDER BY created DESC LIMIT :forResults")
  Flowable<List<DsFileListLogs>> listListAuditLogs(String forCid, int forResults);

  @Transaction
  @Query("SELECT * FROM DsFile WHERE cid LIKE :forCid ORDER BY created DESC LIMIT :forResults")
  Flowable<List<DsFileDeleteLogs>> listDeleteAuditLogs(String forCid, int forResults);

  /********************************************************************
   *                                                             QUEUE
   ********************************************************************/
  @Insert(onConflict = OnConflictStrategy.IGNORE)
  Completable addQueueFiles(DbQueue... queueFiles);

  /**
   * Rows are matched by filepath, the primary key.
   */
  @Update
  Completable updateQueueFiles(DbQueue... queueFiles);

  /**
   * The operation is bound through Converters as its constant name, and the filepaths varargs
   * expand into the IN list.
   */
  @Query("SELECT * FROM DbQueue WHERE operation LIKE :operation AND filepath IN (:filepaths)")
  Flowable<List<DbQueue>> getQueueFiles(DecentralizedStoreOperation operation, String... filepaths);

  /**
   * A row is pending unless it was cancelled in the last 30 days, started in the last 10 minutes
   * or finished in the last 5 days; stored Dates are epoch milliseconds, so strftime seconds are
   * multiplied by 1000. Example: a row started 11 minutes ago and never finished counts as pending
   * again, oldest added first.
   */
  @Query("SELECT * FROM DbQueue WHERE operation LIKE :stage AND (cancelled IS NULL OR cancelled NOT BETWEEN strftime('%s', 'now', '-30 days') * 1000 AND strftime('%s', 'now') * 1000) AND (started IS NULL OR started NOT BETWEEN strftime('%s', 'now', '-10 minutes') * 1000 AND strftime('%s', 'now') * 1000) AND (finished IS NULL OR finished NOT BETWEEN strftime('%s', 'now', '-5 days') * 1000 AND strftime('%s', 'now') * 1000) ORDER BY added ASC LIMIT :limit")
  Flowable<List<DbQueue>> pendingFiles(DecentralizedStoreOperation stage, int limit);

  /**
   * Same time exclusions as pendingFiles plus retryCount at most retried, newest added first; with
   * retried 3, rows at 0 to 3 retries qualify.
   */
  @Query("SELECT * FROM DbQueue WHERE operation LIKE :stage AND (cancelled IS NULL OR cancelled NOT BETWEEN strftime('%s', 'now', '-30 days') * 1000 AND strftime('%s', 'now') * 1000) AND (started IS NULL OR started NOT BETWEEN strftime('%s', 'now', '-10 minutes') * 1000 AND strftime('%s', 'now') * 1000) AND (finished IS NULL OR finished NOT BETWEEN strftime('%s', 'now', '-5 days') * 1000 AND strftime('%s', 'now') * 1000) AND retryCount <= :retried ORDER BY added DESC LIMIT :limit")
  Flowable<List<DbQueue>> failedFiles(DecentralizedStoreOperation stage, int limit, int retried);

  /**
   * Rows finished in the last 5 days, not cancelled within 30 days and not started within 10
   * minutes; a row restarted recently moves to runningFiles instead.
   */
  @Query("SELECT * FROM DbQueue WHERE operation LIKE :stage AND (cancelled IS NULL OR cancelled NOT BETWEEN strftime('%s', 'now', '-30 days') * 1000 AND strftime('%s', 'now') * 1000) AND (started IS NULL OR started NOT BETWEEN strftime('%s', 'now', '-10 minutes') * 1000 AND strftime('%s', 'now') * 1000) AND finished BETWEEN strftime('%s', 'now', '-5 days') * 1000 AND strftime('%s', 'now') * 1000 ORDER BY finished DESC LIMIT :limit")
  Flowable<List<DbQueue>> finishedFiles(DecentralizedStoreOperation stage, int limit);

  /**
   * Rows started in the last 10 minutes and not recently cancelled or finished; an unfinished row
   * drops out after 10 minutes and shows up in pendingFiles again.
   */
  @Query("SELECT * FROM DbQueue WHERE operation LIKE :stage AND (cancelled IS NULL OR cancelled NOT BETWEEN strftime('%s', 'now', '-30 days') * 1000 AND strftime('%s', 'now') * 1000) AND started BETWEEN strftime('%s', 'now', '-10 minutes') * 1000 AND strftime('%s', 'now') * 1000 AND (finished IS NULL OR finished NOT BETWEEN strftime('%s', 'now', '-5 days') * 1000 AND strftime('%s', 'now') * 1000) ORDER BY started DESC LIMIT :limit")
  Flowable<List<DbQueue>> runningFiles(DecentralizedStoreOperation stage, int limit);


  /********************************************************************
   *                                                               APP
   ********************************************************************/
  @Insert(onConflict = OnConflictStrategy.IGNORE)
  Completable registerApp(DsApp... apps);

  /**
   * With several LIKE matches only the first row is returned; with none the Single ends in an
   * error.
   */
  @Query("SELECT * FROM DsApp WHERE packageName LIKE :packageName")
  Single<DsApp> getSingleApp(String packageName);

  @Query("SELECT * FROM DsApp ORDER BY displayName")
  Flowable<List<DsApp>> getRegisteredApps();

  /**
   * SUM over no rows is SQL NULL, which a Single cannot emit, so a package with no files ends in
   * an error instead of 0.
   */
  @Query("SELECT SUM(filesize) FROM DsFile WHERE packageName LIKE :packageName")
  Single<Long> getPackageFileSize(String packageName);

}

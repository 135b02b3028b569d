/*
 * Stores and reads the app's file records, the file names apps give them, the links between the
 * two, per-operation audit logs, a work queue and registered apps, all in SQLite through Room.
 * Writes go through adapters built once in the constructor, and each write method wraps its batch
 * in one transaction inside a deferred Completable. Reads bind their arguments at call time and
 * run the query when subscribed to; the Flowable reads run again whenever Room reports a change to
 * one of the tables they name. Reads that return a row together with its related rows make two
 * passes over their cursor: one to collect keys, one to build results. A private fetch helper
 * fills the related lists in between.
 */
package com.dranoren.storage.db;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dranoren.storage.provider.DecentralizedStoreOperation;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Implements DsDao by holding one insert or update adapter per entity and one database handle,
 * which every method shares. Instances hold no other mutable state.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DsDao_Impl implements DsDao {
  // Database shared by every adapter and query here; all transactions begin and end on it, and its
  // change tracking drives the Flowable reads.
  private final RoomDatabase __db;

  // Writes file rows; a row that conflicts on a key replaces the stored one rather than failing.
  private final EntityInsertionAdapter<DsFile> __insertionAdapterOfDsFile;

  // Writes file-name rows; on a key conflict the stored row is kept and the new one is dropped
  // without an error.
  private final EntityInsertionAdapter<DsFileName> __insertionAdapterOfDsFileName;

  // Writes the link rows that tie a file's cid to a file-name row id; a conflicting link replaces
  // the stored one.
  private final EntityInsertionAdapter<DsFileCrossRefDsFileName> __insertionAdapterOfDsFileCrossRefDsFileName;

  // The five audit-log adapters from here on abort on any constraint conflict, so one bad entry
  // fails the whole batch it came in.
  private final EntityInsertionAdapter<GetAuditLog> __insertionAdapterOfGetAuditLog;

  private final EntityInsertionAdapter<PutAuditLog> __insertionAdapterOfPutAuditLog;

  private final EntityInsertionAdapter<ExistAuditLog> __insertionAdapterOfExistAuditLog;

  private final EntityInsertionAdapter<ListAuditLog> __insertionAdapterOfListAuditLog;

  private final EntityInsertionAdapter<DeleteAuditLog> __insertionAdapterOfDeleteAuditLog;

  // Writes queue rows; a conflict aborts the batch instead of replacing the existing queue entry.
  private final EntityInsertionAdapter<DbQueue> __insertionAdapterOfDbQueue;

  // Writes app rows; registering a package that conflicts on a key replaces the stored app row.
  private final EntityInsertionAdapter<DsApp> __insertionAdapterOfDsApp;

  // Updates file-name rows, matching each entity to its row by the file-name id.
  private final EntityDeletionOrUpdateAdapter<DsFileName> __updateAdapterOfDsFileName;

  // Updates queue rows, matching each entity by file path and operation together.
  private final EntityDeletionOrUpdateAdapter<DbQueue> __updateAdapterOfDbQueue;

  // Builds every adapter against the same database. Each adapter pairs a fixed SQL statement with
  // a bind method that fills its placeholders, from position 1, in the column order of that
  // statement; the order must stay in step with the column list.
  public DsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // File adapter. The seven bound values follow the column list of the statement below, from cid
    // to prefix.
    this.__insertionAdapterOfDsFile = new EntityInsertionAdapter<DsFile>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a second DsFile whose key matches a stored one deletes the old row and
        // inserts the new values, so the last write wins.
        return "INSERT OR REPLACE INTO `files` (`cid`,`created`,`size`,`mimeType`,`isDirectory`,`children`,`prefix`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DsFile value) {
        // Object fields that may be null are bound as SQL NULL, because a null value cannot go
        // through bindString; primitive fields need no such check.
        if (value.cid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.cid);
        }
        final Long _tmp;
        // Dates are turned into a nullable epoch value before binding; a null Date yields null
        // here, which then becomes SQL NULL in the column.
        _tmp = Converters.dateToTimestamp(value.created);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        // Size is a primitive, so it is always bound as a number and the column never receives
        // NULL from this adapter.
        stmt.bindLong(3, value.size);
        if (value.mimeType == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.mimeType);
        }
        final int _tmp_1;
        // SQLite has no boolean type, so the flag is stored as 1 or 0; reads turn any non-zero
        // value back into true.
        _tmp_1 = value.isDirectory ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        if (value.children == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.children);
        }
        if (value.prefix == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.prefix);
        }
      }
    };
    // File-name adapter: binds the id, name, package, source and touched date in that order.
    this.__insertionAdapterOfDsFileName = new EntityInsertionAdapter<DsFileName>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which makes SQLite pick a fresh rowid; for
        // example, fileNameId 0 is stored under a new rowid, while fileNameId 42 is stored as
        // rowid 42, or ignored if 42 already exists.
        return "INSERT OR IGNORE INTO `filenames` (`rowid`,`filename`,`packageName`,`source`,`touched`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DsFileName value) {
        // The id is bound even when it is 0; the nullif in the statement, not this method, decides
        // whether a new rowid is assigned.
        stmt.bindLong(1, value.fileNameId);
        if (value.filename == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.filename);
        }
        if (value.packageName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.packageName);
        }
        if (value.source == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.source);
        }
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.touched);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
      }
    };
    // Link adapter: each row pairs one cid with one file-name row id, so a file can carry several
    // names and a name can point to several files.
    this.__insertionAdapterOfDsFileCrossRefDsFileName = new EntityInsertionAdapter<DsFileCrossRefDsFileName>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a repeated link overwrite the stored one instead of failing the batch.
        return "INSERT OR REPLACE INTO `filecrossfilename` (`cid`,`rowid`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DsFileCrossRefDsFileName value) {
        if (value.cid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.cid);
        }
        stmt.bindLong(2, value.rowid);
      }
    };
    // Get-log adapter. Its id goes through nullif like the file-name id, so an entity with id 0
    // receives a new rowid.
    this.__insertionAdapterOfGetAuditLog = new EntityInsertionAdapter<GetAuditLog>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: an explicit non-zero id that already exists fails the statement, and the
        // exception rolls back the whole addGetLogs batch.
        return "INSERT OR ABORT INTO `log_get` (`rowid`,`fileCid`,`timestamp`,`error`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GetAuditLog value) {
        stmt.bindLong(1, value.id);
        if (value.fileCid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.fileCid);
        }
        // The timestamp is a primitive and is bound as a number without a null check.
        stmt.bindLong(3, value.timestamp);
        if (value.error == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.error);
        }
      }
    };
    // Put-log adapter; the same layout as the get log with one extra column, addresses, bound at
    // position 5.
    this.__insertionAdapterOfPutAuditLog = new EntityInsertionAdapter<PutAuditLog>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `log_put` (`rowid`,`fileCid`,`timestamp`,`error`,`addresses`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PutAuditLog value) {
        stmt.bindLong(1, value.id);
        if (value.fileCid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.fileCid);
        }
        stmt.bindLong(3, value.timestamp);
        if (value.error == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.error);
        }
        if (value.addresses == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.addresses);
        }
      }
    };
    // Exist-log adapter; the same four columns and the same nullif id handling as the get log.
    this.__insertionAdapterOfExistAuditLog = new EntityInsertionAdapter<ExistAuditLog>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `log_exist` (`rowid`,`fileCid`,`timestamp`,`error`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExistAuditLog value) {
        stmt.bindLong(1, value.id);
        if (value.fileCid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.fileCid);
        }
        stmt.bindLong(3, value.timestamp);
        if (value.error == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.error);
        }
      }
    };
    // List-log adapter; adds bucket, prefix, marker and maxSize after the four shared log columns,
    // for eight placeholders in all.
    this.__insertionAdapterOfListAuditLog = new EntityInsertionAdapter<ListAuditLog>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 5 to 8 hold the list parameters; the bind method below must keep this exact
        // order.
        return "INSERT OR ABORT INTO `log_list` (`rowid`,`fileCid`,`timestamp`,`error`,`bucket`,`prefix`,`marker`,`maxSize`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ListAuditLog value) {
        stmt.bindLong(1, value.id);
        if (value.fileCid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.fileCid);
        }
        stmt.bindLong(3, value.timestamp);
        if (value.error == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.error);
        }
        if (value.bucket == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.bucket);
        }
        if (value.prefix == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.prefix);
        }
        if (value.marker == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.marker);
        }
        // maxSize is a primitive and is bound last, at position 8, with no null case.
        stmt.bindLong(8, value.maxSize);
      }
    };
    // Delete-log adapter; the same four columns and nullif id handling as the get log.
    this.__insertionAdapterOfDeleteAuditLog = new EntityInsertionAdapter<DeleteAuditLog>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `log_delete` (`rowid`,`fileCid`,`timestamp`,`error`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeleteAuditLog value) {
        stmt.bindLong(1, value.id);
        if (value.fileCid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.fileCid);
        }
        stmt.bindLong(3, value.timestamp);
        if (value.error == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.error);
        }
      }
    };
    // Queue adapter. Its eleven placeholders follow the column list exactly, and no id goes
    // through nullif because the column list has no rowid.
    this.__insertionAdapterOfDbQueue = new EntityInsertionAdapter<DbQueue>(__db) {
      @Override
      public String createQuery() {
        // retries is the column that holds the entity's retryCount field; the names differ, so any
        // renaming must keep both the SQL and the bind in step.
        return "INSERT OR ABORT INTO `queue` (`filepath`,`added`,`cancelled`,`started`,`finished`,`errorMsg`,`operation`,`retries`,`cid`,`blocks`,`progress`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbQueue value) {
        if (value.filepath == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.filepath);
        }
        final Long _tmp;
        // The four dates added, cancelled, started and finished are each bound as NULL when unset;
        // the queue reads later test exactly these NULLs to sort rows into pending, running and
        // finished.
        _tmp = Converters.dateToTimestamp(value.added);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = Converters.dateToTimestamp(value.cancelled);
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = Converters.dateToTimestamp(value.started);
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = Converters.dateToTimestamp(value.finished);
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_3);
        }
        if (value.errorMsg == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.errorMsg);
        }
        final String _tmp_4;
        // The operation is stored as text through the converter; a null result binds NULL, and
        // such a row can match no operation = ? filter in the queue reads.
        _tmp_4 = Converters.operationToString(value.operation);
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_4);
        }
        // retryCount, blocks and progress are primitives bound as plain numbers.
        stmt.bindLong(8, value.retryCount);
        if (value.cid == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.cid);
        }
        stmt.bindLong(10, value.blocks);
        stmt.bindLong(11, value.progress);
      }
    };
    // App adapter: package name, did, display name, added date and enabled flag, in that order.
    this.__insertionAdapterOfDsApp = new EntityInsertionAdapter<DsApp>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE lets registerApp both add a new app and overwrite an existing app row in one
        // call.
        return "INSERT OR REPLACE INTO `apps` (`packageName`,`did`,`displayName`,`added`,`enabled`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DsApp value) {
        if (value.packageName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.packageName);
        }
        if (value.did == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.did);
        }
        if (value.displayName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.displayName);
        }
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.added);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final int _tmp_1;
        // Stored as 1 or 0, which is what getRegisteredApps compares against with enabled = 1.
        _tmp_1 = value.enabled ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
      }
    };
    // File-name update adapter; the SET list rewrites every column, including rowid, and the WHERE
    // clause picks the row by id.
    this.__updateAdapterOfDsFileName = new EntityDeletionOrUpdateAdapter<DsFileName>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: if the new values break a constraint, the update fails and the whole
        // updateFileNames batch rolls back.
        return "UPDATE OR ABORT `filenames` SET `rowid` = ?,`filename` = ?,`packageName` = ?,`source` = ?,`touched` = ? WHERE `rowid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DsFileName value) {
        // Position 1 sets rowid to the entity's own id, so the row keeps the id it is matched by
        // at position 6.
        stmt.bindLong(1, value.fileNameId);
        if (value.filename == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.filename);
        }
        if (value.packageName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.packageName);
        }
        if (value.source == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.source);
        }
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.touched);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        // The same id is bound again for the WHERE clause; for fileNameId 7 the statement sets
        // rowid 7 on the row whose rowid is 7. An id with no stored row updates nothing and raises
        // no error.
        stmt.bindLong(6, value.fileNameId);
      }
    };
    // Queue update adapter; a queue row is found by its file path and operation together, so the
    // same path may hold separate rows per operation.
    this.__updateAdapterOfDbQueue = new EntityDeletionOrUpdateAdapter<DbQueue>(__db) {
      @Override
      public String createQuery() {
        // Thirteen placeholders: eleven new values, then the two key columns again for the WHERE
        // clause.
        return "UPDATE OR ABORT `queue` SET `filepath` = ?,`added` = ?,`cancelled` = ?,`started` = ?,`finished` = ?,`errorMsg` = ?,`operation` = ?,`retries` = ?,`cid` = ?,`blocks` = ?,`progress` = ? WHERE `filepath` = ? AND `operation` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbQueue value) {
        if (value.filepath == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.filepath);
        }
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.added);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = Converters.dateToTimestamp(value.cancelled);
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = Converters.dateToTimestamp(value.started);
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = Converters.dateToTimestamp(value.finished);
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_3);
        }
        if (value.errorMsg == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.errorMsg);
        }
        final String _tmp_4;
        _tmp_4 = Converters.operationToString(value.operation);
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_4);
        }
        stmt.bindLong(8, value.retryCount);
        if (value.cid == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.cid);
        }
        stmt.bindLong(10, value.blocks);
        stmt.bindLong(11, value.progress);
        // The file path is bound again at 12 as part of the row key. A null path binds NULL, and =
        // NULL matches no row in SQL, so such an entity updates nothing.
        if (value.filepath == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.filepath);
        }
        final String _tmp_5;
        // The operation is converted a second time for the WHERE clause at 13; the value matches
        // the one in the SET list, so the key itself is never changed by this statement.
        _tmp_5 = Converters.operationToString(value.operation);
        if (_tmp_5 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_5);
        }
      }
    };
  }

  // Returns a Completable that does nothing until subscribed. On subscription it inserts all given
  // files in one transaction, so either every row is written or, if any insert throws, none are.
  @Override
  public Completable addFiles(final DsFile... dsFiles) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The transaction makes the batch atomic: an exception skips setTransactionSuccessful, and
        // endTransaction then rolls back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfDsFile.insert(dsFiles);
          // Marks the work to commit; it must come after the inserts and before endTransaction, or
          // the batch would be rolled back.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          // Runs even when an insert throws, so the transaction is always closed and the error
          // still reaches the subscriber.
          __db.endTransaction();
        }
      }
    });
  }

  // Inserts file names in one transaction; a name that conflicts is skipped silently, so the
  // Completable completes even when nothing new was stored.
  @Override
  public Completable addFileNames(final DsFileName... dsFileNames) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Inserts each entity in turn; with no arguments nothing is written and the empty
          // transaction still commits.
          __insertionAdapterOfDsFileName.insert(dsFileNames);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Inserts cid-to-name links in one transaction; a repeated link replaces the stored one.
  @Override
  public Completable addFileCrossRefFileNames(final DsFileCrossRefDsFileName... crossRef) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDsFileCrossRefDsFileName.insert(crossRef);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Inserts get logs in one transaction; a conflict on any entry aborts and rolls back the batch.
  @Override
  public Completable addGetLogs(final GetAuditLog... getLogs) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Entries with id 0 get fresh rowids, so callers can log new events without choosing
          // ids.
          __insertionAdapterOfGetAuditLog.insert(getLogs);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Inserts put logs in one transaction, with the same abort-on-conflict rule as the other logs.
  @Override
  public Completable addPutLogs(final PutAuditLog... putLogs) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfPutAuditLog.insert(putLogs);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Inserts exist logs in one transaction, with the same abort-on-conflict rule as the other logs.
  @Override
  public Completable addExistLogs(final ExistAuditLog... existLogs) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfExistAuditLog.insert(existLogs);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Inserts list logs in one transaction, with the same abort-on-conflict rule as the other logs.
  @Override
  public Completable addListLogs(final ListAuditLog... listLogs) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfListAuditLog.insert(listLogs);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Inserts delete logs in one transaction, with the same abort-on-conflict rule as the other
  // logs.
  @Override
  public Completable addDeleteLogs(final DeleteAuditLog... deleteLogs) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDeleteAuditLog.insert(deleteLogs);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Queues work items in one transaction; a conflicting queue row fails the call and leaves none
  // of the batch stored.
  @Override
  public Completable addQueueFiles(final DbQueue... queueFiles) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Each item is inserted as given; its started, finished and errorMsg values decide which
          // of the queue reads will later return it.
          __insertionAdapterOfDbQueue.insert(queueFiles);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Registers or re-registers apps in one transaction; an existing app row that conflicts is
  // replaced with the new values.
  @Override
  public Completable registerApp(final DsApp... dsApps) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // A replaced row takes every new value, so re-registering with enabled false hides the
          // app from getRegisteredApps.
          __insertionAdapterOfDsApp.insert(dsApps);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Rewrites stored file-name rows in one transaction; entities without a matching row are passed
  // over without an error.
  @Override
  public Completable updateFileNames(final DsFileName... dsFileNames) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the update once per entity; the number of changed rows is computed but not passed
          // to the caller.
          __updateAdapterOfDsFileName.handleMultiple(dsFileNames);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Rewrites queue rows in one transaction, matching by path and operation; this is how the state
  // of an item is advanced.
  @Override
  public Completable updateQueueFiles(final DbQueue... queueFiles) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Each entity updates at most the rows sharing its path and operation; the changed-row
          // count is not returned.
          __updateAdapterOfDbQueue.handleMultiple(queueFiles);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Looks up file names by pattern on both package and name, returning every match; no match gives
  // an empty list, not an error.
  @Override
  public Single<List<DsFileName>> getSingleFileName(final String pkg, final String file) {
    // LIKE treats % and _ in the arguments as wildcards and, in SQLite, ignores ASCII case; for
    // example, pkg "com.app" and file "%.jpg" return all of that package's names ending in .jpg. A
    // null argument matches nothing.
    final String _sql = "SELECT rowid,* FROM filenames WHERE packageName LIKE ? AND filename LIKE ?";
    // Takes a pooled statement sized for two arguments; the arguments are bound now, once, and
    // reused by every subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (pkg == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkg);
    }
    _argIndex = 2;
    if (file == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, file);
    }
    // The Single runs the query only when subscribed, and again for each new subscriber, against
    // the bindings set above.
    return RxRoom.createSingle(new Callable<List<DsFileName>>() {
      @Override
      public List<DsFileName> call() throws Exception {
        // The cursor is read straight from the database with no transaction of its own, since one
        // query needs none.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFileNameId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowid");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfTouched = CursorUtil.getColumnIndexOrThrow(_cursor, "touched");
          // Sized from the row count so the list need not grow while the rows are copied.
          final List<DsFileName> _result = new ArrayList<DsFileName>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DsFileName _item;
            _item = new DsFileName();
            _item.fileNameId = _cursor.getInt(_cursorIndexOfFileNameId);
            _item.filename = _cursor.getString(_cursorIndexOfFilename);
            _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
            _item.source = _cursor.getString(_cursorIndexOfSource);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfTouched)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTouched);
            }
            _item.touched = Converters.fromTimestamp(_tmp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement goes back to Room's pool only when this callable is collected, because the
      // Single may run it again before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns every cid-to-name link at once, with no filter or order.
  @Override
  public Single<List<DsFileCrossRefDsFileName>> getCrossRefs() {
    // The statement has no arguments; the link columns are located by name, not by position.
    final String _sql = "SELECT * FROM filecrossfilename";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<DsFileCrossRefDsFileName>>() {
      @Override
      public List<DsFileCrossRefDsFileName> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
          final int _cursorIndexOfRowid = CursorUtil.getColumnIndexOrThrow(_cursor, "rowid");
          final List<DsFileCrossRefDsFileName> _result = new ArrayList<DsFileCrossRefDsFileName>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DsFileCrossRefDsFileName _item;
            _item = new DsFileCrossRefDsFileName();
            _item.cid = _cursor.getString(_cursorIndexOfCid);
            _item.rowid = _cursor.getInt(_cursorIndexOfRowid);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the cids of every file linked to one file-name id; an id with no links gives an empty
  // list.
  @Override
  public Single<List<String>> getCids(final int fileNameId) {
    final String _sql = "SELECT cid FROM filecrossfilename WHERE rowid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fileNameId);
    return RxRoom.createSingle(new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // The query selects a single column, so each value is read from index 0 with no name
            // lookup.
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the names linked to a cid, most recently touched first, and emits again whenever
  // filenames or the link table change.
  @Override
  public Flowable<List<DsFileName>> listFileNamesForCid(final String cid) {
    // The inner join keeps only names that have a link row for this cid; names with a null touched
    // date sort last, because SQLite orders NULL below every value.
    final String _sql = "SELECT rowid,* FROM filenames INNER JOIN filecrossfilename ON filecrossfilename.rowid = filenames.rowid WHERE filecrossfilename.cid = ? ORDER BY filenames.touched DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (cid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cid);
    }
    // Passing both tables means a write to either one, even one unrelated to this cid, re-runs the
    // query and emits a fresh list.
    return RxRoom.createFlowable(__db, false, new String[]{"filenames","filecrossfilename"}, new Callable<List<DsFileName>>() {
      @Override
      public List<DsFileName> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFileNameId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowid");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfTouched = CursorUtil.getColumnIndexOrThrow(_cursor, "touched");
          final int _cursorIndexOfRowid = CursorUtil.getColumnIndexOrThrow(_cursor, "rowid");
          final List<DsFileName> _result = new ArrayList<DsFileName>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DsFileName _item;
            _item = new DsFileName();
            _item.fileNameId = _cursor.getInt(_cursorIndexOfFileNameId);
            _item.filename = _cursor.getString(_cursorIndexOfFilename);
            _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
            _item.source = _cursor.getString(_cursorIndexOfSource);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfTouched)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTouched);
            }
            _item.touched = Converters.fromTimestamp(_tmp);
            // The id is read a second time from the column the rowid lookup returns, which is the
            // same column found above, so fileNameId keeps that value.
            _item.fileNameId = _cursor.getInt(_cursorIndexOfRowid);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the one name a given package uses for a given cid, and re-queries whenever either table
  // changes.
  @Override
  public Flowable<DsFileName> lookupFileName(final String pkg, final String cid) {
    // Unlike the LIKE lookups, this one uses exact equality, so wildcards in pkg have no special
    // meaning.
    final String _sql = "SELECT rowid,* FROM filenames INNER JOIN filecrossfilename ON filecrossfilename.rowid = filenames.rowid WHERE filecrossfilename.cid = ? AND filenames.packageName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (cid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cid);
    }
    // The placeholders are in SQL order, cid first and package second, which is the reverse of the
    // method's parameter order.
    _argIndex = 2;
    if (pkg == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkg);
    }
    return RxRoom.createFlowable(__db, false, new String[]{"filenames","filecrossfilename"}, new Callable<DsFileName>() {
      @Override
      public DsFileName call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFileNameId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowid");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfTouched = CursorUtil.getColumnIndexOrThrow(_cursor, "touched");
          final int _cursorIndexOfRowid = CursorUtil.getColumnIndexOrThrow(_cursor, "rowid");
          final DsFileName _result;
          // Only the first row is used; if a package has linked several names to the same cid,
          // which one comes back is not fixed, since the query has no ORDER BY.
          if(_cursor.moveToFirst()) {
            _result = new DsFileName();
            _result.fileNameId = _cursor.getInt(_cursorIndexOfFileNameId);
            _result.filename = _cursor.getString(_cursorIndexOfFilename);
            _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
            _result.source = _cursor.getString(_cursorIndexOfSource);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfTouched)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTouched);
            }
            _result.touched = Converters.fromTimestamp(_tmp);
            _result.fileNameId = _cursor.getInt(_cursorIndexOfRowid);
          } else {
            // With no matching row the callable returns null rather than throwing an exception.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Fetches file names by a list of ids, building one placeholder per id at call time.
  @Override
  public Single<List<DsFileName>> getFileNames(final List<Long> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT rowid,");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM filenames WHERE rowid IN (");
    final int _inputSize = ids.size();
    // For example, ids [3, 7] yield "... WHERE rowid IN (?,?)" with 3 bound at 1 and 7 at 2.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size, since the IN list holds the only placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null id binds NULL, which IN never matches, so it adds no row; duplicate ids also add no
      // extra rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    return RxRoom.createSingle(new Callable<List<DsFileName>>() {
      @Override
      public List<DsFileName> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFileNameId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowid");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfTouched = CursorUtil.getColumnIndexOrThrow(_cursor, "touched");
          final List<DsFileName> _result = new ArrayList<DsFileName>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DsFileName _item_1;
            _item_1 = new DsFileName();
            _item_1.fileNameId = _cursor.getInt(_cursorIndexOfFileNameId);
            _item_1.filename = _cursor.getString(_cursorIndexOfFilename);
            _item_1.packageName = _cursor.getString(_cursorIndexOfPackageName);
            _item_1.source = _cursor.getString(_cursorIndexOfSource);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfTouched)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTouched);
            }
            _item_1.touched = Converters.fromTimestamp(_tmp);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the file rows with the given cid as a list, so a missing file gives an empty list
  // instead of an error.
  @Override
  public Single<List<DsFile>> getSingleFile(final String cid) {
    final String _sql = "SELECT * FROM files WHERE cid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (cid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cid);
    }
    return RxRoom.createSingle(new Callable<List<DsFile>>() {
      @Override
      public List<DsFile> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
          final int _cursorIndexOfIsDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "isDirectory");
          final int _cursorIndexOfChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "children");
          final int _cursorIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "prefix");
          final List<DsFile> _result = new ArrayList<DsFile>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DsFile _item;
            final String _tmpCid;
            _tmpCid = _cursor.getString(_cursorIndexOfCid);
            // DsFile takes its cid through the constructor; the remaining fields are assigned
            // after it is built.
            _item = new DsFile(_tmpCid);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreated);
            }
            _item.created = Converters.fromTimestamp(_tmp);
            _item.size = _cursor.getLong(_cursorIndexOfSize);
            _item.mimeType = _cursor.getString(_cursorIndexOfMimeType);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirectory);
            // Any non-zero stored value counts as a directory, which mirrors the 1 or 0 written by
            // the file adapter.
            _item.isDirectory = _tmp_1 != 0;
            _item.children = _cursor.getString(_cursorIndexOfChildren);
            _item.prefix = _cursor.getString(_cursorIndexOfPrefix);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Fetches files for a list of cids, newest first, with one placeholder per cid; unknown cids
  // just add nothing.
  @Override
  public Single<List<DsFile>> getFiles(final List<String> cids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM files WHERE cid IN (");
    final int _inputSize = cids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Files with a null created date sort after all dated files, since SQLite treats NULL as
    // smaller than any value in a descending sort.
    _stringBuilder.append(") ORDER BY files.created DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : cids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    return RxRoom.createSingle(new Callable<List<DsFile>>() {
      @Override
      public List<DsFile> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
          final int _cursorIndexOfIsDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "isDirectory");
          final int _cursorIndexOfChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "children");
          final int _cursorIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "prefix");
          final List<DsFile> _result = new ArrayList<DsFile>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DsFile _item_1;
            final String _tmpCid;
            _tmpCid = _cursor.getString(_cursorIndexOfCid);
            _item_1 = new DsFile(_tmpCid);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreated);
            }
            _item_1.created = Converters.fromTimestamp(_tmp);
            _item_1.size = _cursor.getLong(_cursorIndexOfSize);
            _item_1.mimeType = _cursor.getString(_cursorIndexOfMimeType);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirectory);
            _item_1.isDirectory = _tmp_1 != 0;
            _item_1.children = _cursor.getString(_cursorIndexOfChildren);
            _item_1.prefix = _cursor.getString(_cursorIndexOfPrefix);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the app row for a package; unlike the list lookups, a missing app makes the Single
  // fail.
  @Override
  public Single<DsApp> getSingleApp(final String pkg) {
    final String _sql = "SELECT * FROM apps WHERE packageName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pkg == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkg);
    }
    return RxRoom.createSingle(new Callable<DsApp>() {
      @Override
      public DsApp call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfDid = CursorUtil.getColumnIndexOrThrow(_cursor, "did");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
          final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
          final DsApp _result;
          if(_cursor.moveToFirst()) {
            _result = new DsApp();
            _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
            _result.did = _cursor.getString(_cursorIndexOfDid);
            _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfAdded)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfAdded);
            }
            _result.added = Converters.fromTimestamp(_tmp);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEnabled);
            _result.enabled = _tmp_1 != 0;
          } else {
            _result = null;
          }
          // No row means the Single signals EmptyResultSetException, carrying the SQL text,
          // instead of emitting null, which a Single cannot carry.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the enabled apps ordered by display name, and emits again after any write to the apps
  // table, such as registerApp.
  @Override
  public Flowable<List<DsApp>> getRegisteredApps() {
    // enabled = 1 matches exactly the value the app adapter stores for true; disabled apps, stored
    // as 0, are left out.
    final String _sql = "SELECT * FROM apps WHERE enabled = 1 ORDER BY displayName ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"apps"}, new Callable<List<DsApp>>() {
      @Override
      public List<DsApp> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfDid = CursorUtil.getColumnIndexOrThrow(_cursor, "did");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
          final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
          final List<DsApp> _result = new ArrayList<DsApp>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DsApp _item;
            _item = new DsApp();
            _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
            _item.did = _cursor.getString(_cursorIndexOfDid);
            _item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfAdded)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfAdded);
            }
            _item.added = Converters.fromTimestamp(_tmp);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEnabled);
            _item.enabled = _tmp_1 != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Totals the sizes of the non-directory files that a package has named; each file is counted
  // once even if the package gave it several names, because the outer query filters with cid IN.
  @Override
  public Single<Long> getPackageFileSize(final String pkg) {
    // For example, if a package's names link to files of 100 and 250 bytes plus one directory, the
    // sum is 350.
    final String _sql = "SELECT SUM(size) from files WHERE isDirectory = 0 AND cid IN (SELECT filecrossfilename.cid FROM filecrossfilename INNER JOIN filenames ON filenames.rowid = filecrossfilename.rowid WHERE filenames.packageName = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pkg == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkg);
    }
    return RxRoom.createSingle(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          // SUM over no rows yields NULL, so a package with no linked files makes the Single fail
          // with EmptyResultSetException rather than emit 0.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the queue rows for the given paths and one operation, re-querying on every change to the
  // queue table.
  @Override
  public Flowable<List<DbQueue>> getQueueFiles(final DecentralizedStoreOperation operation,
      final String... filepath) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM queue WHERE filepath IN (");
    final int _inputSize = filepath.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The operation placeholder comes after all path placeholders, so its index depends on how
    // many paths were passed.
    _stringBuilder.append(") AND operation = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // One placeholder per path plus one for the operation; for two paths the SQL is "IN (?,?) AND
    // operation = ?" with three arguments.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : filepath) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Sets the index just past the paths; with two paths the operation is bound at 3.
    _argIndex = 1 + _inputSize;
    final String _tmp;
    _tmp = Converters.operationToString(operation);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return RxRoom.createFlowable(__db, false, new String[]{"queue"}, new Callable<List<DbQueue>>() {
      @Override
      public List<DbQueue> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFilepath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
          final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
          final int _cursorIndexOfCancelled = CursorUtil.getColumnIndexOrThrow(_cursor, "cancelled");
          final int _cursorIndexOfStarted = CursorUtil.getColumnIndexOrThrow(_cursor, "started");
          final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
          final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMsg");
          final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
          final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retries");
          final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
          final int _cursorIndexOfBlocks = CursorUtil.getColumnIndexOrThrow(_cursor, "blocks");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final List<DbQueue> _result = new ArrayList<DbQueue>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbQueue _item_1;
            _item_1 = new DbQueue();
            _item_1.filepath = _cursor.getString(_cursorIndexOfFilepath);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAdded)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfAdded);
            }
            _item_1.added = Converters.fromTimestamp(_tmp_1);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCancelled)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfCancelled);
            }
            _item_1.cancelled = Converters.fromTimestamp(_tmp_2);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfStarted)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfStarted);
            }
            _item_1.started = Converters.fromTimestamp(_tmp_3);
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFinished)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfFinished);
            }
            _item_1.finished = Converters.fromTimestamp(_tmp_4);
            _item_1.errorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
            final DecentralizedStoreOperation _tmp_5;
            _tmp_5 = Converters.stringToOperation(_cursor.getString(_cursorIndexOfOperation));
            _item_1.operation = _tmp_5;
            _item_1.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
            _item_1.cid = _cursor.getString(_cursorIndexOfCid);
            _item_1.blocks = _cursor.getInt(_cursorIndexOfBlocks);
            _item_1.progress = _cursor.getInt(_cursorIndexOfProgress);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits up to limit queue rows of one operation that have not been started, re-querying on each
  // queue change.
  @Override
  public Flowable<List<DbQueue>> pendingFiles(final DecentralizedStoreOperation operation,
      final int limit) {
    // A row counts as pending only while started is NULL, whatever its other fields hold; which
    // rows fall under the limit is not fixed, since there is no ORDER BY.
    final String _sql = "SELECT * FROM queue WHERE started IS NULL AND operation = ? LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp;
    _tmp = Converters.operationToString(operation);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    // The limit is bound as a number; SQLite treats a negative LIMIT as no limit, so -1 returns
    // every pending row.
    _statement.bindLong(_argIndex, limit);
    return RxRoom.createFlowable(__db, false, new String[]{"queue"}, new Callable<List<DbQueue>>() {
      @Override
      public List<DbQueue> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFilepath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
          final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
          final int _cursorIndexOfCancelled = CursorUtil.getColumnIndexOrThrow(_cursor, "cancelled");
          final int _cursorIndexOfStarted = CursorUtil.getColumnIndexOrThrow(_cursor, "started");
          final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
          final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMsg");
          final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
          final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retries");
          final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
          final int _cursorIndexOfBlocks = CursorUtil.getColumnIndexOrThrow(_cursor, "blocks");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final List<DbQueue> _result = new ArrayList<DbQueue>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbQueue _item;
            _item = new DbQueue();
            _item.filepath = _cursor.getString(_cursorIndexOfFilepath);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAdded)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfAdded);
            }
            _item.added = Converters.fromTimestamp(_tmp_1);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCancelled)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfCancelled);
            }
            _item.cancelled = Converters.fromTimestamp(_tmp_2);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfStarted)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfStarted);
            }
            _item.started = Converters.fromTimestamp(_tmp_3);
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFinished)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfFinished);
            }
            _item.finished = Converters.fromTimestamp(_tmp_4);
            _item.errorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
            final DecentralizedStoreOperation _tmp_5;
            // The stored text is turned back into the operation value, the reverse of what the
            // queue adapter wrote.
            _tmp_5 = Converters.stringToOperation(_cursor.getString(_cursorIndexOfOperation));
            _item.operation = _tmp_5;
            _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
            _item.cid = _cursor.getString(_cursorIndexOfCid);
            _item.blocks = _cursor.getInt(_cursorIndexOfBlocks);
            _item.progress = _cursor.getInt(_cursorIndexOfProgress);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits up to limit rows of one operation that carry an error and have been tried at least
  // maxRetries times.
  @Override
  public Flowable<List<DbQueue>> failedFiles(final DecentralizedStoreOperation operation,
      final int limit, final int maxRetries) {
    // retries >= ? makes maxRetries a lower bound; for example, maxRetries 3 returns rows with 3,
    // 4 or more retries and skips rows with 2.
    final String _sql = "SELECT * FROM queue WHERE errorMsg IS NOT NULL AND operation = ? AND retries >= ? LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final String _tmp;
    _tmp = Converters.operationToString(operation);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    // Binding follows placeholder order, so maxRetries goes at 2 and limit at 3, though the
    // parameters arrive in the other order.
    _statement.bindLong(_argIndex, maxRetries);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    return RxRoom.createFlowable(__db, false, new String[]{"queue"}, new Callable<List<DbQueue>>() {
      @Override
      public List<DbQueue> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFilepath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
          final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
          final int _cursorIndexOfCancelled = CursorUtil.getColumnIndexOrThrow(_cursor, "cancelled");
          final int _cursorIndexOfStarted = CursorUtil.getColumnIndexOrThrow(_cursor, "started");
          final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
          final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMsg");
          final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
          final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retries");
          final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
          final int _cursorIndexOfBlocks = CursorUtil.getColumnIndexOrThrow(_cursor, "blocks");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final List<DbQueue> _result = new ArrayList<DbQueue>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbQueue _item;
            _item = new DbQueue();
            _item.filepath = _cursor.getString(_cursorIndexOfFilepath);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAdded)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfAdded);
            }
            _item.added = Converters.fromTimestamp(_tmp_1);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCancelled)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfCancelled);
            }
            _item.cancelled = Converters.fromTimestamp(_tmp_2);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfStarted)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfStarted);
            }
            _item.started = Converters.fromTimestamp(_tmp_3);
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFinished)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfFinished);
            }
            _item.finished = Converters.fromTimestamp(_tmp_4);
            _item.errorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
            final DecentralizedStoreOperation _tmp_5;
            _tmp_5 = Converters.stringToOperation(_cursor.getString(_cursorIndexOfOperation));
            _item.operation = _tmp_5;
            _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
            _item.cid = _cursor.getString(_cursorIndexOfCid);
            _item.blocks = _cursor.getInt(_cursorIndexOfBlocks);
            _item.progress = _cursor.getInt(_cursorIndexOfProgress);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits up to limit rows of one operation that have both a start and a finish time.
  @Override
  public Flowable<List<DbQueue>> finishedFiles(final DecentralizedStoreOperation operation,
      final int limit) {
    // A row with finished set but started NULL is not returned here, since both dates must be
    // present.
    final String _sql = "SELECT * FROM queue WHERE started IS NOT NULL AND operation = ? AND finished IS NOT NULL LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp;
    _tmp = Converters.operationToString(operation);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    return RxRoom.createFlowable(__db, false, new String[]{"queue"}, new Callable<List<DbQueue>>() {
      @Override
      public List<DbQueue> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFilepath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
          final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
          final int _cursorIndexOfCancelled = CursorUtil.getColumnIndexOrThrow(_cursor, "cancelled");
          final int _cursorIndexOfStarted = CursorUtil.getColumnIndexOrThrow(_cursor, "started");
          final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
          final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMsg");
          final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
          final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retries");
          final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
          final int _cursorIndexOfBlocks = CursorUtil.getColumnIndexOrThrow(_cursor, "blocks");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final List<DbQueue> _result = new ArrayList<DbQueue>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbQueue _item;
            _item = new DbQueue();
            _item.filepath = _cursor.getString(_cursorIndexOfFilepath);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAdded)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfAdded);
            }
            _item.added = Converters.fromTimestamp(_tmp_1);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCancelled)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfCancelled);
            }
            _item.cancelled = Converters.fromTimestamp(_tmp_2);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfStarted)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfStarted);
            }
            _item.started = Converters.fromTimestamp(_tmp_3);
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFinished)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfFinished);
            }
            _item.finished = Converters.fromTimestamp(_tmp_4);
            _item.errorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
            final DecentralizedStoreOperation _tmp_5;
            _tmp_5 = Converters.stringToOperation(_cursor.getString(_cursorIndexOfOperation));
            _item.operation = _tmp_5;
            _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
            _item.cid = _cursor.getString(_cursorIndexOfCid);
            _item.blocks = _cursor.getInt(_cursorIndexOfBlocks);
            _item.progress = _cursor.getInt(_cursorIndexOfProgress);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits up to limit rows of one operation that are started but neither finished nor failed.
  @Override
  public Flowable<List<DbQueue>> runningFiles(final DecentralizedStoreOperation operation,
      final int limit) {
    // For example, a row with started set, finished NULL and errorMsg "timeout" is left out here
    // and is returned by failedFiles once its retries reach the threshold.
    final String _sql = "SELECT * FROM queue WHERE started IS NOT NULL AND operation = ? AND finished IS NULL AND errorMsg IS NULL LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp;
    _tmp = Converters.operationToString(operation);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    return RxRoom.createFlowable(__db, false, new String[]{"queue"}, new Callable<List<DbQueue>>() {
      @Override
      public List<DbQueue> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFilepath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
          final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
          final int _cursorIndexOfCancelled = CursorUtil.getColumnIndexOrThrow(_cursor, "cancelled");
          final int _cursorIndexOfStarted = CursorUtil.getColumnIndexOrThrow(_cursor, "started");
          final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
          final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMsg");
          final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
          final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retries");
          final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
          final int _cursorIndexOfBlocks = CursorUtil.getColumnIndexOrThrow(_cursor, "blocks");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final List<DbQueue> _result = new ArrayList<DbQueue>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbQueue _item;
            _item = new DbQueue();
            _item.filepath = _cursor.getString(_cursorIndexOfFilepath);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAdded)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfAdded);
            }
            _item.added = Converters.fromTimestamp(_tmp_1);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCancelled)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfCancelled);
            }
            _item.cancelled = Converters.fromTimestamp(_tmp_2);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfStarted)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfStarted);
            }
            _item.started = Converters.fromTimestamp(_tmp_3);
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFinished)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfFinished);
            }
            _item.finished = Converters.fromTimestamp(_tmp_4);
            _item.errorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
            final DecentralizedStoreOperation _tmp_5;
            _tmp_5 = Converters.stringToOperation(_cursor.getString(_cursorIndexOfOperation));
            _item.operation = _tmp_5;
            _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
            _item.cid = _cursor.getString(_cursorIndexOfCid);
            _item.blocks = _cursor.getInt(_cursorIndexOfBlocks);
            _item.progress = _cursor.getInt(_cursorIndexOfProgress);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the names matching one file name in one package, newest touched first, each with the
  // files linked to it; it re-queries on changes to the name, link or file tables.
  @Override
  public Flowable<List<DsFileNamesWithFiles>> searchFilesbyName(final String packageName,
      final String filename, final int limit) {
    // The limit counts name rows, not files; each name can carry any number of files in its list.
    final String _sql = "SELECT *,rowid FROM filenames WHERE filenames.filename = ? AND filenames.packageName = ? ORDER BY touched DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // The file name is bound at 1 and the package at 2, following the WHERE clause rather than the
    // parameter order.
    if (filename == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filename);
    }
    _argIndex = 2;
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    // The true flag asks Room to run the query in a transaction, which the callable opens itself
    // below.
    return RxRoom.createFlowable(__db, true, new String[]{"filecrossfilename","files","filenames"}, new Callable<List<DsFileNamesWithFiles>>() {
      @Override
      public List<DsFileNamesWithFiles> call() throws Exception {
        // The name query and the file fetch run in one transaction, so both read the same database
        // state and the lists match the names.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            final int _cursorIndexOfTouched = CursorUtil.getColumnIndexOrThrow(_cursor, "touched");
            final int _cursorIndexOfRowid = CursorUtil.getColumnIndexOrThrow(_cursor, "rowid");
            // Maps each name rowid to the list its files will go into; keys are collected first so
            // the files for all names load with one query per chunk.
            final LongSparseArray<ArrayList<DsFile>> _collectionfiles = new LongSparseArray<ArrayList<DsFile>>();
            while (_cursor.moveToNext()) {
              // Rows with a null rowid get no entry, and a rowid seen twice keeps the list made
              // for it the first time.
              if (!_cursor.isNull(_cursorIndexOfRowid)) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_cursorIndexOfRowid);
                ArrayList<DsFile> _tmpFilesCollection = _collectionfiles.get(_tmpKey);
                if (_tmpFilesCollection == null) {
                  _tmpFilesCollection = new ArrayList<DsFile>();
                  _collectionfiles.put(_tmpKey, _tmpFilesCollection);
                }
              }
            }
            // Rewinds to before the first row so the second loop can walk the cursor again from
            // the start.
            _cursor.moveToPosition(-1);
            // Fills each list in the map in place; the loop below then reads those same list
            // objects by key.
            __fetchRelationshipfilesAscomDranorenStorageDbDsFile(_collectionfiles);
            final List<DsFileNamesWithFiles> _result = new ArrayList<DsFileNamesWithFiles>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final DsFileName _tmpFileName;
              // Only a row whose every selected column is NULL yields a null name; a row with any
              // value builds a name.
              if (_cursor.isNull(_cursorIndexOfFilename) && _cursor.isNull(_cursorIndexOfPackageName) && _cursor.isNull(_cursorIndexOfSource) && _cursor.isNull(_cursorIndexOfTouched) && _cursor.isNull(_cursorIndexOfRowid)) {
                _tmpFileName = null;
              } else {
                _tmpFileName = new DsFileName();
                _tmpFileName.filename = _cursor.getString(_cursorIndexOfFilename);
                _tmpFileName.packageName = _cursor.getString(_cursorIndexOfPackageName);
                _tmpFileName.source = _cursor.getString(_cursorIndexOfSource);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfTouched)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfTouched);
                }
                _tmpFileName.touched = Converters.fromTimestamp(_tmp);
                _tmpFileName.fileNameId = _cursor.getInt(_cursorIndexOfRowid);
              }
              // Looks up the filled list for this name; a name without files, or without a key,
              // gets a fresh empty list rather than null.
              ArrayList<DsFile> _tmpFilesCollection_1 = null;
              if (!_cursor.isNull(_cursorIndexOfRowid)) {
                final long _tmpKey_1;
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfRowid);
                _tmpFilesCollection_1 = _collectionfiles.get(_tmpKey_1);
              }
              if (_tmpFilesCollection_1 == null) {
                _tmpFilesCollection_1 = new ArrayList<DsFile>();
              }
              final DsFileNamesWithFiles _item;
              _item = new DsFileNamesWithFiles();
              _item.fileName = _tmpFileName;
              _item.files = _tmpFilesCollection_1;
              _result.add(_item);
            }
            // Committed only after every result is built; a failure before this point rolls back
            // when the transaction ends.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits a package's most recently touched names, at most limit of them, re-querying whenever the
  // filenames table changes.
  @Override
  public Flowable<List<DsFileName>> listRecentFiles(final String packageName, final int limit) {
    final String _sql = "SELECT rowid,* FROM filenames WHERE packageName = ? ORDER BY touched DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    // The query runs inside its own transaction even though it reads only one table.
    return RxRoom.createFlowable(__db, true, new String[]{"filenames"}, new Callable<List<DsFileName>>() {
      @Override
      public List<DsFileName> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfFileNameId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowid");
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            final int _cursorIndexOfTouched = CursorUtil.getColumnIndexOrThrow(_cursor, "touched");
            final List<DsFileName> _result = new ArrayList<DsFileName>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final DsFileName _item;
              _item = new DsFileName();
              _item.fileNameId = _cursor.getInt(_cursorIndexOfFileNameId);
              _item.filename = _cursor.getString(_cursorIndexOfFilename);
              _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
              _item.source = _cursor.getString(_cursorIndexOfSource);
              final Long _tmp;
              if (_cursor.isNull(_cursorIndexOfTouched)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getLong(_cursorIndexOfTouched);
              }
              _item.touched = Converters.fromTimestamp(_tmp);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits files joined with their get logs for one cid, ordered by log time, re-querying on
  // changes to either table.
  @Override
  public Flowable<List<DsFileGetLogs>> listGetAuditLogs(final String cid, final int limit) {
    // The join yields one row per log entry, so the same file repeats, and the limit counts log
    // rows, not distinct files.
    final String _sql = "SELECT files.* FROM files INNER JOIN log_get ON files.cid = log_get.fileCid WHERE files.cid = ? ORDER BY log_get.timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (cid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    // Watches log_get as well as files so that a new log entry triggers a fresh emission.
    return RxRoom.createFlowable(__db, true, new String[]{"log_get","files"}, new Callable<List<DsFileGetLogs>>() {
      @Override
      public List<DsFileGetLogs> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
            final int _cursorIndexOfIsDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "isDirectory");
            final int _cursorIndexOfChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "children");
            final int _cursorIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "prefix");
            // Keyed by cid; since the WHERE clause fixes a single cid, this map holds at most one
            // key.
            final ArrayMap<String, ArrayList<GetAuditLog>> _collectionlogGet = new ArrayMap<String, ArrayList<GetAuditLog>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfCid)) {
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfCid);
                ArrayList<GetAuditLog> _tmpLogGetCollection = _collectionlogGet.get(_tmpKey);
                if (_tmpLogGetCollection == null) {
                  _tmpLogGetCollection = new ArrayList<GetAuditLog>();
                  _collectionlogGet.put(_tmpKey, _tmpLogGetCollection);
                }
              }
            }
            // Rewinds so the result loop starts again at the first row after the keys have been
            // collected.
            _cursor.moveToPosition(-1);
            // Loads every get log for the collected cids; the query's limit does not apply to this
            // fetch.
            __fetchRelationshiplogGetAscomDranorenStorageDbGetAuditLog(_collectionlogGet);
            final List<DsFileGetLogs> _result = new ArrayList<DsFileGetLogs>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final DsFile _tmpFile;
              // A null file results only when every file column is NULL, which an inner join on
              // files.cid does not produce for a matched row.
              if (_cursor.isNull(_cursorIndexOfCid) && _cursor.isNull(_cursorIndexOfCreated) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfMimeType) && _cursor.isNull(_cursorIndexOfIsDirectory) && _cursor.isNull(_cursorIndexOfChildren) && _cursor.isNull(_cursorIndexOfPrefix)) {
                _tmpFile = null;
              } else {
                final String _tmpCid;
                _tmpCid = _cursor.getString(_cursorIndexOfCid);
                _tmpFile = new DsFile(_tmpCid);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreated)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfCreated);
                }
                _tmpFile.created = Converters.fromTimestamp(_tmp);
                _tmpFile.size = _cursor.getLong(_cursorIndexOfSize);
                _tmpFile.mimeType = _cursor.getString(_cursorIndexOfMimeType);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirectory);
                _tmpFile.isDirectory = _tmp_1 != 0;
                _tmpFile.children = _cursor.getString(_cursorIndexOfChildren);
                _tmpFile.prefix = _cursor.getString(_cursorIndexOfPrefix);
              }
              // Every row with the same cid receives the same list object; for example, a cid with
              // 5 logs and limit 3 gives 3 elements that share one list of all 5 logs.
              ArrayList<GetAuditLog> _tmpLogGetCollection_1 = null;
              if (!_cursor.isNull(_cursorIndexOfCid)) {
                final String _tmpKey_1;
                _tmpKey_1 = _cursor.getString(_cursorIndexOfCid);
                _tmpLogGetCollection_1 = _collectionlogGet.get(_tmpKey_1);
              }
              if (_tmpLogGetCollection_1 == null) {
                _tmpLogGetCollection_1 = new ArrayList<GetAuditLog>();
              }
              final DsFileGetLogs _item;
              _item = new DsFileGetLogs();
              _item.file = _tmpFile;
              _item.getLogs = _tmpLogGetCollection_1;
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits files joined with their put logs for one cid, following the same two-pass steps as
  // listGetAuditLogs.
  @Override
  public Flowable<List<DsFilePutLogs>> listPutAuditLogs(final String cid, final int limit) {
    // One row per put-log entry, newest first, with the limit applied to those joined rows.
    final String _sql = "SELECT files.* FROM files INNER JOIN log_put ON files.cid = log_put.fileCid WHERE files.cid = ? ORDER BY log_put.timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (cid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    return RxRoom.createFlowable(__db, true, new String[]{"log_put","files"}, new Callable<List<DsFilePutLogs>>() {
      @Override
      public List<DsFilePutLogs> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
            final int _cursorIndexOfIsDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "isDirectory");
            final int _cursorIndexOfChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "children");
            final int _cursorIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "prefix");
            final ArrayMap<String, ArrayList<PutAuditLog>> _collectionlogPut = new ArrayMap<String, ArrayList<PutAuditLog>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfCid)) {
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfCid);
                ArrayList<PutAuditLog> _tmpLogPutCollection = _collectionlogPut.get(_tmpKey);
                if (_tmpLogPutCollection == null) {
                  _tmpLogPutCollection = new ArrayList<PutAuditLog>();
                  _collectionlogPut.put(_tmpKey, _tmpLogPutCollection);
                }
              }
            }
            _cursor.moveToPosition(-1);
            // Loads every put log, addresses included, for the collected cid into the shared
            // lists.
            __fetchRelationshiplogPutAscomDranorenStorageDbPutAuditLog(_collectionlogPut);
            final List<DsFilePutLogs> _result = new ArrayList<DsFilePutLogs>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final DsFile _tmpFile;
              if (_cursor.isNull(_cursorIndexOfCid) && _cursor.isNull(_cursorIndexOfCreated) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfMimeType) && _cursor.isNull(_cursorIndexOfIsDirectory) && _cursor.isNull(_cursorIndexOfChildren) && _cursor.isNull(_cursorIndexOfPrefix)) {
                _tmpFile = null;
              } else {
                final String _tmpCid;
                _tmpCid = _cursor.getString(_cursorIndexOfCid);
                _tmpFile = new DsFile(_tmpCid);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreated)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfCreated);
                }
                _tmpFile.created = Converters.fromTimestamp(_tmp);
                _tmpFile.size = _cursor.getLong(_cursorIndexOfSize);
                _tmpFile.mimeType = _cursor.getString(_cursorIndexOfMimeType);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirectory);
                _tmpFile.isDirectory = _tmp_1 != 0;
                _tmpFile.children = _cursor.getString(_cursorIndexOfChildren);
                _tmpFile.prefix = _cursor.getString(_cursorIndexOfPrefix);
              }
              ArrayList<PutAuditLog> _tmpLogPutCollection_1 = null;
              if (!_cursor.isNull(_cursorIndexOfCid)) {
                final String _tmpKey_1;
                _tmpKey_1 = _cursor.getString(_cursorIndexOfCid);
                _tmpLogPutCollection_1 = _collectionlogPut.get(_tmpKey_1);
              }
              if (_tmpLogPutCollection_1 == null) {
                _tmpLogPutCollection_1 = new ArrayList<PutAuditLog>();
              }
              final DsFilePutLogs _item;
              _item = new DsFilePutLogs();
              _item.file = _tmpFile;
              // Elements built from rows of the same cid share this one list, which holds every
              // put log for that cid.
              _item.putLogs = _tmpLogPutCollection_1;
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits files joined with their exist logs for one cid, following the same two-pass steps as
  // listGetAuditLogs.
  @Override
  public Flowable<List<DsFileExistLogs>> listExistAuditLogs(final String cid, final int limit) {
    // One row per exist-log entry, newest first; the limit counts those rows.
    final String _sql = "SELECT files.* FROM files INNER JOIN log_exist ON files.cid = log_exist.fileCid WHERE files.cid = ? ORDER BY log_exist.timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (cid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    return RxRoom.createFlowable(__db, true, new String[]{"log_exist","files"}, new Callable<List<DsFileExistLogs>>() {
      @Override
      public List<DsFileExistLogs> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
            final int _cursorIndexOfIsDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "isDirectory");
            final int _cursorIndexOfChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "children");
            final int _cursorIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "prefix");
            final ArrayMap<String, ArrayList<ExistAuditLog>> _collectionlogExist = new ArrayMap<String, ArrayList<ExistAuditLog>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfCid)) {
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfCid);
                ArrayList<ExistAuditLog> _tmpLogExistCollection = _collectionlogExist.get(_tmpKey);
                if (_tmpLogExistCollection == null) {
                  _tmpLogExistCollection = new ArrayList<ExistAuditLog>();
                  _collectionlogExist.put(_tmpKey, _tmpLogExistCollection);
                }
              }
            }
            _cursor.moveToPosition(-1);
            // Loads every exist log for the collected cid, unaffected by the limit of the outer
            // query.
            __fetchRelationshiplogExistAscomDranorenStorageDbExistAuditLog(_collectionlogExist);
            final List<DsFileExistLogs> _result = new ArrayList<DsFileExistLogs>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final DsFile _tmpFile;
              if (_cursor.isNull(_cursorIndexOfCid) && _cursor.isNull(_cursorIndexOfCreated) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfMimeType) && _cursor.isNull(_cursorIndexOfIsDirectory) && _cursor.isNull(_cursorIndexOfChildren) && _cursor.isNull(_cursorIndexOfPrefix)) {
                _tmpFile = null;
              } else {
                final String _tmpCid;
                _tmpCid = _cursor.getString(_cursorIndexOfCid);
                _tmpFile = new DsFile(_tmpCid);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreated)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfCreated);
                }
                _tmpFile.created = Converters.fromTimestamp(_tmp);
                _tmpFile.size = _cursor.getLong(_cursorIndexOfSize);
                _tmpFile.mimeType = _cursor.getString(_cursorIndexOfMimeType);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirectory);
                _tmpFile.isDirectory = _tmp_1 != 0;
                _tmpFile.children = _cursor.getString(_cursorIndexOfChildren);
                _tmpFile.prefix = _cursor.getString(_cursorIndexOfPrefix);
              }
              ArrayList<ExistAuditLog> _tmpLogExistCollection_1 = null;
              if (!_cursor.isNull(_cursorIndexOfCid)) {
                final String _tmpKey_1;
                _tmpKey_1 = _cursor.getString(_cursorIndexOfCid);
                _tmpLogExistCollection_1 = _collectionlogExist.get(_tmpKey_1);
              }
              if (_tmpLogExistCollection_1 == null) {
                _tmpLogExistCollection_1 = new ArrayList<ExistAuditLog>();
              }
              final DsFileExistLogs _item;
              _item = new DsFileExistLogs();
              _item.file = _tmpFile;
              _item.existLogs = _tmpLogExistCollection_1;
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits files joined with their list logs for one cid, following the same two-pass steps as
  // listGetAuditLogs.
  @Override
  public Flowable<List<DsFileListLogs>> listListAuditLogs(final String cid, final int limit) {
    // One row per list-log entry, newest first; the limit counts those rows.
    final String _sql = "SELECT files.* FROM files INNER JOIN log_list ON files.cid = log_list.fileCid WHERE files.cid = ? ORDER BY log_list.timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (cid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    return RxRoom.createFlowable(__db, true, new String[]{"log_list","files"}, new Callable<List<DsFileListLogs>>() {
      @Override
      public List<DsFileListLogs> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
            final int _cursorIndexOfIsDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "isDirectory");
            final int _cursorIndexOfChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "children");
            final int _cursorIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "prefix");
            final ArrayMap<String, ArrayList<ListAuditLog>> _collectionlogList = new ArrayMap<String, ArrayList<ListAuditLog>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfCid)) {
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfCid);
                ArrayList<ListAuditLog> _tmpLogListCollection = _collectionlogList.get(_tmpKey);
                if (_tmpLogListCollection == null) {
                  _tmpLogListCollection = new ArrayList<ListAuditLog>();
                  _collectionlogList.put(_tmpKey, _tmpLogListCollection);
                }
              }
            }
            _cursor.moveToPosition(-1);
            // Loads every list log for the cid, including bucket, prefix, marker and maxSize.
            __fetchRelationshiplogListAscomDranorenStorageDbListAuditLog(_collectionlogList);
            final List<DsFileListLogs> _result = new ArrayList<DsFileListLogs>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final DsFile _tmpFile;
              if (_cursor.isNull(_cursorIndexOfCid) && _cursor.isNull(_cursorIndexOfCreated) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfMimeType) && _cursor.isNull(_cursorIndexOfIsDirectory) && _cursor.isNull(_cursorIndexOfChildren) && _cursor.isNull(_cursorIndexOfPrefix)) {
                _tmpFile = null;
              } else {
                final String _tmpCid;
                _tmpCid = _cursor.getString(_cursorIndexOfCid);
                _tmpFile = new DsFile(_tmpCid);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreated)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfCreated);
                }
                _tmpFile.created = Converters.fromTimestamp(_tmp);
                _tmpFile.size = _cursor.getLong(_cursorIndexOfSize);
                _tmpFile.mimeType = _cursor.getString(_cursorIndexOfMimeType);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirectory);
                _tmpFile.isDirectory = _tmp_1 != 0;
                _tmpFile.children = _cursor.getString(_cursorIndexOfChildren);
                _tmpFile.prefix = _cursor.getString(_cursorIndexOfPrefix);
              }
              ArrayList<ListAuditLog> _tmpLogListCollection_1 = null;
              if (!_cursor.isNull(_cursorIndexOfCid)) {
                final String _tmpKey_1;
                _tmpKey_1 = _cursor.getString(_cursorIndexOfCid);
                _tmpLogListCollection_1 = _collectionlogList.get(_tmpKey_1);
              }
              if (_tmpLogListCollection_1 == null) {
                _tmpLogListCollection_1 = new ArrayList<ListAuditLog>();
              }
              final DsFileListLogs _item;
              _item = new DsFileListLogs();
              _item.file = _tmpFile;
              _item.listLogs = _tmpLogListCollection_1;
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits files joined with their delete logs for one cid, following the same two-pass steps as
  // listGetAuditLogs.
  @Override
  public Flowable<List<DsFileDeleteLogs>> listDeleteAuditLogs(final String cid, final int limit) {
    // One row per delete-log entry, newest first; the limit counts those rows.
    final String _sql = "SELECT files.* FROM files INNER JOIN log_delete ON files.cid = log_delete.fileCid WHERE files.cid = ? ORDER BY log_delete.timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (cid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    return RxRoom.createFlowable(__db, true, new String[]{"log_delete","files"}, new Callable<List<DsFileDeleteLogs>>() {
      @Override
      public List<DsFileDeleteLogs> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
            final int _cursorIndexOfIsDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "isDirectory");
            final int _cursorIndexOfChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "children");
            final int _cursorIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "prefix");
            final ArrayMap<String, ArrayList<DeleteAuditLog>> _collectionlogDelete = new ArrayMap<String, ArrayList<DeleteAuditLog>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfCid)) {
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfCid);
                ArrayList<DeleteAuditLog> _tmpLogDeleteCollection = _collectionlogDelete.get(_tmpKey);
                if (_tmpLogDeleteCollection == null) {
                  _tmpLogDeleteCollection = new ArrayList<DeleteAuditLog>();
                  _collectionlogDelete.put(_tmpKey, _tmpLogDeleteCollection);
                }
              }
            }
            _cursor.moveToPosition(-1);
            // Loads every delete log for the collected cid into the shared lists.
            __fetchRelationshiplogDeleteAscomDranorenStorageDbDeleteAuditLog(_collectionlogDelete);
            final List<DsFileDeleteLogs> _result = new ArrayList<DsFileDeleteLogs>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final DsFile _tmpFile;
              if (_cursor.isNull(_cursorIndexOfCid) && _cursor.isNull(_cursorIndexOfCreated) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfMimeType) && _cursor.isNull(_cursorIndexOfIsDirectory) && _cursor.isNull(_cursorIndexOfChildren) && _cursor.isNull(_cursorIndexOfPrefix)) {
                _tmpFile = null;
              } else {
                final String _tmpCid;
                _tmpCid = _cursor.getString(_cursorIndexOfCid);
                _tmpFile = new DsFile(_tmpCid);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreated)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfCreated);
                }
                _tmpFile.created = Converters.fromTimestamp(_tmp);
                _tmpFile.size = _cursor.getLong(_cursorIndexOfSize);
                _tmpFile.mimeType = _cursor.getString(_cursorIndexOfMimeType);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirectory);
                _tmpFile.isDirectory = _tmp_1 != 0;
                _tmpFile.children = _cursor.getString(_cursorIndexOfChildren);
                _tmpFile.prefix = _cursor.getString(_cursorIndexOfPrefix);
              }
              ArrayList<DeleteAuditLog> _tmpLogDeleteCollection_1 = null;
              if (!_cursor.isNull(_cursorIndexOfCid)) {
                final String _tmpKey_1;
                _tmpKey_1 = _cursor.getString(_cursorIndexOfCid);
                _tmpLogDeleteCollection_1 = _collectionlogDelete.get(_tmpKey_1);
              }
              if (_tmpLogDeleteCollection_1 == null) {
                _tmpLogDeleteCollection_1 = new ArrayList<DeleteAuditLog>();
              }
              final DsFileDeleteLogs _item;
              _item = new DsFileDeleteLogs();
              _item.file = _tmpFile;
              _item.deleteLogs = _tmpLogDeleteCollection_1;
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Runs a query supplied by the caller and returns the first column of its first row as an
  // Integer, for example a COUNT(*).
  @Override
  public Single<Integer> genericQuery(final SupportSQLiteQuery _internalQuery) {
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The query object belongs to the caller, so this method never releases it and watches no
        // tables; each subscription runs it once.
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          // Both an empty result and a NULL first value end in EmptyResultSetException; for
          // example, SELECT MAX(x) over an empty table fails rather than emitting 0.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _internalQuery.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Fills, in place, the file lists keyed by name rowid, reaching files through the link table;
  // lists for names with no links stay empty.
  private void __fetchRelationshipfilesAscomDranorenStorageDbDsFile(
      final LongSparseArray<ArrayList<DsFile>> _map) {
    // An empty map needs no query, and an empty IN list would add nothing.
    if (_map.isEmpty()) {
      return;
    }
    // A query takes at most MAX_BIND_PARAMETER_CNT bound values, so a larger key set is split and
    // this method calls itself once per chunk.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // check if size is still too big, if yes let's chunk it
      LongSparseArray<ArrayList<DsFile>> __mapChunk = new LongSparseArray<ArrayList<DsFile>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int __totalIndex = 0;
      int __mapIndex = 0;
      final int __limit = _map.size();
      while (__mapIndex < __limit) {
        final long _item = _map.keyAt(__mapIndex);
        __mapChunk.put(_item, _map.get(_item));
        __mapIndex++;
        // Sends each full chunk and starts a new one; for example, with a limit of 999, 2,500 keys
        // go out as 999, 999 and 502.
        if (++__totalIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipfilesAscomDranorenStorageDbDsFile(__mapChunk);
          __mapChunk = new LongSparseArray<ArrayList<DsFile>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          __totalIndex = 0;
        }
      }
      // Sends the last, partly filled chunk; the chunks hold the same list objects as _map, so
      // filling them fills the caller's lists.
      if (__totalIndex > 0) {
        __fetchRelationshipfilesAscomDranorenStorageDbDsFile(__mapChunk);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects every file column plus the link's rowid, so each result row names both the file and
    // the name it belongs to; a file linked to two requested names appears twice.
    _stringBuilder.append("SELECT `files`.`cid` AS `cid`,`files`.`created` AS `created`,`files`.`size` AS `size`,`files`.`mimeType` AS `mimeType`,`files`.`isDirectory` AS `isDirectory`,`files`.`children` AS `children`,`files`.`prefix` AS `prefix`,_junction.`rowid` FROM `filecrossfilename` AS _junction INNER JOIN `files` ON (_junction.`cid` = `files`.`cid`) WHERE _junction.`rowid` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds each key in map index order, matching the placeholders appended above.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // Runs outside any transaction of its own and relies on the caller's transaction for a view
    // consistent with the first query.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // the junction rowid is the eighth selected column
      final int _itemKeyIndex = 7;
      final int _cursorIndexOfCid = CursorUtil.getColumnIndex(_cursor, "cid");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndex(_cursor, "created");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndex(_cursor, "size");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndex(_cursor, "mimeType");
      final int _cursorIndexOfIsDirectory = CursorUtil.getColumnIndex(_cursor, "isDirectory");
      final int _cursorIndexOfChildren = CursorUtil.getColumnIndex(_cursor, "children");
      final int _cursorIndexOfPrefix = CursorUtil.getColumnIndex(_cursor, "prefix");
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        // Skips rows whose link rowid is NULL, since they cannot be matched to a name.
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // A key not found in the map is ignored, so only the names that were asked for collect
        // files.
        final ArrayList<DsFile> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final DsFile _item_1;
          final String _tmpCid;
          // getColumnIndex returns -1 for a missing column; each field is then left at its default
          // instead of being read.
          if (_cursorIndexOfCid == -1) {
            _tmpCid = null;
          } else {
            _tmpCid = _cursor.getString(_cursorIndexOfCid);
          }
          _item_1 = new DsFile(_tmpCid);
          if (_cursorIndexOfCreated != -1) {
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreated);
            }
            _item_1.created = Converters.fromTimestamp(_tmp);
          }
          if (_cursorIndexOfSize != -1) {
            _item_1.size = _cursor.getLong(_cursorIndexOfSize);
          }
          if (_cursorIndexOfMimeType != -1) {
            _item_1.mimeType = _cursor.getString(_cursorIndexOfMimeType);
          }
          if (_cursorIndexOfIsDirectory != -1) {
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirectory);
            _item_1.isDirectory = _tmp_1 != 0;
          }
          if (_cursorIndexOfChildren != -1) {
            _item_1.children = _cursor.getString(_cursorIndexOfChildren);
          }
          if (_cursorIndexOfPrefix != -1) {
            _item_1.prefix = _cursor.getString(_cursorIndexOfPrefix);
          }
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Fills, in place, the get-log lists keyed by cid with every get log whose fileCid is among the
  // keys.
  private void __fetchRelationshiplogGetAscomDranorenStorageDbGetAuditLog(
      final ArrayMap<String, ArrayList<GetAuditLog>> _map) {
    // The key set is read once here and reused both to size and to bind the IN list below.
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Splits oversized key sets into chunks of MAX_BIND_PARAMETER_CNT, recursing once per chunk,
    // the same as the files fetch.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // check if size is still too big, if yes let's chunk it
      ArrayMap<String, ArrayList<GetAuditLog>> __mapChunk = new ArrayMap<String, ArrayList<GetAuditLog>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int __totalIndex = 0;
      int __mapIndex = 0;
      final int __limit = _map.size();
      while (__mapIndex < __limit) {
        final String _item = _map.keyAt(__mapIndex);
        // Copies the value by index together with its key, so each chunk shares the caller's list
        // objects.
        __mapChunk.put(_item, _map.valueAt(__mapIndex));
        __mapIndex++;
        if (++__totalIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshiplogGetAscomDranorenStorageDbGetAuditLog(__mapChunk);
          __mapChunk = new ArrayMap<String, ArrayList<GetAuditLog>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          __totalIndex = 0;
        }
      }
      if (__totalIndex > 0) {
        __fetchRelationshiplogGetAscomDranorenStorageDbGetAuditLog(__mapChunk);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Fetches every column a get log needs, with one placeholder per cid.
    _stringBuilder.append("SELECT `rowid`,`fileCid`,`timestamp`,`error` FROM `log_get` WHERE `fileCid` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null key binds NULL, which matches no fileCid; each other key binds as text.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Without a fileCid column no row can be matched to a list, so the method returns and leaves
      // every list empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "fileCid");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "rowid");
      final int _cursorIndexOfFileCid = CursorUtil.getColumnIndex(_cursor, "fileCid");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndex(_cursor, "timestamp");
      final int _cursorIndexOfError = CursorUtil.getColumnIndex(_cursor, "error");
      while(_cursor.moveToNext()) {
        final String _tmpKey;
        // Log rows with a null fileCid are skipped; every other row lands in the list of its own
        // cid.
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        _tmpKey = _cursor.getString(_itemKeyIndex);
        // Only cids present in this map, or chunk, receive logs; other rows are dropped.
        final ArrayList<GetAuditLog> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final GetAuditLog _item_1;
          _item_1 = new GetAuditLog();
          if (_cursorIndexOfId != -1) {
            _item_1.id = _cursor.getInt(_cursorIndexOfId);
          }
          if (_cursorIndexOfFileCid != -1) {
            _item_1.fileCid = _cursor.getString(_cursorIndexOfFileCid);
          }
          if (_cursorIndexOfTimestamp != -1) {
            _item_1.timestamp = _cursor.getInt(_cursorIndexOfTimestamp);
          }
          if (_cursorIndexOfError != -1) {
            _item_1.error = _cursor.getString(_cursorIndexOfError);
          }
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Fills, in place, the put-log lists keyed by cid, chunking and matching exactly as the get-log
  // fetch does.
  private void __fetchRelationshiplogPutAscomDranorenStorageDbPutAuditLog(
      final ArrayMap<String, ArrayList<PutAuditLog>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // check if size is still too big, if yes let's chunk it
      ArrayMap<String, ArrayList<PutAuditLog>> __mapChunk = new ArrayMap<String, ArrayList<PutAuditLog>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int __totalIndex = 0;
      int __mapIndex = 0;
      final int __limit = _map.size();
      while (__mapIndex < __limit) {
        final String _item = _map.keyAt(__mapIndex);
        __mapChunk.put(_item, _map.valueAt(__mapIndex));
        __mapIndex++;
        if (++__totalIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshiplogPutAscomDranorenStorageDbPutAuditLog(__mapChunk);
          __mapChunk = new ArrayMap<String, ArrayList<PutAuditLog>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          __totalIndex = 0;
        }
      }
      if (__totalIndex > 0) {
        __fetchRelationshiplogPutAscomDranorenStorageDbPutAuditLog(__mapChunk);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Adds addresses to the selected columns, the only column put logs have beyond the shared
    // four.
    _stringBuilder.append("SELECT `rowid`,`fileCid`,`timestamp`,`error`,`addresses` FROM `log_put` WHERE `fileCid` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "fileCid");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "rowid");
      final int _cursorIndexOfFileCid = CursorUtil.getColumnIndex(_cursor, "fileCid");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndex(_cursor, "timestamp");
      final int _cursorIndexOfError = CursorUtil.getColumnIndex(_cursor, "error");
      final int _cursorIndexOfAddresses = CursorUtil.getColumnIndex(_cursor, "addresses");
      while(_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        _tmpKey = _cursor.getString(_itemKeyIndex);
        final ArrayList<PutAuditLog> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final PutAuditLog _item_1;
          _item_1 = new PutAuditLog();
          if (_cursorIndexOfId != -1) {
            _item_1.id = _cursor.getInt(_cursorIndexOfId);
          }
          if (_cursorIndexOfFileCid != -1) {
            _item_1.fileCid = _cursor.getString(_cursorIndexOfFileCid);
          }
          if (_cursorIndexOfTimestamp != -1) {
            _item_1.timestamp = _cursor.getInt(_cursorIndexOfTimestamp);
          }
          if (_cursorIndexOfError != -1) {
            _item_1.error = _cursor.getString(_cursorIndexOfError);
          }
          if (_cursorIndexOfAddresses != -1) {
            _item_1.addresses = _cursor.getString(_cursorIndexOfAddresses);
          }
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Fills, in place, the exist-log lists keyed by cid, chunking and matching exactly as the
  // get-log fetch does.
  private void __fetchRelationshiplogExistAscomDranorenStorageDbExistAuditLog(
      final ArrayMap<String, ArrayList<ExistAuditLog>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // check if size is still too big, if yes let's chunk it
      ArrayMap<String, ArrayList<ExistAuditLog>> __mapChunk = new ArrayMap<String, ArrayList<ExistAuditLog>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int __totalIndex = 0;
      int __mapIndex = 0;
      final int __limit = _map.size();
      while (__mapIndex < __limit) {
        final String _item = _map.keyAt(__mapIndex);
        __mapChunk.put(_item, _map.valueAt(__mapIndex));
        __mapIndex++;
        if (++__totalIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshiplogExistAscomDranorenStorageDbExistAuditLog(__mapChunk);
          __mapChunk = new ArrayMap<String, ArrayList<ExistAuditLog>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          __totalIndex = 0;
        }
      }
      if (__totalIndex > 0) {
        __fetchRelationshiplogExistAscomDranorenStorageDbExistAuditLog(__mapChunk);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `rowid`,`fileCid`,`timestamp`,`error` FROM `log_exist` WHERE `fileCid` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "fileCid");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "rowid");
      final int _cursorIndexOfFileCid = CursorUtil.getColumnIndex(_cursor, "fileCid");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndex(_cursor, "timestamp");
      final int _cursorIndexOfError = CursorUtil.getColumnIndex(_cursor, "error");
      while(_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        _tmpKey = _cursor.getString(_itemKeyIndex);
        final ArrayList<ExistAuditLog> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final ExistAuditLog _item_1;
          _item_1 = new ExistAuditLog();
          if (_cursorIndexOfId != -1) {
            _item_1.id = _cursor.getInt(_cursorIndexOfId);
          }
          if (_cursorIndexOfFileCid != -1) {
            _item_1.fileCid = _cursor.getString(_cursorIndexOfFileCid);
          }
          if (_cursorIndexOfTimestamp != -1) {
            _item_1.timestamp = _cursor.getInt(_cursorIndexOfTimestamp);
          }
          if (_cursorIndexOfError != -1) {
            _item_1.error = _cursor.getString(_cursorIndexOfError);
          }
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Fills, in place, the list-log lists keyed by cid, chunking and matching exactly as the get-log
  // fetch does.
  private void __fetchRelationshiplogListAscomDranorenStorageDbListAuditLog(
      final ArrayMap<String, ArrayList<ListAuditLog>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // check if size is still too big, if yes let's chunk it
      ArrayMap<String, ArrayList<ListAuditLog>> __mapChunk = new ArrayMap<String, ArrayList<ListAuditLog>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int __totalIndex = 0;
      int __mapIndex = 0;
      final int __limit = _map.size();
      while (__mapIndex < __limit) {
        final String _item = _map.keyAt(__mapIndex);
        __mapChunk.put(_item, _map.valueAt(__mapIndex));
        __mapIndex++;
        if (++__totalIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshiplogListAscomDranorenStorageDbListAuditLog(__mapChunk);
          __mapChunk = new ArrayMap<String, ArrayList<ListAuditLog>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          __totalIndex = 0;
        }
      }
      if (__totalIndex > 0) {
        __fetchRelationshiplogListAscomDranorenStorageDbListAuditLog(__mapChunk);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects the four shared log columns plus bucket, prefix, marker and maxSize.
    _stringBuilder.append("SELECT `rowid`,`fileCid`,`timestamp`,`error`,`bucket`,`prefix`,`marker`,`maxSize` FROM `log_list` WHERE `fileCid` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "fileCid");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "rowid");
      final int _cursorIndexOfFileCid = CursorUtil.getColumnIndex(_cursor, "fileCid");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndex(_cursor, "timestamp");
      final int _cursorIndexOfError = CursorUtil.getColumnIndex(_cursor, "error");
      final int _cursorIndexOfBucket = CursorUtil.getColumnIndex(_cursor, "bucket");
      final int _cursorIndexOfPrefix = CursorUtil.getColumnIndex(_cursor, "prefix");
      final int _cursorIndexOfMarker = CursorUtil.getColumnIndex(_cursor, "marker");
      final int _cursorIndexOfMaxSize = CursorUtil.getColumnIndex(_cursor, "maxSize");
      while(_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        _tmpKey = _cursor.getString(_itemKeyIndex);
        final ArrayList<ListAuditLog> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final ListAuditLog _item_1;
          _item_1 = new ListAuditLog();
          if (_cursorIndexOfId != -1) {
            _item_1.id = _cursor.getInt(_cursorIndexOfId);
          }
          if (_cursorIndexOfFileCid != -1) {
            _item_1.fileCid = _cursor.getString(_cursorIndexOfFileCid);
          }
          if (_cursorIndexOfTimestamp != -1) {
            _item_1.timestamp = _cursor.getInt(_cursorIndexOfTimestamp);
          }
          if (_cursorIndexOfError != -1) {
            _item_1.error = _cursor.getString(_cursorIndexOfError);
          }
          if (_cursorIndexOfBucket != -1) {
            _item_1.bucket = _cursor.getString(_cursorIndexOfBucket);
          }
          if (_cursorIndexOfPrefix != -1) {
            _item_1.prefix = _cursor.getString(_cursorIndexOfPrefix);
          }
          if (_cursorIndexOfMarker != -1) {
            _item_1.marker = _cursor.getString(_cursorIndexOfMarker);
          }
          if (_cursorIndexOfMaxSize != -1) {
            // maxSize is read as a long, the width it was bound with.
            _item_1.maxSize = _cursor.getLong(_cursorIndexOfMaxSize);
          }
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Fills, in place, the delete-log lists keyed by cid, chunking and matching exactly as the
  // get-log fetch does.
  private void __fetchRelationshiplogDeleteAscomDranorenStorageDbDeleteAuditLog(
      final ArrayMap<String, ArrayList<DeleteAuditLog>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // check if size is still too big, if yes let's chunk it
      ArrayMap<String, ArrayList<DeleteAuditLog>> __mapChunk = new ArrayMap<String, ArrayList<DeleteAuditLog>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int __totalIndex = 0;
      int __mapIndex = 0;
      final int __limit = _map.size();
      while (__mapIndex < __limit) {
        final String _item = _map.keyAt(__mapIndex);
        __mapChunk.put(_item, _map.valueAt(__mapIndex));
        __mapIndex++;
        if (++__totalIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshiplogDeleteAscomDranorenStorageDbDeleteAuditLog(__mapChunk);
          __mapChunk = new ArrayMap<String, ArrayList<DeleteAuditLog>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          __totalIndex = 0;
        }
      }
      if (__totalIndex > 0) {
        __fetchRelationshiplogDeleteAscomDranorenStorageDbDeleteAuditLog(__mapChunk);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `rowid`,`fileCid`,`timestamp`,`error` FROM `log_delete` WHERE `fileCid` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "fileCid");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "rowid");
      final int _cursorIndexOfFileCid = CursorUtil.getColumnIndex(_cursor, "fileCid");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndex(_cursor, "timestamp");
      final int _cursorIndexOfError = CursorUtil.getColumnIndex(_cursor, "error");
      while(_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        _tmpKey = _cursor.getString(_itemKeyIndex);
        final ArrayList<DeleteAuditLog> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final DeleteAuditLog _item_1;
          _item_1 = new DeleteAuditLog();
          if (_cursorIndexOfId != -1) {
            _item_1.id = _cursor.getInt(_cursorIndexOfId);
          }
          if (_cursorIndexOfFileCid != -1) {
            _item_1.fileCid = _cursor.getString(_cursorIndexOfFileCid);
          }
          if (_cursorIndexOfTimestamp != -1) {
            _item_1.timestamp = _cursor.getInt(_cursorIndexOfTimestamp);
          }
          if (_cursorIndexOfError != -1) {
            _item_1.error = _cursor.getString(_cursorIndexOfError);
          }
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}

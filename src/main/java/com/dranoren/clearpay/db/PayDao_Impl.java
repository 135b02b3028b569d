/*
 * Maps the trxs and visa tables to Transaction and VisaTransfer objects for PayDao callers. The
 * constructor builds four adapters that hold the insert-or-replace and delete-by-accountingId
 * statements. Writes wrap these adapters in a database transaction: inserts run lazily inside a
 * Completable, and deletes run directly on the caller's thread. Reads bind a pooled
 * RoomSQLiteQuery and hand a Callable to RxRoom, which runs it once per subscription for a Single,
 * or again after each change to the watched table for a Flowable. readTransaction and
 * readVisaTransfer turn one cursor row into an object, and both the single-row and the list reads
 * use them.
 */
package com.dranoren.clearpay.db;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements PayDao on Room. Every write runs in its own transaction; each read is an RxJava
 * Single, or a Flowable that queries again when its table changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PayDao_Impl implements PayDao {
  // Shared by every adapter and query, so every statement and transaction of this DAO runs on this
  // one database.
  private final RoomDatabase __db;

  // Each adapter is built once in the constructor and reused by every later insert or delete call.
  private final EntityInsertionAdapter<Transaction> __insertionAdapterOfTransaction;

  private final EntityInsertionAdapter<VisaTransfer> __insertionAdapterOfVisaTransfer;

  private final EntityDeletionOrUpdateAdapter<Transaction> __deletionAdapterOfTransaction;

  private final EntityDeletionOrUpdateAdapter<VisaTransfer> __deletionAdapterOfVisaTransfer;

  public PayDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the nine columns in the order of the column list. Because of OR REPLACE, a row that
    // clashes on a unique key of trxs is removed and the new row is written in its place.
    this.__insertionAdapterOfTransaction = new EntityInsertionAdapter<Transaction>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `trxs` (`accountingId`,`did`,`type`,`issuer`,`fromAccount`,`toAccount`,`amount`,`successful`,`date`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Transaction value) {
        bindString(stmt, 1, value.accountingId);
        bindString(stmt, 2, value.did);
        bindString(stmt, 3, value.type);
        bindString(stmt, 4, value.issuer);
        bindString(stmt, 5, value.fromAccount);
        bindString(stmt, 6, value.toAccount);
        bindString(stmt, 7, value.amount);
        // successful is stored as an integer: true becomes 1 and false becomes 0. readTransaction
        // turns any non-zero value back into true.
        stmt.bindLong(8, value.successful ? 1 : 0);
        // The date goes through ClearDateConverter as epoch seconds. A null result binds SQL NULL,
        // and readTransaction later hands null back to the converter for that column.
        final Long _tmp = ClearDateConverter.toEpochSeconds(value.date);
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
      }
    };
    // Same pattern for the visa table with eight columns. amount is bound as a double, and status
    // is stored as the string that statusToString returns.
    this.__insertionAdapterOfVisaTransfer = new EntityInsertionAdapter<VisaTransfer>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `visa` (`accountingId`,`memo`,`publicId`,`amount`,`currency`,`status`,`did`,`date`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VisaTransfer value) {
        bindString(stmt, 1, value.accountingId);
        bindString(stmt, 2, value.memo);
        bindString(stmt, 3, value.publicId);
        stmt.bindDouble(4, value.amount);
        bindString(stmt, 5, value.currency);
        bindString(stmt, 6, ClearDateConverter.statusToString(value.status));
        bindString(stmt, 7, value.did);
        // A missing value binds NULL, which the NOT NULL columns reject, failing the insert.
        final Long _tmp = ClearDateConverter.toEpochSeconds(value.date);
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
      }
    };
    // Deletes match on accountingId only, so the other fields of the passed Transaction are
    // ignored. An object whose id is not in the table deletes nothing.
    this.__deletionAdapterOfTransaction = new EntityDeletionOrUpdateAdapter<Transaction>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `trxs` WHERE `accountingId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Transaction value) {
        bindString(stmt, 1, value.accountingId);
      }
    };
    // Same key-only delete, for the visa table.
    this.__deletionAdapterOfVisaTransfer = new EntityDeletionOrUpdateAdapter<VisaTransfer>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `visa` WHERE `accountingId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VisaTransfer value) {
        bindString(stmt, 1, value.accountingId);
      }
    };
  }

  // Routes null to bindNull because the statement's bindString does not accept null. Every
  // nullable string column and every string query argument goes through here.
  private static void bindString(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public Completable insertTransactions(final Transaction... transactions) {
    // Nothing is written until the Completable is subscribed, and every subscription inserts the
    // whole batch again.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // the batch. So either all rows are written or none are, and the Completable signals the
        // error.
        __db.beginTransaction();
        try {
          __insertionAdapterOfTransaction.insert(transactions);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void deleteTransactions(final List<Transaction> transactionsToDelete) {
    // Runs synchronously on the calling thread, inside one transaction, so the list is removed as
    // a whole. An empty list commits an empty transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTransaction.handleMultiple(transactionsToDelete);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<Transaction> loadTransaction(final String accountingId) {
    final String _sql = "SELECT * FROM trxs WHERE accountingId = ?";
    // The statement is taken from Room's pool and bound now, but the query runs only when the
    // Single is subscribed. The same bound statement serves every subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bindString(_statement, 1, accountingId);
    return RxRoom.createSingle(new Callable<Transaction>() {
      @Override
      public Transaction call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Only the first row is read. A missing row raises EmptyResultSetException because a
          // Single cannot emit null, so callers see an error rather than an empty value.
          final Transaction _result = _cursor.moveToFirst() ? readTransaction(_cursor) : null;
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled statement only when the Callable is garbage collected, because RxRoom
      // may call it again for each subscriber.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<Transaction>> loadRecentTransactions(final String did, final String currency,
      final long startDate, final long endDate) {
    // Both date bounds are exclusive and are compared with the stored epoch seconds. With
    // startDate 100 and endDate 200, rows dated 100 and 200 are left out and a row dated 150 is
    // kept. The currency argument is matched against the type column.
    final String _sql = "SELECT * FROM trxs WHERE did = ? AND type = ? AND date > ? AND date < ? ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    bindString(_statement, 1, did);
    bindString(_statement, 2, currency);
    _statement.bindLong(3, startDate);
    _statement.bindLong(4, endDate);
    // RxRoom reruns the list query each time the trxs table is invalidated, so subscribers get a
    // fresh newest-first list after every insert or delete. The false argument means the query is
    // not wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"trxs"}, transactionListQuery(_statement));
  }

  @Override
  public Flowable<List<Transaction>> loadTopRecentTransactions(final String did, final String currency,
      final int max) {
    final String _sql = "SELECT * FROM trxs WHERE did = ? AND type = ? ORDER BY date DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    bindString(_statement, 1, did);
    bindString(_statement, 2, currency);
    // max caps the rows after the newest-first sort: with 8 matching rows and max 5, the five
    // latest come back. A max of 0 gives an empty list, and in SQLite a negative LIMIT removes the
    // cap.
    _statement.bindLong(3, max);
    return RxRoom.createFlowable(__db, false, new String[]{"trxs"}, transactionListQuery(_statement));
  }

  @Override
  public Completable insertVisaTransactions(final VisaTransfer... visaTransactions) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfVisaTransfer.insert(visaTransactions);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void deleteVisaTransactions(final List<VisaTransfer> transactionsToDelete) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfVisaTransfer.handleMultiple(transactionsToDelete);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<VisaTransfer> loadVisaTransaction(final String accountingId) {
    // Mirrors loadTransaction for the visa table, with the same error on a missing row and the
    // same statement release on garbage collection.
    final String _sql = "SELECT * FROM visa WHERE accountingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bindString(_statement, 1, accountingId);
    return RxRoom.createSingle(new Callable<VisaTransfer>() {
      @Override
      public VisaTransfer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final VisaTransfer _result = _cursor.moveToFirst() ? readVisaTransfer(_cursor) : null;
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

  @Override
  public Flowable<List<VisaTransfer>> loadRecentVisaTransactions(final String did, final long startDate,
      final long endDate) {
    // Same exclusive date window as loadRecentTransactions, but filtered by did alone.
    final String _sql = "SELECT * FROM visa WHERE did = ? AND date > ? AND date < ? ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    bindString(_statement, 1, did);
    _statement.bindLong(2, startDate);
    _statement.bindLong(3, endDate);
    return RxRoom.createFlowable(__db, false, new String[]{"visa"}, visaTransferListQuery(_statement));
  }

  @Override
  public Flowable<List<VisaTransfer>> loadTopRecentVisaTransactions(final String did, final int max) {
    final String _sql = "SELECT * FROM visa WHERE did = ? ORDER BY date DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    bindString(_statement, 1, did);
    _statement.bindLong(2, max);
    // Watches only the visa table, so writes to trxs never rerun this query.
    return RxRoom.createFlowable(__db, false, new String[]{"visa"}, visaTransferListQuery(_statement));
  }

  // Each emission runs the query again on the bound statement; the pooled statement is released
  // when the callable is garbage collected.
  private Callable<List<Transaction>> transactionListQuery(final RoomSQLiteQuery _statement) {
    return new Callable<List<Transaction>>() {
      @Override
      public List<Transaction> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Presized to the row count. No rows yield an empty list rather than an error, unlike
          // the single-row reads.
          final List<Transaction> _result = new ArrayList<Transaction>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(readTransaction(_cursor));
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
    };
  }

  // Same as transactionListQuery, except that each row is read with readVisaTransfer. The
  // statement is released the same way.
  private Callable<List<VisaTransfer>> visaTransferListQuery(final RoomSQLiteQuery _statement) {
    return new Callable<List<VisaTransfer>>() {
      @Override
      public List<VisaTransfer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<VisaTransfer> _result = new ArrayList<VisaTransfer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(readVisaTransfer(_cursor));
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
    };
  }

  // Reads the current row without moving the cursor. Column indices are looked up by name, so a
  // missing column throws instead of reading a wrong position.
  private static Transaction readTransaction(Cursor _cursor) {
    final Transaction _item = new Transaction();
    _item.accountingId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "accountingId"));
    _item.did = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "did"));
    _item.type = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "type"));
    _item.issuer = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "issuer"));
    _item.fromAccount = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fromAccount"));
    _item.toAccount = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "toAccount"));
    _item.amount = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "amount"));
    _item.successful = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "successful")) != 0;
    // The date column is checked for NULL first because getLong cannot report NULL. The converter
    // then receives null instead of a number.
    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
    _item.date = ClearDateConverter.fromEpochSeconds(
        _cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getLong(_cursorIndexOfDate));
    return _item;
  }

  // Uses the same by-name column lookup as readTransaction. status is parsed with stringToStatus,
  // the counterpart of the statusToString call used when binding.
  private static VisaTransfer readVisaTransfer(Cursor _cursor) {
    final VisaTransfer _item = new VisaTransfer();
    _item.accountingId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "accountingId"));
    _item.memo = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "memo"));
    _item.publicId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "publicId"));
    _item.amount = _cursor.getFloat(CursorUtil.getColumnIndexOrThrow(_cursor, "amount"));
    _item.currency = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "currency"));
    _item.status = ClearDateConverter.stringToStatus(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "status")));
    _item.did = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "did"));
    _item.date = ClearDateConverter.fromEpochSeconds(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "date")));
    return _item;
  }
}

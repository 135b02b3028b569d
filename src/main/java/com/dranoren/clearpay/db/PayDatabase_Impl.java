/*
 * Builds the Room open helper for a version-3 database of two tables, trxs for wallet payments and
 * visa for card transfers, and hands out one PayDao for it. When the helper first opens the file,
 * RoomOpenHelper calls the delegate. On a new file it calls createAllTables. On an older file it
 * runs the migrations and then onValidateSchema. On every open it calls onOpen, which stores the
 * connection and starts invalidation tracking. The tracker built in createInvalidationTracker
 * watches both tables, so observed queries run again after writes. payDao builds its DAO lazily,
 * once, and returns that same object to every caller.
 */
package com.dranoren.clearpay.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PayDatabase_Impl extends PayDatabase {
  // Volatile so the unsynchronized first read in payDao() sees a fully built instance.
  private volatile PayDao _payDao;

  // Room calls this once while it builds the database. The returned helper does not touch the file
  // until its first getWritableDatabase or getReadableDatabase call, and only then does the
  // delegate below run.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 3. The CREATE of `visa` matches the one in PayDatabase.MIGRATION_2_3 column
    // for column, so a database migrated from version 2 passes the schema check below.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite key (accountingId, did) lets one Stellar transaction be stored once per
        // wallet. amount is TEXT, so the decimal string is kept exactly as given. date holds epoch
        // seconds, as the migration test writes it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trxs` (`accountingId` TEXT NOT NULL, `did` TEXT NOT NULL, `type` TEXT, `issuer` TEXT, `fromAccount` TEXT, `toAccount` TEXT, `amount` TEXT, `successful` INTEGER NOT NULL, `date` INTEGER, PRIMARY KEY(`accountingId`, `did`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `visa` (`accountingId` TEXT NOT NULL, `memo` TEXT NOT NULL, `publicId` TEXT NOT NULL, `amount` REAL NOT NULL, `currency` TEXT NOT NULL, `status` TEXT NOT NULL, `did` TEXT NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`accountingId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash stored here is compared on each open with the one passed to
        // RoomOpenHelper below. If they differ, Room refuses the file rather than using it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '40874c71b681951698383036758ba36e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs only when Room falls back to a destructive migration. createAllTables then rebuilds
        // the tables, and the callbacks are told that the data was lost.
        _db.execSQL("DROP TABLE IF EXISTS `trxs`");
        _db.execSQL("DROP TABLE IF EXISTS `visa`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // Sets up the tracking table and triggers that record writes to trxs and visa, so that
        // observers can be notified.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step touches the file.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Column types are compared by SQLite affinity, so the migration's CHAR/VARCHAR, FLOAT and
      // BIGINT columns match TEXT, REAL and INTEGER here.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Lists the expected columns of trxs. The two key columns carry positions 1 and 2 of the
        // primary key and every other column carries 0. TableInfo.equals also compares foreign
        // keys and indices, and both sets are empty here.
        final HashMap<String, TableInfo.Column> _columnsTrxs = new HashMap<String, TableInfo.Column>(9);
        _columnsTrxs.put("accountingId", new TableInfo.Column("accountingId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrxs.put("did", new TableInfo.Column("did", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrxs.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrxs.put("issuer", new TableInfo.Column("issuer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrxs.put("fromAccount", new TableInfo.Column("fromAccount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrxs.put("toAccount", new TableInfo.Column("toAccount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrxs.put("amount", new TableInfo.Column("amount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrxs.put("successful", new TableInfo.Column("successful", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrxs.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrxs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrxs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrxs = new TableInfo("trxs", _columnsTrxs, _foreignKeysTrxs, _indicesTrxs);
        final TableInfo _existingTrxs = TableInfo.read(_db, "trxs");
        // A trxs table that differs fails here, for example one with date NOT NULL or with the
        // successful column missing. Room then throws with the Expected/Found text.
        if (! _infoTrxs.equals(_existingTrxs)) {
          return new RoomOpenHelper.ValidationResult(false, "trxs(com.dranoren.clearpay.db.Transaction).\n"
                  + " Expected:\n" + _infoTrxs + "\n"
                  + " Found:\n" + _existingTrxs);
        }
        // visa has a one-column key and every column NOT NULL. In trxs only the key columns and
        // successful are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsVisa = new HashMap<String, TableInfo.Column>(8);
        _columnsVisa.put("accountingId", new TableInfo.Column("accountingId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVisa.put("memo", new TableInfo.Column("memo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVisa.put("publicId", new TableInfo.Column("publicId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVisa.put("amount", new TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVisa.put("currency", new TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVisa.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVisa.put("did", new TableInfo.Column("did", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVisa.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVisa = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVisa = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVisa = new TableInfo("visa", _columnsVisa, _foreignKeysVisa, _indicesVisa);
        final TableInfo _existingVisa = TableInfo.read(_db, "visa");
        if (! _infoVisa.equals(_existingVisa)) {
          return new RoomOpenHelper.ValidationResult(false, "visa(com.dranoren.clearpay.db.VisaTransfer).\n"
                  + " Expected:\n" + _infoVisa + "\n"
                  + " Found:\n" + _existingVisa);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "40874c71b681951698383036758ba36e", "cc6d52c22850443e3b50ecbff25a30a7");
    // The file name comes from the configuration. An in-memory builder, as the tests use, leaves
    // it null.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // A DAO query that is observed must read one of these two tables for its subscribers to be
    // notified.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "trxs","visa");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes, the checkpoint and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      _db.execSQL("DELETE FROM `trxs`");
      _db.execSQL("DELETE FROM `visa`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM shrink the file after the transaction ends. VACUUM cannot run
      // inside a transaction, so it is skipped while the caller still holds an outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PayDao payDao() {
    // Double-checked locking. The fast path reads the volatile field without a lock. The second
    // check inside the lock stops two threads from each building a PayDao_Impl.
    if (_payDao != null) {
      return _payDao;
    } else {
      synchronized(this) {
        if(_payDao == null) {
          _payDao = new PayDao_Impl(this);
        }
        return _payDao;
      }
    }
  }
}

/*
 * Builds and opens the SQLite database behind MetaDatabase through Room. It creates ten tables,
 * six of them FTS4 virtual tables, and checks after migrations that the stored schema matches what
 * the entities expect. createOpenHelper wires a RoomOpenHelper delegate whose callbacks Room
 * drives in order: create or migrate, validate, then open. onOpen publishes the connection and
 * starts change tracking, using the table map built in createInvalidationTracker, where each FTS
 * table points at its content shadow table. clearAllTables empties every table in one transaction,
 * and dao hands out one lazily built DsDao shared by all callers.
 */
package com.dranoren.storage.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.FtsTableInfo;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete MetaDatabase; the delegate callbacks below read and write the inherited mDatabase and
 * mCallbacks, so the open helper and the DAO share this instance's connection state.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MetaDatabase_Impl extends MetaDatabase {
  // Cached DAO; volatile so the unlocked first check in dao() sees a fully built instance once
  // another thread has published it.
  private volatile DsDao _dsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 2 goes to the delegate; RoomOpenHelper compares it with the stored version to
    // choose between create and migrate, and also checks the identity hash passed after the
    // delegate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // FTS4 tables get an implicit rowid and keep their rows in a log_delete_content shadow
        // table, which is why createInvalidationTracker maps them separately.
        _db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `log_delete` USING FTS4(`fileCid` TEXT, `timestamp` INTEGER NOT NULL, `error` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `files` (`cid` TEXT NOT NULL, `created` INTEGER, `size` INTEGER NOT NULL, `mimeType` TEXT, `isDirectory` INTEGER NOT NULL, `children` TEXT, `prefix` TEXT, PRIMARY KEY(`cid`))");
        _db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `filenames` USING FTS4(`filename` TEXT NOT NULL, `packageName` TEXT NOT NULL, `source` TEXT, `touched` INTEGER)");
        // The composite key means each (cid, rowid) pair appears at most once. No foreign key is
        // declared, so SQLite does not check that either value exists in another table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `filecrossfilename` (`cid` TEXT NOT NULL, `rowid` INTEGER NOT NULL, PRIMARY KEY(`cid`, `rowid`))");
        _db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `log_exist` USING FTS4(`fileCid` TEXT, `timestamp` INTEGER NOT NULL, `error` TEXT)");
        _db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `log_get` USING FTS4(`fileCid` TEXT, `timestamp` INTEGER NOT NULL, `error` TEXT)");
        _db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `log_list` USING FTS4(`fileCid` TEXT, `timestamp` INTEGER NOT NULL, `error` TEXT, `bucket` TEXT, `prefix` TEXT, `marker` TEXT, `maxSize` INTEGER NOT NULL)");
        _db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `log_put` USING FTS4(`fileCid` TEXT, `timestamp` INTEGER NOT NULL, `error` TEXT, `addresses` TEXT)");
        // retries has DEFAULT 0 here and the matching default string "0" in onValidateSchema;
        // changing one without the other makes validation fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `queue` (`filepath` TEXT NOT NULL, `added` INTEGER, `cancelled` INTEGER, `started` INTEGER, `finished` INTEGER, `errorMsg` TEXT, `operation` TEXT NOT NULL, `retries` INTEGER NOT NULL DEFAULT 0, `cid` TEXT, `blocks` INTEGER NOT NULL, `progress` INTEGER NOT NULL, PRIMARY KEY(`filepath`, `operation`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `apps` (`packageName` TEXT NOT NULL, `did` TEXT, `displayName` TEXT, `added` INTEGER, `enabled` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
        // The identity hash written into the single fixed row here is the same string passed to
        // RoomOpenHelper below. On later opens Room reads it back, and a mismatch means the schema
        // changed without a version bump. INSERT OR REPLACE on a fixed id keeps exactly one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '28a80eeac11bdb47564e2e012a70be0d')");
      }

      // Runs when Room falls back to destructive migration. It drops each entity table but not
      // room_master_table, whose row createAllTables overwrites afterwards, then tells every
      // registered callback.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `log_delete`");
        _db.execSQL("DROP TABLE IF EXISTS `files`");
        _db.execSQL("DROP TABLE IF EXISTS `filenames`");
        _db.execSQL("DROP TABLE IF EXISTS `filecrossfilename`");
        _db.execSQL("DROP TABLE IF EXISTS `log_exist`");
        _db.execSQL("DROP TABLE IF EXISTS `log_get`");
        _db.execSQL("DROP TABLE IF EXISTS `log_list`");
        _db.execSQL("DROP TABLE IF EXISTS `log_put`");
        _db.execSQL("DROP TABLE IF EXISTS `queue`");
        _db.execSQL("DROP TABLE IF EXISTS `apps`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called after createAllTables on a brand-new file; the tables already exist, so it only
      // forwards to registered callbacks.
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
        // mDatabase must be set before internalInitInvalidationTracker, which prepares change
        // tracking on this connection. Callbacks run last so they see a database whose tracking is
        // already set up.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any FTS content-sync triggers before migrations run, so migration statements do
        // not fire them. onPostMigrate adds nothing back; none of the FTS tables here is created
        // with a content= option.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks tables in a fixed order and returns at the first mismatch, naming the table and
      // entity class with expected and found descriptions. Only when all ten match does it return
      // a valid result. Room runs this after migrations, and an invalid result stops the open with
      // an error carrying this message.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashSet<String> _columnsLogDelete = new HashSet<String>(4);
        _columnsLogDelete.add("fileCid");
        _columnsLogDelete.add("timestamp");
        _columnsLogDelete.add("error");
        // For FTS tables only the set of column names and the FTS options parsed from this
        // creation SQL are compared, so column types and NOT NULL in the SQL are not checked.
        final FtsTableInfo _infoLogDelete = new FtsTableInfo("log_delete", _columnsLogDelete, "CREATE VIRTUAL TABLE IF NOT EXISTS `log_delete` USING FTS4(`fileCid` TEXT, `timestamp` INTEGER NOT NULL, `error` TEXT)");
        final FtsTableInfo _existingLogDelete = FtsTableInfo.read(_db, "log_delete");
        if (! _infoLogDelete.equals(_existingLogDelete)) {
          return new RoomOpenHelper.ValidationResult(false, "log_delete(com.dranoren.storage.db.DeleteAuditLog).\n"
                  + " Expected:\n" + _infoLogDelete + "\n"
                  + " Found:\n" + _existingLogDelete);
        }
        final HashMap<String, TableInfo.Column> _columnsFiles = new HashMap<String, TableInfo.Column>(7);
        // Column arguments are name, SQL type, not-null flag, position in the primary key (0 when
        // not part of it), default value and origin; cid is key position 1, matching PRIMARY
        // KEY(`cid`).
        _columnsFiles.put("cid", new TableInfo.Column("cid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiles.put("created", new TableInfo.Column("created", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiles.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiles.put("mimeType", new TableInfo.Column("mimeType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiles.put("isDirectory", new TableInfo.Column("isDirectory", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiles.put("children", new TableInfo.Column("children", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFiles.put("prefix", new TableInfo.Column("prefix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFiles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFiles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFiles = new TableInfo("files", _columnsFiles, _foreignKeysFiles, _indicesFiles);
        final TableInfo _existingFiles = TableInfo.read(_db, "files");
        if (! _infoFiles.equals(_existingFiles)) {
          return new RoomOpenHelper.ValidationResult(false, "files(com.dranoren.storage.db.DsFile).\n"
                  + " Expected:\n" + _infoFiles + "\n"
                  + " Found:\n" + _existingFiles);
        }
        final HashSet<String> _columnsFilenames = new HashSet<String>(5);
        _columnsFilenames.add("filename");
        _columnsFilenames.add("packageName");
        _columnsFilenames.add("source");
        _columnsFilenames.add("touched");
        final FtsTableInfo _infoFilenames = new FtsTableInfo("filenames", _columnsFilenames, "CREATE VIRTUAL TABLE IF NOT EXISTS `filenames` USING FTS4(`filename` TEXT NOT NULL, `packageName` TEXT NOT NULL, `source` TEXT, `touched` INTEGER)");
        final FtsTableInfo _existingFilenames = FtsTableInfo.read(_db, "filenames");
        if (! _infoFilenames.equals(_existingFilenames)) {
          return new RoomOpenHelper.ValidationResult(false, "filenames(com.dranoren.storage.db.DsFileName).\n"
                  + " Expected:\n" + _infoFilenames + "\n"
                  + " Found:\n" + _existingFilenames);
        }
        final HashMap<String, TableInfo.Column> _columnsFilecrossfilename = new HashMap<String, TableInfo.Column>(2);
        // Key positions 1 and 2 mirror PRIMARY KEY(`cid`, `rowid`); reordering the key in the DDL
        // would require swapping these positions too.
        _columnsFilecrossfilename.put("cid", new TableInfo.Column("cid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilecrossfilename.put("rowid", new TableInfo.Column("rowid", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFilecrossfilename = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFilecrossfilename = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFilecrossfilename = new TableInfo("filecrossfilename", _columnsFilecrossfilename, _foreignKeysFilecrossfilename, _indicesFilecrossfilename);
        final TableInfo _existingFilecrossfilename = TableInfo.read(_db, "filecrossfilename");
        if (! _infoFilecrossfilename.equals(_existingFilecrossfilename)) {
          return new RoomOpenHelper.ValidationResult(false, "filecrossfilename(com.dranoren.storage.db.DsFileCrossRefDsFileName).\n"
                  + " Expected:\n" + _infoFilecrossfilename + "\n"
                  + " Found:\n" + _existingFilecrossfilename);
        }
        final HashSet<String> _columnsLogExist = new HashSet<String>(4);
        _columnsLogExist.add("fileCid");
        _columnsLogExist.add("timestamp");
        _columnsLogExist.add("error");
        final FtsTableInfo _infoLogExist = new FtsTableInfo("log_exist", _columnsLogExist, "CREATE VIRTUAL TABLE IF NOT EXISTS `log_exist` USING FTS4(`fileCid` TEXT, `timestamp` INTEGER NOT NULL, `error` TEXT)");
        final FtsTableInfo _existingLogExist = FtsTableInfo.read(_db, "log_exist");
        if (! _infoLogExist.equals(_existingLogExist)) {
          return new RoomOpenHelper.ValidationResult(false, "log_exist(com.dranoren.storage.db.ExistAuditLog).\n"
                  + " Expected:\n" + _infoLogExist + "\n"
                  + " Found:\n" + _existingLogExist);
        }
        final HashSet<String> _columnsLogGet = new HashSet<String>(4);
        _columnsLogGet.add("fileCid");
        _columnsLogGet.add("timestamp");
        _columnsLogGet.add("error");
        final FtsTableInfo _infoLogGet = new FtsTableInfo("log_get", _columnsLogGet, "CREATE VIRTUAL TABLE IF NOT EXISTS `log_get` USING FTS4(`fileCid` TEXT, `timestamp` INTEGER NOT NULL, `error` TEXT)");
        final FtsTableInfo _existingLogGet = FtsTableInfo.read(_db, "log_get");
        if (! _infoLogGet.equals(_existingLogGet)) {
          return new RoomOpenHelper.ValidationResult(false, "log_get(com.dranoren.storage.db.GetAuditLog).\n"
                  + " Expected:\n" + _infoLogGet + "\n"
                  + " Found:\n" + _existingLogGet);
        }
        final HashSet<String> _columnsLogList = new HashSet<String>(8);
        _columnsLogList.add("fileCid");
        _columnsLogList.add("timestamp");
        _columnsLogList.add("error");
        _columnsLogList.add("bucket");
        _columnsLogList.add("prefix");
        _columnsLogList.add("marker");
        _columnsLogList.add("maxSize");
        final FtsTableInfo _infoLogList = new FtsTableInfo("log_list", _columnsLogList, "CREATE VIRTUAL TABLE IF NOT EXISTS `log_list` USING FTS4(`fileCid` TEXT, `timestamp` INTEGER NOT NULL, `error` TEXT, `bucket` TEXT, `prefix` TEXT, `marker` TEXT, `maxSize` INTEGER NOT NULL)");
        final FtsTableInfo _existingLogList = FtsTableInfo.read(_db, "log_list");
        if (! _infoLogList.equals(_existingLogList)) {
          return new RoomOpenHelper.ValidationResult(false, "log_list(com.dranoren.storage.db.ListAuditLog).\n"
                  + " Expected:\n" + _infoLogList + "\n"
                  + " Found:\n" + _existingLogList);
        }
        final HashSet<String> _columnsLogPut = new HashSet<String>(5);
        _columnsLogPut.add("fileCid");
        _columnsLogPut.add("timestamp");
        _columnsLogPut.add("error");
        _columnsLogPut.add("addresses");
        final FtsTableInfo _infoLogPut = new FtsTableInfo("log_put", _columnsLogPut, "CREATE VIRTUAL TABLE IF NOT EXISTS `log_put` USING FTS4(`fileCid` TEXT, `timestamp` INTEGER NOT NULL, `error` TEXT, `addresses` TEXT)");
        final FtsTableInfo _existingLogPut = FtsTableInfo.read(_db, "log_put");
        if (! _infoLogPut.equals(_existingLogPut)) {
          return new RoomOpenHelper.ValidationResult(false, "log_put(com.dranoren.storage.db.PutAuditLog).\n"
                  + " Expected:\n" + _infoLogPut + "\n"
                  + " Found:\n" + _existingLogPut);
        }
        final HashMap<String, TableInfo.Column> _columnsQueue = new HashMap<String, TableInfo.Column>(11);
        // filepath is key position 1 and operation position 2, so one path can be queued once per
        // distinct operation value: two rows with the same path and different operations coexist,
        // but a second row repeating both conflicts.
        _columnsQueue.put("filepath", new TableInfo.Column("filepath", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueue.put("added", new TableInfo.Column("added", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueue.put("cancelled", new TableInfo.Column("cancelled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueue.put("started", new TableInfo.Column("started", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueue.put("finished", new TableInfo.Column("finished", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueue.put("errorMsg", new TableInfo.Column("errorMsg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueue.put("operation", new TableInfo.Column("operation", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueue.put("retries", new TableInfo.Column("retries", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsQueue.put("cid", new TableInfo.Column("cid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueue.put("blocks", new TableInfo.Column("blocks", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueue.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQueue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQueue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQueue = new TableInfo("queue", _columnsQueue, _foreignKeysQueue, _indicesQueue);
        final TableInfo _existingQueue = TableInfo.read(_db, "queue");
        if (! _infoQueue.equals(_existingQueue)) {
          return new RoomOpenHelper.ValidationResult(false, "queue(com.dranoren.storage.db.DbQueue).\n"
                  + " Expected:\n" + _infoQueue + "\n"
                  + " Found:\n" + _existingQueue);
        }
        final HashMap<String, TableInfo.Column> _columnsApps = new HashMap<String, TableInfo.Column>(5);
        _columnsApps.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApps.put("did", new TableInfo.Column("did", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApps.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApps.put("added", new TableInfo.Column("added", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApps.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApps = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApps = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApps = new TableInfo("apps", _columnsApps, _foreignKeysApps, _indicesApps);
        final TableInfo _existingApps = TableInfo.read(_db, "apps");
        if (! _infoApps.equals(_existingApps)) {
          return new RoomOpenHelper.ValidationResult(false, "apps(com.dranoren.storage.db.DsApp).\n"
                  + " Expected:\n" + _infoApps + "\n"
                  + " Found:\n" + _existingApps);
        }
        // Reached only after all ten tables compared equal.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "28a80eeac11bdb47564e2e012a70be0d", "7391d6c7cc96999bb94cf0746cc7a654");
    // A null configuration.name gives an in-memory database. The callback built above is what
    // drives the delegate's create, migrate, validate and open methods.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration, so the SQLite backend can be swapped
    // without touching this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only the six FTS tables are mapped. Their data lives in the _content shadow tables, so
    // change tracking must watch those instead of the virtual tables. No views exist, so the view
    // map stays empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(6);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    _shadowTablesMap.put("log_delete", "log_delete_content");
    _shadowTablesMap.put("filenames", "filenames_content");
    _shadowTablesMap.put("log_exist", "log_exist_content");
    _shadowTablesMap.put("log_get", "log_get_content");
    _shadowTablesMap.put("log_list", "log_list_content");
    _shadowTablesMap.put("log_put", "log_put_content");
    // The observed names must match the tables in createAllTables; a table left out here would
    // never notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "log_delete","files","filenames","filecrossfilename","log_exist","log_get","log_list","log_put","queue","apps");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because it rewrites every table and may VACUUM.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All ten deletes commit together or not at all; if one throws, endTransaction rolls them
      // back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `log_delete`");
      _db.execSQL("DELETE FROM `files`");
      _db.execSQL("DELETE FROM `filenames`");
      _db.execSQL("DELETE FROM `filecrossfilename`");
      _db.execSQL("DELETE FROM `log_exist`");
      _db.execSQL("DELETE FROM `log_get`");
      _db.execSQL("DELETE FROM `log_list`");
      _db.execSQL("DELETE FROM `log_put`");
      _db.execSQL("DELETE FROM `queue`");
      _db.execSQL("DELETE FROM `apps`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends so the deletions are checkpointed out of the write-ahead
      // log. The cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller still holds an outer transaction,
      // endTransaction above only closed the nested part, so VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DsDao dao() {
    // Double-checked locking: a fast path without the lock, then a re-check under it, so two
    // threads never build two DsDao_Impl objects.
    if (_dsDao != null) {
      return _dsDao;
    } else {
      synchronized(this) {
        if(_dsDao == null) {
          _dsDao = new DsDao_Impl(this);
        }
        return _dsDao;
      }
    }
  }
}

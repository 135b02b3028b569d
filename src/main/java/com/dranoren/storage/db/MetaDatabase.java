/*
 * Room database for the file, file-name, cross-reference, app, audit-log and queue tables, with
 * Converters mapping dates and operations; getInstance lazily builds one shared instance on the
 * application context and dao hands out its single DAO.
 */
package com.dranoren.storage.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

@Database(
    entities = {
        DsFile.class,
        DsFileName.class,
        DsFileCrossRefDsFileName.class,
        DsApp.class,
        GetAuditLog.class,
        PutAuditLog.class,
        ListAuditLog.class,
        ExistAuditLog.class,
        DeleteAuditLog.class,
        DbQueue.class
    },
    version = 5,
    exportSchema = false
)
@TypeConverters({Converters.class})
public abstract class MetaDatabase extends RoomDatabase {

  private static volatile MetaDatabase INSTANCE;
  private static final String DATABASE_NAME = "clearshare.db";

  public static MetaDatabase getInstance(Context context) {
    // Double-checked locking: the volatile field publishes the built instance to other threads,
    // and the second null check inside the lock stops two threads from each building a database.
    if (INSTANCE == null) {
      synchronized (MetaDatabase.class) {
        if (INSTANCE == null) {
          // An upgrade from schema version 1 drops and recreates all tables; an upgrade from any
          // other version to 5 without a matching migration makes Room fail on open.
          INSTANCE =
              Room.databaseBuilder(
                  context.getApplicationContext(),
                  MetaDatabase.class,
                  DATABASE_NAME)
                  .fallbackToDestructiveMigrationFrom(1)
                  .build();
        }
      }
    }
    return INSTANCE;
  }

  // This name differs from DATABASE_NAME, the file Room actually opens.
  public static String getDbName() {
    return "ClearSHAREMetaDb";
  }

  public abstract DsDao dao();
}

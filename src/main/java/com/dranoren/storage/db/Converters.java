/*
 * Room type converters: Date values are stored as epoch-millisecond Long columns with null kept as
 * null, and DecentralizedStoreOperation values are stored as their constant name, so renaming a
 * constant leaves existing rows unreadable by valueOf.
 */
package com.dranoren.storage.db;

import androidx.room.TypeConverter;

import com.dranoren.storage.provider.DecentralizedStoreOperation;

import java.util.Date;

public class Converters {
  @TypeConverter
  public static Date fromTimestamp(Long value) {
    return value == null ? null : new Date(value);
  }

  @TypeConverter
  public static Long dateToTimestamp(Date date) {
    return date == null ? null : date.getTime();
  }

  @TypeConverter
  public static String operationToString(DecentralizedStoreOperation op) {
    return op.name();
  }

  @TypeConverter
  public static DecentralizedStoreOperation stringToOperation(String op) {
    return DecentralizedStoreOperation.valueOf(op);
  }
}

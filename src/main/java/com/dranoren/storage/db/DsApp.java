/*
 * Room entity of a registered app keyed by package name, with display name, enabled flag, did and
 * date added.
 */
package com.dranoren.storage.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity
public class DsApp {
  @PrimaryKey
  @NonNull
  public String packageName;
  @ColumnInfo(name = "displayName")
  public String displayName;
  /**
   * The concatenation yields the string "true" as the column default.
   */
  @ColumnInfo(name = "enabled", defaultValue = true + "")
  public boolean enabled;
  @ColumnInfo(name = "did", defaultValue = "")
  public String did;

  @ColumnInfo(name = "added")
  public Date added;
}

package com.dranoren.storage.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Audit row for a list call, recording its query parameters.
 */
@Entity
public class ListAuditLog {
  /**
   * Log identification
   */
  @PrimaryKey(autoGenerate = true)
  public int id;
  /**
   * The actual file cid which was acted upon
   */
  @ColumnInfo(index = true)
  public String fileCid;
  /**
   * Log timestamp
   */
  @ColumnInfo(index = true)
  public int timestamp;
  /**
   * This will contain the search prefix used. Or blank if none
   */
  public String prefix;
  /**
   * This will contain the maximum results requested
   */
  public long maxSize;
  /**
   * This will contain the last marker found. Or blank if none
   */
  public String marker;
  /**
   * This will contain the requested and configured bucket. Or blank if none used
   */
  public String bucket;
  /**
   * Any error associated with the operation
   */
  public String error;
}

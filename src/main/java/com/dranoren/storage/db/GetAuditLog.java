package com.dranoren.storage.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Audit row for a get, linked to DsFile by fileCid.
 */
@Entity
public class GetAuditLog {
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
   * Any error associated with the operation
   */
  public String error;
}

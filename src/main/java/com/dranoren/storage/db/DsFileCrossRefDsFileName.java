package com.dranoren.storage.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * Composite key lets one name link to many cids and one cid to many names, but each pair once.
 */
@Entity(primaryKeys = {"rowid", "cid"})
public class DsFileCrossRefDsFileName {
  /**
   * Id of the linked file name
   */
  @ColumnInfo()
  public int rowid;

  /**
   * The actual CID of the file
   */
  @ColumnInfo(index = true)
  @NonNull
  public String cid;
}

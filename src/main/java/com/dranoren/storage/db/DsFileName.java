package com.dranoren.storage.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One stored name of a file; a name links to cids through DsFileCrossRefDsFileName.
 */
@Entity
public class DsFileName {
  /**
   * fileNameId
   */
  @PrimaryKey(autoGenerate = true)
  public int fileNameId;
  /**
   * the filename of the file.
   */
  @ColumnInfo(index = true)
  public String filename;
  /**
   * The base packageName or "app" this file was added by.
   */
  @ColumnInfo(index = true)
  public String packageName;
  /**
   * What sharing method was used to put this file. Eg: Files, Camera, Whatsapp etc.
   */
  @ColumnInfo(index = true)
  public String source;
  /**
   * When this row was last added or updated
   */
  @ColumnInfo(name = "touched", index = true)
  public Date touched;
}

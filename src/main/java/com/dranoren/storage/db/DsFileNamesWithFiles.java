/*
 * Room relation result pairing one DsFileName with every DsFile linked through cross-reference
 * rows whose rowid equals its fileNameId, and picking the newest created file.
 */
package com.dranoren.storage.db;

import androidx.room.Embedded;
import androidx.room.Junction;
import androidx.room.Relation;

import java.util.List;

public class DsFileNamesWithFiles {
  @Embedded public DsFileName fileName;
  @Relation(
      parentColumn = "fileNameId",
      entityColumn = "cid",
      associateBy = @Junction(
          value = DsFileCrossRefDsFileName.class,
          parentColumn = "rowid",
          entityColumn = "cid")
  )
  public List<DsFile> files;

  /**
   * Keeps the strictly newest created time, so the first file wins a tie and an empty list returns
   * null.
   */
  private DsFile getLatestVersion() {
    long latestTime = 0;
    DsFile latestFile = null;

    for (DsFile file : files) {
      if (file.created.getTime() > latestTime) {
        latestTime = file.created.getTime();
        latestFile = file;
      }
    }

    return latestFile;
  }

  public DsFile getMostRecentFile() {
    return getLatestVersion();
  }
}

/*
 * Room relation result pairing one DsFile with the DsFileName rows linked to its cid through the
 * cross-reference table, exposing the name and touched date of the most recently touched one.
 */
package com.dranoren.storage.db;

import androidx.room.Embedded;
import androidx.room.Junction;
import androidx.room.Relation;

import java.util.Date;
import java.util.List;

public class DsFileWithNames {
  @Embedded public DsFile file;
  @Relation(
      parentColumn = "cid",
      entityColumn = "fileNameId",
      associateBy = @Junction(
          value = DsFileCrossRefDsFileName.class,
          parentColumn = "cid",
          entityColumn = "rowid")
  )
  public List<DsFileName> fileNames;

  /**
   * Returns index 0 when nothing is newer than epoch 0, and the first on a tie; an empty list
   * makes both getters throw IndexOutOfBoundsException.
   */
  private int getLatestId() {
    long latestTime = 0;
    int i = 0;
    int latestIndex = 0;

    for (DsFileName fileName : fileNames) {
      if (fileName.touched.getTime() > latestTime) {
        latestTime = fileName.touched.getTime();
        latestIndex = i;
      }
      i++;
    }

    return latestIndex;
  }

  public Date getLatestTouched() {
    return fileNames.get(getLatestId()).touched;
  }

  public String getLatestName() {
    return fileNames.get(getLatestId()).filename;
  }
}

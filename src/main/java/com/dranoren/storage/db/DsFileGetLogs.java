/*
 * Room relation result pairing one DsFile with every GetAuditLog whose fileCid matches its cid.
 */
package com.dranoren.storage.db;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

public class DsFileGetLogs {
  @Embedded public DsFile file;
  @Relation(
      parentColumn = "cid",
      entityColumn = "fileCid"
  )
  public List<GetAuditLog> getLogs;
}

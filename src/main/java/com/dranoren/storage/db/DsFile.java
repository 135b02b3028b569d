package com.dranoren.storage.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.dranoren.storage.provider.DecentralizedStorage;

import java.io.File;
import java.util.Date;

/**
 * A stored file (or directory) known by its content id; names link to it through
 * DsFileCrossRefDsFileName.
 */
@Entity(tableName = "files")
public class DsFile {
  /**
   * the Content ID of the file's index block
   */
  @PrimaryKey
  @NonNull
  public String cid;
  /**
   * when this version of the file was stored
   */
  public Date created;
  /**
   * the size of the file in bytes
   */
  public long size;
  public String mimeType;
  public boolean isDirectory;
  /**
   * the cids of a directory's files, separated by commas
   */
  public String children;
  public String prefix;

  /**
   * cid is the primary key and must not be null.
   */
  public DsFile(@NonNull String cid) {
    this.cid = cid;
  }

  /**
   * The local copy of the file, named by its cid in the cache directory of the store.
   */
  public File getCidFile(DecentralizedStorage storage) {
    // This is the cache directory, so Android may delete the copy when space runs low.
    return new File(storage.getApplicationContext().getCacheDir(), cid);
  }

  public String[] getChildren() {
    if (children == null || children.isEmpty()) {
      return new String[0];
    }
    // For "a,b," this gives ["a", "b"], because split drops trailing empty strings.
    return children.split(",");
  }
}

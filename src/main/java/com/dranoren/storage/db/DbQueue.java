package com.dranoren.storage.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.dranoren.storage.provider.DecentralizedStoreOperation;

import java.util.Date;

// This represents the Queue of files needing to be uploaded or downloaded
@Entity
public class DbQueue {
  // the absolute path of the file used as the Primary Key
  @PrimaryKey
  @NonNull
  public String filepath;
  // the Content ID of the file
  public String cid;
  // the number of blocks of the file
  public int blocks;
  // an integer representing the percentage of the current upload or download progress
  public int progress;
  // how many times we have tried to upload or download this file
  public int retryCount;
  // an error message if there was one
  public String errorMsg;
  // the type of operation this queued file is waiting to perform.
  @ColumnInfo(name = "operation")
  public DecentralizedStoreOperation operation;
  // a timestamp of this queue item being added to the local DB
  @ColumnInfo(name = "added")
  public Date added;
  // a timestamp of when the queue upload or download was started
  @ColumnInfo(name = "started")
  public Date started;
  // a timestamp of when the queue upload or download finished successfully
  @ColumnInfo(name = "finished")
  public Date finished;
  // a timestamp of when the queued upload or download was cancelled
  @ColumnInfo(name = "cancelled")
  public Date cancelled;
}

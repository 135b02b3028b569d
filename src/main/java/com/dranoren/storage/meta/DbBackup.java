/*
 * Backs up the metadata SQLite database by checkpointing its write-ahead log and uploading the
 * database file through the loader's decentralized storage, then recording the returned content
 * identifier through the loader. A single-thread scheduler runs backupRunnable at a fixed rate in
 * minutes, and each run calls doInBackground directly. Alternatively, a one-off backup can be
 * started with execute. Progress from the optional progress handler is republished through
 * publishProgress and handed back to the same handler in onProgressUpdate. startScheduler has to
 * run before cancelScheduler, which uses the scheduler it creates.
 */
package com.dranoren.storage.meta;

import android.os.AsyncTask;
import android.os.CancellationSignal;
import android.util.Log;

import androidx.sqlite.db.SimpleSQLiteQuery;

import com.dranoren.dlt.IRemoteErrorHandler;
import com.dranoren.dstorage.BlockHashFile;
import com.dranoren.dstorage.IProgressHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * background task that handles backup of the metaData database to decentralized storage
 */
public class DbBackup extends AsyncTask<Void, Float, Void> {

    private static final String TAG = "DbBackup";
    private IProgressHandler progressHandler;
    private Function<BlockHashFile, Void> doneCallback;
    private IRemoteErrorHandler handler;
    private CancellationSignal signal;
    private ScheduledExecutorService scheduler;
    /**
     * Period in minutes, read only when startScheduler is called, so changing it later does not
     * reschedule a scheduler that is already running.
     */
    private int backupFrequency = 60;
    private CountDownLatch backupLatch;
    private MetaDatabaseLoader loader;

    private Runnable backupRunnable = new Runnable() {
        @Override
        public void run() {
            // A fresh latch is made on each run and counted down even when the run throws, so a
            // waiter is never left blocked by a failed run.
            backupLatch = new CountDownLatch(1);
            try {
                // A new signal is made for each run so that cancelling one run's signal does not
                // also cancel later uploads, since a CancellationSignal stays cancelled once
                // cancelled.
                signal = new CancellationSignal();
                // AsyncTask.execute may only be called once per instance, so the backup body is
                // run directly on the scheduler thread for every run.
                doInBackground(new Void[]{});
            } catch (Exception e) {
                Log.e(TAG, "Error during scheduled processing of queue.", e);
            }
            backupLatch.countDown();
        };
    };

    /**
     * Both progressHandler and doneCallback may be null. The progress callback is registered only
     * when a handler is given.
     */
    DbBackup(MetaDatabaseLoader loader,
             IRemoteErrorHandler handler,
             IProgressHandler progressHandler,
             Function<BlockHashFile, Void> doneCallback){
        this.progressHandler = progressHandler;
        this.doneCallback = doneCallback;
        this.handler = handler;
        this.loader = loader;
        signal = new CancellationSignal();
        if (progressHandler != null) {
            progressHandler.addProgressCallback(pr -> {
                publishProgress(pr.getTotalPercentDone());
                return null;
            });
        }
    }

    DbBackup(MetaDatabaseLoader loader,
             IRemoteErrorHandler handler){
        // Used for the scheduled backup, which reports neither progress nor completion.
        this(loader, handler, null, null);
    }

    public void setBackupFrequency(int backupFrequency) {
        Log.d(TAG, "Backup frequency has been reset to " + backupFrequency);
        this.backupFrequency = backupFrequency;
    }

    public void startScheduler(int initialDelay) {
        Log.d(TAG, "Starting backup scheduler for MetaDb.");
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The delay and the period are both in minutes. For example, startScheduler(60) with the
        // default frequency first runs after 60 minutes and then every 60 minutes. Runs never
        // overlap on the single thread, and a late run starts right after the previous one ends.
        scheduler.scheduleAtFixedRate(backupRunnable, initialDelay, backupFrequency, TimeUnit.MINUTES);
    }

    public void cancelScheduler() {
        Log.d(TAG, "Shutting down backup scheduler.");
        scheduler.shutdown();
        try {
            // shutdown stops further periodic runs. This waits at most 30 seconds for a run in
            // progress to finish.
            scheduler.awaitTermination(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.e(TAG, "Backup scheduler didn't terminate within requested time.", e);
        }
    };

    @Override
    protected Void doInBackground(Void... voids) {
        Log.d(TAG, "Creating database checkpoint for metadata DB in Sqlite.");
        // A full checkpoint copies the WAL contents into the main database file, so the file
        // uploaded below holds all committed data. It must happen before the file is read.
        loader.getDb().dao().genericQuery(new SimpleSQLiteQuery("pragma wal_checkpoint(full)"));
        
        //upload to decentralized storage
        try {
            File metaDatabasePath = loader.getMetaDatabasePath();
            Log.d(TAG, "Got metaDb file path as "+metaDatabasePath.getPath());
            FileInputStream is = new FileInputStream(metaDatabasePath);
            // The callback receives the resulting BlockHashFile, or null when no file came back.
            loader.getStorage().upload(metaDatabasePath.length(), is,
                    "ClearCLOUD metadata database backed\u2013up successfully.",
                    (dbFile) -> {
                if (dbFile != null) {
                    Log.d(TAG, "DbBackup upload successful. Latest CID is now " + dbFile.getCid());
                    // Stores the identifier in base58 through setLatestCid, which saves it locally
                    // and also uploads it as a small JSON object.
                    loader.setLatestCid(dbFile.cid.toBase58());
                } else {
                    Log.d(TAG, "Error while backing up the metaDb; no BlockHashFile returned.");
                }
                if (doneCallback != null) {
                    Log.d(TAG, "Firing callback for metaDb upload.");
                    // Called on failure too, with a null argument.
                    doneCallback.apply(dbFile);
                }
                return null;
            }, progressHandler, signal, null);
        } catch (IOException e) {
            // Covers a failing database path lookup (directory creation) or a file that cannot be
            // opened. In that case doneCallback is not called.
            handler.onIOError(e);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Float... progress){
        super.onProgressUpdate(progress);
        // progress[0] is the total percent done passed to publishProgress in the constructor.
        if (progressHandler != null){
            progressHandler.onTotalProgress(progress[0]);
        }
    }
}

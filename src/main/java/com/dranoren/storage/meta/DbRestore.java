/*
 * Restores the metadata database file from decentralized storage. doInBackground asks the loader
 * for the latest backup identifier, taken from shared preferences or else from the remote object.
 * It downloads that content into a sibling ".restore" file and renames it over the database path
 * when the download returns a file. doneCallback receives the restored path, or null when no
 * identifier or path exists or the download or rename fails. An IOException is passed to the error
 * handler instead.
 */
package com.dranoren.storage.meta;

import android.os.AsyncTask;
import android.util.Log;

import com.dranoren.dlt.IRemoteErrorHandler;
import com.dranoren.dstorage.IProgressHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Function;

public class DbRestore extends AsyncTask<Void, Float, Void> {

    private final String TAG = "DbRestore";
    private IProgressHandler progressCallback;
    private Function<File, Void> doneCallback;
    private IRemoteErrorHandler handler;
    private MetaDatabaseLoader loader;

    public DbRestore(MetaDatabaseLoader loader,
                     IRemoteErrorHandler handler,
                     IProgressHandler progressCallback, Function<File, Void> doneCallback) {
        this.progressCallback = progressCallback;
        this.doneCallback = doneCallback;
        this.handler = handler;
        this.loader = loader;
    }

    /**
     * Restores without progress reporting.
     */
    public DbRestore(MetaDatabaseLoader loader,
                     IRemoteErrorHandler handler,
                     Function<File, Void> doneCallback) {
        this(loader, handler, null, doneCallback);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The loader may run this callback at once or later from its download observer, so
        // doInBackground can return before the restore has finished.
        loader.getLatestCid(dbCid -> {
            try {
                // dbCid is null when the remote lookup failed. A locally stored entry can also
                // carry a null cid, for example with a nonzero timestamp saved alone.
                String cid = dbCid == null ? null : dbCid.getCid();
                Log.d(TAG, "Got latest CID from db loader as "+cid);
                File metaDatabasePath = loader.getMetaDatabasePath();
                // A missing path or missing identifier both end in doneCallback(null) without
                // touching any file.
                if (metaDatabasePath == null || cid == null) {
                    Log.d(TAG, "No MetaDb path to restore to...");
                    doneCallback.apply(null);
                    return null;
                }
                // The download is written to a separate file, which replaces the database file only
                // once the download has succeeded.
                File restoreFile = new File(metaDatabasePath.getPath() + ".restore");
                // Opening this stream truncates any .restore file left from an earlier attempt.
                FileOutputStream fos = new FileOutputStream(restoreFile);
                loader.getStorage().download(cid, fos,
                        (dbFile) -> {
                            Log.d(TAG, "Restore database from decentralized storage. Timestamp: " + dbCid.getTimestamp());
                            // The database file is replaced only when the download returned a file
                            // and the rename succeeded. Otherwise the partial file is removed and
                            // the existing database stays as it was.
                            if (dbFile != null && restoreFile.renameTo(metaDatabasePath)) {
                                doneCallback.apply(metaDatabasePath);
                            } else {
                                restoreFile.delete();
                                doneCallback.apply(null);
                            }
                            return null;
                        }, progressCallback, null);
            } catch (IOException e) {
                // doneCallback is not invoked on this path.
                handler.onIOError(e);
            }
            return null;
        });
        return null;
    }

    @Override
    protected void onProgressUpdate(Float... progress){
        super.onProgressUpdate(progress);
        if (progressCallback != null){
            progressCallback.onTotalProgress(progress[0]);
        }
    }
}

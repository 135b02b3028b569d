/*
 * Owns the Room metadata database and its decentralized backup store. The constructor builds the
 * storage client, builds the database and passes it to doneCallback synchronously, then starts a
 * scheduled DbBackup with a 60-minute initial delay. The latest backup identifier is kept in
 * shared preferences with a millisecond timestamp and mirrored as JSON to a gateway bucket.
 * getLatestCid falls back to that remote object when nothing is stored locally.
 * getMetaDatabasePath prefers the path Room reported when creating the database, and otherwise
 * uses the context's database path, creating its parent directory.
 */
package com.dranoren.storage.meta;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.dranoren.dlt.IRemoteErrorHandler;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.dstorage.BlockHashFile;
import com.dranoren.dstorage.IProgressHandler;
import com.dranoren.dstorage.R;
import com.dranoren.storage.Gateway;
import com.dranoren.storage.SwtGateway;
import com.dranoren.storage.db.MetaDatabase;
import com.dranoren.storage.provider.DecentralizedStorage;
import com.dranoren.updates.Utils;
import com.google.gson.Gson;

import io.grpc.stub.StreamObserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.function.Function;

import tech.jalsafen.grpc_storage.PutResponse;

public class MetaDatabaseLoader {

    private final String TAG = "MetaDbLoader";

    /**
     * Set only from Room's onCreate callback and null until then.
     */
    private String createdDbPath = null;
    private DecentralizedStorage storage;
    private MetaDatabase db;
    private Context appContext;
    private final String CID_PREFS_KEY = "metaDatabaseCid";
    private final String CID_TIMESTAMP_PREFS_KEY = "metaDatabaseTimestamp";
    private IRemoteErrorHandler handler;

    public MetaDatabaseLoader(Context appContext,
                              SwtGateway swtGateway,
                              IRemoteErrorHandler handler,
                              Function<MetaDatabase, Void> doneCallback,
                              IProgressHandler progressCallback){

        this.appContext = appContext;
        this.handler = handler;
        storage = new DecentralizedStorage(appContext,
                swtGateway,
                "backup",
                appContext.getPackageName(),
                handler,
                false);
        // doneCallback must be non-null. It receives the database before the backup scheduler
        // starts.
        restoreDatabase(doneCallback, progressCallback);

        //start up the backup routine
        new DbBackup(this, handler).startScheduler(60);
    }

    public MetaDatabase getDb() {
        return db;
    }

    DecentralizedStorage getStorage () {
        return storage;
    }

    /**
     * Each DbBackup is new here because an AsyncTask instance can be executed only once.
     */
    private void backupDatabase(Function<BlockHashFile, Void> doneCallback, IProgressHandler progressHandler) {
        //execute in background
        new DbBackup(this, handler, progressHandler, doneCallback).execute();
    }

    private void restoreDatabase(Function<MetaDatabase, Void> doneCallback, IProgressHandler progressCallback) {
        //make sure the databases directory exists
        try {
            // Called only for its side effect of creating the databases directory. On failure the
            // error is reported and the database is still built.
            getMetaDatabasePath();
        } catch (IOException e) {
            handler.onIOError(e);
        }

        //build the database instance and execute doneCallback
        db = Room.databaseBuilder(appContext, MetaDatabase.class, MetaDatabase.getDbName())
                .addCallback(new RoomDatabase.Callback() {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        super.onCreate(db);
                        // Room calls this only when it creates the database file, which happens on
                        // first open rather than at build(), so an existing database never sets
                        // createdDbPath.
                        createdDbPath = db.getPath();
                    }
                })
                .enableMultiInstanceInvalidation().build();
        // The database is handed over unopened. It is opened on first access.
        doneCallback.apply(db);
    }

    /**
     * The local preferences are updated first, so the local identifier changes even if the remote
     * upload below fails.
     */
    void setLatestCid(String cid) {
        SharedPrefs.getInstance(appContext).saveValue(CID_PREFS_KEY, cid);
        long timestamp = Instant.now().toEpochMilli();
        SharedPrefs.getInstance(appContext).saveLong(CID_TIMESTAMP_PREFS_KEY, timestamp);
        MetaDbCid dbCid = new MetaDbCid(cid, timestamp);
        Gson gson = new Gson();
        // Encoded as US-ASCII, matching the decoding in getLatestCid, so both sides must change
        // together.
        byte[] dbCidBytes = gson.toJson(dbCid).getBytes(StandardCharsets.US_ASCII);
        Gateway swtGateway = storage.getGateway().getInstance();
        String objectPath;
        // The object path must stay identical to the one built in getLatestCid, or the remote
        // fallback reads a different object.
        if (Utils.isClearDevice()) {
            objectPath = String.format("%s/com.dranoren.clearlife/metadb.cid", swtGateway.getStorageDid());
        } else {
            objectPath = String.format("%s/com.dranoren.digitallife/metadb.cid", swtGateway.getStorageDid());
        }
        swtGateway.upload(appContext.getString(R.string.SwtBucket), objectPath,
                dbCidBytes, new StreamObserver<PutResponse>() {
            @Override
            public void onNext(PutResponse value) {
                Log.d(TAG, "onNext called from stream observer for CID upload.");
            }

            @Override
            public void onError(Throwable t) {
                // Only logged, with no retry, so the remote copy can lag behind the local
                // preferences.
                Log.e(TAG, "Error saving the CID for latest metaDB backup to storage.", t);
            }

            @Override
            public void onCompleted() {
                Log.d(TAG, "Finished upload of CID for metaDb backup to decentralized storage.");
            }
        });
    }

    /**
     * The remote object is consulted only when the cid is null and the timestamp is 0. For
     * example, a null cid with a nonzero timestamp takes the local branch and yields a MetaDbCid
     * whose cid is null.
     */
    void getLatestCid(Function<MetaDbCid, Void> callback) {
        String cid = SharedPrefs.getInstance(appContext).getValue(CID_PREFS_KEY);
        long timestamp = SharedPrefs.getInstance(appContext).getLong(CID_TIMESTAMP_PREFS_KEY);
        if (cid == null && timestamp == 0) {
            Gateway swtGateway = storage.getGateway().getInstance();
            String objectPath;
            if (Utils.isClearDevice()) {
                objectPath = String.format("%s/com.dranoren.clearlife/metadb.cid", swtGateway.getStorageDid());
            } else {
                objectPath = String.format("%s/com.dranoren.digitallife/metadb.cid", swtGateway.getStorageDid());
            }
            swtGateway.download(appContext.getString(R.string.SwtBucket),
                    objectPath, new StreamObserver<tech.jalsafen.grpc_storage.Object>() {
                @Override
                public void onNext(tech.jalsafen.grpc_storage.Object value) {
                    Log.d(TAG, "onNext received object from MetaDb CID download.");
                    // Decodes the body with the same US-ASCII charset used when uploading.
                    String jsonStr = new String(value.getBody().toByteArray(), StandardCharsets.US_ASCII);
                    Gson gson = new Gson();
                    MetaDbCid dbCid = gson.fromJson(jsonStr, MetaDbCid.class);
                    // Runs once per received object, so each onNext triggers the callback again.
                    callback.apply(dbCid);
                }

                @Override
                public void onError(Throwable t) {
                    Log.e(TAG, "Error downloading CID from decentralized storage.");
                    // A null value tells the caller the lookup failed, and DbRestore treats it as
                    // nothing to restore.
                    callback.apply(null);
                }

                @Override
                public void onCompleted() {
                    Log.d(TAG, "completed download of latest metaDb CID.");
                }
            });
        } else {
            // The locally stored identifier is returned without checking it against the remote
            // copy.
            callback.apply(new MetaDbCid(cid, timestamp));
        }
    }

    File getMetaDatabasePath() throws IOException {
        if (createdDbPath != null){
            return new File(createdDbPath);
        }
        File dbPath = appContext.getDatabasePath(MetaDatabase.getDbName());
        if (!dbPath.getParentFile().exists()){
            //create the databases directory if it doesn't already exist
            boolean mkdirSuccess = dbPath.getParentFile().mkdir();
            if (!mkdirSuccess){
                throw new IOException("Couldn't create ClearCLOUD databases directory");
            }
        }
        return dbPath;
    }
}

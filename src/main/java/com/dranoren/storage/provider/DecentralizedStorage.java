/*
 * Runs queued uploads, downloads and deletes against remote block storage for one key sub-path.
 * Each request is kept as a DbQueue row through AsyncDao, and no more than a per-operation limit
 * of them run at once. queueUploads, queueDownloads and queueDeletes create or refresh rows, save
 * them and call processQueue. processQueue reads pending rows, starts each through startSingle and
 * saves their start times. A finished operation drops its cancellation signal, runs any caller
 * callback stored by cid or file path, and asks queueNextProcess for another pass; a single-thread
 * scheduler also runs PUT, GET and DEL passes at a fixed rate. Data passes through
 * BlockHashEncrypter with an AwsBlockWriter or AwsBlockReader aimed at either the S3 bucket or the
 * SWT bucket behind the gateway, and the sync variants block on a latch until the asynchronous
 * callback stores its result under a random token.
 */
package com.dranoren.storage.provider;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.IRemoteErrorHandler;
import com.dranoren.dstorage.AwsBlockReader;
import com.dranoren.dstorage.AwsBlockWriter;
import com.dranoren.dstorage.AwsStaticCredentials;
import com.dranoren.dstorage.BlockHashEncrypter;
import com.dranoren.dstorage.BlockHashFile;
import com.dranoren.dstorage.IProgressHandler;
import com.dranoren.dstorage.LoggingStorageReporter;
import com.dranoren.dstorage.R;
import com.dranoren.dstorage.StorageReporter;
import com.dranoren.storage.DecentralizedLayer;
import com.dranoren.storage.SwtGateway;
import com.dranoren.storage.db.DbQueue;
import com.dranoren.storage.db.DsFile;
import com.dranoren.storage.db.DsFileCrossRefDsFileName;
import com.dranoren.storage.db.DsFileName;
import com.dranoren.storage.meta.AsyncDao;
import com.google.protobuf.Empty;

import io.grpc.stub.StreamObserver;
import io.ipfs.multibase.Base58;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * The DecentralizedStorage class is responsible for managing the interactions with decentralized
 * storage resources on behalf of a client (application). This includes managing encrypting and
 * decrypting files stored on those resources and functions as a queue for processing operations
 * on the files.
 */
public class DecentralizedStorage {

    /**
     * Multiplier used by calculateBlockSize to turn kibibyte counts into byte counts.
     */
    private static int KB = 1024;
    private Context applicationContext;
    /**
     * Receives IO, remote and generic errors from queueing and running operations; most failure
     * paths report here and return instead of throwing.
     */
    private IRemoteErrorHandler errorHandler; // for callbacks to service
    /**
     * Set in the constructor to "dStore:" followed by the key sub-path, so log lines from
     * instances with different sub-paths can be told apart.
     */
    private String TAG;
    private DerivedKeyClient keyClient;
    private DidKeys baseKeys;
    private BlockHashEncrypter encrypter;
    /**
     * Read once from a boolean resource; it decides, for every reader and writer built later,
     * between the S3 bucket with static credentials and the SWT bucket reached through the
     * gateway.
     */
    private boolean isAWS;
    /**
     * Assigned only when the constructor's isEndpoint flag is true; otherwise getRoot returns
     * null.
     */
    private StorageClassRoot root;
    private DecentralizedStoreService service;

    private String keyPath;
    private SwtGateway gateway;
    private StorageReporter reporter = new LoggingStorageReporter();
    /**
     * Both sync maps hold a blocking call's result under its random token, from the moment the
     * callback stores it until the waiting thread reads and removes it.
     */
    private Map<String, BlockHashFile> syncUploads = new HashMap<>();
    private Map<String, DecentralizedFile> syncDownloads = new HashMap<>();

    /**
     * Uploads are keyed by the queued file path and downloads by cid; an entry exists while that
     * operation is in flight, and the map sizes are what openSlots subtracts from the limits.
     */
    private Map<String, CancellationSignal> runningUploads = new HashMap<>();
    private Map<String, CancellationSignal> runningDownloads = new HashMap<>();
    /**
     * Tracks deletes in flight by cid, but openSlots does not consult it.
     */
    private Set<String> runningDeletes = new HashSet<>();

    /**
     * Completion callbacks for queued work: downloads and deletes are keyed by cid, uploads by the
     * queue row's filepath, so queueing the same key again replaces the earlier callback.
     */
    private Map<String, Function<File, Void>> downloadCallbacks = new HashMap<>();
    private Map<String, Function<String, Void>> deleteCallbacks = new HashMap<>();
    private Map<String, Function<BlockHashFile, Void>> uploadCallbacks = new HashMap<>();

    /**
     * Operations with no entry fall back to a limit of 3 in getMaxConcurrentOperations.
     */
    private Map<DecentralizedStoreOperation, Integer> maxConcurrentOps = new HashMap<>();
    /**
     * Holds one latch per operation while a pass is starting rows; a later pass for the same
     * operation waits on it briefly before starting anything.
     */
    private Map<DecentralizedStoreOperation, CountDownLatch> processBarrier = new HashMap<>();
    /**
     * Read only by startScheduler, so a change made after construction affects only a scheduler
     * started later.
     */
    private int processFrequency = 15; //15 minutes by default

    /**
     * Replaced at the start of every run of processRunnable and counted down at its end;
     * queueNextProcess reads its count to avoid starting a pass while one is running.
     */
    private CountDownLatch syncProcessLatch;
    private ScheduledExecutorService scheduler;

    /**
     * Runs the three queues in the order PUT, GET, DEL. An exception skips the rest of that run,
     * but the catch sits inside, so the latch is still counted down.
     */
    private Runnable processRunnable = new Runnable() {
        public void run() {
            syncProcessLatch = new CountDownLatch(1);
            try {
                processQueue(DecentralizedStoreOperation.PUT);
                processQueue(DecentralizedStoreOperation.GET);
                processQueue(DecentralizedStoreOperation.DEL);
            } catch (Exception e) {
                Log.e(TAG, "Error during scheduled processing of queue.", e);
            }
            syncProcessLatch.countDown();
        }
    };

    /**
     * Delegates with isEndpoint set to true, so a StorageClassRoot is always created.
     */
    public DecentralizedStorage(Context context, SwtGateway gateway, String keyPath,
                                String keySubPath, IRemoteErrorHandler serviceHandler) {
        this(context, gateway, keyPath, keySubPath, serviceHandler, true);

    }

    /**
     * Gets the key client from the DecentralizedLayer singleton and the app keys for keySubPath at
     * index 0. The scheduler starts here, so the first automatic pass comes 15 minutes after
     * construction.
     */
    public DecentralizedStorage(Context context, SwtGateway gateway, String keyPath,
                                String keySubPath, IRemoteErrorHandler serviceHandler,
                                boolean isEndpoint) {

        this.applicationContext = context;
        this.keyPath = keyPath;
        this.keyClient = DecentralizedLayer.getInstance().getKeyClient();
        this.baseKeys = keyClient.getAppKeys(keySubPath, 0);
        this.encrypter = new BlockHashEncrypter(keyClient, 402653184L);
        this.isAWS = context.getResources().getBoolean(R.bool.useAWS);

        if (isEndpoint) {
            this.root = new StorageClassRoot(keyClient);
        }

        this.errorHandler = serviceHandler;
        this.TAG = "dStore:" + keySubPath;
        this.gateway = gateway;

        startScheduler();
    }

    public IRemoteErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public Context getApplicationContext() {return applicationContext;}

    public SwtGateway getGateway() { return gateway; }

    /**
     * Stops the scheduler first, waiting up to 30 seconds for a running pass. It then cancels
     * in-flight uploads and downloads and finally shuts down the gateway, if one was given.
     */
    public void shutdown() {
        Log.d(TAG, "Shutting down decentralized storage gracefully.");
        this.cancelScheduler();
        this.cancelProcessing();
        if (this.gateway != null) {
            this.gateway.shutdown();
        }
    }

    /**
     * Read through openSlots on every processQueue call, so a new limit applies from the next pass
     * on.
     */
    public void setMaxConcurrentOperations(DecentralizedStoreOperation operation, int max) {
        this.maxConcurrentOps.put(operation, max);
    }

    public void setProcessFrequency(int minutesSleep) {
        this.processFrequency = minutesSleep;
    }

    public DecentralizedStoreService getService() {
        return service;
    }

    public void setService(DecentralizedStoreService service) {
        this.service = service;
    }

    /**
     * Signals every upload and download cancellation signal but leaves the entries in the maps.
     * Deletes have no signal and are not cancelled here.
     */
    public void cancelProcessing() {
        for (Map.Entry<String, CancellationSignal> entry : this.runningUploads.entrySet()) {
            entry.getValue().cancel();
        }
        for (Map.Entry<String, CancellationSignal> entry : this.runningDownloads.entrySet()) {
            entry.getValue().cancel();
        }
    }

    /**
     * The first delay is always 15 minutes whatever processFrequency holds. For example, a
     * frequency of 5 gives passes at 15, 20, 25 minutes and so on after start.
     */
    public void startScheduler() {
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.scheduler.scheduleAtFixedRate(this.processRunnable, 15, this.processFrequency, TimeUnit.MINUTES);
    }

    /**
     * After shutdown no new passes are scheduled, and queueNextProcess returns early once
     * isShutdown is true.
     */
    public void cancelScheduler() {
        this.scheduler.shutdown();
        try {
            this.scheduler.awaitTermination(30, TimeUnit.SECONDS); //give the scheduler thread time to finish
        } catch (InterruptedException ex) {
            Log.e("DSMAN", "Process scheduler didn't terminate within requested time.", ex);
        }
    }

    /**
     * Any operation without a limit set through setMaxConcurrentOperations gets 3.
     */
    public Integer getMaxConcurrentOperations(DecentralizedStoreOperation operation) {
        return this.maxConcurrentOps.getOrDefault(operation, 3); //all operations default to 3 max
    }

    public StorageClassRoot getRoot() {return this.root;}

    public String getDid() { return this.keyClient.getDid(); }

    /**
     * Resets a row to a fresh request: outcome fields and timestamps are cleared, progress goes to
     * zero and added becomes now, so a reused row keeps nothing of its earlier run. The cid field
     * takes the given name: the cache file name for GET and DEL, the caller's display name for
     * PUT.
     */
    private void updateDbQueueEntry(DbQueue dbQueue, String filePath, String name, DecentralizedStoreOperation operation) {
        dbQueue.filepath = filePath;
        dbQueue.cid = name;
        dbQueue.finished = null;
        dbQueue.errorMsg = null;
        dbQueue.cancelled = null;
        dbQueue.started = null;
        dbQueue.added = new Date();
        dbQueue.progress = 0;
        dbQueue.operation = operation;
    }

    /**
     * Splits the files into new rows and rows already queued for this operation, matched exactly
     * on path. The callback gets Pair(new, existing); for example, files a and b with a already
     * queued give first=[new row for b] and second=[row for a].
     */
    private void toQueueFiles(DecentralizedStoreOperation operation, Function<Pair<DbQueue[],DbQueue[]>, Void> callback, File... files) {
        //Updates the file queue records based on an operation; creates queue
        List<DbQueue> queueFiles = new ArrayList<>();
        List<DbQueue> queueFilesUpdate = new ArrayList<>();
        String[] filestrings = new String[files.length];
        int i = 0;
        for(File f : files) {
            filestrings[i++] = f.getPath();
        }
        // The lookup is asynchronous; the two lists are filled and the callback is run inside its
        // completion.
        AsyncDao.getQueueFiles(this.applicationContext, operation, q -> {
            Map<String, DbQueue> existingFilesMap = new HashMap<>();
            for(DbQueue inq : q) {
                existingFilesMap.put(inq.filepath, inq);
            }
            for(File f : files) {
                DbQueue dbQueue;
                if (existingFilesMap.containsKey(f.getPath())) {
                    dbQueue = existingFilesMap.get(f.getPath());
                    queueFilesUpdate.add(dbQueue);
                } else {
                    dbQueue = new DbQueue();
                    queueFiles.add(dbQueue);
                }
                // For GET and DEL the files are cacheDir/cid, so getName yields the cid that the
                // download and delete steps use as their key.
                updateDbQueueEntry(dbQueue, f.getPath(), f.getName(), operation);
            }
            callback.apply(new Pair<>(queueFiles.toArray(new DbQueue[0]), queueFilesUpdate.toArray(new DbQueue[0])));
            return null;
        }, filestrings);
    }

    /**
     * Same split as toQueueFiles, but keyed by each URI's string form, with the pair's second
     * value stored as the row's name. A null lookup result is treated as no existing rows.
     */
    @SafeVarargs
    private final void toPutQueueFiles(Function<Pair<DbQueue[],DbQueue[]>, Void> callback, Pair<Uri,String>... files) {
        //Variation of above method for put/upload operations that are considered to have "virtual" (cache) paths
        List<DbQueue> queueFiles = new ArrayList<>();
        List<DbQueue> queueFilesUpdate = new ArrayList<>();
        String[] filestrings = new String[files.length];
        int i = 0;
        for(Pair<Uri,String> f : files) {
            filestrings[i++] = f.first.toString();
        }
        AsyncDao.getQueueFiles(this.applicationContext, DecentralizedStoreOperation.PUT, q -> {
            Map<String, DbQueue> existingFilesMap = new HashMap<>();
            if(q != null) {
                for (DbQueue inq : q) {
                    existingFilesMap.put(inq.filepath, inq);
                }
            }
            for(Pair<Uri,String> f : files) {
                String uriString = f.first.toString();
                DbQueue dbQueue;
                if (existingFilesMap.containsKey(uriString)) {
                    dbQueue = existingFilesMap.get(uriString);
                    queueFilesUpdate.add(dbQueue);
                } else {
                    dbQueue = new DbQueue();
                    queueFiles.add(dbQueue);
                }
                updateDbQueueEntry(dbQueue, uriString, f.second, DecentralizedStoreOperation.PUT);
            }
            callback.apply(new Pair<>(queueFiles.toArray(new DbQueue[0]), queueFilesUpdate.toArray(new DbQueue[0])));
            return null;
        }, filestrings);
    }

    /**
     * GET and PUT return the limit minus the operations in flight; for example, a limit of 3 with
     * 2 uploads running leaves 1. DEL always returns the full limit, because runningDeletes is not
     * counted.
     */
    private int openSlots(DecentralizedStoreOperation operation) {
        switch(operation) {
            case GET:
                return this.getMaxConcurrentOperations(operation) - this.runningDownloads.size();
            case PUT:
                return this.getMaxConcurrentOperations(operation) - this.runningUploads.size();
            case DEL: //deletes; our collections do not reflect its state, so use concurrents
                return this.getMaxConcurrentOperations(operation);
            default:
                return 3;
        }
    }

    /**
     * A pass waits briefly on any earlier pass for the same operation and computes free slots. It
     * then sets its own latch, fetches up to that many pending rows, starts each and saves their
     * start times. The latch is released once that save completes, or at once when nothing is
     * pending.
     */
    public void processQueue(DecentralizedStoreOperation operation) {
        Log.d(TAG, "Process queue called for operation " + operation.name());

        if (this.processBarrier.containsKey(operation)) {
            try {
                CountDownLatch l = this.processBarrier.get(operation);
                if (l != null) {
                    Log.d(TAG, "Awaiting process barrier for 30 seconds.");
                    // Waits at most 3 seconds; if the earlier pass has still not released its
                    // latch, this pass returns without starting anything, and a later scheduled or
                    // queued pass tries again.
                    boolean result = l.await(3, TimeUnit.SECONDS); //don't wait longer than a few seconds
                    if (!result) {
                        Log.d(TAG, "Process barrier did not complete within timeout; not starting another process.");
                        return;
                    }
                }
            } catch (InterruptedException e) {
                Log.i("DSPROC", "Processing thread for operation interrupted while waiting for next to start.");
                return;
            }
        }
        int openSlots = this.openSlots(operation);
        Log.d(TAG, String.format("There are %d open slots available for processing.", openSlots));
        // Only an exact zero stops here; the count is otherwise passed as the row limit to
        // pendingFiles.
        if(openSlots == 0) {
            return;
        }

        //Account for potential race conditions by setting a simple barrier
        this.processBarrier.remove(operation); //clears the old latch that has not been decremented
        CountDownLatch latch = new CountDownLatch(1);
        this.processBarrier.put(operation, latch);
        Log.d(TAG, "Added process barrier with latch; processing pending files");

        //Use dao to query based on queue, status and sortby for next most valid queue entry
        AsyncDao.pendingFiles(this.applicationContext, operation, openSlots, pending -> {
            if(pending != null) {
                Log.d(TAG, String.format("Found %d pending files to process; starting operations.", pending.length));
                for(DbQueue dbQueue : pending) {
                    // startSingle only launches asynchronous work and returns; the started dates
                    // are set afterwards on the same objects and saved in one batch update.
                    startSingle(dbQueue);
                    dbQueue.started = new Date();
                }
                if (pending.length > 0) {
                    Log.d(TAG, "Updating started date/time for pending files in database.");
                    AsyncDao.updateQueueFiles(this.applicationContext, (aVoid) -> {
                            latch.countDown();
                            // The two-argument remove deletes the entry only if it still holds
                            // this pass's latch, so a newer pass's latch is left in place.
                            processBarrier.remove(operation, latch);
                            return null;
                        }, pending);
                }
            }
            //clear the barrier if nothing was found or after updates were completed
            if (pending == null || pending.length == 0) {
                // Nothing to start: a pass waiting on this one goes on to query what was queued
                // since, instead of giving up on it until the next scheduled pass.
                latch.countDown();
                processBarrier.remove(operation, latch); //clears only this pass's latch
            }
            return null;
        });
    }

    /**
     * Called from every completion in startSingle, so a freed slot can be refilled without waiting
     * for the next fixed-rate run.
     */
    private void queueNextProcess() {
        //Queue a new process runnable on the scheduler after a quarter second delay
        if (this.scheduler.isShutdown()) {
            return;
        }
        // Runs on the scheduler's single thread, so the completing operation's callback thread is
        // not used for the next pass.
        this.scheduler.schedule(() -> {
            // A completed operation asks for the next pass on the scheduler thread after 250 ms,
            // but only when no scheduled or manual pass is in progress.
            if(this.syncProcessLatch == null || this.syncProcessLatch.getCount() == 0) {
                this.processRunnable.run(); //only by manually triggering start / run
            }
        }, 250, TimeUnit.MILLISECONDS);
    }

    /**
     * Records a finished upload as a chain of asynchronous steps. It looks up or creates the
     * DsFile for the cid, then looks up or creates the DsFileName for the package and queued name.
     * It saves both, links them through connectFileToFileName, and only then runs the caller's
     * callback.
     */
    private void convertQueueToFile(String packageName, DbQueue dbQueue, BlockHashFile file, Function<BlockHashFile, Void> callback) {
        //Updates the main files database with information related to the last upload, using queue data
        String cid = file.cid.toBase58();
        Log.d(TAG, "Saving BlockHashFile of " + cid);

        AsyncDao.getSingleFile(this.applicationContext, cid, f -> {
            DsFile dsFile;
            if(f != null) {
                dsFile = f;
            } else {
                dsFile = new DsFile(cid);
                dsFile.isDirectory = false;
                dsFile.size = file.size;
                // A DsFile seen for the first time takes its size from the upload result and its
                // mime type from the queued path or URI string.
                dsFile.mimeType = DecentralizedStorageProvider.getTypeForName(dbQueue.filepath);
            }
            // Set for both new and existing files, so an existing DsFile's created date moves to
            // the latest finished upload.
            dsFile.created = dbQueue.finished;
            Log.d(TAG, "Saving file cid of " + cid);
            AsyncDao.getSingleFileName(this.applicationContext, packageName, dbQueue.cid, fn -> {
                DsFileName dsFileName;
                if(fn != null) {
                    dsFileName = fn;
                } else {
                    dsFileName = new DsFileName();
                    dsFileName.filename = dbQueue.cid;
                    dsFileName.packageName = packageName;
                    // Names created by this path are marked with source "cc".
                    dsFileName.source = "cc";
                }
                dsFileName.touched = new Date();

                // A newly inserted name has no fileNameId until it is saved, so it is read back by
                // package and filename to get the id for the cross-reference.
                if(fn == null) { //insert
                    AsyncDao.addFiles(this.applicationContext, (aV) -> {
                        AsyncDao.addFileNames(this.applicationContext, (ids) -> {
                            AsyncDao.getSingleFileName(this.applicationContext, packageName, dsFileName.filename, newFilename -> {
                                this.connectFileToFileName(dsFile.cid, newFilename.fileNameId, file, callback);
                                return null;
                            });
                            return null;
                        }, dsFileName);
                        return null;
                    }, dsFile);
                } else { //update
                    // addFiles is called for the existing name case as well, writing the DsFile
                    // with its updated created date before the name is updated.
                    AsyncDao.addFiles(this.applicationContext, (aV) -> {
                        AsyncDao.updateFileNames(this.applicationContext, (ints) -> {
                            this.connectFileToFileName(dsFile.cid, dsFileName.fileNameId, file, callback);
                            return null;
                        }, dsFileName);
                        return null;
                    }, dsFile);
                }
                return null;
            });
            return null;
        });
    }

    /**
     * Writes the row that links a cid to a file name row id; its completion runs the caller's
     * callback with the upload result, which ends the upload pipeline.
     */
    private void connectFileToFileName(String cid, int rowid, BlockHashFile bhf, Function<BlockHashFile, Void> callback) {
        //Completion routine for the DB file additions
        DsFileCrossRefDsFileName dsFile2Name = new DsFileCrossRefDsFileName();
        dsFile2Name.cid = cid;
        dsFile2Name.rowid = rowid;
        AsyncDao.addFileCrossRefFileNames(this.applicationContext, (ids) -> {
            callback.apply(bhf); //completion of upload pipeline
            return null;
        }, dsFile2Name);
    }

    /**
     * Launches one queued row by operation type. Each branch registers the work as running, and
     * its completion unregisters it, runs the stored caller callback and queues the next pass.
     */
    private void startSingle(DbQueue dbQueue) {
        //Starts a single operation in the decentralized layer
        DbStorageReporter dbReporter = new DbStorageReporter(this.applicationContext, dbQueue);
        switch(dbQueue.operation) {
            case GET:
                CancellationSignal downloadSignal; //for the decentralized storage layer
                downloadSignal = new CancellationSignal();
                // Registered before the download starts so openSlots already counts it.
                this.runningDownloads.put(dbQueue.cid, downloadSignal);
                try {
                    File saveTo = new File(dbQueue.filepath);
                    // Writes straight to the queued cache path; FileOutputStream creates the file
                    // or truncates an existing one.
                    FileOutputStream output = new FileOutputStream(saveTo);
                    download(dbQueue.cid, output, (df) -> {
                        // The key comes from the downloaded file's descriptor, expected to match
                        // the cid the row was queued under, since both maps use that cid.
                        String callbackCid = df.getDescriptor().cid.toBase58();
                        runningDownloads.remove(callbackCid);
                        if (this.downloadCallbacks.containsKey(callbackCid)) {
                            Function<File, Void> kv = this.downloadCallbacks.get(callbackCid);
                            if (kv != null) {
                                kv.apply(saveTo);
                            }
                        }
                        queueNextProcess();
                        return null;
                    }, null, downloadSignal, dbReporter);
                } catch (IOException ioe) {
                    this.errorHandler.onIOError(ioe);
                    this.runningDownloads.remove(dbQueue.cid);
                }
                break;
            case PUT:
                CancellationSignal uploadSignal; //for the decentralized storage layer
                uploadSignal = new CancellationSignal();
                // May be null when the row was queued without a callback, for example by an
                // earlier run of the process.
                Function<BlockHashFile, Void> callback = this.uploadCallbacks.getOrDefault(dbQueue.filepath, null);
                AssetFileDescriptor afd = null;
                try {
                    FileInputStream fileInputStream;
                    File uploadFile = new File(dbQueue.filepath);
                    // A path is opened through the content resolver if it contains "content:" or
                    // if no local file exists there; otherwise it is read as a local file.
                    if(dbQueue.filepath.contains("content:") || !uploadFile.exists()) {
                        //content uri or a path that is not a local file; resolve through the content resolver
                        try {
                            Uri fileUri = Uri.parse(dbQueue.filepath);
                            afd = this.getApplicationContext().getContentResolver().openAssetFileDescriptor(fileUri, "r");
                        } catch (FileNotFoundException fnf) {
                            // Each open failure reports a RemoteException, passes null to the
                            // callback and returns before the upload is registered, so no slot is
                            // used. The wrapper from addUploadCallback ignores a null result.
                            this.errorHandler.onRemoteError(new RemoteException("Could not find the file you are trying to store from the given Uri."));
                            if (callback != null) {
                                callback.apply(null);
                            }
                            return;
                        } catch (SecurityException se) {
                            this.errorHandler.onRemoteError(new RemoteException("Security/permissions error trying to access a file with given Uri."));
                            if (callback != null) {
                                callback.apply(null);
                            }
                            return;
                        } catch (Exception e) {
                            this.errorHandler.onRemoteError(new RemoteException("Generic error trying to access a file with given Uri."));
                            if (callback != null) {
                                callback.apply(null);
                            }
                            return;
                        }
                        if (afd == null) {
                            this.errorHandler.onRemoteError(new RemoteException("File descriptor was not valid for given URI " + dbQueue.filepath));
                            if (callback != null) {
                                callback.apply(null);
                            }
                            return;
                        }
                        // The descriptor stays open for the whole upload and is closed in the
                        // completion callback.
                        fileInputStream = afd.createInputStream(); //throws IO exception at assignment
                    } else {
                        //file direct from service
                        fileInputStream = new FileInputStream(uploadFile); //throws file not found exception
                    }
                    // Null when no service is set; otherwise a handler found by the URI's
                    // authority and last path segment.
                    IProgressHandler progressHandler = this.getServiceHandler(dbQueue);
                    AssetFileDescriptor finalAfd = afd;
                    // Registered only after the input stream opens, so failed opens never hold a
                    // slot.
                    this.runningUploads.put(dbQueue.filepath, uploadSignal);
                    // The size comes from the stream's channel; the descriptor is also handed
                    // through as the upload's extra object argument.
                    upload(fileInputStream.getChannel().size(), fileInputStream, null, (bhf) -> {
                        if(finalAfd != null) {
                            Log.d(TAG, "Closing asset file descriptor in upload callback.");
                            try {
                                finalAfd.close();
                            } catch (IOException e) {
                                Log.e(TAG, "Error closing asset file descriptor.", e);
                            }
                        }
                        runningUploads.remove(dbQueue.filepath);
                        if(callback != null) {
                            callback.apply(bhf);
                        }
                        queueNextProcess();
                        return null;
                    }, progressHandler, uploadSignal, dbReporter, afd);
                } catch (IOException e) {
                    this.errorHandler.onIOError(e);
                    this.runningUploads.remove(dbQueue.filepath);
                    if (afd != null) {
                        Log.d(TAG, "Clearing up asset file descriptor on IO error.");
                    }
                }
                break;
            case DEL:
                // The cid stays in runningDeletes only until the gateway call completes or fails,
                // since both outcomes run this callback.
                this.runningDeletes.add(dbQueue.cid);
                this.delete(dbQueue.cid, (r) -> {
                    this.runningDeletes.remove(dbQueue.cid);
                    if (this.deleteCallbacks.containsKey(dbQueue.cid)) {
                        Function<String, Void> kv = this.deleteCallbacks.get(dbQueue.cid);
                        if (kv != null) {
                            kv.apply(dbQueue.cid);
                        }
                    }
                    queueNextProcess();
                    return null;
                });
                break;
        }
    }

    private IProgressHandler getServiceHandler(DbQueue dbQueue) {
        if(this.service == null) {
            return null;
        }
        Uri uri = Uri.parse(dbQueue.filepath);
        String proxyPackage = uri.getAuthority();
        String uuid = uri.getLastPathSegment();
        return this.service.getProgressHandler(proxyPackage, uuid);
    }

    /**
     * Wraps the caller's callback so a successful upload first stamps finished and records the
     * file in the database, with the caller's callback run at the end of that chain. A null
     * result, meaning failure, is dropped and the caller's callback never runs.
     */
    private void addUploadCallback(String packageName, DbQueue dbQueue, Function<BlockHashFile, Void> callback) {
        this.uploadCallbacks.put(dbQueue.filepath, (bhf) -> {
            if(bhf != null) {
                // This is the row as it was queued; the one that ran and was marked finished is
                // another copy, read back by processQueue.
                dbQueue.finished = new Date();
                convertQueueToFile(packageName, dbQueue, bhf, callback);
            }
            return null;
        });
    }

    @SafeVarargs
    public final void queueUploads(String packageName, Function<BlockHashFile, Void> callback, Pair<Uri,String>... files) {
        this.toPutQueueFiles((q) -> {
            Log.d(TAG, String.format("Queue files transformed for database: add %d and update %d files.", q.first.length, q.second.length));
            AsyncDao.addQueueFiles(this.applicationContext, (addResult) -> {
                Log.d(TAG, "Database add completed for queue files");
                AsyncDao.updateQueueFiles(this.applicationContext, (upResult) -> {
                    Log.d(TAG, "Database update completed for queue files");
                    for (DbQueue dbQueue : q.first) {
                        addUploadCallback(packageName, dbQueue, callback);
                    }
                    for (DbQueue dbQueue : q.second) {
                        addUploadCallback(packageName, dbQueue, callback);
                    }
                    processQueue(DecentralizedStoreOperation.PUT);
                    return null; //end of completer
                }, q.second);
                return null; //end of completer
            }, q.first);
            return null; //end of completer
        }, files);
    }

    /**
     * Resolves a cid inside the cache directory and rejects it if its canonical path does not
     * start with the cache directory plus a separator. For example, "../x" resolves outside and
     * throws, and a sibling directory such as "cache2" cannot pass the prefix check.
     */
    private File cacheFileFor(String cid) throws IOException {
        File cacheDir = this.applicationContext.getCacheDir();
        File f = new File(cacheDir, cid);
        String base = cacheDir.getCanonicalPath();
        String target = f.getCanonicalPath();
        if (!target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
            throw new IOException(String.format("Invalid file identifier %s.", cid));
        }
        return f;
    }

    /**
     * Cids whose cache file already exists are handed to the callback at once and not queued. The
     * rest are queued for GET with the callback stored by cid, and invalid cids are reported and
     * skipped.
     */
    public void queueDownloads(Function<File, Void> callback, String... cids) {
        List<File> files = new ArrayList<>();
        for(String cid : cids) {
            File f;
            try {
                f = cacheFileFor(cid);
            } catch (IOException e) {
                this.errorHandler.onIOError(e);
                continue;
            }
            if(!f.exists()) {
                files.add(f);
                if(callback != null) {
                    this.downloadCallbacks.put(cid, callback);
                }
            } else {
                if(callback != null) { //issue callback right away
                    callback.apply(f);
                }
            }
        }
        // Runs even when every cid was cached or invalid; the empty array still goes through the
        // queue lookup and a processQueue call.
        this.queueOperation(DecentralizedStoreOperation.GET, files.toArray(new File[0]));
    }

    /**
     * Deletes each cached copy first; a failed local delete is reported, but the remote delete is
     * still queued. Invalid cids are reported and skipped.
     */
    public void queueDeletes(Function<String, Void> callback, String... cids) {
        List<File> files = new ArrayList<>();
        for(String cid : cids) {
            File f;
            try {
                f = cacheFileFor(cid);
            } catch (IOException e) {
                this.errorHandler.onIOError(e);
                continue;
            }
            if(f.exists() && !f.delete()) {
                this.errorHandler.onIOError(new IOException(String.format("Unable to delete %s file from cache.", cid)));
            }
            files.add(f);
            if (callback != null) {
                this.deleteCallbacks.put(cid, callback);
            }
        }
        this.queueOperation(DecentralizedStoreOperation.DEL, files.toArray(new File[0]));
    }

    /**
     * Same save chain as queueUploads without callback registration: new rows are inserted,
     * existing ones updated, then a pass for the operation starts.
     */
    private void queueOperation(DecentralizedStoreOperation operation, File... files) {
        this.toQueueFiles(operation, (q) -> {
            AsyncDao.addQueueFiles(this.applicationContext, (addResult) -> {
                AsyncDao.updateQueueFiles(this.applicationContext, (upResult) -> {
                    this.processQueue(operation);
                    return null; //end of completer
                }, q.second);
                return null; //end of completer
            }, q.first);
            return null; //end of completer
        }, files);
    }

    /**
     * Blocks until the gateway call ends. Success and error both run the callback, so it returns
     * either way without a result; an interrupt is reported and also returns.
     */
    public void syncDelete(String cid) {
        CountDownLatch deleteCall = new CountDownLatch(1);
        this.delete(cid, (vv) -> {
            deleteCall.countDown();
            return null;
        });
        try {
            deleteCall.await();
        } catch (InterruptedException e) {
            this.errorHandler.onGenericError(e);
        }
    }

    /**
     * Deletes the object named "<did>/<key>" in the bucket from the S3bucket string resource, even
     * when isAWS is false. The callback gets null on both completion and error, and errors also go
     * to the reporter with an empty set.
     */
    public void delete(String key, Function<Void,Void> callback) {
        //Calls the SWT gateway to delete a key
        this.gateway.getInstance().delete(this.applicationContext.getResources().getString(R.string.S3bucket), String.format("%s/%s", this.getDid(), key), new StreamObserver<Empty>() {
            @Override
            public void onNext(Empty empty) {
                Log.v("DSDEL", "onNext triggered with delete; highly suspect.");
            }

            @Override
            public void onError(Throwable throwable) {
                reporter.onFailure(throwable, new HashSet<>());
                callback.apply(null);
            }

            @Override
            public void onCompleted() {
                callback.apply(null);
            }
        });
    }

    /**
     * Uses the file's length as the size and passes an open stream to the stream overload.
     */
    public void upload(File file, String origin, Function<BlockHashFile,Void> callback, IProgressHandler serviceHandler, CancellationSignal signal, Object strongObject) throws IOException {

        //Wraps a file in an input stream and passes it to the file streamer. Better for processing large files.
        FileInputStream fileInputStream = new FileInputStream(file); //throws file not found exception
        this.upload(file.length(), fileInputStream, origin, callback, serviceHandler, signal, strongObject);
    }

    /**
     * Writes the string's UTF-8 bytes to a temp file in the cache dir and uploads that. The size
     * argument is passed through as given, not taken from the bytes. The temp file is deleted
     * before the callback runs; if it cannot be created, the callback gets null at once.
     */
    public void upload(long size, String data, String origin, Function<BlockHashFile,Void> callback, IProgressHandler serviceHandler, CancellationSignal signal) {
        //Wraps a string in a temporary file, then in an input stream, then uploads the file
        FileInputStream upstream = null;
        File temp = null;
        try {
            temp = File.createTempFile("ds", "str", this.getApplicationContext().getCacheDir());
            FileOutputStream fos = new FileOutputStream(temp);
            fos.write(data.getBytes(StandardCharsets.UTF_8));
            fos.close();
            upstream = new FileInputStream(temp);
        } catch (IOException e) {
            Log.e(TAG, "Couldn't create temporary cache file for uploading string to storage.");
        }
        if(upstream != null) { //if we could build a working cache file, proceed...
            String path = temp.getAbsolutePath();
            this.upload(size, upstream, origin,
                    (bhf) -> {
                        File tempRemove = new File(path);
                        if(!tempRemove.delete()) {
                            Log.d(TAG, "Could not delete the temporary cache file craeted for string upload to storage.");
                        }
                        callback.apply(bhf);
                        return null;
                    },
                    serviceHandler, signal, data);
        } else { //could not build working cache file, issue an immediate error
            callback.apply(null);
        }
    }

    /**
     * Decrypts into a new in-memory stream, which becomes part of the DecentralizedFile handed to
     * the callback.
     */
    public void downloadString(String dsLink, Function<DecentralizedFile,Void> callback, IProgressHandler serviceHandler, CancellationSignal signal) {
        //Downloads a file to a string; better for fetching small meta objects
        this.download(dsLink, new ByteArrayOutputStream(), callback, serviceHandler, signal);
    }

    /**
     * Blocks the calling thread until the download callback runs. If interrupted first, the entry
     * still holds its initial null, so null is returned.
     */
    public DecentralizedFile syncDownload(String dsLink, OutputStream output, CancellationSignal signal) {
        CountDownLatch latch = new CountDownLatch(1);
        String token = randomHash();
        this.syncDownloads.put(token, null);
        this.download(dsLink, output, (dFile) -> {
            // The result is stored before the latch is released, so the waiting thread reads it.
            syncDownloads.put(token, dFile);
            latch.countDown();
            return null;
        }, null, signal);

        try {
            latch.await();
        } catch (InterruptedException e) {
            errorHandler.onGenericError(e);
        }
        DecentralizedFile file = syncDownloads.get(token);
        syncDownloads.remove(token);
        return file;
    }

    /**
     * Uses the shared logging reporter.
     */
    public void download(String dsLink, OutputStream output, Function<DecentralizedFile,Void> callback, IProgressHandler serviceHandler, CancellationSignal signal) {
        //Takes a link address and downloads the file there based on the node's key set
        download(dsLink, output, callback, serviceHandler, signal, this.reporter);
    }

    /**
     * The reader is built with the app keys, DID and link, aimed at the S3 bucket with static
     * credentials or at the SWT bucket through the gateway. Decrypted bytes go to output, and the
     * callback gets the result wrapped with that same stream.
     */
    private void download(String dsLink, OutputStream output, Function<DecentralizedFile,Void> callback,
                                 IProgressHandler serviceHandler, CancellationSignal signal, StorageReporter customReporter) {
        AwsBlockReader reader;
        if (this.isAWS) {
            reader = new AwsBlockReader(this.baseKeys.getKeys(), this.getDid(), dsLink,
                    this.applicationContext.getResources().getString(R.string.S3bucket), new AwsStaticCredentials(applicationContext).provider(), customReporter);
        } else {
            reader = new AwsBlockReader(this.baseKeys.getKeys(), this.getDid(), dsLink,
                    this.applicationContext.getResources().getString(R.string.SwtBucket), this.gateway, customReporter);
        }
        this.encrypter.decryptFile(reader, output, (df) -> {
            DecentralizedFile file = new DecentralizedFile(df, output);
            callback.apply(file);
            return null;
        }, serviceHandler, signal);
    }

    /**
     * Produces 32 random bytes encoded as Base58; used only as a map token for the sync calls.
     */
    static String randomHash() {
        byte[] tempHash = new byte[32];
        new Random().nextBytes(tempHash);
        return Base58.encode(tempHash);
    }

    /**
     * Blocks until the upload callback runs and returns its result; a failed upload or an
     * interrupt before completion returns null.
     */
    public BlockHashFile syncUpload(long size, FileInputStream fis, CancellationSignal signal, Object strongReference) {
        CountDownLatch latch = new CountDownLatch(1);
        // Despite the multi-threading, this token ensures that two large operations (like this)
        // do not collide with one another.
        String token = randomHash();
        this.syncUploads.put(token, null);
        this.upload(size, fis, null, (uploaded) -> {
            // As in syncDownload, the result is stored before the latch is released.
            syncUploads.put(token, uploaded);
            latch.countDown();
            return null;
        }, null, signal, strongReference);
        try {
            latch.await();
        } catch (InterruptedException e) {
            this.errorHandler.onGenericError(e);
        }
        BlockHashFile bhf = syncUploads.get(token);
        this.syncUploads.remove(token);
        return bhf;
    }

    /**
     * Uses the shared logging reporter.
     */
    public void upload(long size, FileInputStream fis, final String sourceFile, Function<BlockHashFile,Void> callback,
                       IProgressHandler serviceHandler, CancellationSignal signal, Object strongReference) {
        this.upload(size, fis, sourceFile, callback, serviceHandler, signal, this.reporter, strongReference);
    }

    /**
     * The writer is built with the app keys, key path and DID, aimed at the bucket chosen by
     * isAWS. The block size comes from calculateBlockSize for the declared size.
     */
    private void upload(long size, FileInputStream fis, final String sourceFile, final Function<BlockHashFile,Void> callback, IProgressHandler serviceHandler, CancellationSignal signal, StorageReporter customReporter, Object strongReference) {

        AwsBlockWriter writer;
        if (this.isAWS) {
            writer = new AwsBlockWriter(this.baseKeys.getKeys(), this.keyPath, this.getDid(),
                    this.applicationContext.getResources().getString(R.string.S3bucket), new AwsStaticCredentials(applicationContext).provider(), customReporter);
        } else {
            writer = new AwsBlockWriter(this.baseKeys.getKeys(), this.keyPath, this.getDid(),
                    this.applicationContext.getResources().getString(R.string.SwtBucket), this.gateway, customReporter);
        }

        try {
            this.encrypter.encryptFile(fis, writer, size, calculateBlockSize(size),
                    (file) -> {
                        if (file != null) {
                            Log.i("ClearSHARE", String.format("Decentralized storage upload succeeded %s", file.cid));
                        }
                        if (callback != null) {
                            callback.apply(file);
                        }
                        return null;
                    }, serviceHandler, signal, strongReference);
        } catch (IOException e) {
            Log.e("ClearSHARE", e.getMessage(), e);
            if (callback != null) {
                callback.apply(null);
            }
        }
    }

    /**
     * Returns floor(log2(size / 4096)); for example, 1048576 gives 256, so 8. A size of 0 gives a
     * log of negative infinity, which the int cast turns into Integer.MIN_VALUE.
     */
    private static int log2Floor(long size) {
        double result = Math.floor(Math.log(size / 4096D) / Math.log(2));
        return (int) result;
    }

    /**
     * Returns 4 MiB when the log is below 5, 256 MiB above 21, otherwise 2^(log-3) KiB with a
     * floor of 4 MiB. For example, a 1 GiB file has log 18 and gets 32768 KiB (32 MiB); logs 5 to
     * 15 all give 4 MiB; a size of 0 gives 4 MiB.
     */
    public static int calculateBlockSize(long size) {
        int log = log2Floor(size);
        if (log < 5) {
            return 4096 * KB;
        } else if (log > 21) {
            return 262144 * KB;
        } else {
            int result = (int) Math.pow(2, (log - 3));
            return Math.max(result * KB, 4096 * KB);
        }
    }
}

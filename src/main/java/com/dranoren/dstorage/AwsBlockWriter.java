/*
 * Receives encrypted blocks from the encrypter through onNext, starts one upload per block, and
 * counts the uploads still running so that the index is stored only after the last block has
 * finished. Every finished upload comes back through the synchronized checkUpload, whether from a
 * pool thread, a gRPC callback or straight from start when cancelled. checkUpload records errors,
 * reports progress, frees a slot through the concurrency callback and calls storeIndex once
 * onCompleted has handed over the index and no block is pending. The index upload returns as block
 * -1 and leads to finishFile, which reports to the StorageReporter and hands the result to the
 * done callback. Uploads read the handler, signal and block count that onBegin stores.
 */
package com.dranoren.dstorage;

import android.os.AsyncTask;
import android.os.CancellationSignal;
import android.util.Log;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.dranoren.storage.SwtGateway;
import com.goterl.lazysodium.exceptions.SodiumException;
import com.goterl.lazysodium.utils.KeyPair;

import io.grpc.stub.StreamObserver;
import io.ipfs.multihash.Multihash;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CancellationException;
import java.util.function.Function;

import tech.jalsafen.grpc_storage.PutResponse;

/**
 * Uploads each encrypted block, and then the encrypted index, as the object "<did>/<cid>" of the
 * bucket. The constructor used decides whether uploads go through AWS or through the gateway.
 * Every finished content block releases one slot of the encrypter through the concurrency
 * callback, whether it succeeded or not.
 */
public class AwsBlockWriter implements BlockWriter {
    private static final String TAG = "AwsBlockWriter";

    private final KeyPair baseKeys;
    /**
     * The store's key path; block keys do not depend on it, so a reader finds every block from
     * the did and the cid alone.
     */
    private final String keyPath;
    private final String did;
    private final String bucket;
    private final StorageReporter reporter;
    /**
     * Only one of creds and gateway is set; isAWS records which constructor ran and picks the
     * upload path in BlockUploader.start.
     */
    private AWSCredentialsProvider creds;
    private SwtGateway gateway;
    private final boolean isAWS;

    private IProgressHandler progressHandler;
    private CancellationSignal signal;
    private int blockCount;
    private Function<ProgressResult, Void> concurrencyCallback;
    /**
     * Holds the "<cid>/<blockId>" key of every finished upload, failed ones included, and the
     * index under block id -1. It is passed to every reporter call.
     */
    private final ConcurrentSkipListSet<String> completedUploads = new ConcurrentSkipListSet<>();
    /**
     * Errors by upload key. It is only read once anyBlockFailed is set, and by then it has at
     * least one entry.
     */
    private final Map<String, Throwable> uploadErrors = new HashMap<>();
    private boolean anyBlockFailed = false;
    /**
     * Counts block uploads started but not yet back in checkUpload; the index upload is not
     * counted.
     */
    private int pendingUploads = 0;
    /**
     * True from onCompleted until storeIndex runs, that is, while the index waits for the last
     * block.
     */
    private boolean indexPending = false;
    private BlockHashFile indexFile;
    private Function<BlockHashFile, Void> doneCallback;

    public AwsBlockWriter(KeyPair baseKeys, String keyPath, String did, String bucket, AWSCredentialsProvider creds, StorageReporter reporter) {
        this.baseKeys = baseKeys;
        this.keyPath = keyPath;
        this.did = did;
        this.bucket = bucket;
        this.creds = creds;
        this.reporter = reporter;
        this.isAWS = true;
    }

    public AwsBlockWriter(KeyPair baseKeys, String keyPath, String did, String bucket, SwtGateway gateway, StorageReporter reporter) {
        this.baseKeys = baseKeys;
        this.keyPath = keyPath;
        this.did = did;
        this.bucket = bucket;
        this.gateway = gateway;
        this.reporter = reporter;
        this.isAWS = false;
    }

    @Override
    public KeyPair getBaseKeys() {
        return baseKeys;
    }

    @Override
    public void onBegin(IProgressHandler progressCallback, CancellationSignal signal, int blockCount) {
        this.progressHandler = progressCallback;
        this.signal = signal;
        this.blockCount = blockCount;
    }

    @Override
    public void setConcurrencyCallback(Function<ProgressResult, Void> concurrencyCallback) {
        this.concurrencyCallback = concurrencyCallback;
    }

    @Override
    public void onNext(byte[] cipherBlock, Multihash plaintextCid, int blockId) {
        BlockUploader uploader = new BlockUploader(plaintextCid.toBase58(), blockId, cipherBlock);
        // The count rises before start, because start can call checkUpload at once on this thread
        // for a cancelled upload. That would otherwise push the count below the number of uploads
        // really running.
        synchronized (this) {
            pendingUploads++;
        }
        if (progressHandler != null)
            progressHandler.onBlockStarted(new ProgressResult(uploader.getCid(), blockId, cipherBlock.length, -1, blockCount));
        uploader.start();
    }

    /**
     * Called once for each upload that finishes. The index upload has block id -1 and finishes
     * the file.
     */
    @Override
    public synchronized void checkUpload(Uploader uploader) {
        ProgressResult result = new ProgressResult(uploader.getCid(), uploader.getBlockId(), -1, -1, blockCount);
        // A failed or cancelled upload sets the flag for the whole file but still counts as
        // finished below. With the flag set, storeIndex skips the index and finishFile reports
        // failure or cancellation.
        if (!uploader.isCompleted()) {
            anyBlockFailed = true;
            uploadErrors.put(uploader.getKey(), uploader.getError());
            result.setBlockError(uploader.getError());
        }
        completedUploads.add(uploader.getKey());
        // The index upload takes no slot and is not a pending block, so it skips the counters and
        // finishes the file.
        if (uploader.getBlockId() == -1) {
            finishFile();
            return;
        }
        pendingUploads--;
        // blocksDone counts every finished upload, successful or not: with 4 blocks and 3 back,
        // ProgressResult gets 3 against a blockCount of 4.
        result.setBlocksDone(completedUploads.size());
        if (progressHandler != null) {
            progressHandler.onBlockProgress(result);
            progressHandler.onTotalProgress(result.getTotalPercentDone());
        }
        // Frees one encrypter slot for each finished block, failed ones too, so a failed upload
        // does not keep its slot.
        if (concurrencyCallback != null)
            concurrencyCallback.apply(result);
        // Handles the last block coming back while the index waits. With 3 blocks and onCompleted
        // arriving after 2 of them, the third call takes pendingUploads from 1 to 0 and stores the
        // index here.
        if (indexPending && pendingUploads == 0)
            storeIndex();
    }

    @Override
    public void onIOError(IOException ex) {
        // Errors on the encrypter side go straight to the reporter with the uploads finished so
        // far; they do not pass through finishFile or the done callback.
        reporter.onFailure(ex, completedUploads);
    }

    @Override
    public void onEncryptionError(SodiumException ex) {
        reporter.onFailure(ex, completedUploads);
    }

    @Override
    public void onGenericError(Throwable ex) {
        reporter.onFailure(ex, completedUploads);
    }

    @Override
    public void onIndexUpdated(long newEstimatedSize) {
        Log.d(TAG, String.format("Estimated size of %s upload is now %d.", keyPath, newEstimatedSize));
    }

    /**
     * The index is uploaded once the last block upload has finished, and only when every block
     * was stored; otherwise the callback gets null.
     */
    @Override
    public synchronized void onCompleted(BlockHashFile blockHashFile, Function<BlockHashFile, Void> callback) {
        indexFile = blockHashFile;
        doneCallback = callback;
        indexPending = true;
        // With no block still uploading, the index is stored now; otherwise the last checkUpload
        // stores it.
        if (pendingUploads == 0)
            storeIndex();
    }

    private void storeIndex() {
        indexPending = false;
        // A missing index, a failed block or a cancelled signal skips the upload and goes to
        // finishFile, which reports cancellation or failure and gives the done callback null.
        if (indexFile == null || anyBlockFailed || (signal != null && signal.isCanceled())) {
            finishFile();
            return;
        }
        // The index uses the same "<did>/<cid>" object key with block id -1, which checkUpload
        // recognizes.
        new BlockUploader(indexFile.getCid(), -1, indexFile.cipher).start();
    }

    private void finishFile() {
        BlockHashFile result = null;
        // Cancellation outranks failure, and failure outranks success. A failure gives
        // onLoadErrors with all errors, then onFailure with one of them in HashMap order.
        if (signal != null && signal.isCanceled()) {
            reporter.onCancelled(completedUploads);
        } else if (anyBlockFailed) {
            reporter.onLoadErrors(uploadErrors);
            reporter.onFailure(uploadErrors.values().iterator().next(), completedUploads);
        } else if (indexFile != null) {
            result = indexFile;
            reporter.onSuccess(indexFile, completedUploads);
            if (progressHandler != null)
                progressHandler.onProcessCompleted(indexFile);
        }
        // The done callback runs whenever it is set, and it gets the index only on success.
        if (doneCallback != null)
            doneCallback.apply(result);
    }

    /**
     * Uploads one encrypted block and reports back through checkUpload.
     */
    private class BlockUploader implements Uploader {
        private final String cid;
        private final int blockId;
        private final byte[] data;
        /**
         * Written by the uploading thread before it calls checkUpload, which reads them under the
         * writer's lock.
         */
        private boolean completed = false;
        private Throwable error = null;

        BlockUploader(String cid, int blockId, byte[] data) {
            this.cid = cid;
            this.blockId = blockId;
            this.data = data;
        }

        @Override
        public void start() {
            // The object key ignores keyPath and blockId, so two blocks with the same plaintext
            // cid go to the same object.
            String objectKey = String.format("%s/%s", did, cid);
            // A cancelled signal fails the upload without any network call and reports back on the
            // calling thread.
            if (signal != null && signal.isCanceled()) {
                error = new CancellationException("Upload cancelled.");
                checkUpload(this);
            } else if (isAWS) {
                // S3 uploads run on the shared AsyncTask thread pool, with a new client built for
                // each block from the stored credentials. checkUpload then runs on that pool
                // thread after success or failure.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                    try {
                        ObjectMetadata metadata = new ObjectMetadata();
                        metadata.setContentLength(data.length);
                        new AmazonS3Client(creds).putObject(bucket, objectKey, new ByteArrayInputStream(data), metadata);
                        completed = true;
                    } catch (Exception e) {
                        Log.e(TAG, "Error uploading block " + getKey(), e);
                        error = e;
                    }
                    checkUpload(this);
                });
            } else {
                // Only onError and onCompleted of the gateway stream matter, and each ends the
                // upload with one checkUpload call.
                gateway.getInstance().upload(bucket, objectKey, data, new StreamObserver<PutResponse>() {
                    @Override
                    public void onNext(PutResponse value) {
                    }

                    @Override
                    public void onError(Throwable t) {
                        Log.e(TAG, "Error uploading block " + getKey(), t);
                        error = t;
                        checkUpload(BlockUploader.this);
                    }

                    @Override
                    public void onCompleted() {
                        completed = true;
                        checkUpload(BlockUploader.this);
                    }
                });
            }
        }

        @Override
        public int getBlockId() {
            return blockId;
        }

        @Override
        public String getKey() {
            // The key stays unique for each block even when cids repeat, for example "<cid>/3";
            // the index gets "<cid>/-1".
            return String.format("%s/%d", cid, blockId);
        }

        @Override
        public String getCid() {
            return cid;
        }

        @Override
        public boolean isCompleted() {
            return completed;
        }

        @Override
        public Throwable getError() {
            return error;
        }
    }
}

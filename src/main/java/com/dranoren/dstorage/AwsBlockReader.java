/*
 * Downloads an encrypted file, stored as an index plus content blocks, from either an AWS bucket
 * or a gateway, and writes the decrypted content to an output stream in block order. onBegin
 * starts the index download. cacheBlock decrypts the index, parses its CBOR map into a
 * BlockHashFile and checks that the map hashes back to the file CID; startMeteredBlockDownload
 * then starts one download per dag entry, waiting for a free slot in concurrentBlocks. Blocks that
 * arrive out of order wait in unwrittenBlocks, and checkDownload frees slots and publishes
 * progress. The shared anyBlockFailed flag stops further decryption, and reportAll delivers the
 * final result once.
 */
package com.dranoren.dstorage;

import android.os.CancellationSignal;
import android.util.Log;
import android.util.SparseArray;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.dranoren.storage.SwtDownloader;
import com.dranoren.storage.SwtGateway;
import com.dranoren.storage.provider.DecentralizedStorage;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.databind.CBORMapper;
import com.goterl.lazysodium.exceptions.SodiumException;
import com.goterl.lazysodium.utils.KeyPair;

import io.ipfs.multihash.Multihash;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

public class AwsBlockReader implements BlockReader {
    private static final String TAG = "AwsBlockReader";
    /**
     * CBOR mapper used only to parse the decrypted index file into a Map.
     */
    private final ObjectMapper MAPPER = CBORMapper.builder().build();

    private String fileCid;
    private KeyPair baseKeys;

    private String did;
    private AWSCredentialsProvider creds;
    private StorageReporter reporter;
    private BlockHashEncrypter ipfsDecrypter;
    /**
     * Created with one count per content block in startMeteredBlockDownload and counted down once
     * per finished download in checkDownload; it is null until the index file has been processed.
     */
    private CountDownLatch blockCompletedLatch;
    /**
     * Errors are keyed by download key, and checkDownload records at most one error per key across
     * both maps.
     */
    private Map<String, Throwable> downloadErrors = new ConcurrentHashMap<>();
    private Map<String, Exception> contentErrors = new ConcurrentHashMap<>();
    /**
     * Holds the keys of every finished download, successful or not, because checkDownload adds the
     * key unconditionally; its size drives progress and it is passed to every reporter call.
     */
    private ConcurrentSkipListSet<String> completedDownloads = new ConcurrentSkipListSet<>();
    /**
     * Set as soon as the index map is parsed, before its CID is checked; onNext and the content
     * branch of cacheBlock need it to be non-null.
     */
    private BlockHashFile file = null;
    /**
     * Position in file.dag of the last block written to outFile; -1 means none yet, so block 0 is
     * the first that may be written.
     */
    private int lastIndexWrite = -1;
    /**
     * Holds decrypted blocks that arrived before their predecessors, keyed by dag position, until
     * every earlier block is written.
     */
    private SparseArray<byte[]> unwrittenBlocks = new SparseArray<>();
    private OutputStream outFile;
    private Function<BlockHashFile, Void> finishCallback;
    private IProgressHandler progressHandler;
    private CancellationSignal signal;

    /**
     * Set by any read, decryption, write or queue failure; once true, later streams are closed
     * without decryption and the final report is triggered.
     */
    private boolean anyBlockFailed = false;
    /**
     * Guards reportAll so that the output is closed and the reporter and callback are called at
     * most once.
     */
    private final AtomicBoolean reported = new AtomicBoolean(false);
    private String bucket;
    /**
     * Holds indices of blocks whose downloads are in flight; its size is what canProcessNewBlock
     * compares with the concurrency limit, and checkDownload pops one entry per finished download.
     */
    private final Stack<Integer> concurrentBlocks = new Stack<>();
    /**
     * Chooses between AwsDownloader and SwtDownloader in getDownloader; it is fixed by the
     * constructor that was used.
     */
    private boolean isAWS = true;
    private SwtGateway gateway;

    /**
     * Gateway mode: downloads go through SwtDownloader, and creds stays null.
     */
    public AwsBlockReader(KeyPair baseKeys, String did, String fileCid, String bucket, SwtGateway gateway, StorageReporter reporter) {
        this.fileCid = fileCid;
        this.baseKeys = baseKeys;
        this.did = did;
        this.reporter = reporter;
        this.bucket = bucket;
        this.isAWS = false;
        this.gateway = gateway;
    }

    /**
     * AWS mode: downloads go through AwsDownloader with the given credentials, and gateway stays
     * null.
     */
    public AwsBlockReader(KeyPair baseKeys, String did, String fileCid, String bucket, AWSCredentialsProvider creds, StorageReporter reporter) {
        this.fileCid = fileCid;
        this.baseKeys = baseKeys;
        this.did = did;
        this.creds = creds;
        this.reporter = reporter;
        this.bucket = bucket;
        this.isAWS = true;
    }

    /**
     * Must run before any download so that the decrypter, output stream and callbacks exist when
     * cacheBlock and checkDownload run; the signal may be null.
     */
    @Override
    public void onBegin(BlockHashEncrypter decrypter, OutputStream outputFile, Function<BlockHashFile, Void> callback, IProgressHandler progressHandler, CancellationSignal signal) {
        this.ipfsDecrypter = decrypter;
        this.outFile = outputFile;
        this.finishCallback = callback;
        this.progressHandler = progressHandler;
        this.signal = signal;
        // Download the index file first; content block downloads are started once it is processed.
        AwsReader awsReader = new AwsReader(fileCid, this);
        getDownloader(fileCid, awsReader, -1).start();
    }

    /**
     * Block id -1 marks the index file download; content downloads pass their position in
     * file.dag.
     */
    private Downloader getDownloader(String fileCid, StreamReader reader, int blockId) {
        if(isAWS)
            return new AwsDownloader(did, fileCid, bucket, creds, reader, blockId);
        else
            return new SwtDownloader(gateway, did, fileCid, bucket, reader, blockId);
    }

    @Override
    public KeyPair getBaseKeys() { return baseKeys; }

    public CountDownLatch getBlockCompletedLatch() { return blockCompletedLatch; }

    /**
     * Needs file to be set, since the block id is looked up as the CID's position in file.dag;
     * does nothing once the signal is cancelled.
     */
    @Override
    public void onNext(String contentCid) {
        // Start download of block contents.
        if(signal == null || !signal.isCanceled()) {
            int blockId = Arrays.asList(file.dag).indexOf(contentCid);
            StreamReader downloadBlock = new AwsReader(contentCid, this);
            getDownloader(contentCid, downloadBlock, blockId).start();
        }
    }

    /**
     * Both error callbacks only forward to the reporter with the downloads finished so far; they
     * don't set anyBlockFailed, so their callers do that.
     */
    @Override
    public void onIOError(IOException e) {
        reporter.onFailure(e, completedDownloads);
    }

    @Override
    public void onEncryptionError(SodiumException e) {
        reporter.onFailure(e, completedDownloads);
    }

    /**
     * Reads exactly size bytes from the stream, closes it and decrypts the bytes with the base
     * keys. Returns null on any failure, or when an earlier block already failed. size must fit in
     * an int because the buffer is allocated with that length.
     */
    private byte[] decryptStream(String cid, InputStream download, long size) {
        byte[] plainContent = null;
        byte[] encryptedContent;
        if(anyBlockFailed) {
            try {
                download.close();
            } catch (IOException e) {
                onIOError(e);
            }
            return null;
        }
        try {
            encryptedContent = new byte[(int) size];
            int readSize = 0, availableSize = (int) size;
            // The loop reads until the block size is reached or the stream ends, so a stream
            // that ends early is counted as a failure below.
            while(availableSize > 0 && readSize < size) {
                long bR = download.read(encryptedContent, readSize, availableSize);
                if(bR > -1) {
                    readSize = (int) (readSize + bR);
                    availableSize = (int) size - readSize;
                } else {
                    availableSize = 0;
                }
            }

            if(readSize != (int) size) {
                contentErrors.put(fileCid, new Exception("Incorrect number of bytes read from download stream."));
                anyBlockFailed = true;
            }

            download.close();
            // Dispose the stream after process.
            if(!anyBlockFailed)
                plainContent = ipfsDecrypter.decryptBlock(baseKeys, encryptedContent, cid);

        } catch (IOException e) {
            anyBlockFailed = true;
            onIOError(e);
        } catch (SodiumException e) {
            anyBlockFailed = true;
            onEncryptionError(e);
        }

        // The signal is only cancelled when one was given.
        if(anyBlockFailed && signal != null)
            signal.cancel();

        // A null result makes cacheBlock skip processing and go straight to finish.
        return plainContent;
    }

    /**
     * Runs once the index is verified. It derives the block length from the file size, asks the
     * decrypter how many blocks may be in flight at that length, and starts the blocks in dag
     * order. Each start waits up to 180 seconds for a slot, and a timeout marks the whole file
     * failed so that no further blocks start.
     */
    private void startMeteredBlockDownload() {
        int blockLength = DecentralizedStorage.calculateBlockSize(file.size);
        int maxConcurrentBlocks = (int) ipfsDecrypter.concurrentBlockCount(blockLength);
        Log.d(TAG, String.format("Initializing stack for maximum of %d concurrent blocks.", maxConcurrentBlocks));
        blockCompletedLatch = new CountDownLatch(file.dag.length);
        try {
            for (int i = 0; i < file.dag.length; ++i) {
                // It'll block here waiting till any of blocks downloads complete and frees up space.
                boolean canStartDownload = ipfsDecrypter.canProcessNewBlock(concurrentBlocks, maxConcurrentBlocks, 180, TimeUnit.SECONDS);
                if(!canStartDownload) {
                    contentErrors.put(fileCid, new Exception("No free slot in download queue before timeout."));
                    anyBlockFailed = true;
                    break;
                }
                String blockCID = file.dag[i];
                // The index is pushed before the download starts so that the slot is already taken
                // when the next wait runs.
                concurrentBlocks.push(i);
                onNext(blockCID);
            }
        } catch (IOException e) {
            Log.e(TAG, "Error while waiting for space in download queue.", e);
            anyBlockFailed = true;
            onIOError(e);
        }
    }

    /**
     * Entry point for every downloaded stream, the index file and content blocks alike, told apart
     * by the CID. Each call ends in finish, which decides whether the whole file is done.
     */
    public void cacheBlock(String cid, InputStream inputStream, long size) {
        byte[] decodedContent = decryptStream(cid, inputStream, size);
        if(decodedContent == null) {
            // Download failed for this CID.
            finish();
            return;
        }

        if(fileCid.equals(cid)) {
            // Index file was downloaded.
            try {
                // The index map holds the file size under "size" and the ordered list of block
                // CIDs under "dag".
                Map fileMap = MAPPER.readValue(decodedContent, Map.class);
                Object sizeO = fileMap.getOrDefault("size", null);
                // A missing size becomes -1, which later turns off trimming of the last block.
                long indexFileSize = sizeO != null ? (int) sizeO : -1;
                ArrayList blockList = (ArrayList) fileMap.getOrDefault("dag", null);
                String[] blocks = (String[]) blockList.toArray(new String[blockList.size()]);
                file = new BlockHashFile(Multihash.fromBase58(fileCid), blocks, indexFileSize, null);
                // "headers" is dropped before re-encoding, so the CID is checked over the map
                // without it.
                fileMap.remove("headers");

                // Verify hash.
                byte[] encryptedMap = BlockHashEncrypter.toCbor(fileMap);
                String mapCid = ipfsDecrypter.getCid(encryptedMap).toBase58();
                if(!mapCid.equals(fileCid))
                    throw new IOException("Decrypted CID of index file doesn't match file CID.");

                // Now launch metered threads for downloading content blocks.
                startMeteredBlockDownload();
            } catch (Exception e) {
                // Any parse, cast or CID mismatch error fails the whole file, and the finish call
                // below then reports it.
                anyBlockFailed = true;
                reporter.onFailure(e, completedDownloads);
            }
        } else {
            int encPosition = Arrays.asList(file.dag).indexOf(cid);
            // Example for the last-block trim below: with file.size 2500 and 1000-byte decrypted
            // blocks, the last block at position 2 keeps 2500 - 2 * 1000 = 500 bytes.
            if(encPosition > -1) {
                // The last block is zero-padded to the block size; only the file's own bytes are written.
                if(encPosition == file.dag.length - 1 && file.size > -1)
                    decodedContent = Arrays.copyOf(decodedContent, (int) (file.size - (long) encPosition * decodedContent.length));
                // Process downloaded content.
                if(encPosition == lastIndexWrite + 1) {
                    /* We're in good order, so let's write this block. */
                    try {
                        outFile.write(decodedContent);
                        outFile.flush();
                        // Incremented only after a successful write, so a failed write leaves the
                        // block counted as unwritten.
                        lastIndexWrite++;
                    } catch (IOException e) {
                        onIOError(e);
                        anyBlockFailed = true;
                    }
                } else {
                    /* Blocks are out of order, so we put in queue to write sequentially. */
                    unwrittenBlocks.append(encPosition, decodedContent);
                }
                // Check if next blocks were downloaded but unwritten for sequentially writing.
                decodedContent = unwrittenBlocks.get(lastIndexWrite + 1, null);
                // Write next blocks if they're present in waiting queue.
                while(decodedContent != null && !anyBlockFailed) {
                    // Example: with block 0 written and block 2 buffered, block 1 arriving is
                    // written directly; this loop then finds block 2 under lastIndexWrite + 1,
                    // removes it and writes it, leaving lastIndexWrite at 2.
                    unwrittenBlocks.remove(lastIndexWrite + 1);
                    try {
                        outFile.write(decodedContent);
                        outFile.flush();
                        lastIndexWrite++;
                        decodedContent = unwrittenBlocks.get(lastIndexWrite + 1, null);
                    } catch (IOException e) {
                        // Setting the flag is what ends the loop, because decodedContent is not
                        // advanced after a failed write.
                        anyBlockFailed = true;
                        onIOError(e);
                    }
                }
            } else {
                // Block wasn't found in index file.
                contentErrors.put(cid, new Exception("Couldn't find CID in the index file."));
            }
        }

        // Runs after every decrypted block, so whichever block completes the sequence, in whatever
        // order it arrived, triggers the success report.
        finish();
    }

    private String getBlockUniqueKey(String fileCid, int blockId) {
        return String.format("%s/%d", fileCid, blockId);
    }

    /**
     * Called once for each download that finishes. A download counts as failed only if its reader
     * isn't completed and no error has been recorded for its key yet. When a download fails, the
     * index file fails or the signal is cancelled, the final report is sent at once.
     */
    @Override
    public void checkDownload(Downloader downloader, long size) {
        // The reader's completion state and error tell a good download from a failed one, and the
        // key identifies the download in the error maps and in completedDownloads.
        StreamReader awsReader = downloader.getReader();
        // The total block count is -1 while file is not yet set.
        ProgressResult result = new ProgressResult(downloader.getCid(), downloader.getBlockId(), size, -1, (file != null ? file.dag.length : -1));
        if(!awsReader.isCompleted() && !downloadErrors.containsKey(downloader.getKey()) && !contentErrors.containsKey(downloader.getKey())) {
            if(awsReader.getError() != null) {
                downloadErrors.put(downloader.getKey(), awsReader.getError());
                result.setBlockError(awsReader.getError());
                anyBlockFailed = true;
            } else {
                Exception e = new Exception("Incorrect number of bytes downloaded.");
                contentErrors.put(downloader.getKey(), e);
                result.setBlockError(e);
            }

            if(fileCid == null || downloader.getKey().contains(fileCid) || (signal != null && signal.isCanceled()) || anyBlockFailed) {
                reportAll();
            }
        }
        // Added even for failed downloads, so the blocks-done count counts finished attempts, not
        // successes.
        completedDownloads.add(downloader.getKey());
        result.setBlocksDone(completedDownloads.size());
        // Progress is only published once file is set.
        if(progressHandler != null && file != null) {
            progressHandler.onBlockProgress(result);
            progressHandler.onTotalProgress(result.getTotalPercentDone());
        }

        // Remove last from concurrent count.
        Integer blockIndex = -1;
        // The popped value only frees one slot for canProcessNewBlock; a mismatch with the
        // finished block's id is only logged.
        synchronized (concurrentBlocks) {
            if (concurrentBlocks.size() > 0) {
                blockIndex = concurrentBlocks.pop();
            }
        }

        if(blockIndex != downloader.getBlockId()) {
            Log.d(TAG, "Strange condition: block index from stack different than blockId from downloader.");
        }

        // Null during the index download, before startMeteredBlockDownload creates it.
        if(blockCompletedLatch != null)
            blockCompletedLatch.countDown();
    }

    /**
     * Closes the output stream first, then reports load and content errors, then either
     * cancellation or success, and finally calls the finish callback with the file, or with null
     * after any failure. A cancelled download with no failure still passes file to the callback.
     */
    private void reportAll() {
        if(!reported.compareAndSet(false, true))
            return;
        try {
            outFile.close();

            if(downloadErrors.size() > 0)
                reporter.onLoadErrors(downloadErrors);

            if(contentErrors.size() > 0)
                reporter.onContentErrors(contentErrors);

            if(signal != null && signal.isCanceled()) {
                reporter.onCancelled(completedDownloads);
            } else if(!anyBlockFailed && file != null) {
                reporter.onSuccess(file, completedDownloads);
            }

            if(anyBlockFailed)
                finishCallback.apply(null);
            else
                finishCallback.apply(file);
        } catch (IOException e) {
            onIOError(e);
        }
    }

    /**
     * Decides after each processed stream whether to report. It reports success once every dag
     * position up to the last is written and nothing is buffered, and otherwise only on
     * cancellation or failure; in any other case it waits for more blocks. An empty dag reports
     * success as soon as the index is processed, because lastIndexWrite starts at -1.
     */
    private void finish() {
        if(file != null && lastIndexWrite == file.dag.length - 1 && unwrittenBlocks.size() == 0) {
            reportAll();
        } else {
            if(signal != null && signal.isCanceled())
                reportAll();
            else if(anyBlockFailed)
                reportAll();
        }
    }
}

package com.dranoren.dstorage;

import com.amazonaws.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes the downloaded stream of one block, has the AwsBlockReader check the download, and then
 * hands the block to it to decrypt and write. The block counts as completed when all of its bytes
 * arrived.
 */
public class AwsReader implements StreamReader {
    private final String cid;
    private final AwsBlockReader blockReader;
    private boolean completed = false;
    private Throwable error = null;

    public AwsReader(String cid, AwsBlockReader blockReader) {
        this.cid = cid;
        this.blockReader = blockReader;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public Throwable getError() {
        return error;
    }

    @Override
    public void onStream(Downloader downloader, InputStream stream, long size) {
        byte[] content;
        try {
            content = IOUtils.toByteArray(stream);
        } catch (IOException e) {
            // A failed read caches nothing and is reported like a failed download.
            onError(downloader, e);
            return;
        }
        // A short read still caches the bytes but leaves the block not completed; 900 of 1024
        // bytes gives false.
        completed = content.length == size;
        // The download's slot is freed first: while the index is read, it holds the block reader
        // and waits for free slots to start the remaining blocks.
        blockReader.checkDownload(downloader, size);
        // Blocks arrive on the downloaders' threads and are decrypted and written one at a time.
        synchronized (blockReader) {
            blockReader.cacheBlock(cid, new ByteArrayInputStream(content), size);
        }
    }

    @Override
    public void onError(Downloader downloader, Throwable error) {
        this.error = error;
        // A failure still goes through checkDownload, with size 0, so its slot is freed as after a
        // success.
        blockReader.checkDownload(downloader, 0);
    }
}

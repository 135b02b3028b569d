package com.dranoren.dstorage;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Hands the downloaded stream of one block to the AwsBlockReader, which decrypts and writes it,
 * then has the reader check the download. The block counts as completed when all of its bytes
 * were read.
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
        CountingInputStream counted = new CountingInputStream(stream);
        // Blocks arrive on the downloaders' threads; the block reader handles one at a time.
        synchronized (blockReader) {
            blockReader.cacheBlock(cid, counted, size);
            completed = counted.count == size;
            blockReader.checkDownload(downloader, size);
        }
    }

    @Override
    public void onError(Downloader downloader, Throwable error) {
        synchronized (blockReader) {
            this.error = error;
            blockReader.checkDownload(downloader, 0);
        }
    }

    private static class CountingInputStream extends FilterInputStream {
        private long count = 0;

        CountingInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b > -1)
                count++;
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int read = super.read(b, off, len);
            if (read > 0)
                count += read;
            return read;
        }
    }
}

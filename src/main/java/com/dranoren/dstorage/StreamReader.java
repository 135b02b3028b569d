package com.dranoren.dstorage;

import java.io.InputStream;

/**
 * Takes the stream of one downloaded block from its downloader and tells whether it was read in
 * full or what error ended it.
 */
public interface StreamReader {
    /**
     * Read together with getError to tell a full read from one that an error ended.
     */
    boolean isCompleted();
    Throwable getError();
    void onStream(Downloader downloader, InputStream stream, long size);
    void onError(Downloader downloader, Throwable error);
}

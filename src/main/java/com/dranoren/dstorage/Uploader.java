package com.dranoren.dstorage;

/**
 * An interface which handles uploading data to decentralized storage.
 */
public interface Uploader {
    /**
     * Begins the upload of this block.
     */
    void start();
    int getBlockId();
    String getKey();
    String getCid();
    /**
     * Read together with getError to tell a finished upload from a failed one.
     */
    boolean isCompleted();
    Throwable getError();

}

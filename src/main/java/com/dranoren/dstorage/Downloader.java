package com.dranoren.dstorage;

/**
 * An interface which handles downloading data from decentralized storage.
 */
public interface Downloader {
    /**
     * Begins the download of this block.
     */
    void start();
    int getBlockId();
    String getKey();
    String getCid();
    StreamReader getReader();

}

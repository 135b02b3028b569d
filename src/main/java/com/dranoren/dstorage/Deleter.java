package com.dranoren.dstorage;

/**
 * An interface which handles deleting data from decentralized storage.
 */
public interface Deleter {
    /**
     * Begins the deletion of this block.
     */
    void start();
    int getBlockId();
    String getKey();
    String getCid();

}

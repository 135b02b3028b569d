package com.dranoren.storage.provider;

import com.dranoren.dlt.DerivedKeyClient;

/**
 * The root of a package store in the documents provider: its document id is the store's DID, and
 * its free space is what the cache directory that holds the local copies has left.
 */
public class StorageClassRoot {
    private final DerivedKeyClient keyClient;

    public StorageClassRoot(DerivedKeyClient keyClient) {
        this.keyClient = keyClient;
    }

    public String getRootKey() {
        return keyClient.getDid();
    }

    public long getFreeSpace() {
        // Bytes this app may still use on the cache directory's volume, not a quota of the cache.
        return keyClient.getAppContext().getCacheDir().getUsableSpace();
    }
}

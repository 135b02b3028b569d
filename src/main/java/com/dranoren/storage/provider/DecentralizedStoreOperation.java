package com.dranoren.storage.provider;

/** Enum representing operations that can be performed by decentralized store. */
public enum DecentralizedStoreOperation {
    PUT, // Store the file in decentralized store
    GET, // Fetch a file from decentralized store
    DEL, // Delete the file from decentralised store
}
